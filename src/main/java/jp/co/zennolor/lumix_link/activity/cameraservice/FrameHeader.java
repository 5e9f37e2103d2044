/*
 * Plain holder of a flag byte, four short edges and timestamp.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

public final class FrameHeader
{
	public byte flags;
	public short top;
	public short left;
	public short bottom;
	public short right;
	public int timestamp;
}
