/*
 * Plain holder of live-view status values handed to StreamListener.onStatus; all fields are public
 * and written without any checks.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.List;

public final class ModeInfo
{

	public short[] sizes;
	public short width;
	public short minValue;
	public short step;
	public short maxValue;
	public short defaultValue;
	public byte format;
	public byte quality;
	public short[] ratios;
	public int timestamp;
	public boolean enabled;
	public byte kind;
	public short extent;
	public byte flag;
	public short currentValue;
	public short limit;
	public int size;
	public byte mode;
	public byte status;
	public short offset;
	public short gain;
	public short code;
	public List entries;
	public int sequence;

	public ModeInfo()
	{
		// Only these two arrays are preallocated, each with four zeroed slots; entries stays null
		// until it is assigned.
		sizes = new short[4];
		ratios = new short[4];
	}

}
