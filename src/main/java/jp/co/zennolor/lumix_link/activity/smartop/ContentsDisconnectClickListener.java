/*
 * Leaves the contents screen through the joining screen, whichever button was pressed. It sets the
 * camera session index to 4, clears the selection, redraws the grid and restarts the parent with
 * the current browse mode under "Browsekey". It then opens JoinningActivity naming
 * ContentsControlActivity as the next screen.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;

final class ContentsDisconnectClickListener
  implements DialogInterface.OnClickListener {
  ContentsDisconnectClickListener(ContentsControlActivity contentscontrolactivity) {
    activity = contentscontrolactivity;

  }
  final ContentsControlActivity activity;
  @Override
  public final void onClick(DialogInterface dialoginterface, int which) {
	  activity.cameraSession.setIndex(4);
	  activity.selectedContents.clear();
	  activity.contentsView.refreshGrid();
	  Intent intent = activity.getIntent();
	  intent.putExtra("Browsekey", activity.browseMode);
	  activity.startParentActivity(intent);
	  Intent intent1 = new Intent();
	  intent1.putExtra("nextActivityId", "ContentsControlActivity");
	  activity.showScreenWithIntent(JoinningActivity.class, "JoinningActivity", intent1);
  }
}
