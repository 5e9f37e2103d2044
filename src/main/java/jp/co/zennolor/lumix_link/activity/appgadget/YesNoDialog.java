/*
 * Yes/no AlertDialog whose two buttons share one click listener, and whose back press notifies an
 * optional BackPressListener before the default handling. Labels default to the yes/no strings, or
 * to the ID-sync variants with the byte constructor. Labels and listener must be set before
 * onCreate, which installs the buttons.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.zennolor.lumix_link.activity.R;

public final class YesNoDialog extends AlertDialog
{
  /**
   * Passed to setButton as the which-button value. The shared click listener receives it back and
   * uses it to tell the two buttons apart.
   */
  public static int positiveButtonId = -1;
  public static int negativeButtonId = -2;
  public int yesTextId = R.string.play_btn_yes;
  public int noTextId = R.string.play_btn_no;
  private DialogInterface.OnClickListener clickListener;
  private BackPressListener backListener;

  public YesNoDialog(Context context)
  {
    super(context);
  }
  public YesNoDialog(Context context, byte mode){
	  super(context);
	  yesTextId= R.string.btn_ask_idsync_yes;
	  noTextId=R.string.btn_ask_idsync_no;
  }

  public final void setClickListener(DialogInterface.OnClickListener l)
  {
    this.clickListener = l;
  }

  public final void setBackListener(BackPressListener l)
  {
    this.backListener = l;
  }

  /**
   * The listener runs first, then the default back handling.
   */
  public final void onBackPressed()
  {
    if (this.backListener != null)
      this.backListener.onBack();
    super.onBackPressed();
  }

  protected final void onCreate(Bundle savedInstanceState)
  {
    // Buttons are registered before super.onCreate, where AlertDialog builds its views.
    setButton(positiveButtonId, getContext().getText(this.yesTextId), this.clickListener);
    setButton(negativeButtonId, getContext().getText(this.noTextId), this.clickListener);
    setCanceledOnTouchOutside(false);
    super.onCreate(savedInstanceState);
  }
}
