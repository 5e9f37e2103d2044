/*
 * Turns messages into changes on the geotag screen, chosen by their what code. Codes 1, 2 and 5
 * set the static save-GPS checkbox on GeotagLayout from arg1, and start the activity's record
 * timer when it is turned on. Code 6 turns the interval in milliseconds carried in arg1 into a
 * list index and shows a single-choice dialog for it. The dialog's listeners keep this handler and
 * reach the activity and the interval listener through its package fields, so both must be set
 * before a code 6 message arrives.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import jp.co.zennolor.lumix_link.activity.R;

/**
*
* GeotagAcitivityのオペレーション用ハンドラ
*
*/
public final class GeotagHandler extends Handler {
    /** リスナ */
    IntervalListener listener;

    /** GeotagActivity */
    GeotagActivity activity;

    /**
     * コンストラクタ
     * @param activity GeotagActivityオブジェクト
     */
    public GeotagHandler(GeotagActivity activity) {
        // The listener is not set here, so setIntervalListener must be called before any code 6
        // message is handled.
        this.activity = activity;
    }

    /**
     * 参照していたオブジェクトを解放する
     */
    public void clearReferences() {
        // After this call, code 6 messages and codes 1, 2 and 5 with a nonzero arg1 read these
        // fields, so they must no longer be posted.
        this.activity = null;
        this.listener = null;
    }

    /**
     * リスナ設定
     * @param intervalListener リスナオブジェクト
     */
    public void setIntervalListener(IntervalListener intervalListener) {
        this.listener = intervalListener;
    }

    /**
     * メッセージハンドリング
     */
    @Override
    public void handleMessage(Message msg) {
        AlertDialog.Builder checkBoxDialogBuilder;
        Dialog checkBoxDialog;

        switch (msg.what) {
        case 1:
        case 2:
        case 5:
            // A zero arg1 means off and any other value means on; only the on case starts the
            // timer.
            if (0 == msg.arg1) {
                // チェックOFFを設定
                GeotagLayout.saveGpsCheckBox.setChecked(false);

            } else {
                // チェックONを設定
                GeotagLayout.saveGpsCheckBox.setChecked(true);

                this.activity.startRecordTimer();
            }

            break;
        case 6:
            int inCheckedItem;

            // 記録間隔（ミリ秒）を選択項目のインデックスに変換
            switch (msg.arg1) {
            // Maps 1000, 5000, 15000, 30000 and 60000 ms to indexes 0 to 4; e.g. 15000 gives index
            // 2, and any other value falls back to index 1, the same as 5000.
            case 1000:
                inCheckedItem = 0;
                break;
            case 5000:
                inCheckedItem = 1;
                break;
            case 15000:
                inCheckedItem = 2;
                break;
            case 30000:
                inCheckedItem = 3;
                break;
            case 60000:
                inCheckedItem = 4;
                break;
            default:
                inCheckedItem = 1;
                break;
            }

            // Sends the starting index to the listener first, so the index is already set even if
            // OK is pressed without tapping an item.
            this.listener.setInterval(inCheckedItem);

            checkBoxDialogBuilder = new AlertDialog.Builder(this.activity);

            // タイトルの設定
            checkBoxDialogBuilder.setTitle(R.string.geotag_cell_interval);

            // アイテムリストと初期選択項目の設定
            checkBoxDialogBuilder.setSingleChoiceItems(
                    this.activity.geotagView.intervalLabels, inCheckedItem,
                    new IntervalChoiceListener(this));

            // OKボタンの設定
            checkBoxDialogBuilder.setPositiveButton(R.string.cmn_btn_ok,
                    new IntervalSaveListener(this));

            // Cancelボタンの設定
            checkBoxDialogBuilder.setNegativeButton(R.string.cmn_btn_cancel,
                    null);

            // ダイアログの作成
            checkBoxDialog = checkBoxDialogBuilder.create();

            // searchキー無効設定
            checkBoxDialog.setOnKeyListener(new SearchKeyListener2(this));

            // ダイアログの表示
            checkBoxDialog.show();

            break;
        default:
            break;
        }

        // Runs for every what code, handled or not.
        super.handleMessage(msg);
    }
}
