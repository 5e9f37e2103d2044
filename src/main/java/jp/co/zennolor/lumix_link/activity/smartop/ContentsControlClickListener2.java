package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

final class ContentsControlClickListener2 implements DialogInterface.OnClickListener {
	final PlayModeActivity activity;

	ContentsControlClickListener2(final PlayModeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichContentsControl5){
		final Intent intent = activity.getIntent();
		activity.startParentActivity(intent);
		// Passes the current browseKey unchanged, unlike BrowseContentsClickListener, which forces
		// it to 1 first.
		intent.putExtra("Browsekey", activity.browseKey);
		activity.showScreenWithIntent(ContentsControlActivity.class,"ContentsControlActivity", intent);
	}
}
