/*
 * Handles the OK button of DeleteCompleteDialog: calls setIndex(1) on the dialog's camera service
 * when present, dismisses the dialog, then forwards the click to its okListener.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.View;

final class DeleteCompleteOkListener implements View.OnClickListener {

    /**
     * ダイアログ.
     */
    final DeleteCompleteDialog dialog;
    /**
     * コンストラクタ.
     * @param dialog ダイアログ
     */
    DeleteCompleteOkListener(final DeleteCompleteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        if (dialog.cameraService != null) {
            dialog.cameraService.setIndex(1);
        }
        // Dismissal comes first, so okListener runs with the dialog already closed.
        dialog.dismiss();

        if (dialog.okListener != null) {
            dialog.okListener.onClick(dialog, DeleteCompleteDialog.resultCode);
        }
    }
}
