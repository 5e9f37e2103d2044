/*
 * Takes each loaded result, casts it to Bitmap and appends it to the list view adapter's
 * thumbnails, without using the index it is given.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.graphics.Bitmap;

final class ImageLoadCallback implements jp.co.zennolor.lumix_link.activity.picmate.ResultCallback {
  final UnsentImageListView owner;

  ImageLoadCallback(UnsentImageListView owner) {
    this.owner = owner;
  }

  @Override
  public final void onResult(Object result, int index) {
    owner.adapter.thumbnails.add((Bitmap)result);
  }
}
