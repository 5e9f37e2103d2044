/*
 * A layout piece that a SmartopTabFrame sizes, anchors next to one of its tabs and recolours by
 * swapping its background drawable; the constructor only records the owner, size and side index.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;

import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * This class contains the corner tab images associated with selectable tabs
 *
 */
final class CornerTab extends ParamRelativeLayout {
	final SmartopTabFrame owner;

	private boolean selected = false;
	private int anchorId = -1;
	private int padLeft = 0, padTop = 0, padRight = 0, padBottom = 0;
	private int width;
	private int height;
	private int side;
	
	public CornerTab(SmartopTabFrame owner, Context context, int width, int height, int side) {
		super(context, width, height);
		this.owner = owner;
		
		this.width = width;
		this.height = height;
		this.side = side;
	}
}
