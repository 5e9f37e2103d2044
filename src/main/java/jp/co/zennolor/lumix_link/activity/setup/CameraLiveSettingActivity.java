/*
 * Shows the camera's live image beside the photo-settings menu for one selected menu item, and
 * sends the values the user picks to the camera. Camera callbacks (onResult, onStatus, onData) and
 * layout events arrive through the listener methods, and most of them post numbered messages to a
 * Handler built in onCreate, which are then handled in handleMessage. A setting goes out through
 * sendSetting, which sets awaitingSetResult; onStatus turns result code 100 or 101 into message 18
 * or 19. Either message reloads the current menu (14), and when menu information arrives (124 to
 * 15) the menu layer is rebuilt (23). cameraConnection and cameraSession are shared by all these
 * paths: they are replaced in onCameraStateChanged, detached in onPause and released in onDestroy.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.DataChunk;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.ModeInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.RecordControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.cameraservice.StreamListener;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

/**
 * LiveView screen.<br>
 * Display the live video being received from the camera on the screen.
 */
public class CameraLiveSettingActivity extends LumixLinkBaseActivity
                                       implements Handler.Callback, ResultListener, StreamListener,
                                                  StatusCallback, LayoutListener {    
    /** Instance of LiveView. */
    private CameraLiveSettingLayout2 liveView;

    /** Instance of CameraControl. */
    private CameraControl cameraConnection;

    /** Instance of RecordControl. */
    private RecordControl cameraSession;

    /** Instance of appContext. */
    private Context appContext;

    /** Instance of DisplayMetrics. */
    private DisplayMetrics displayMetrics;

    /** Instance of Handler. */
    private Handler handler;

    /** Fixed flag; always false. */
    private final boolean waitingForLiveView = false;

    /** Get MenuData KeyName. */
    private final String infoAllMenuKey = "INFO_ALL_MENU";
    /** Get MenuData KeyName. */
    private final String infoCurrentMenuKey = "INFO_CURRENT_MENU";

    /** Command ID. */
    private final String getSettingKey = "getsetting";
    /**
     * Stored in currentMenuKey by sendSetting, and compared with the DeviceInfo name in message 17
     * to choose sending a value over requesting one.
     */
    private final String setSettingKey = "setsetting";

    /** Key of the last command sent. */
    private String currentMenuKey;

    /** Last response received. */ 
    private String lastResponse;
    /** Whether the result of a sent setting is awaited. */
    private boolean awaitingSetResult = false;

    /** Flag used to determine if the menu is being updated.*/
    private boolean menuItemPending = false;

    /** Items of currently displayed menu layer. */
    private ArrayList menuItems;

    /** Current menu information received from the camera. */
    private String menuTitle;

    /** Performance monitoring variable. */
    private long lastFrameTime = 0;
    /**
     * Counts non-null frames in the current one-second window, and only while debug logging is
     * enabled; onData resets it when the window rolls over.
     */
    private long frameCount = 0; 


    /** Menu item passed from the previous screen. */
    private MenuItem2 selectedMenuItem;

    /**
     * Only onLayoutChanged sets this to true, and checkCommandState does nothing until it is true,
     * so streaming cannot start before the layout has reported a change.
     */
    private boolean liveViewRequested = false;    

    /** Last known screen orientation. */
    private int orientation;

    /** Window object. */
    private Window window;

    /** Retention rectangle information for status bar, etc. */
    private Rect visibleFrame;

    /**   BlockingProgressDialog.     */
    private BlockingProgressDialog2  progressOverlay;

    
    /** dialog id. */
    private int dialogId = 0;

    /**
     * Initializing Activity is occurred.
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("TEST","onCreate");

        // Cleared first so that the launch intent wins and the parent intent is consulted only
        // when the launch intent carried no item.
        selectedMenuItem = null;

        Intent intent = getIntent();
        if (intent != null) {
            // The menu item is not in the launch extras themselves but in a nested Intent stored
            // under "intentData".
            intent = (Intent) intent.getExtras().get("intentData");
            if (intent != null && intent.hasExtra("kayName_MenuItems")) {
                selectedMenuItem = (MenuItem2) intent.getSerializableExtra("kayName_MenuItems");
            }
        }

        intent = getParentIntent();
        // The parent intent's copy is used only as a fallback and is removed once read, so it is
        // taken from that intent a single time.
        if (selectedMenuItem == null && intent != null && intent.hasExtra("kayName_MenuItems")) {
            selectedMenuItem = (MenuItem2) intent.getSerializableExtra("kayName_MenuItems");
            intent.removeExtra("kayName_MenuItems");
        }

        appContext = this.getApplicationContext();

        // Get window & display size
        visibleFrame = new Rect();
        window = getWindow();
        // The visible frame leaves out system bars such as the status bar; it is measured again in
        // onWindowFocusChanged and onConfigurationChanged.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        Display display = getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Because this activity is passed as the Handler.Callback, every message posted to handler
        // is processed by handleMessage on the looper of the thread that ran onCreate.
        handler = new Handler(this);
        liveView = new CameraLiveSettingLayout2(getApplicationContext(), selectedMenuItem);
        liveView.setListener(this);
        setContentView(liveView);

        liveView.updateLayout();
        liveView.setBounds(visibleFrame);
    }
    
    /**
     * {@inheritDoc}.
     * 
     * @param binder CameraServiceBinder
     */
    @Override
    protected final void onCameraStateChanged(final CameraServiceBinder binder) {
        // The old sessions are torn down before being replaced: the stream is stopped and its
        // listener detached before release, so the old session delivers no more frames to this
        // activity.
        super.onCameraStateChanged(binder);
        if (cameraSession != null) {
            cameraSession.stopLiveStream();
            cameraSession.setStreamListener(null);
            cameraSession.release();
        }
        if (cameraConnection != null) {
            cameraConnection.clearResultListener();
            cameraConnection.release();
        }
        cameraConnection = binder.createSession();
        cameraSession = binder.createContentList();
        cameraConnection.setListener(this);
        cameraConnection.setResultListener(this);
        // Record mode is set before checkCommandState so that the mode check that follows sees the
        // new connection.
        cameraConnection.setRecordMode();
        checkCommandState();
        handler.sendMessage(handler.obtainMessage(10, null));
    }

    /**
     * If the CameraControl instance is not null and LiveView has been requested, obtains the camera mode during connection using the getResult method of CameraControl.<br>
     * If the mode obtained is 2, starts obtaining the video frames of LiveView.
     */
    private void checkCommandState() {
        // When the Camera instance is not empty
        if (cameraConnection != null) {
            // When LiveView has been requested
            if (liveViewRequested) {
                    // Obtain the camera mode during connection
                    PhotoInfo result = cameraConnection.getResult();
                    // getResult can return null, in which case nothing happens until the next
                    // check (message 2 from status callback 1, or another layout change).
                    if (result != null) {
                        switch (result.getMode()) {
                            // If the camera mode is 2, start acquiring the video frames
                        case 2:
                            // In mode 2 the stream listener is attached before startLiveStream so
                            // frames reach onData, and only then is cancel called on the
                            // connection; any other mode leaves streaming off.
                            cameraSession.setStreamListener(this);
                            cameraSession.startLiveStream();
                            cameraConnection.cancel();
                            break;

                            // Finish monitoring if other than mode 2
                        default:
                            break;
                        }
                        // The result is released whenever it is non-null, whichever mode it
                        // reported.
                        result.release();
                    }
            }
        }
    }

    /** Send the values set by the user to the camera.<br> */
    private void sendSetting(String menuID, String menuValue) {
        // currentMenuKey and awaitingSetResult are set before the value is sent so that the next
        // 100 or 101 status is matched to this request. With no connection, message 19 is posted
        // at once, which shows the error dialog and reloads the menu.
        if (cameraConnection != null) {
            String option = menuID;
            String value = menuValue;
            currentMenuKey = setSettingKey;
            awaitingSetResult = true;
            cameraConnection.setSettingValue(option, value);
        } else {
            handler.sendMessage(handler.obtainMessage(19));
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onLayoutChanged() {
        liveViewRequested = true;
        checkCommandState();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStatus(final int callback,
                               final Object object,
                               final int arg1,
                               final int arg2) {
        // Status codes map to handler messages: 1 to 2 (recheck the mode), 100 to 18 (setting
        // accepted), 101 to 19 (setting failed), 123 to 12 (store the response) and 124 to 15
        // (menu information). Any other code is ignored.
        if (callback == 1) {
            // Check the camera state again
            handler.sendEmptyMessage(2);
        }
        // Result of a setting sent to the camera
        if (callback == 100) {
            // setsetting
            if (awaitingSetResult) {
                // Only the first result after a send is forwarded; clearing the flag drops a
                // second 100 or 101 that arrives without a new send.
                handler.sendMessage(handler.obtainMessage(18, object));
                awaitingSetResult = false;
            }
        } else if (callback == 101) {
            // setsetting
            if (awaitingSetResult) {
                handler.sendMessage(handler.obtainMessage(19, object));
                awaitingSetResult = false;
            }
        } else if (callback == 123) {
            handler.sendMessage(handler.obtainMessage(12, object));
        } else if (callback == 124) {
            // menu information received
            handler.sendMessage(handler.obtainMessage(15, object));
        }
    }

    /**
     * Data chunks are not handled on this screen.
     */
    @Override
    public final void onChunk(final DataChunk event) {
    }
    
    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onStatus(final ModeInfo info) {
        // Mode information becomes message 4, whose case in handleMessage takes no action.
        Message m = handler.obtainMessage();
        m.what = 4;
        m.obj = info;
        handler.sendMessage(m);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final   void onMessage(final String value) {
        // color mode 
        String id = "colormode";
        // Values from onMessage are always sent under the "colormode" setting id.
        String menu_value = value;
        sendSetting(id, menu_value);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onMessageWithDetail(final String mode, final String value) {
        // Send setting data relevant to the mode
        sendSetting(mode, value);
    }

    /**
     * {@inheritDoc}.
     */    
    @Override
    public final void onResult(final PhotoInfo result) {
        // The PhotoInfo is handed to the handler without being released here, because message 0
        // releases it after applying it to the view.
        Message m = handler.obtainMessage();
        m.what = 0;
        m.obj = result;
        handler.sendMessage(m);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onData(final byte[] stream, final int offset, final int size) {
        Bitmap bitmap = null;

        // Display the received video of the live view on the screen
        if (stream != null) {
            // length is size minus offset, so size acts as an end index into stream: with offset 8
            // and size 1008, 1000 bytes are decoded starting at index 8.
            int length = size - offset;
            try {                
                // Catching OutOfMemoryError skips a frame too large to decode, and the image on
                // screen stays as it was.
                bitmap = BitmapFactory.decodeByteArray(stream, offset, length, null);
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }    
            // decodeByteArray returns null for data it cannot decode, so the view is updated only
            // when a frame decodes.
            if (bitmap != null) {
                liveView.setLiveViewImage(bitmap);
            }
        }

        // debug  
        if (DebugLog.isEnabled()) {
            if (stream != null) {
                ++frameCount;
            }

            // Measure the elapsed time
            long now = SystemClock.elapsedRealtime();
            // The first call starts the window. Example: the first frame at t=5000 resets the
            // count to 0; frames at 5400 and 5900 bring it to 2; a frame at 6000 brings it to 3,
            // meets the 1000 ms limit, and the window restarts at 6000.
            if (lastFrameTime == 0) {
                lastFrameTime = now;
                frameCount = 0;
            } else if (now - lastFrameTime >= 1000) {
                long frameSent = frameCount;
                frameCount = 0;
                lastFrameTime = now;
            }
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onError(final String errorType) {
        // The errorType string is sent as the value of the "exposure" setting.
        String id = "exposure";
        String menu_value = errorType;
        sendSetting(id, menu_value);
    }
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The visible frame is measured again when focus changes, then message 3 runs updateLayout
        // against the new bounds.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        liveView.setBounds(visibleFrame);
        Message m = handler.obtainMessage();
        m.what = 3;
        handler.sendMessage(m);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1, the sending-error dialog, is built; any other id returns null.
        Dialog dialog = null;
        switch (id) {
        case 1:
            dialog = new AlertDialog.Builder(this)
            .setMessage(R.string.cam_command_msg_sending_error)
            .setPositiveButton(R.string.cmn_btn_ok, null)
            .create();
            break;

        default:
            // Unknown dialog-id
            break;
        }

        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog){
        super.onPrepareDialog(id, dialog);
        // Records the id of the last dialog prepared.
        dialogId = id;
    }

    /**
     * Handles the messages posted to the handler.<br>
     * 
     * @see android.os.Handler.Callback#handleMessage(android.os.Message)
     */
    @Override
    public boolean handleMessage(final Message message) {
        PhotoInfo imageInfo;
        switch (message.what) {
        // Message 0 applies the result's size as the live view scale and its status as the
        // position, then releases the PhotoInfo that onResult passed along.
        case 0:
            imageInfo = (PhotoInfo) message.obj;
            
            liveView.setLiveViewScale(imageInfo.getSize());
            liveView.setLiveViewPosition(imageInfo.getStatus());
            
            imageInfo.release();

            break;

        case 2:
            checkCommandState();
            break;

        case 3:
            liveView.updateLayout();
            break;

        case 4:
            ModeInfo layout = (ModeInfo) message.obj;
            if (layout == null) {
                // mode information is not used
            }
            break;

        // Message 11 asks the camera for all menu information with setValue(1); with no connection
        // it posts 13 to show the error dialog.
        case 11:
            // Get all menu information from the camera
            if (cameraConnection != null) {
                currentMenuKey = infoAllMenuKey;
                cameraConnection.setValue(1);
            } else {
                handler.sendMessage(handler.obtainMessage(13));
            }
            break;

        case 12:
            lastResponse = (String) message.obj;
            break;

        case 13:
            // display error dialog
            showDialog(1);
            break;

        // Message 14 posts 24 with the wait-message resource in arg1, then asks for the current
        // menu settings with setValue(2); with no connection it posts 16.
        case 14:
            // Get current menu setting of the camera
            handler.sendMessage(handler.obtainMessage(24,
                    R.string.cmn_msg_just_a_moment, 0));
            if (cameraConnection != null) {
                currentMenuKey = infoCurrentMenuKey;
                cameraConnection.setValue(2);
            } else {
                handler.sendMessage(handler.obtainMessage(16));
            }
            break;

        // The menu information string is kept in menuTitle, and message 23 rebuilds the menu from
        // it.
        case 15:
            menuTitle = (String) message.obj;
            // Rebuild the menu layer
            handler.sendMessage(handler.obtainMessage(23));
            break;

        // When the current settings cannot be requested, the progress overlay is dismissed, the
        // error dialog is shown, and the menu is still rebuilt from the menuTitle already stored.
        case 16:
            handler.sendMessage(handler.obtainMessage(26));
            // display error dialog
            showDialog(1);
            handler.sendMessage(handler.obtainMessage(23));
            break;

        case 17:
            // Send setting value to the camera
            handler.sendMessage(handler.obtainMessage(24,
                    R.string.cmn_msg_just_a_moment, 0));
            // The DeviceInfo fields are reused here: the name is the command key, the address is
            // the setting or command id, and the model is the value to send.
            DeviceInfo camera = (DeviceInfo) message.obj;
            String deviceId = camera.getName();
            String command = camera.getAddress();
            String commandId = camera.getModel();

            // setsetting -> send setting data
            if (deviceId.equals(setSettingKey)) {
                sendSetting(command, commandId);
            }

            // getsetting -> request the setting
            if (deviceId.equals(getSettingKey)) {
                // A "getsetting" request goes out through sendCommand with the address; with no
                // connection it posts 13 for the error dialog.
                if (cameraConnection != null) {
                    currentMenuKey = getSettingKey;
                    cameraConnection.sendCommand(command);
                } else {
                    handler.sendMessage(handler.obtainMessage(13));
                }
            }
            break;

        // After an accepted setting the current menu is reloaded so the view shows the value the
        // camera now holds.
        case 18:
            // reload the current menu
            handler.sendMessage(handler.obtainMessage(14));
            break;

        // After a failed setting the overlay is dismissed and the error is shown; menuItemPending
        // makes the next rebuild pass pending=true to the view before the menu is reloaded.
        case 19:
            handler.sendMessage(handler.obtainMessage(26));
            // display error dialog
            showDialog(1);
            menuItemPending = true;
            handler.sendMessage(handler.obtainMessage(14));
            break;

        case 23:
            // Rebuild the menu layer
            handler.sendMessage(handler.obtainMessage(24,
                    R.string.cmn_msg_just_a_moment, 0));
            // The menu layer is rebuilt by loading the menu information from menuTitle and then
            // taking the photo-settings submenu.
            String category = "menu_item_id_photo_settings";
            // load MenuData
            MenuConfig.loadMenuInfo(menuTitle);
            // photo menu
            menuItems = MenuConfig.getMainSubmenu(category);

            // The pending flag is read before the rebuild and cleared after it, so only the
            // rebuild that follows a failed setting sees it as true.
            boolean isPending = menuItemPending;
            // selectedMenuItem is swapped for the freshly loaded enabled item with the same id; if
            // no enabled item matches, the previous object stays selected.
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItem2 menuItem = (MenuItem2) menuItems.get(i);
                if (menuItem.enabled && menuItem.id.equals(selectedMenuItem.id)) {
                    selectedMenuItem = menuItem;
                    break;
                }
            }
            if (liveView != null) {
                liveView.setMenuItem(selectedMenuItem, isPending);
            }
            menuItemPending = false;
            handler.sendMessage(handler.obtainMessage(26));
            break;

        // Progress updates are dropped when no overlay is showing.
        case 25:
            if(progressOverlay != null) {
                progressOverlay.setProgress(message.arg1);
            }
            break;

        // Setting the overlay to null after dismissing it makes any later message 26 do nothing.
        case 26:
            if(progressOverlay != null) {
                progressOverlay.dismiss();
                progressOverlay = null;
            }
            break;

        default:
            break;
        }
        // Returning false lets Handler run its own handleMessage after this callback.
        return false;
    }

    /**
     * {@inheritDoc}.
     *
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // On a configuration change the bounds and orientation are refreshed and a relayout is
        // posted before the screen is started again through startParentActivity.
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        liveView.setBounds(visibleFrame);
        orientation = newConfig.orientation;
        Message m = handler.obtainMessage();
        m.what = 3;
        handler.sendMessage(m);

        Intent intent = getIntent();
        if (intent == null) {
            // do nothing
        } else {
            Intent parentIntent = getParentIntent();
            // Pass forward the status of browselist
            if (parentIntent != null && parentIntent.hasExtra("Browsekey")) {
                // The browse-list state is copied from the parent intent, with 1 as the default,
                // and selectedMenuItem is put back under the same key onCreate reads.
                intent.putExtra("Browsekey", parentIntent.getIntExtra("Browsekey", 
                        1));
            }
            // Set MenuItem information to be used for the next screen
            intent.putExtra("kayName_MenuItems", selectedMenuItem);
            startParentActivity(intent);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("TEST","onResume");
        // orientation starts at 0, so the first resume posts a relayout unless the configuration
        // orientation is also 0.
        if (orientation != getResources().getConfiguration().orientation) {
            // Inform the view that the device orientation has changed
            orientation = getResources().getConfiguration().orientation;
            Message m = handler.obtainMessage();
            m.what = 3;
            handler.sendMessage(m);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void onPause() {
        // Pausing stops the stream and detaches both listeners but keeps the sessions; onResume
        // does not restart the stream.
        super.onPause();
        DebugLog.debug("TEST","onPause");
        if (cameraSession != null) {
            cameraSession.stopLiveStream();
        }
        if (cameraConnection != null) {
            cameraConnection.clearResultListener();
        }
        if (cameraSession != null) {
            cameraSession.setStreamListener(null);
        }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void onDestroy() {
        // Both sessions are released and set to null so that no later use reaches a released
        // session.
        super.onDestroy();
        DebugLog.debug("TEST","onDestroy");
        if (cameraConnection != null) {
            cameraConnection.release();
            cameraConnection = null;
        }
        if (cameraSession != null) {
            cameraSession.release();
            cameraSession = null;
        }

        // release views
        ViewReleaser.releaseViews(this.liveView.getRootView());
    }
}
