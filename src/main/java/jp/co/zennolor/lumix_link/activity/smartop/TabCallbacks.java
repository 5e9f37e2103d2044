/*
 * Callback contract for resetting, updating a tab over an animation duration, and attaching or
 * detaching a ContentItem.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;

interface TabCallbacks {
    void reset();

    void update(int tab, int animation_duration);

    void onAttach(ContentItem con);

    void onDetach(ContentItem con);
}
