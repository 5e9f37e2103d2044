/*
 * Handles OK in the interval dialog: saves the chosen index to user preferences, shows it on
 * screen and restarts GPS recording.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class IntervalSaveListener implements DialogInterface.OnClickListener {
    final GeotagHandler handler;

    IntervalSaveListener(GeotagHandler h) {
        this.handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        // ダイアログで選択された値を取得
        int inCheckedItem = this.handler.activity.intervalIndex;

        // ユーザ設定の取得
        SharedPreferences userPreference = this.handler.activity
                .getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editorUserPreference = userPreference.edit();

        // ユーザ設定の記録間隔を設定
        editorUserPreference.putInt("GeotagIntervalString",
                inCheckedItem);

        // commit writes the preference before the view is updated and recording restarts.
        editorUserPreference.commit();

        // 画面側に記録間隔を設定
        this.handler.activity.geotagView.setIntervalIndex(inCheckedItem);

        // GPS記録の再開
        this.handler.activity.startRecording();
    }
}
