/*
 * Maps a chosen folder label to browse mode 2, 1 or 0, marks the camera notified, clears the
 * selection and grid, relaunches the parent with the mode in "Browsekey", and opens
 * JoinningActivity with nextActivityId naming ContentsControlActivity.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

class FolderSelectResetListener implements StringCallback {
        private final ContentsControlActivity activity;
        FolderSelectResetListener(ContentsControlActivity activity) { this.activity = activity; }
        /**
         * A label that matches none of the three strings leaves browseMode as it was, and the
         * reset still runs with that old value.
         */
        @Override public void onString(String result) {
            if (result.equals(activity.getText(R.string.folder_type_dsc).toString())) {
                activity.browseMode = 2;
            } else if (result.equals(activity.getText(R.string.picturejump_location_gallery).toString())) {
                activity.browseMode = 1;
            } else if (result.equals(activity.getText(R.string.picmate_cloud_folder_name).toString())) {
                activity.browseMode = 0;
            }
            
            // Unlike FolderSelectListener2, the camera is marked notified before the reset, so onPause
            // and onDestroy do not hand the old state back to the parent.
            ContentsControlActivity.markCameraNotified(activity);
            activity.selectedContents.clear();
            activity.contentsView.refreshGrid();
            
            Intent reset_intent = activity.getIntent();
            reset_intent.putExtra("Browsekey", activity.browseMode);
            activity.startParentActivity(reset_intent);
            
            // A fresh intent is used here, so the join screen receives only nextActivityId and
            // none of the extras of the activity's own intent.
            Intent recConnect_intent = new Intent();
            recConnect_intent.putExtra("nextActivityId", "ContentsControlActivity");
            activity.showScreenWithIntent(JoinningActivity.class, "JoinningActivity", recConnect_intent);
        }
    }
