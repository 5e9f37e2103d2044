/*
 * Waiting dialog telling the user a camera response is pending. Its cancel button notifies a
 * WaitCancelListener and closes the dialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;

public final class WaitDialog extends BaseDialog
{
  /**
   * Optional. WaitDialogCancelListener reads it and skips the call when it is null.
   */
  WaitCancelListener callback;

  public WaitDialog(Context context)
  {
    super(context);
  }

  public final void setCallback(WaitCancelListener l)
  {
    this.callback = l;
  }

  /**
   * Content is built in onCreate. The callback can be set any time before the button is pressed.
   */
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    LinearLayout layout = new LinearLayout(getContext());
    TextView infoLabel = new TextView(getContext());
    Button cancelButton = new Button(getContext());
    cancelButton.setText(17039360);
    layout.setOrientation(1);
    layout.setPadding(30, 30, 30, 30);
    layout.setGravity(17);
    infoLabel.setText(R.string.cmn_now_wait_camera_response);
    infoLabel.setTextSize(24.0F);
    infoLabel.setPadding(0, 0, 0, 30);
    layout.addView(infoLabel, new LinearLayout.LayoutParams(-2, -2));
    // The cancel handler notifies the callback first, then dismisses.
    cancelButton.setOnClickListener(new WaitDialogCancelListener(this));
    layout.addView(cancelButton);
    setContentView(layout);
  }
}
