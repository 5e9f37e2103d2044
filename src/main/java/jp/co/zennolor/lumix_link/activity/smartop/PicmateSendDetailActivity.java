/*
 * Shows one unsent Picmate file, chosen by index, and lets the user send it again or cancel.
 * onCreate reads the index from a nested intent. When the service binder arrives, onPicmateEvent
 * registers this activity for progress, loads the file list and fills the detail view. Progress
 * and error callbacks become messages for SendProgressHandler, and onCreateDialog builds numbered
 * dialogs, each wired to a small listener class that receives this activity and works on its
 * package-visible fields.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class PicmateSendDetailActivity extends LumixLinkBasePicmateServiceActivity
        implements ProgressListener, UnsentImageInfoListener {

    private static final String INTENT_KEY = "intentData";
    private static final String DETAIL_MESSAGE = "detail";

    CancelProgressDialog sendTask;
    YesNoDialog progressDialog;
    Handler handler = new SendProgressHandler(this);
    PicmateRemote session;
    private UnsentImageInfoView detailView;
    /**
     * Text for dialog 2; it is read only when that dialog is first created.
     */
    String errorMessage = null;
    PicmateFile currentItem;
    /**
     * Set by postUpdate while a running send is being cancelled.
     */
    boolean cancelRequested = false;
    private List items;
    /**
     * Position in the service's file list; it is 0 unless the launching intent supplies another
     * value.
     */
    private int itemIndex;

    @Override
    public final void onCancelSend() {
        // The field stays set until the confirmation is answered, so repeated cancel taps show
        // only one confirmation.
        if (progressDialog == null) {
            progressDialog = new YesNoDialog(this);
            progressDialog.setMessage(getText(R.string.play_msg_delete_data));
            progressDialog.setClickListener(new ConfirmClickListener(this));
            progressDialog.setOnKeyListener(new SearchKeyHandler(this));
            progressDialog.show();
        }
    }

    @Override
    public final void onConfigChanged(Configuration config) {
        super.onConfigurationChanged(config);
        detailView.applyOrientation(config.orientation);
    }

    @Override
    protected final void onPicmateEvent(PicmateBinder binder) {
        super.onPicmateEvent(binder);
        session = binder.getApi();
        // Registering here makes onProgress and onError reach this activity for the session's
        // sends.
        session.addProgressListener(this);
        try {
            items = session.getFiles();
            // An itemIndex past the end of the list throws IndexOutOfBoundsException, which the
            // LumixException catch does not handle.
            currentItem = (PicmateFile)items.get(itemIndex);
            detailView.setCaption(currentItem.getFileName());
            detailView.setServiceName(currentItem.getAppPackage(), currentItem.getTitle());
            StringBuffer builder = new StringBuffer();
            Date timing = currentItem.getDate();
            // The text is the user's locale date format and locale time format joined by one
            // space. A file with no date gives a null send time.
            String timingText = (timing == null) ? null :
                    builder.append(DateFormat.getDateFormat(this).format(timing)).append(" ")
                            .append(DateFormat.getTimeFormat(this).format(timing)).toString();
            detailView.setSendTime(timingText);
            detailView.setImage(session.getThumbnail(currentItem, 5));
        } catch (LumixException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onSendCurrent() {
        // When isParentEnabled is true, the send is refused with dialog 8. Otherwise a spinner
        // (dialog 9) shows, and a SendResultListener is added to the session for the outcome.
        if (isParentEnabled()) {
            showDialog(8);
        } else {
            showDialog(9);
            session.addCallback(new SendResultListener(this));
        }
    }

    @Override
    public final void onProgress(int num) {
        // Progress and errors share one handler and are told apart by what 0 and 1, with the value
        // in arg1, so their handling runs on the handler's looper instead of inside the caller.
        Message msg = this.handler.obtainMessage();
        msg.arg1 = num;
        msg.what = 0;
        this.handler.sendMessage(msg);
    }

    @Override
    public final void onError(int error) {
        Message msg = this.handler.obtainMessage();
        msg.arg1 = error;
        msg.what = 1;
        this.handler.sendMessage(msg);
    }

    @Override
    public final void postUpdate() {
        // With a send in progress, the cancel task is stopped and the session disconnected while
        // cancelRequested stays true. With none, the flag is cleared at once and the normal update
        // runs.
        cancelRequested = true;
        if (null != sendTask) {
            sendTask.cancel();
            session.disconnect();
        } else {
            cancelRequested = false;
            super.postUpdate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        detailView = new UnsentImageInfoView(getApplicationContext());
        detailView.setListener(this);
        setContentView(detailView);

        // The launching intent must carry extras. The detail index sits inside an Intent stored
        // under intentData, not on the launching intent itself.
        Intent intent = (Intent)getIntent().getExtras().get(INTENT_KEY);
        if (intent != null) {
            if (intent.hasExtra(DETAIL_MESSAGE)) {
                itemIndex = intent.getIntExtra(DETAIL_MESSAGE, 0);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Both builders are made up front: ids 0 to 8 use the alert builder, id 9 uses the
        // progress dialog, and other ids return null. The local progressDialog hides the
        // YesNoDialog field of the same name in this method.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        AlertDialog dialog = progressDialog;

        switch (id) {

            case 0:
                alertBuilder.setMessage(R.string.play_msg_send_one);
                alertBuilder.setPositiveButton(R.string.play_btn_continue, new RetryClickListener(this));
                alertBuilder.setNegativeButton(R.string.play_btn_close, null);
                break;

            case 1:
                alertBuilder.setMessage(R.string.play_msg_send_comp);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, new ResendClickListener(this));
                break;

            case 2:
                // showDialog creates a dialog once per id and then reuses it, so the text captured
                // here is errorMessage as it stood at the first showDialog(2).
                alertBuilder.setMessage(errorMessage);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 3:
                alertBuilder.setMessage(R.string.cloud_msg_canceled);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 4:
                alertBuilder.setMessage(R.string.play_msg_delete_from_list);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, new BackClickListener(this));
                break;

            case 5:
                alertBuilder.setMessage(R.string.msg_error_upload_not_internet);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 6:
                alertBuilder.setMessage(R.string.msg_cannnot_picture_jump);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 7:
                alertBuilder.setMessage(getText(R.string.ply_msg_ask_cloud_upload_max_num));
                alertBuilder.setPositiveButton(
                    getText(R.string.ply_msg_ask_cloud_upload_max_num_yes),
                    new RetryClickListener2(this));
                alertBuilder.setNegativeButton(
                    getText(R.string.ply_msg_ask_cloud_upload_max_num_no),
                    null);
                break;

            case 8:
                alertBuilder.setMessage(R.string.cmn_msg_not_func_now_receive_image);
                alertBuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 9:
                progressDialog.setMessage(getText(R.string.cmn_msg_just_a_moment).toString());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Clearing the builder sends id 9 to the progress-dialog branch below.
                alertBuilder = null;
                break;

            default:
                dialog = progressDialog = null;
                alertBuilder = null;
        }

        // Alert dialogs get a SearchKeyListener and the spinner gets a BackKeyListener; none of
        // them close on an outside touch.
        if (alertBuilder != null) {
            dialog = alertBuilder.create();
            dialog.setOnKeyListener(new SearchKeyListener(this));
            dialog.setCanceledOnTouchOutside(false);
        }
        else if (dialog != null) {
            DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);
            dialog.setOnKeyListener(keyListener);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        else {
            dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewReleaser.releaseViews(detailView.getRootView());
        session = null;
    }
}
