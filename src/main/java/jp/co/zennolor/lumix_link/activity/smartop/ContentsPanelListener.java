/*
 * Callbacks ContentsPanel sends to its listener, such as ContentsLayout, each only while a
 * listener is set; onRangeChanged receives an inclusive start and last index, which the layout
 * turns into a count.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

interface ContentsPanelListener {
    void onPageSelected(int index);

    void onScrollEnd();

    void onDismissRequested();

    void onRefreshRequested();

    void onRangeChanged(int startIndex, int lastIndex);

    void onBackRequested();

    void onPageLoaded(List pages, int index);

    void onMenuRequested();

    void onMenuClosed();

    void onContentDeleted(ContentItem item);

    void onContentRequested(ContentItem item);

    void onContentClicked(ContentsItem item, int index);
}
