/*
 * Stores the tapped list position as the chosen network type in two places. One is the
 * controller's selectedChoice; the other is the shared preferences key "PicmateNetworkType", so
 * the choice outlasts the process.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

final class NetworkTypeClickListener implements AdapterView.OnItemClickListener {

    final ConnectAction controller;

    NetworkTypeClickListener(ConnectAction controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.controller.selectedChoice = position;
        // activityRef is read with no null check, so it must hold a live activity whenever an item
        // is tapped.
        Activity activity = (Activity) this.controller.activityRef.get();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt("PicmateNetworkType", position);
        // commit writes to storage synchronously on the calling thread.
        edit.commit();
    }
}
