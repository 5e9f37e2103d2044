/*
 * Shows a fixed connection-failed message under a connection-error title, and makes the back key
 * close the owning activity rather than only the dialog.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;

public final class ConnectionErrorDialog extends BaseDialog
{
  public ConnectionErrorDialog(Context context)
  {
    super(context);
    setTitle(R.string.title_connection_error);
    TextView errorLabel = new TextView(context);
    errorLabel.setText(R.string.msg_connection_failed);
    errorLabel.setTextSize(20.0F);
    errorLabel.setGravity(17);
    errorLabel.setPadding(10, 10, 10, 10);
    super.setContentView(errorLabel);
  }

  public final boolean dispatchKeyEvent(KeyEvent event)
  {
    boolean flag = true;
    // Key code 4 is the back key, as in MessageDialog. The method returns true for it and never
    // passes it to super, so the dialog's own back handling is skipped. If no owner activity is
    // set, pressing back does nothing.
    if (event.getKeyCode() == 4)
    {
      if (getOwnerActivity() != null)
    	  getOwnerActivity().finish();
    }
    else
      flag = super.dispatchKeyEvent(event);
    return flag;
  }
}
