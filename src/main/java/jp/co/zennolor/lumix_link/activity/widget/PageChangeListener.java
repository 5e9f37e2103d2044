/*
 * Told by SnapScrollView which page index it scrolls or snaps to.
 */
package jp.co.zennolor.lumix_link.activity.widget;

interface PageChangeListener {
	void onPageChanged(int newPage);
}
