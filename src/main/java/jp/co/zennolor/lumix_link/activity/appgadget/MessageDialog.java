/*
 * Modal message box showing one string resource above an OK button. Pressing OK and releasing the
 * back key both run the DismissCallback's onOk, if set, and then dismiss, so callers get the same
 * notification either way. Touching outside the dialog does not close it.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;

public final class MessageDialog extends AlertDialog
{
  /**
   * String resource id, read by onCreate for the label and by MessageDialogButtonListener.
   */
  int messageId;
  DismissCallback listener;

  public MessageDialog(Context context, int messageId)
  {
    super(context);
    this.messageId = messageId;
  }

  /**
   * Must be set before the user can close the dialog. With no listener, closing only dismisses.
   */
  public final void setListener(DismissCallback l)
  {
    this.listener = l;
  }

  /**
   * 4 is KEYCODE_BACK. Back down and back up events both come here; both are consumed, and only
   * the up event calls onOk and dismiss.
   */
  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean r = true;
    if (event.getKeyCode() == 4)
    {
      if (event.getAction() != KeyEvent.ACTION_UP)
        return r;
      if (this.listener != null)
      {
        DismissCallback localDismissCallback = this.listener;
        int i = this.messageId;
        localDismissCallback.onOk();
      }
      dismiss();
    }
    else
      r = super.dispatchKeyEvent(event);
    return r;
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    // The only ways to close are the OK button and the back key, and both notify the listener.
    setCanceledOnTouchOutside(false);
    TextView label = new TextView(getContext());
    label.setText(this.messageId);
    label.setGravity(Gravity.CENTER);
    label.setTextSize(20.0F);
    layout.setBackgroundColor(0xFF000000);
    Button okButton = new Button(getContext());
    okButton.setText(R.string.cmn_btn_ok);
    // The OK button's handler mirrors the back-key branch of dispatchKeyEvent.
    okButton.setOnClickListener(new MessageDialogButtonListener(this));
    layout.addView(label);
    layout.addView(okButton);
    super.setContentView(layout, new LinearLayout.LayoutParams(-2, -2));
  }
}
