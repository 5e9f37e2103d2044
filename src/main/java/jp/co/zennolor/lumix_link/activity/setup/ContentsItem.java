/*
 * Holds one listed picture: its thumbnail, display name, a date string and the PicmateFile it came
 * from, plus a checked flag that the list's checkboxes and delete action share.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.Bitmap;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;

public final class ContentsItem {
	private Bitmap thumbnail;
	private String name;
	private String date;
	private PicmateFile source;
	
	/**
	 * Set by the row checkbox listener and cleared for every item on each delete press; starts
	 * false.
	 */
	boolean checked;
	
	final PicmateContentsLayout layout;
	
	public ContentsItem(PicmateContentsLayout layout, Bitmap thumbnail, String name, String date, PicmateFile source) {
		this.layout = layout;
		this.thumbnail = thumbnail;
		this.name = name;
		this.date = date;
		checked = false;
		
		this.source = source;
	}
	
	public final Bitmap getThumbnail() {
		return thumbnail;
	}
	
	public final String getName() {
		return name;
	}
	
	public final boolean isChecked() {
		return checked;
	}

	public final PicmateFile getSource() {
		return source;
	}
}
