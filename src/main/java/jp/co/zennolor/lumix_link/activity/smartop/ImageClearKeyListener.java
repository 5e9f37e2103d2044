/*
 * Key listener for a dialog: on the search key it clears the preview image and recycles the
 * thumbnail, and that is the only key it consumes.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

class ImageClearKeyListener implements DialogInterface.OnKeyListener {
        private final ContentsControlActivity activity;
        private final ParamImageView previewImage;
        ImageClearKeyListener(ContentsControlActivity activity, ParamImageView previewImage) {
            this.activity = activity; this.previewImage = previewImage;
        }
        @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean is_finish = false;
            if (KeyEvent.KEYCODE_SEARCH == keyCode) {
                previewImage.setImageBitmap(null);
                if (activity.thumbnail != null) {
                    activity.thumbnail.recycle();
                    ContentsControlActivity.clearThumbnail(activity);
                }
                is_finish = true;
            }
            // Returning true for KEYCODE_SEARCH stops the dialog's default handling of that key;
            // any other key, such as back, returns false and is handled as usual.
            return is_finish;
        }
    }
