/*
 * Callbacks ContentsLayout sends its owner, each only while a listener is set; onRangeChanged
 * receives a start index and an item count rather than a last index.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

interface ContentsLayoutListener {
    void onItemSelected(int index);

    void onRangeChanged(int i1, int i2);

    void onPageLoaded(List pages, int i1);

    void onContentLoaded(ContentItem item);

    void onContentClicked(ContentsItem item, int index);

    void onContentDeleted(ContentItem item);

    void onMenuRequested();

    void onDismissRequested();

    void onRefreshRequested();

    void onScrollEnd();

    void onBackRequested();

    void onReloadRequested();
}
