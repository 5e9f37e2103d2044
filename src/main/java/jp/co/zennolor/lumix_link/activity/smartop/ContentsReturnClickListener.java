/*
 * Clears the selection and the queued contents, redraws the grid, then rejoins through
 * JoinningActivity. Unlike the reset listener it keeps the current browse mode, passing it
 * unchanged under "Browsekey" when the parent is restarted.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

final class ContentsReturnClickListener
  implements DialogInterface.OnClickListener {
  ContentsReturnClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }

final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
    activity.selectedContents.clear();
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
