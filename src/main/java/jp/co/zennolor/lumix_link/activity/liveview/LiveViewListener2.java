/*
 * Callbacks for a changed cursor range, given as left and right x, or a changed index.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

public interface LiveViewListener2 {
	void onRangeChanged(short cursorLeftX, short cursorRightX);
	void onIndexChanged(int fecIndex);
}
