/*
 * Shows the contents listed by the Picmate service in a PicmateContentsLayout and turns the user's
 * selections into service requests. Selection and click callbacks wrap the chosen ContentsItem in
 * an inner Message and post it to handler as message 22. The handler drives the methods here
 * (login, requestContent, openItem, requestContentList, requestContentDetail, requestStatus),
 * which call picmateService with callback objects or post an error message when the service is
 * absent. fetching is set whenever work starts or the activity pauses, and only clearFetching
 * resets it.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateFile;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

/**
 * [ View information of selected contents]
 */
public class PicmateContentsViewActivity extends LumixLinkBasePicmateServiceActivity 
         implements ContentsSelectionListener {
    
    /**
     * Created with the application context; its listener is this activity, so selections arrive in
     * onItemsSelected and onItemClicked.
     */
    PicmateContentsLayout contentsView;
    /**
     * Null until onPicmateEvent supplies the API; each request method falls back to a handler
     * message while it is null.
     */
    PicmateRemote picmateService;
    Context appContext;
    
    private SharedPreferences prefs;
    private List selectedContents;
    private List downloadedContents;

    ContentsProgressDialog contentsHolder;
    /* activity state */
    private boolean active = true;
    
    private int dialogId = 0;

    ArrayList contentList;
    /**
     * Non-null from the start; each selection replaces it with a copy holding the items not yet
     * sent.
     */
    ArrayList pendingItems = new ArrayList();

    int contentIndex = 0;
    boolean fetching = false;
    List contents;

    /**
     * Reuses this activity's own intent with the thumbnail added as an extra; nothing is shown
     * when getIntent() returns null.
     */
    void showContentView(Bitmap thumbnail) {
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("ContentThumbnail", thumbnail);
            showScreenWithIntent(ContentViewActivity.class, "ContentsViewActivity", intent);
        }
    }

    /**
     * Logs in with the stored account credentials. The original msg rides inside message 2 so the
     * interrupted request can continue after login. Both a missing service and a
     * LumixException lead to message 3.
     */
    void login(Message msg) {
        try {
            if (picmateService != null) {
                CredentialStore account = new CredentialStore(appContext);
                String userId = account.getId();
                String password = account.getPassword();
                picmateService.login(userId, password);
                handler.sendMessage(handler.obtainMessage(2, msg));
            } else {
                handler.sendMessage(handler.obtainMessage(3));
            }
        } catch (LumixException ex) {
            ex.printStackTrace();
            handler.sendMessage(handler.obtainMessage(3));
        }
    }

    void requestContent(PicmateFile content) {
        if (picmateService != null) {
            // The content is handed to PicmateItemBuildCallback so the callback knows which file
            // the result belongs to.
            picmateService.requestContent(content, 5, new PicmateItemBuildCallback(this, content));
        } else {
            handler.sendMessage(handler.obtainMessage(12));
        }
    }

    void openItem(ContentsItem item) {
        try {
            if (picmateService != null) {
                // Message 14 carries the item only after openContent returns without exception; a
                // missing service and a LumixException both lead to message 15.
                picmateService.openContent(item.getSource());
                handler.sendMessage(handler.obtainMessage(14, item));
            } else {
                handler.sendMessage(handler.obtainMessage(15));
            }
        } catch (LumixException ex) {
            ex.printStackTrace();
            handler.sendMessage(handler.obtainMessage(15));
        }
    }

    void requestUpdate() {
        handler.sendMessage(handler.obtainMessage(5));
    }

    void requestContentList(Message msg) {
        if (picmateService != null) {
            // msg is handed to PicmateItemSaveCallback along with this activity; with no service
            // message 24 is posted instead.
            picmateService.getContentList(new PicmateItemSaveCallback(this, msg));
        } else {
            handler.sendMessage(handler.obtainMessage(24));
        }
    }

    void requestContentDetail(PicmateFile content) {
        if (picmateService != null) {
            // Same service call as requestContent, but with argument 1 and a
            // PicmateBitmapCallback.
            picmateService.requestContent(content, 1, new PicmateBitmapCallback(this));
        } else {
            handler.sendMessage(handler.obtainMessage(18));
        }
    }

    void requestStatus() {
        if (picmateService != null) {
            picmateService.getStatus(new PicmateContentsListCallback(this));
        } else {
            handler.sendMessage(handler.obtainMessage(9));
        }
    }

    void clearFetching() {
        // The only place in this class that resets fetching; every other entry point sets it to
        // true.
        fetching = false;
    }

    /**
     * Implementation of ContentsSelectionListener
     */
    @Override
    public final void onItemsSelected(ArrayList items) {
        // fetching is set even for an empty list, in which case nothing is posted.
        fetching = true;
        // Copied so removing items does not change the caller's list. Example: with items [a, b,
        // c], a is wrapped in an inner message with what 13, and [b, c] stay pending.
        pendingItems = new ArrayList(items);
        if (!pendingItems.isEmpty()) {
            ContentsItem item = (ContentsItem) pendingItems.remove(0);
            Message msg = new Message();
            msg.what = 13;
            msg.arg1 = 0;
            msg.arg2 = 0;
            msg.obj = item;
            handler.sendMessage(handler.obtainMessage(22, msg));
        }
    }

    @Override
    protected final void onPicmateEvent(PicmateBinder service) {
        // When active, the API is taken from the binder and message 0 is posted; otherwise the
        // stored service is cleared.
        if(active) {
            picmateService = service.getApi();
            handler.sendMessage(handler.obtainMessage(0));
        } else {
            picmateService = null;    
        }
    }

    @Override
    public final void onItemClicked(ContentsItem item) {
        fetching = true;
        // Same wrapping as onItemsSelected, with inner what 16 and a single item.
        Message msg = new Message();
        msg.what = 16;
        msg.arg1 = 0;
        msg.arg2 = 0;
        msg.obj = item;
        handler.sendMessage(handler.obtainMessage(22, msg));
    }
    
    @Override
    public final void refreshParent() {
        super.refreshParent();
    }

    @Override
    public final void postUpdate() {
        // Marked as fetching before the base class starts the update.
        fetching = true;
        super.postUpdate();
    }

    @Override
    protected final void onPicmateReady() {
             
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this.getApplicationContext();
        contentsView = new PicmateContentsLayout(this.getApplicationContext());
        contentsView.setListener(this);
        // Fills the window in both directions.
        setContentView(contentsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                Context.MODE_PRIVATE);

        contentList = new ArrayList();
        contentList.clear();
        selectedContents = new ArrayList();
        downloadedContents = new ArrayList();
    }
    
    Handler handler = new PicmateContentsViewHandler(this);
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Ids 2 to 4 show the same sending-error text and 5 the no-internet text; any other id
        // returns null.
        switch (id) {
            case 1:
                dialog = new AlertDialog.Builder(PicmateContentsViewActivity.this)
                        .setMessage(R.string.msg_error_login)
                        .setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 2:
                dialog = new AlertDialog.Builder(PicmateContentsViewActivity.this).setMessage(
                        R.string.picmate_command_msg_sending_error)
                        .setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 3:
                dialog = new AlertDialog.Builder(PicmateContentsViewActivity.this).setMessage(
                        R.string.picmate_command_msg_sending_error)
                        .setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 4:
                dialog = new AlertDialog.Builder(PicmateContentsViewActivity.this).setMessage(
                        R.string.picmate_command_msg_sending_error)
                        .setPositiveButton(R.string.cmn_btn_ok, null).create();
                break;
            case 5:
                dialog = new AlertDialog.Builder(PicmateContentsViewActivity.this).setMessage(
                        R.string.cmn_msg_error_not_internet).
                        setPositiveButton(R.string.cmn_btn_ok, null).
                        create();

            break;
                
            default:
                break;
        }

        return dialog;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing marks the activity as fetching; only clearFetching resets it.
        fetching = true;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Records which dialog id was prepared last.
        dialogId = id;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
