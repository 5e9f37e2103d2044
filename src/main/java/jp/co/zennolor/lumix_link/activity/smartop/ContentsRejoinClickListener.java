/*
 * Restarts the contents screen through JoinningActivity with browse mode set to 1. It clears only
 * the queued contents, leaving the current selection, and redraws the grid. It then restarts the
 * parent with the mode under "Browsekey" and names ContentsControlActivity as the screen to open
 * next.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

final class ContentsRejoinClickListener
  implements DialogInterface.OnClickListener {
  ContentsRejoinClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }

final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
	  activity.browseMode = 1;
	  activity.queuedContents.clear();
	  activity.contentsView.refreshGrid();
	  Intent intent = activity.getIntent();
	  intent.putExtra("Browsekey", activity.browseMode);
	  activity.startParentActivity(intent);
	  Intent intent1 = new Intent();
	  intent1.putExtra("nextActivityId", "ContentsControlActivity");
	  activity.showScreenWithIntent(JoinningActivity.class, "JoinningActivity", intent1);
  }
}
