/*
 * Dialog button listener that leads to the contents screen: it sets the activity's
 * mFirstActionState to 3, then calls showScreen with ContentsControlActivity and its class name.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;

final class PlayTabClickListener implements DialogInterface.OnClickListener {
	final LiveViewActivity activity;

	PlayTabClickListener(final LiveViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface arg0, final int arg1) {
		this.activity.mFirstActionState = 3;
		this.activity.showScreen(ContentsControlActivity.class, "ContentsControlActivity");
	}
}
