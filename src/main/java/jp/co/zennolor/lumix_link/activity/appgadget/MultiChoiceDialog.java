/*
 * Dialog that lists connection entries by ssid under a title, with a cancel button, and reports
 * choices through a MultiChoiceListener. onCreate builds the layout from display metrics, sized as
 * a fraction of the screen. setItems then refills the shared items list and redraws. A row tap
 * sends its position, and both the cancel button and releasing the back key send onCancel.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.ConnectionInfo;

public final class MultiChoiceDialog extends AlertDialog
        implements AdapterView.OnItemClickListener
{
  public static int selectedPosition = -1;
  /**
   * The caller's own list, stored as given in the constructor; setItems clears and refills it in
   * place.
   */
  List items;
  private MultiChoiceAdapter adapter;
  private Context context;
  private DisplayMetrics metrics;
  MultiChoiceListener callback;
  private ConnectionInfo selectedItem;

  /**
   * On back-key release, onCancel is called, which needs a callback to be set. The event still
   * goes to super in every case, so the normal back handling runs too.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int keyCode = event.getKeyCode();
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        if (event.getAction() == KeyEvent.ACTION_UP) {
          callback.onCancel();
        }
        break;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Base font size: the title uses it as is, and rows use it plus 8.
   */
  int textSize = 16;

  public MultiChoiceDialog(Context context, List items,
      DisplayMetrics metrics) {
    super(context);
    this.context = context;
    this.items = items;
    this.metrics = metrics;
  }

  /**
   * A null metrics argument leaves the dialog without any content.
   */
  public final void buildLayout(DisplayMetrics metrics) {
    if (metrics == null) {
      return;
    }
    this.metrics = metrics;
    RelativeLayout rl = new RelativeLayout(getContext());
    LinearLayout ll = new LinearLayout(getContext());
    ll.setOrientation(1);
    ll.setBackgroundColor(0xFF000000);
    setCanceledOnTouchOutside(false);
    ListView list = new ListView(getContext());
    this.adapter = new MultiChoiceAdapter(this, getContext());
    TextView title = new TextView(getContext());
    title.setText(R.string.cmn_msg_wifi_multi);
    title.setTextSize(textSize);
    Button cancelButton = new Button(getContext());
    cancelButton.setText(R.string.cmn_btn_cancel);
    cancelButton.setOnClickListener(new MultiChoiceCancelListener(this));
    ll.addView(title);
    list.setAdapter(this.adapter);
    list.setOnItemClickListener(this);
    // Weight 1 lets the list take the space between the title and the cancel button.
    ll.addView(list, new LinearLayout.LayoutParams(-2, -2, 1.0F));
    ll.addView(cancelButton);
    // Orientation value 2 gives two thirds of the width and nine tenths of the height. Otherwise
    // the box is seven eighths by seven tenths, e.g. 1080x1920 gives 945x1344.
    if (this.context.getResources().getConfiguration().orientation == 2) {
      rl.addView(ll, new LinearLayout.LayoutParams(this.metrics.widthPixels * 2 / 3,
              this.metrics.heightPixels * 9 / 10, 1.0F));
    } else {
      rl.addView(ll, new LinearLayout.LayoutParams(this.metrics.widthPixels * 7 / 8,
              this.metrics.heightPixels * 7 / 10, 1.0F));
    }
    setContentView(rl);
  }

  /**
   * The adapter is null until buildLayout runs, so a call before then, or with null, dismisses the
   * dialog instead.
   */
  public final void setItems(Collection items) {
    if ((items != null) && (this.adapter != null)) {
      this.items.clear();
      // The loop casts each element to ConnectionInfo, stores it in selectedItem, then appends it,
      // so selectedItem ends as the last element.
      for (Iterator iterator = items.iterator(); iterator.hasNext(); this.items
          .add(this.selectedItem)) {
        this.selectedItem = ((ConnectionInfo) iterator.next());
      }
      this.adapter.notifyDataSetChanged();
    } else {
      dismiss();
    }
  }

  public final void setCallback(MultiChoiceListener l) {
    this.callback = l;
  }

  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    buildLayout(this.metrics);
  }

  /**
   * Passes only the row position, and needs the callback to be set first.
   */
  public final void onItemClick(AdapterView parent, View view, int position,
      long id) {
    this.callback.onItemClick(position);
  }
}
