/*
 * Receives the row position picked in the unsent-image list.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

public interface ThumbnailSelectListener {

	void onPositionSelected(int position);

}
