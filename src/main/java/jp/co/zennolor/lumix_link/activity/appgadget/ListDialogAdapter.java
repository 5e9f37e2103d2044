/*
 * Adapter for ServerListDialog's list that shows each CameraInfo's name from the dialog's items as
 * a plain text row.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;

final class ListDialogAdapter extends BaseAdapter
{
  private Context context;
  final ServerListDialog dialog;

  public ListDialogAdapter(ServerListDialog dialog, Context context)
  {
    super();
    this.dialog = dialog;
    this.context = context;
  }

  /**
   * Reads dialog.items live, so a change to that list shows only after notifyDataSetChanged.
   */
  public final int getCount()
  {
    return this.dialog.items.size();
  }

  public final Object getItem(int position)
  {
    return this.dialog.items.get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  /**
   * Reuses convertView when the list offers one, otherwise creates a new TextView. Both paths set
   * the camera name and a text size eight above dialog.textSize, e.g. 16 gives 24.
   */
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView;
    if (convertView != null)
    {
      textView = (TextView)convertView;
      textView.setTextSize(this.dialog.textSize + 8);
      textView.setText(((CameraInfo)this.dialog.items.get(position)).getName());
      return textView;
    }
    textView = new TextView(this.context);
    textView.setTextSize(this.dialog.textSize + 8);
    textView.setText(((CameraInfo)this.dialog.items.get(position)).getName());
    return textView;
  }
}
