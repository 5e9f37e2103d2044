/*
 * Contract through which PlayPageView reports a drop action on an item.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

interface ItemActionListener {
	void onItemAction(ContentsItem item, int action);
}
