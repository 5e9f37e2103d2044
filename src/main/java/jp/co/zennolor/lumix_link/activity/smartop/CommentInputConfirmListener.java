/*
 * Confirms the comment dialog: the typed text becomes the activity's currentFolder, the input is
 * emptied with its hint restored, the picker opens when a session exists, and the preview image
 * and thumbnail are released.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.DialogInterface;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

class CommentInputConfirmListener implements DialogInterface.OnClickListener {
        private final ContentsControlActivity activity;
        private final LayoutEditText commentInput;
        private final ParamImageView previewImage;
        CommentInputConfirmListener(ContentsControlActivity activity, LayoutEditText commentInput, ParamImageView previewImage) {
            this.activity = activity; this.commentInput = commentInput; this.previewImage = previewImage;
        }
        @Override public void onClick(DialogInterface dialog, int which) {
            // The text is read before the field is cleared on the next line; swapping the two
            // lines would store an empty string.
            activity.currentFolder = commentInput.getText().toString();
            commentInput.setText("");
            commentInput.setHint(activity.getText(R.string.setup_picmate_title_comment_input).toString());
            if (activity.picmateSession != null) {
                ContentsControlActivity.openPicmatePicker(activity, activity.picmateSession);
            }
            // The view lets go of the bitmap before it is recycled, so it never draws a recycled
            // bitmap.
            previewImage.setImageBitmap(null);
            if (activity.thumbnail != null) {
                activity.thumbnail.recycle();
                ContentsControlActivity.clearThumbnail(activity);
            }
        }
    }
