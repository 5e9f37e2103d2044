package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.List;

/**
 * ライブビューステータス
 * The live-view state of one stream status (StreamListener.onStatus), in the fields the live-view
 * screen shows. Fields the status does not carry keep their defaults.
 */
public final class LiveStatus
{
	/** 1 idle, 2..6 shooting (5 auto review, 6 self-timer with its cancel button), 7 countdown */
	public byte state;
	public int recFormat;
	public int quality;
	public long recRemain;
	public int driveType;
	public byte settingId;
	public int aspect;
	public byte overlayMode;
	public String overlayText;
	public boolean afDisabled;
	/** AF and face frames: flags not 0 = shown, timestamp = colour, bounds on the 0..1000 scale */
	public List<FrameHeader> afFrames;
	public int afResult;
	public byte flags;
	public int iconId;
	public short zoomInfo;
	public short statusFlag;

	/**
	 * Copies a stream status: mode is the state, size the drive type, format and quality the
	 * record format and quality, kind the setting id, status the overlay mode, flag the flags, code
	 * the icon id and entries the AF frames. A status that is not enabled has AF off.
	 */
	LiveStatus(final ModeInfo info)
	{
		state = info.mode;
		driveType = info.size;
		recFormat = info.format;
		quality = info.quality;
		settingId = info.kind;
		overlayMode = info.status;
		flags = info.flag;
		iconId = info.code;
		afDisabled = !info.enabled;
		afFrames = info.entries;
	}
}
