/*
 * Maps the chosen label to a browse key: the folder_type_dsc label tries a reconnect and sets 2,
 * the gallery label sets 1, and the cloud label sets 0.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.R;

final class ReconnectChoiceListener implements StringCallback {

	final PlayModeActivity activity;

	ReconnectChoiceListener(PlayModeActivity playmodeactivity) {
		activity = playmodeactivity;
	}

	@Override
	public final void onString(String value) {

		// value must be non-null, because equals is called on it.
		if (value.equals(activity.getText(R.string.folder_type_dsc).toString())) {
			activity.thumbnailLoader.tryConnect(activity.cameraClient3, activity.picmateClient);
			activity.browseKey = 2;
		} else if (value.equals(activity.getText(R.string.picturejump_location_gallery).toString())) {
			activity.browseKey = 1;
		} else if (value.equals(activity.getText(R.string.picmate_cloud_folder_name).toString())) {
			activity.browseKey = 0;
		}
		// For any key except 2, the key is put into the intent and the contents screen opens. An
		// unmatched label keeps the previous key, so whether the screen switches depends on that
		// earlier value.
		if (activity.browseKey != 2) {

			Intent intent = activity.getIntent();
			intent.putExtra("Browsekey", activity.browseKey);
			activity.startParentActivity(intent);
			activity.showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity",
					intent);
		}
	}
}
