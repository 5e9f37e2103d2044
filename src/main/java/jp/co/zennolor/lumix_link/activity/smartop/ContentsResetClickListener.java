/*
 * Returns to browse mode 1 and starts afresh. Both the selection and the queued contents are
 * cleared and the grid is redrawn. Only then is the parent restarted with the mode under
 * "Browsekey" and JoinningActivity opened with ContentsControlActivity as the next screen. The
 * mode must be set before putExtra reads it.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

final class ContentsResetClickListener
  implements DialogInterface.OnClickListener {
  ContentsResetClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;
  }

final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
    activity.browseMode = 1;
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
