/*
 * Turns a tap on a row of the camera list into a camera selection: the clicked position indexes
 * the owning view's cameras list, and the CameraInfo found there goes to its listener. The list
 * must hold the rows in adapter order, and the listener must be set before any click.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.view.View;
import android.widget.AdapterView;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;

/**
 * Item click listener of CameraListView
 */
final class CameraItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final CameraListView owner;

    CameraItemClickListener(CameraListView cameralistview) {
        owner = cameralistview;
    }

    /**
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CameraInfo camerainfo = (CameraInfo) owner.cameras.get(i);
        owner.listener.onCameraSelected(camerainfo);
    }
}
