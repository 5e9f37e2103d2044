/*
 * Holds one jump target candidate without setters: a label, a path, a timestamp, an id and an
 * optional icon, plus its layout. The drag grid saves the label, path and timestamp on a drop.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.graphics.drawable.Drawable;

public final class PictureJumpItem {

	private int id;
	private String path;
	private long timestamp;
	private String label;
	private Drawable icon;
	final PictureJumpLayout layout;
	
	public PictureJumpItem(PictureJumpLayout layout,String l, String p, long t, int id, Drawable d){
		this.layout = layout;
		label = l;
		path = p;
		timestamp = t;
		this.id = id;
		icon = d;
	}
	
	public String getLabel(){
		return label;
	}
	
	public String getPath(){
		return path;
	}
	
	public long getTimestamp(){
		return timestamp;
	}
	
	public int getId(){
		return id;
	}
	
	public Drawable getIcon(){
		return icon;
	}

}
