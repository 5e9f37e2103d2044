/*
 * Receives the grid's selected item and the index reported for a drop.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface SmartOpItemListener {
	public void onItemUpdated(PlayModeItem item, int index);
}
