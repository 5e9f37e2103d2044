/*
 * Shows a camera's live view together with a settings layout and sends each setting change from
 * that layout to the connected camera. When the camera service binds, onCameraStateChanged creates
 * a control session and a content session. Callbacks from those sessions, which can arrive off the
 * UI thread, are turned into uiHandler messages, and handleMessage runs the follow-up steps on the
 * UI thread. After a setting is sent, its result triggers a request for the current menu id, then
 * a reload of the menu configuration, and the refreshed entry is pushed to the layout. The live
 * stream starts only once both the layout and the camera session are ready, and JPEG frames from
 * the stream are decoded in onData and drawn by the layout.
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
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.DataChunk;
import jp.co.zennolor.lumix_link.activity.cameraservice.ModeInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.RecordControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ServerInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.cameraservice.StreamListener;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class CameraLiveSettingGh3Activity extends LumixLinkBaseActivity implements Handler.Callback, StreamListener,
        StatusCallback, CameraLiveSettingListener {

    private String menuTitle;
    private String selectedMenuId;
    /**
     * Menu entry being edited. It comes from the launching intent, is replaced by the refreshed
     * entry with the same id in message 21, and is handed back to the parent screen in
     * onConfigChanged.
     */
    private MenuItem2 menuItem;

    private BlockingSpinnerDialog loadingDialog;
    private CameraControl cameraClient2;
    private RecordControl cameraSession;
    /**
     * Records which kind of request (all-menu info, current-menu info, get or set setting) was
     * issued last.
     */
    private String pendingCommand;
    private ArrayList menuItems;

    private CameraLiveSettingLayout liveView;
    private Handler uiHandler;

    @SuppressWarnings("unused")
    private DisplayMetrics displayMetrics;
    private Window window;
    private Rect windowFrame;
    private Context appContext;
    private int orientation;

    /**
     * Key and value of the last onKeyChanged call made before the camera connected. A later call
     * overwrites an earlier one, so only one request is kept.
     */
    private String pendingKey;
    private String pendingValue;

    private final boolean enabled = false;
    private final String infoAllMenuTag = "INFO_ALL_MENU";
    private final String infoCurrentMenuTag = "INFO_CURRENT_MENU";
    private final String getSettingTag = "getsetting";
    private final String setSettingTag = "setsetting";

    /**
     * Set by sendSetting and cleared by the first success (100) or failure (101) status. Each sent
     * setting therefore yields at most one result message.
     */
    private boolean awaitingResult = false;
    /**
     * Set when a setting fails (message 19) and read and cleared by message 21, so the layout is
     * told to reload its values after a failure.
     */
    private boolean reloadPending = false;

    /**
     * cameraReady marks the layout as ready, and cameraConnected marks that sessions exist. Both
     * are needed before the stream can start or requests can be sent.
     */
    private boolean cameraReady = false;
    private boolean cameraConnected = false;
    private boolean pendingRequest = false;
    /**
     * Set when the session reports an event code. It makes onStateUpdate leave for
     * PhotoSettingActivity instead of resetting a custom layout.
     */
    private boolean exitRequested = false;

    @Override
    public final void onLayoutChanged() {
        cameraReady = true;
        syncCameraState();
    }

    /**
     * Called from onLayoutChanged, onCameraStateChanged and status 1. The stream starts on
     * whichever call comes last once both the client and the layout are ready. The PhotoInfo is
     * released after its mode is read, whether or not streaming starts.
     */
    private void syncCameraState() {
        if (cameraClient2 == null || !cameraReady) {
            return;
        }
        PhotoInfo v = cameraClient2.getResult();
        if (v == null) {
            return;
        }
        // mode 2 needs the live stream
        if (v.getMode() == 2) {
            cameraSession.setStreamListener(this);
            cameraSession.startLiveStream();
        }
        v.release();
    }

    @Override
    public final void onStatus(int what, Object data, int arg0, int arg1) {

        if (what == 1) {
            uiHandler.sendEmptyMessage(2);
        }
        if (what == 100) {
            if (awaitingResult) {
                uiHandler.sendMessage(uiHandler.obtainMessage(18, data));
                awaitingResult = false;
            }
        } else if (what == 101) {
            if (awaitingResult) {
                uiHandler.sendMessage(uiHandler.obtainMessage(19, data));
                awaitingResult = false;
            }
        } else if (what == 103) {
            uiHandler.sendMessage(uiHandler.obtainMessage(25, data));
        } else if (what == 120) {
            Message msg = uiHandler.obtainMessage();
            msg.what = 26;
            msg.obj = data;
            uiHandler.sendMessage(msg);

        } else if (what == 123) {
            uiHandler.sendMessage(uiHandler.obtainMessage(12, data));

        } else if (what == 124) {
            uiHandler.sendMessage(uiHandler.obtainMessage(15, data));
        }
    }

    @Override
    public final void onStatus(ModeInfo f) {
        Message msg = uiHandler.obtainMessage();
        msg.what = 4;
        msg.obj = f;
        uiHandler.sendMessage(msg);
    }

    @Override
    public final void onChunk(DataChunk param) {
    }

    @Override
    public final void onData(byte[] data, int offset, int length) {
        Bitmap bmp = null;
        if (data != null) {
            try {
                bmp = BitmapFactory.decodeByteArray(data, offset, length - offset, null);
            } catch (OutOfMemoryError e) {
            }
            if (bmp != null) {
                liveView.showLiveFrame(bmp);
            }
        }
    }

    @Override
    public final void onEventCode(int what) {
        exitRequested = true;
        onBackPressed();
    }

    @Override
    protected final void onCameraStateChanged(CameraServiceBinder binder) {
        super.onCameraStateChanged(binder);
        // cameraClient2 must be assigned before the pending setting is flushed. With no client,
        // sendSetting reports failure through message 19. The sessions of an earlier state change
        // are released first.
        if (cameraSession != null) {
            cameraSession.release();
        }
        if (cameraClient2 != null) {
            cameraClient2.release();
        }
        cameraClient2 = binder.createSession();
        cameraSession = binder.createContentList();
        cameraClient2.setListener(this);
        cameraClient2.setRecordMode();
        cameraConnected = true;
        if (pendingRequest) {
            pendingRequest = false;
            sendSetting(pendingKey, pendingValue, null);
        }
        syncCameraState();
        uiHandler.sendMessage(uiHandler.obtainMessage(10, null));
    }

    /**
     * A null extra sends a plain key/value pair; otherwise the three-part setter is used. With no
     * client, message 19 is posted directly, so the caller sees the same failure path as a
     * rejected setting.
     */
    private void sendSetting(String key, String value, String extra) {
        if (cameraClient2 != null) {
            pendingCommand = setSettingTag;
            awaitingResult = true;
            if (extra == null) {
                cameraClient2.setSettingValue(key, value);
            } else {
                cameraClient2.setSetting2(key, value, extra);
            }
        } else {
            uiHandler.sendMessage(uiHandler.obtainMessage(19));
        }
    }

    @Override
    public final void onTextChanged(String text) {
        sendSetting("colormode", text, null);
    }

    @Override
    public final void onPairChanged(String key, String value) {
        sendSetting(key, value, null);
    }

    @Override
    public final void onValuesChanged(String k1, String k2, String value) {
        sendSetting(k1, k2, value);
    }

    @Override
    public final void onTitleChanged(String text) {
        sendSetting("exposure", text, null);
    }

    @Override
    public final void onKeyChanged(String key, String value) {
        // keep the request until the camera is connected
        if (cameraConnected) {
            sendSetting(key, value, null);
        } else {
            pendingKey = key;
            pendingValue = value;
            pendingRequest = true;
        }
    }

    @Override
    public final void onStateUpdate() {
        if (liveView.customMode && !exitRequested) {
            liveView.resetLayout();
        } else {
            Class<?> cls = PhotoSettingActivity.class;
            replaceScreen(cls, "PhotoSettingActivity");
        }
    }

    @Override
    public final void onAction(String key, String title) {
        liveView.showCustomTitle(title);
        if (cameraClient2 != null) {
            cameraClient2.sendCommand(key);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {

            case 0:
                ((PhotoInfo) msg.obj).release();
                break;

            case 2:
                syncCameraState();
                break;

            case 3:
                liveView.updateLayout();
                break;

            case 4:
                ModeInfo info = (ModeInfo) msg.obj;
                if (info == null) {
                    return false;
                }
                break;

            // Requests information on all menus with value 1, or shows the sending-error dialog
            // when no client exists.
            case 11:
                if (cameraClient2 != null) {
                    pendingCommand = infoAllMenuTag;
                    cameraClient2.setValue(1);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(13));
                }
                break;

            case 12:
                menuTitle = (String) msg.obj;
                break;

            case 13:
                showDialog(0);
                break;

            case 14:
                // Message 22 carries the "just a moment" string resource in arg1 before the
                // current-menu request (value 2) is sent.
                uiHandler.sendMessage(uiHandler.obtainMessage(22, R.string.cmn_msg_just_a_moment, 0));
                if (cameraClient2 != null) {
                    pendingCommand = infoCurrentMenuTag;
                    cameraClient2.setValue(2);
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(16));
                }
                break;

            case 15:
                selectedMenuId = (String) msg.obj;
                uiHandler.sendMessage(uiHandler.obtainMessage(21));
                break;

            // The current menu could not be requested, so the error is shown and the menu is still
            // reloaded from the last stored selectedMenuId.
            case 16:
                uiHandler.sendMessage(uiHandler.obtainMessage(24));
                showDialog(0);
                uiHandler.sendMessage(uiHandler.obtainMessage(21));
                break;

            case 17:
                uiHandler.sendMessage(uiHandler.obtainMessage(22, R.string.cmn_msg_just_a_moment, 0));
                // The DeviceInfo fields carry the action in its name, the setting key in its
                // address and the value in its model. Only the actions "setsetting" and
                // "getsetting" do anything.
                DeviceInfo device = (DeviceInfo) msg.obj;
                String action = device.getName();
                String key = device.getAddress();
                String value = device.getModel();
                if (action.equals(setSettingTag)) {
                    sendSetting(key, value, null);
                }
                if (action.equals(getSettingTag)) {
                    if (cameraClient2 != null) {
                        pendingCommand = getSettingTag;
                        cameraClient2.sendCommand(key);
                    } else {
                        uiHandler.sendMessage(uiHandler.obtainMessage(13));
                    }
                }
                break;

            case 18:
                uiHandler.sendMessage(uiHandler.obtainMessage(14));
                break;

            // After a failure, the dialog is closed and the error shown, then the current menu is
            // requested again with reloadPending set. Message 21 then tells the layout to reload,
            // so it goes back to the camera's actual values.
            case 19:
                uiHandler.sendMessage(uiHandler.obtainMessage(24));
                showDialog(0);
                reloadPending = true;
                uiHandler.sendMessage(uiHandler.obtainMessage(14));
                break;

            case 21:
                uiHandler.sendMessage(uiHandler.obtainMessage(22, R.string.cmn_msg_just_a_moment, 0));
                MenuConfig.loadMenuInfo(selectedMenuId);
                menuItems = MenuConfig.getMainSubmenu("menu_item_id_photo_settings");
                // The flag is copied before the loop because it is cleared after the layout
                // update. Only an enabled entry whose id equals the current one replaces menuItem;
                // if none matches, the old entry is kept.
                boolean reload = reloadPending;
                // pick the refreshed entry matching the current menu item
                for (int i = 0; i < menuItems.size(); i++) {
                    MenuItem2 mi = (MenuItem2) menuItems.get(i);
                    if (mi.enabled) {
                        if (mi.id.equals(menuItem.id)) {
                            menuItem = mi;
                            break;
                        }
                    }
                }
                if (liveView != null) {
                    liveView.setMenuItem(menuItem, reload);
                }
                reloadPending = false;
                uiHandler.sendMessage(uiHandler.obtainMessage(24));
                break;

            // The progress value comes from arg1.
            case 23:
                if (loadingDialog != null) {
                    loadingDialog.setProgress(msg.arg1);
                }
                break;

            case 24:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                break;

            case 25:
                showDialog(1);
                break;

            case 26:

                int[] values = new int[4];

                // Every colour-mode branch reads the same path field, so the mode name does not
                // change the parsing. The path must hold at least four slash-separated integers,
                // and any extra parts are ignored. For example, "0/1/-2/3" becomes {0, 1, -2, 3}.
                // Other setting names are ignored.
                ServerInfo colorInfo = (ServerInfo) msg.obj;
                String strValues;
                if (colorInfo == null) {
                    return false;
                }
                if (colorInfo.name.equals("colormode")) {
                    if (colorInfo.address.equals("standard")) {
                        strValues = colorInfo.path;
                    } else {
                        if (colorInfo.address.equals("vivid")) {
                            strValues = colorInfo.path;
                        } else {
                            if (colorInfo.address.equals("natural")) {
                                strValues = colorInfo.path;
                            } else {
                                if (colorInfo.address.equals("bw")) {
                                    strValues = colorInfo.path;
                                } else {
                                    if (colorInfo.address.equals("scenery")) {
                                        strValues = colorInfo.path;
                                    } else {
                                        if (colorInfo.address.equals("portrait")) {
                                            strValues = colorInfo.path;
                                        } else {
                                            if (colorInfo.address.equals("custom")) {
                                                strValues = colorInfo.path;
                                            } else {
                                                strValues = colorInfo.path;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // four slash-separated values
                    String[] valString = strValues.split("/");
                    for (int i = 0; i < 4; i++) {
                        int val = Integer.parseInt(valString[i]);
                        values[i] = val;
                    }
                    liveView.setExposureValues(values);
                }
                break;
        }
        return false;
    }

    @Override
    public final void onConfigChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        window.getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        liveView.setBounds(windowFrame);
        orientation = newConfig.orientation;
        Message msg = uiHandler.obtainMessage();
        msg.what = 3;
        uiHandler.sendMessage(msg);
        Intent intent = getIntent();
        if (intent != null) {
            Intent parentIntent = getParentIntent();
            if (parentIntent != null) {
                if (parentIntent.hasExtra("Browsekey")) {
                    intent.putExtra("Browsekey",
                            parentIntent.getIntExtra("Browsekey", 1));
                }
            }
            intent.putExtra("kayName_MenuItems", menuItem);
            startParentActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("TEST", "onCreate");
        menuItem = null;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extra = intent.getExtras();
            Intent intentData = (Intent) extra.get("intentData");
            if (intentData != null) {
                if (intentData.hasExtra("kayName_MenuItems")) {
                    menuItem = (MenuItem2) intentData.getSerializableExtra("kayName_MenuItems");
                }
            }
        }
        Intent parentIntent = getParentIntent();
        if (menuItem == null && parentIntent != null) {
            if (parentIntent.hasExtra("kayName_MenuItems")) {
                menuItem = (MenuItem2) parentIntent.getSerializableExtra("kayName_MenuItems");
            }
        }

        appContext = getApplicationContext();
        windowFrame = new Rect();
        window = getWindow();
        // The visible frame is measured here and again on focus or configuration change, because
        // the layout sizes itself from setBounds.
        window.getDecorView().getWindowVisibleDisplayFrame(windowFrame);

        Display display = getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        uiHandler = new Handler(this);

        liveView = new CameraLiveSettingLayout(getApplicationContext(), menuItem);
        liveView.setListener(this);

        setContentView(liveView);

        liveView.updateLayout();

        liveView.setBounds(windowFrame);

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0:
                builder.setMessage(R.string.cam_command_msg_sending_error);
                builder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 1:
                builder.setMessage(R.string.setup_msg_camera_disconnected);
                builder.setPositiveButton(R.string.cmn_btn_ok, new ContentsControlLauncher(this));
                break;
            default:
                break;
        }
        Dialog dialog = builder.create();
        dialog.setOnKeyListener(new SearchKeyListener(this));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug("TEST", "onDestroy");
        if (cameraClient2 != null) {
            cameraClient2.release();
            cameraClient2 = null;
        }
        if (cameraSession != null) {
            cameraSession.release();
            cameraSession = null;
        }
        View view = liveView.getRootView();
        ViewReleaser.releaseViews(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("TEST", "onPause");
        if (cameraSession != null) {
            cameraSession.stopLiveStream();
        }
        if (cameraSession != null) {
            cameraSession.setStreamListener((StreamListener) null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("TEST", "onResume");
        if (orientation != getResources().getConfiguration().orientation) {
            orientation = getResources().getConfiguration().orientation;
            Message msg = uiHandler.obtainMessage();
            msg.what = 3;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        window.getDecorView().getWindowVisibleDisplayFrame(windowFrame);
        liveView.setBounds(windowFrame);
        Message msg = uiHandler.obtainMessage();
        msg.what = 3;
        uiHandler.sendMessage(msg);
    }

}
