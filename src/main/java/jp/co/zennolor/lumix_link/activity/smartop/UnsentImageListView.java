/*
 * Shows a titled list of unsent image files, backed by a PlayThumbAdapter. addPicture appends a
 * file to the adapter's items and refreshes the list. It then asks the given PicmateRemote to
 * process the file with an ImageLoadCallback, which appends the resulting bitmap to the adapter's
 * thumbnails. refresh recycles those thumbnails, and setCallback stores a ThumbnailSelectListener
 * in a package-private field.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamListView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class UnsentImageListView extends RelativeLayout {

  Context context;

  private PicmateRemote loader;

  private ParamTitleView titleView;
  private ParamListView listView;
  /**
   * Package-private field that ImageLoadCallback reads in order to add to its thumbnails.
   */
  PlayThumbAdapter adapter;

  ThumbnailSelectListener callback;

  public UnsentImageListView(Context context) {
    super(context);
    this.context = context;

    titleView = new ParamTitleView(
        context,
        ScreenScale.scaleByHeight(ScaleValuesSecondary.TITLE_HEIGHT));
    titleView.setText(R.string.play_unsentimagelist_title);
    this.addView(titleView);

    adapter = new PlayThumbAdapter(this);

    listView = new ParamListView(context, LayoutParams.WRAP_CONTENT);
    listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.copy_progress_divider)));
    listView.setDividerHeight(2);
    listView.alignToView(titleView);
    listView.setAdapter(adapter);
    this.addView(listView, listView.getParams());
  }

  public final void refresh() {
    adapter.recycleThumbnails();
  }

  public final void addPicture(PicmateFile file, PicmateRemote loader) {
    this.loader = loader;

    // The item is added and the list notified before the upload starts, so the row exists before
    // the callback arrives. Each call also replaces the stored loader.
    adapter.items.add(file);
    adapter.notifyDataSetChanged();
    loader.uploadFile(file, new ImageLoadCallback(this));
  }

  public final void setCallback(ThumbnailSelectListener callback) {
    this.callback = callback;
  }
}
