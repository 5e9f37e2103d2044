package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.LinkedList;

/**
 * Content list container.
 */
public final class ContentItemList extends LinkedList {
        /**
     * Remove all item and release content items.
     */
    public void releaseAll() {
        // Removes each item before releasing it, so the list never holds a pooled item. An empty
        // list does nothing.
        while (!isEmpty()) {
            ContentItem item = (ContentItem) remove(0);
            item.release();
        }
    }
}
