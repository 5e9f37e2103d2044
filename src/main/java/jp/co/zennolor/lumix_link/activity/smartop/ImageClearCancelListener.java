/*
 * When its dialog is cancelled, resets the contents views, detaches the preview bitmap and
 * recycles the activity's thumbnail if one is held.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

class ImageClearCancelListener implements DialogInterface.OnCancelListener {
        private final ContentsControlActivity activity;
        private final ParamImageView previewImage;
        ImageClearCancelListener(ContentsControlActivity activity, ParamImageView previewImage) {
            this.activity = activity; this.previewImage = previewImage;
        }
        @Override public void onCancel(DialogInterface dialog) {
            activity.contentsView.resetViews();
            // The view drops the bitmap before it is recycled, so it never draws a recycled one.
            previewImage.setImageBitmap(null);
            if (activity.thumbnail != null) {
                activity.thumbnail.recycle();
                ContentsControlActivity.clearThumbnail(activity);
            }
        }
    }
