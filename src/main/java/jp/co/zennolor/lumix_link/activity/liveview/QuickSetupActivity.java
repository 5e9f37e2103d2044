/*
 * Runs a quick-setup live-view screen that shows camera frames and shot information in a
 * QuickSetupLayout and sends the user's setting and drum changes to the camera. Camera callbacks
 * such as onResult, onChunk and both onStatus forms mostly post Messages to uiHandler, and
 * handleMessage applies them on the main thread. MESSAGE_GET_MODE_INFO does the main setup, but
 * only once onCameraStateChanged has created both sessions and onSurfaceCreated has set
 * cameraReady, whichever comes last. Timers bound the life of dialogs and retries. onPause cancels
 * most of them, detaches listeners and dismisses dialogs.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.DataChunk;
import jp.co.zennolor.lumix_link.activity.cameraservice.ModeInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.RecordControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.cameraservice.StreamListener;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class QuickSetupActivity extends LumixLinkBaseActivity
        implements Handler.Callback, ResultListener, StreamListener, StatusCallback,
                   LiveViewListener, LayoutCallback {
    private QuickSetupLayout liveView;
    private static final int MESSAGE_GET_MODE_INFO = 0;
    private static final int MESSAGE_FINISH_ACTIVITY = 1;
    Handler uiHandler;
    /**
     * Stays -1, the preview index the layout gets in onCreate, until a PhotoInfo supplies its
     * size.
     */
    private int cameraMode = -1;
    private CameraControl cameraService;
    private RecordControl secondaryCamera;
    /**
     * Set only by onSurfaceCreated; MESSAGE_GET_MODE_INFO does nothing while it is false.
     */
    private boolean cameraReady = false;
    private Timer refreshTimer;

    private static final int MESSAGE_UPDATE_PREVIEW_DATA = 2;
    private static final int MESSAGE_UPDATE_FOCUS_INFO = 3;
    private static final int MESSAGE_REFRESH_LAYOUT = 4;
    private static final int MESSAGE_SHOW_ERROR_DIALOG = 5;
    private static final int MESSAGE_CANCEL_ERROR_DIALOG = 6;
    private static final int MESSAGE_SHOW_NOTSUPPORTED_DIALOG = 7;
    private Timer autoCloseTimer;
    AlertDialog notSupportedDialog;
    private static final int MESSAGE_SHOW_LENS_ERROR = 8;
    private static final int MESSAGE_SHOW_ZOOM_ERROR = 9;
    /**
     * Once true it is never reset, so MESSAGE_START_FOCUS_FAILED is sent at most once per activity
     * instance.
     */
    private boolean errorNotified = false;
    private byte shootingState = 0;
    private boolean quickSetup = false;
    AlertDialog errorDialog;
    private static final int MESSAGE_START_FOCUS = 11;
    private static final int MESSAGE_START_FOCUS_FAILED = 12;
    private static final int MESSAGE_RETRY_FOCUS = 13;
    private static final int MESSAGE_KEEP_AWAKE = 17;
    private boolean lensErrorPending = false;
    private Timer errorDialogTimer;
    private Timer retryTimer;
    private Timer pollTimer;
    private AlertDialog pendingDialog;

    /**
     * Shows the lens or zoom error dialog and starts a 3000 ms ErrorDialogTimeoutTask for it. Only
     * handleMessage calls it, for MESSAGE_SHOW_LENS_ERROR and MESSAGE_SHOW_ZOOM_ERROR.
     */
    private void showErrorDialog(byte type) {
            // The no-argument Handler binds to the current thread's looper, which here is
            // uiHandler's thread.
            Handler handler = new Handler();
            // A dialog still on screen is dismissed so only the newest one stays referenced.
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Any type other than 1, including the 2 from MESSAGE_SHOW_ZOOM_ERROR, gets the zoom
            // message.
            if (type == 1) {
                builder.setMessage(R.string.rec_msg_lens_error);
            } else {
                builder.setMessage(R.string.rec_msg_zoom_error);
            }
            errorDialog = builder.create();
            errorDialog.setCanceledOnTouchOutside(false);
            errorDialog.show();
            // Cancelling the old timer drops its pending task, so only the newest dialog's 3000 ms
            // countdown survives.
            if (errorDialogTimer != null) {
                errorDialogTimer.cancel();
                errorDialogTimer.purge();
                errorDialogTimer = null;
            }
            errorDialogTimer = new Timer();
            errorDialogTimer.schedule(new ErrorDialogTimeoutTask(this, handler), 3000);
        }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity is the callback, so every message sent to uiHandler lands in handleMessage
        // on the main thread that runs onCreate.
        uiHandler = new Handler(this);
        SharedPreferences sp;
        SharedPreferences.Editor sp_editor;
        String quickSetupMode = "shutter_ae";
        String quickSetupLayout = null;

        Intent intent = getIntent();
        // The launching intent may carry a nested Intent under "intentData"; without it, the
        // layout and mode saved by an earlier launch are used.
        Intent intentView = (Intent)intent.getExtras().get("intentData");

        if (intentView != null) {
            // A layout name passed in is stored under "QuickSetup" so a later launch without
            // intentData restores it.
            if(intentView.hasExtra("quickSetupLayout")) {
                String quickSetupLyt = (String)intentView.getSerializableExtra("quickSetupLayout");
                sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
                sp_editor=sp.edit();
                sp_editor.putString("QuickSetup",quickSetupLyt);
                sp_editor.commit();
                quickSetupLayout = quickSetupLyt;
            }

            //Translate shortcutintent into a QuickSetupMode value
            if ("sp_embeded_program_shift".equals(quickSetupLayout)) {
                quickSetupMode = "program_ae";
            } else if ("sp_embeded_f_and_ss".equals(quickSetupLayout)) {
                quickSetupMode = "manual_exposure";
            } else if ("sp_embeded_aperture".equals(quickSetupLayout)) {
                quickSetupMode = "aperture_ae";
            } else if ("sp_embeded_shutter_speed".equals(quickSetupLayout)) {
                quickSetupMode = "shutter_ae";
            }

            // The mode comes from the layout name above; for example "sp_embeded_aperture" gives
            // "aperture_ae". An unknown or absent name keeps "shutter_ae", and that default is
            // still saved here, replacing an earlier saved mode.
            sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
            sp_editor=sp.edit();
            sp_editor.putString("QuickSetupMode",quickSetupMode);
            sp_editor.commit();
        } else {
            // The defaults are no layout (null) and "shutter_ae".
            sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
            quickSetupLayout = sp.getString("QuickSetup",null);
            sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
            quickSetupMode = sp.getString("QuickSetupMode","shutter_ae");
        }

        // The chosen mode is also put on this activity's own intent, so later getIntent() readers
        // see it.
        intent.putExtra("quickSetupCameraMode", quickSetupMode);

        boolean isParent = super.isParentActive();
        liveView = new QuickSetupLayout(getApplicationContext(), quickSetupLayout, quickSetupMode, isParent);
        liveView.setLayoutCallback(this);
        liveView.setValueListener(this);
        liveView.syncDrumsToCamera();
        setContentView(liveView);
        liveView.refreshLayout();
        // -1 matches the initial cameraMode, set before any camera data has arrived.
        liveView.setPreviewIndex(-1);
    }

    @Override
    public final void onSurfaceCreated() {
        // onCameraStateChanged sends the same message, so whichever of the two runs last finds all
        // three conditions met.
        cameraReady = true;
        uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
    }

    @Override
    public final void stepDrum(int value) {
        secondaryCamera.setFormat(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sessions are released and nulled so callbacks that test them for null do nothing
        // afterwards.
        if (cameraService != null) {
            cameraService.release();
            cameraService = null;
        }
        if (secondaryCamera != null) {
            secondaryCamera.release();
            secondaryCamera = null;
        }
        ViewReleaser.releaseViews(liveView.getRootView());
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyParentChanged();
        // Exposure mode 0 replaces the 2, 3 or 4 that handleMessage sets.
        liveView.setExposureMode((byte) 0);
        // The stream is stopped and its listener removed so no frames arrive while paused.
        // onResume registers the listener again if both sessions exist.
        if (secondaryCamera != null) {
            secondaryCamera.resetExposure();
            secondaryCamera.unlockExposure();
            secondaryCamera.stopLiveStream();
            secondaryCamera.setStreamListener(null);
        }
        if (cameraService != null) {
            cameraService.clearResultListener();
            cameraService.releaseFocus();
        }
        // Cancelling these four timers drops their pending tasks, so none of them fires into the
        // paused activity.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer.purge();
            autoCloseTimer = null;
        }
        if (errorDialogTimer != null) {
            errorDialogTimer.cancel();
            errorDialogTimer.purge();
            errorDialogTimer = null;
        }
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        // Dialogs are dismissed and their fields cleared so nothing keeps a dismissed dialog.
        if (notSupportedDialog != null) {
            notSupportedDialog.dismiss();
            notSupportedDialog = null;
        }
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    @Override
    public boolean handleMessage(Message inputMessage) {
        switch (inputMessage.what) {
            // The setup needs both sessions and a ready surface. Otherwise the message is dropped,
            // and whichever of onSurfaceCreated and onCameraStateChanged runs later sends it
            // again.
            case MESSAGE_GET_MODE_INFO: {
                if (cameraService != null && secondaryCamera != null && cameraReady) {
                    PhotoInfo result = cameraService.getResult();
                    if (result != null) {
                        // Mode 2 starts the live view and fills the layout, mode 0 closes the
                        // screen, and any other mode only releases the result.
                        if (result.getMode() == 2) {
                            if (shootingState == 1) {
                                break; 
                             }
                            // Focus is released before the stream starts. MESSAGE_START_FOCUS is
                            // queued rather than handled inline, so exposure mode 2 is set after
                            // this message finishes.
                            cameraService.releaseFocus();
                            secondaryCamera.startLiveStream();
                            uiHandler.sendEmptyMessage(MESSAGE_START_FOCUS);
                            // Only the first CameraInfo's UUID is saved, in a separate preferences
                            // file; onStatus type 219 later uses it to pick that camera.
                            Iterator target = cameraService.getItems().iterator();
                            if (target.hasNext()) {
                                CameraInfo info = (CameraInfo)target.next();
                                SharedPreferences sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView", Context.MODE_PRIVATE);
                                SharedPreferences.Editor sp_editor = sp.edit();
                                sp_editor.putString("UUID", info.getUuid());
                                sp_editor.commit();
                           }
                            // Preview data is applied only when both the EXIF info and its preview
                            // data are present.
                            if (result.getExifInfo() != null && result.getExifInfo().getPreviewData() != null) {
                                liveView.setPreviewData(result.getExifInfo().getPreviewData());
                            }
                            cameraMode = result.getSize();
                            liveView.setPreviewIndex(cameraMode);
                            liveView.setExposureValue((short) result.getStatus());
                            SharedPreferences settings = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
                            // The "RecIconDisp" setting counts as true when it was never saved.
                            liveView.setPreviewVisible(settings.getBoolean("RecIconDisp",
                                    true));
                            boolean isParent = super.isParentActive();
                            liveView.setPreviewLocked(isParent);
                            cameraService.cancel();
                        } else if (result.getMode() == 0) {
                            uiHandler.sendEmptyMessage(MESSAGE_FINISH_ACTIVITY);
                        }
                        result.release();
                    }
                }
            break;
            }
            case MESSAGE_FINISH_ACTIVITY: {
                super.onBackPressed();
            break;
            }
            case MESSAGE_UPDATE_PREVIEW_DATA: {
                // The PhotoInfo posted by onResult, released here after its size and status are
                // copied into the layout. Unlike MESSAGE_GET_MODE_INFO, this case passes the
                // preview data on whenever EXIF info exists, even if that data is null.
                PhotoInfo result = (PhotoInfo)inputMessage.obj;
                if (result.getExifInfo() != null) {
                    liveView.setPreviewData(result.getExifInfo().getPreviewData());
                }
                cameraMode = result.getSize();
                liveView.setPreviewIndex(cameraMode);
                liveView.setExposureValue((short) result.getStatus());
                result.release();
            break;
            }
            case MESSAGE_UPDATE_FOCUS_INFO: {
                ModeInfo info = (ModeInfo)inputMessage.obj;
                if (info != null) {
                    liveView.setFocusMode(info.quality);
                    liveView.setPreviewMode(info.status);
                    // The range is set before the positions. info.offset and info.step position
                    // the drums, then step also sets the zoom level and offset sets the preview
                    // index.
                    liveView.updateDrumRange(info.defaultValue, info.currentValue,
                            info.minValue, info.maxValue);
                    liveView.updateDrumPositions(info.offset, info.step);
                    liveView.setZoomLevel(info.step);
                    liveView.setPreviewIndex(info.offset);
                }
            break;
            }
            case MESSAGE_REFRESH_LAYOUT: {
                liveView.refreshLayout();
            break;
            }
            case MESSAGE_SHOW_ERROR_DIALOG: {
                // No dialog is shown here. The case restarts a 5000 ms AutoCloseTask, cancelling
                // any earlier one so a repeated message resets the wait;
                // MESSAGE_CANCEL_ERROR_DIALOG stops it.
                Handler handler = new Handler();
                if (autoCloseTimer != null) {
                    autoCloseTimer.cancel();
                    autoCloseTimer.purge();
                    autoCloseTimer = null;
                }
                autoCloseTimer = new Timer();
                autoCloseTimer.schedule(new AutoCloseTask(this, handler), 5000);
            break;
            }
            case MESSAGE_CANCEL_ERROR_DIALOG: {
                if (autoCloseTimer != null) {
                    autoCloseTimer.cancel();
                    autoCloseTimer.purge();
                    autoCloseTimer = null;
                }
            break;
            }
            case MESSAGE_SHOW_NOTSUPPORTED_DIALOG: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.rec_msg_not_supported_mode);
                // Not cancelable, so only the OK button's OkClickListener or onPause closes it.
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.cmn_btn_ok, new OkClickListener(this));
                notSupportedDialog = builder.create();
                notSupportedDialog.show();
            break;
            }
            case MESSAGE_SHOW_LENS_ERROR: {
                showErrorDialog((byte) 1);
            break;
            }
            case MESSAGE_SHOW_ZOOM_ERROR: {
                showErrorDialog((byte) 2);
            break;
            }
            case MESSAGE_START_FOCUS: {
                // The exposure modes set in this method are 2 after the stream starts, 3 after
                // MESSAGE_START_FOCUS_FAILED, and 4 while a retry is pending.
                liveView.setExposureMode((byte) 2);
            break;
            }
            case MESSAGE_START_FOCUS_FAILED: {
                liveView.setExposureMode((byte) 3);
            break;
            }
            case MESSAGE_RETRY_FOCUS: {
                // Ignored while exposure mode is 1. Otherwise focus is locked again, mode 4 marks
                // the wait, the parent flag is cleared and a 5000 ms RetryTimeoutTask starts.
                if (liveView.getExposureMode() != 1) {
                    if (cameraService != null) {
                        cameraService.releaseFocus();
                        cameraService.lockFocus();
                    }
                    liveView.setExposureMode((byte) 4);
                    Handler handler = new Handler();
                    if (retryTimer != null) {
                        retryTimer.cancel();
                        retryTimer.purge();
                        retryTimer = null;
                    }
                    retryTimer = new Timer();
                    setParentFlag(false);
                    retryTimer.schedule(new RetryTimeoutTask(this, handler), 5000);
                }
            break;
            }
            case MESSAGE_KEEP_AWAKE: {
                DataChunk chunk = (DataChunk)inputMessage.obj;
                liveView.setPreviewData(chunk.payload);
            break;
            }
        }
        // Returning false lets the Handler's own handleMessage run as well, which for a plain
        // Handler does nothing.
        return false;
    }

    @Override
    protected final void onCameraStateChanged(final CameraServiceBinder binder) {
        // Creates both sessions, registers this activity for all their callbacks and asks for
        // record mode. The mode-info message it sends does nothing until onSurfaceCreated has set
        // cameraReady.
        super.onCameraStateChanged(binder);
        cameraService = binder.createSession();
        secondaryCamera = binder.createContentList();
        cameraService.setListener(this);
        secondaryCamera.setListener(this);
        cameraService.setResultListener(this);
        secondaryCamera.setStreamListener(this);
        cameraService.setRecordMode();
        uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
    }

    /**
     * Runs when RetryTimeoutTask fires, 5000 ms after MESSAGE_RETRY_FOCUS: the parent tabs are
     * unlocked again, and a screen still waiting in exposure mode 4 is closed.
     */
    static void retryPending(QuickSetupActivity activity) {
        activity.setParentFlag(true);
        // For example, if MESSAGE_START_FOCUS set the mode back to 2 during the wait, the screen
        // stays open.
        if (activity.liveView.getExposureMode() == 4) {
            activity.uiHandler.sendEmptyMessage(MESSAGE_FINISH_ACTIVITY);
        }
    }

    @Override
    public final void onResult(final PhotoInfo result) {
        // The camera result is handed to the main thread, where handleMessage releases it.
        Message message = uiHandler.obtainMessage();
        message.what = MESSAGE_UPDATE_PREVIEW_DATA;
        message.obj = result;
        uiHandler.sendMessage(message);
    }

    @Override
    protected final boolean isParentActive() {
        return super.isParentActive();
    }

    @Override
    public final void setSettingEx(String key, String value) {
        // The text "/256" is appended, so a value of "128" is sent as "128/256". setSettingRaw,
        // setSetting and setSettingAlt send the value unchanged.
        cameraService.setSettingValue(key, value + "/256");
    }

    @Override
    public final void setScaledSetting(String key, String value) {
        cameraService.setSettingValue(key, value + "/256");
    }

    @Override
    public final void setSettingRaw(String key, String value) {
        cameraService.setSettingValue(key, value);
    }

    @Override
    public final void setSetting(String key, String value) {
        cameraService.setSettingValue(key, value);
    }

    @Override
    public final void setSettingAlt(String key, String value) {
        cameraService.setSettingValue(key, value);
    }

    @Override
    public final void onSizeChanged() {
        uiHandler.sendEmptyMessage(MESSAGE_REFRESH_LAYOUT);
    }

    @Override
    public final void onStatus(int type, Object content, int count, int reason) {
        // Type 219: with a saved UUID only the matching camera is processed, and with none every
        // camera is. Each one gets its focus released and a request sent. Then, unless quickSetup
        // is set while shootingState is 0, or shootingState is 1, record mode is set and
        // MESSAGE_GET_MODE_INFO is sent again.
        if (type == 219 && cameraService != null) {
            Iterator<CameraInfo> iterator = cameraService.getItems().iterator();
            SharedPreferences sp = getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView", Context.MODE_PRIVATE);
            final String event_uuid = sp.getString("UUID", null);
            while (iterator.hasNext()) {
                final CameraInfo target = iterator.next();
                if (event_uuid != null && !event_uuid.equals(target.getUuid())) {
                    continue;
                }
                cameraService.releaseFocus();
                cameraService.sendRequest(target);
                if ((quickSetup && shootingState == 0) || shootingState == 1) {
                    continue;
                }
                cameraService.setRecordMode();
                uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
            }
        } else if (type == 1) {
            // Type 103 sends MESSAGE_FINISH_ACTIVITY and type 116 sends
            // MESSAGE_SHOW_NOTSUPPORTED_DIALOG.
            uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
        } else if (type == 220) {
        } else if (type == 103) {
            uiHandler.sendEmptyMessage(MESSAGE_FINISH_ACTIVITY);
        } else if (type == 210) {
            // The same condition as in the type 219 branch decides whether record mode is
            // requested again.
            if (!((quickSetup && shootingState == 0) || shootingState == 1)) {
                if (cameraService != null) {
                    cameraService.setRecordMode();
                }
                uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
            }
        } else if (type == 115) {
            // Type 115 releases and then locks focus again, as MESSAGE_RETRY_FOCUS does.
            if (cameraService != null) {
                cameraService.releaseFocus();
                cameraService.lockFocus();
            }
        } else if (type == 116) {
            uiHandler.sendEmptyMessage(MESSAGE_SHOW_NOTSUPPORTED_DIALOG);
        } else if (type == 101) {
            // Type 101 acts only for these two reason codes. lensErrorPending is cleared when
            // used, so each time it is set yields one lens error dialog.
            if (reason == -2147418104
                || reason == -2147418106) {
                if (!errorNotified) {
                    errorNotified = true;
                    uiHandler.sendEmptyMessage(MESSAGE_START_FOCUS_FAILED);
                }
                if (lensErrorPending) {
                    lensErrorPending = false;
                    uiHandler.sendEmptyMessage(MESSAGE_SHOW_LENS_ERROR);
                }
           }
       }
    }

    @Override
    public final void onEvent(int code) {
        // Any event code closes the screen through the base class's back handling; the code itself
        // is not examined.
        super.onBackPressed();
    }

    @Override
    public final void onEventCode(int code) {
        super.onBackPressed();
    }

    @Override
    public final void onChunk(final DataChunk chunk) {
        // Stream chunks go to the main thread as MESSAGE_KEEP_AWAKE, whose case passes the payload
        // to the layout as preview data.
        Message message = uiHandler.obtainMessage();
        message.what = MESSAGE_KEEP_AWAKE;
        message.obj = chunk;
        uiHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        
        // Both sessions exist only after onCameraStateChanged. When they do, the listeners removed
        // in onPause are registered again and the mode is read afresh; before binding, only the
        // layout refresh and grid setting below run.
        if (secondaryCamera != null && cameraService != null) {
            cameraService.setListener(this);
            secondaryCamera.setListener(this);
            secondaryCamera.setStreamListener(this);
            cameraService.setResultListener(this);
            cameraService.setRecordMode();
            uiHandler.sendEmptyMessage(MESSAGE_GET_MODE_INFO);
       }
        
        uiHandler.sendEmptyMessage(MESSAGE_REFRESH_LAYOUT);
        SharedPreferences sp;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The grid follows the default-preferences key "menu_item_id_self_shot", and is hidden
        // when that key is unset.
        liveView.setGridVisible(sp.getBoolean("menu_item_id_self_shot", false));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        uiHandler.sendEmptyMessage(MESSAGE_REFRESH_LAYOUT);
    }

    @Override
    public final void onData(byte[] data, int offset, int length) {
        // Frames are ignored while cameraService is null, for example before binding or after
        // onDestroy.
        if (cameraService != null) {
            if (data != null) {
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                try {
                    // length is used as an end position: with offset 10 and length 1000, the 990
                    // bytes from index 10 are decoded.
                    bitmap = BitmapFactory.decodeByteArray(data, offset, length - offset, options);
                } catch (OutOfMemoryError e) {
                }
                // A frame that cannot be decoded, or that hits OutOfMemoryError, leaves bitmap
                // null and is skipped.
                if (bitmap != null) {
                    liveView.setPreviewBitmap(bitmap);
                }
            }
        }
    }

    /**
     * The same layout refresh as on window focus change.
     */
    @Override
    public final void onConfigChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        uiHandler.sendEmptyMessage(MESSAGE_REFRESH_LAYOUT);
    }

    @Override
    public final void onLayoutChanged() {
        uiHandler.sendEmptyMessage(10);
    }

    /**
     * The layout is updated on the main thread.
     */
    @Override
    public final void onStatus(ModeInfo info) {
        // A null info is still posted, and handleMessage skips it.
        Message message = uiHandler.obtainMessage();
        message.what = MESSAGE_UPDATE_FOCUS_INFO;
        message.obj = info;
        uiHandler.sendMessage(message);
    }
}
