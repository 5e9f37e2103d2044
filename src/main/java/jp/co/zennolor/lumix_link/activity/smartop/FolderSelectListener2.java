/*
 * Handles a folder choice string: it maps the string to a browse mode, clears the selection,
 * relaunches the parent activity with the mode under "Browsekey", then shows JoinningActivity set
 * to return to ContentsControlActivity.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

class FolderSelectListener2 implements StringCallback {
        private final ContentsControlActivity activity;
        FolderSelectListener2(ContentsControlActivity activity) { this.activity = activity; }
        /**
         * Same flow as FolderSelectResetListener, but without marking the camera notified. An
         * unmatched result keeps browseMode.
         */
        @Override public void onString(String result) {
            // result must not be null, since equals is called on it; each label is compared with
            // resource text, so a match depends on the current language.
            if (result.equals(activity.getText(R.string.folder_type_dsc).toString())) {
                activity.browseMode = 2;
            } else if (result.equals(activity.getText(R.string.picturejump_location_gallery).toString())) {
                activity.browseMode = 1;
            } else if (result.equals(activity.getText(R.string.picmate_cloud_folder_name).toString())) {
                activity.browseMode = 0;
            }
            
            activity.selectedContents.clear();
            activity.contentsView.refreshGrid();
            
            // The activity's own intent is reused, so any extras it already carries go to the
            // parent along with the new Browsekey.
            Intent reset_intent = activity.getIntent();
            reset_intent.putExtra("Browsekey", activity.browseMode);
            activity.startParentActivity(reset_intent);
            
            Intent recConnect_intent = new Intent();
            recConnect_intent.putExtra("nextActivityId", "ContentsControlActivity");
            activity.showScreenWithIntent(JoinningActivity.class, "JoinningActivity", recConnect_intent);
        }
    }
