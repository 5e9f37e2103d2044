package jp.co.zennolor.lumix_link.activity.cameraservice;

/**
 * One AF or face frame of a live status. Bounds are on the 0..1000 scale of the image.
 */
public final class AfFrame
{
	public byte visible;
	public int color;
	public short left;
	public short top;
	public short right;
	public short bottom;
}
