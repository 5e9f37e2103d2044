/*
 * Runs the geotag screen: it binds to GpsLogService and sends it numeric commands over a
 * Messenger, and it uses CameraControl to send GPS data to the camera or set the camera clock.
 * Camera status callbacks enter through onStatus, which turns each into a message that
 * GeotagMessageHandler handles on the main thread. A send or sync first stores pendingAction and
 * then calls ConnectAction.tryConnect. On true the operation starts at once; otherwise onFinished
 * or onConnectFailed continues it, and onFinished re-queries the camera with setPlayMode so that
 * the handler's query reply starts or refuses it. Interval, last sync time, send button state and
 * the recording flag live in one private SharedPreferences file.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;

import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GeotagLogger;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogSender;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogService;
import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;
import jp.co.zennolor.lumix_link.activity.utility.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

/** ジオタグ画面 */
public class GeotagActivity extends LumixLinkBaseActivity 
        implements GeotagCommandListener, IntervalListener, ProgressListener 
{
    /** Messenger */
    Messenger serviceMessenger = null;

    /** True from a successful bindService in onStart until the unbind in onStop */
    private boolean serviceBound = false;

    /** HandlerのインスタンスＡ */
    private GeotagHandler geotagHandler = new GeotagHandler(this);

    /** HandlerのインスタンスＡ用のMessenger */
    private final Messenger replyMessenger = new Messenger(geotagHandler);

    /** View for geotag layout */
    public GeotagLayout geotagView;
    
    /** interval index */
    public int intervalIndex;

    /** GPSログ記録 */
    GeotagLogger gpsLogger;

    /** 記録タイマー */
    private Timer recordTimer;

    /** 送信中ダイアログ */
    GeotagProgressDialog sendProgress;

    /** 時刻同期中ダイアログ */
    GeotagProgressDialog syncProgress;
    
    /** interval in milliseconds */
    private int intervalMillis;
    
    /**
     * Receives the send-failure text through showError, both from onConnectFailed and from the
     * handler's send error case.
     */
    GpsLogSender gpsLogSender;

    /**
     * Set in onCameraStateChanged; the send and sync actions and both connect callbacks call it,
     * so that callback must have run before any of them.
     */
    CameraControl cameraController;

    /**
     * Held only during a connection attempt that did not finish at once; nulled when tryConnect
     * returns true or when onFinished or onConnectFailed reports back.
     */
    private ConnectAction connectAction;
    /**
     * True after a send started with the save-GPS box checked, when the service was sent command
     * 8; the handler sends command 7 when the send ends, and the delete dialog's buttons or a
     * failed send clear it.
     */
    boolean sendPending = false;
    /**
     * Wanted state of the send button: loaded in onResume, set true once recording starts, and
     * reapplied by the handler after each camera state query.
     */
    boolean sendButtonState;
    /**
     * 0 when idle, otherwise ACTION_SYNC_TIME or ACTION_SEND_GPS, naming the operation that is
     * waiting on a connection or running, so the callbacks, the handler and postUpdate know which
     * one to resume, report or cancel.
     */
    int pendingAction = 0;
    /**
     * Set by postUpdate when it cancels a running operation; handler cases 3 and 7 check it for
     * one result code to call refreshParent, then clear it.
     */
    boolean stopRequested = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Activityフラグ
        setParentFlag(false);
        
        // Viewを取得
        geotagView = new GeotagLayout(getApplicationContext());
        // Registers this activity to receive the layout's commands before the view is shown.
        geotagView.setListener(this);
        setContentView(geotagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        
        geotagHandler.setIntervalListener(this);

        gpsLogger = new GeotagLogger(this);
        gpsLogSender = new GpsLogSender(getApplicationContext());
    }

    /**
     * Builds the managed dialogs for ids 1 to 14: every one is a single OK message except 5, which
     * asks whether to delete GPS data; ids 2, 3, 7 and 8 put a connection status line above the
     * sync or send error text. An unknown id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        String messageStr, additionalStr;
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);

        switch (id)
        {
            case 1:
                dialogbuilder.setMessage(R.string.geotag_msg_sync_error);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 4:
                dialogbuilder.setMessage(R.string.geotag_msg_sync_cancel);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 6:
                dialogbuilder.setMessage(R.string.geotag_worklog_status_error_send_gps_data);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 5:
                dialogbuilder.setMessage(R.string.geotag_title_label_delete_gps_select);
                dialogbuilder.setPositiveButton(R.string.geotag_button_delete_gps, new DeleteGpsClickListener(this));
                dialogbuilder.setNegativeButton(R.string.cmn_btn_cancel, new CancelClickListener(this));
                break;
            case 14:
                dialogbuilder.setMessage(R.string.cmn_msg_disconnected);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 9:
                // Busy時用Dialog
                dialogbuilder.setMessage(R.string.geotag_msg_camera_error);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
                
            case 10:
                dialogbuilder.setMessage(R.string.geotag_msg_sdcard_is_protected_gps);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
                
            case 11:
                dialogbuilder.setMessage(R.string.geotag_msg_cant_send_gpsdata);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 12:
                dialogbuilder.setMessage(R.string.giotag_msg_no_gps_function);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
                
            case 13:
                dialogbuilder.setMessage(R.string.cmn_msg_not_func_now_receive_image);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
                
            case 2:
                messageStr = getText(R.string.wifi_st_unknown).toString();
                additionalStr = getText(R.string.geotag_msg_sync_error).toString();
                dialogbuilder.setMessage(messageStr + "\n" + additionalStr);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 7:
                messageStr = getText(R.string.wifi_st_unknown).toString();
                additionalStr = getText(R.string.geotag_worklog_status_error_send_gps_data).toString();
                dialogbuilder.setMessage(messageStr + "\n" + additionalStr);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 3:
                messageStr = getText(R.string.msg_connection_duplicated).toString();
                additionalStr = getText(R.string.geotag_msg_sync_error).toString();
                dialogbuilder.setMessage(messageStr + "\n" + additionalStr);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            case 8:
                messageStr = getText(R.string.msg_connection_duplicated).toString();
                additionalStr = getText(R.string.geotag_worklog_status_error_send_gps_data).toString();
                dialogbuilder.setMessage(messageStr + "\n" + additionalStr);
                dialogbuilder.setPositiveButton(R.string.cmn_btn_ok, null);
                break;

            default:
                dialogbuilder = null;
                break;
        }
        // Dialogの生成
        if (dialogbuilder != null)
        {
            AlertDialog dialog = dialogbuilder.create();
            // Every dialog consumes the search key and cannot be closed by touching outside it.
            dialog.setOnKeyListener(new SearchKeyListener(this));
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        else
        {
            return null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        
        // Releases the view tree while geotagView is still set, before the references below are
        // dropped.
        ViewReleaser.releaseViews(geotagView.getRootView());

        if (geotagHandler != null)
        {
            geotagHandler.clearReferences(); 
            geotagHandler = null;
        }

        // カメラコントローラ開放
        if (cameraController != null)
        {
            // The listener is cleared before release so this activity stops being the camera's
            // status callback.
            cameraController.setListener((StatusCallback) null);
            cameraController.release();
            cameraController = null;
        }

        // ビュー開放
        if(geotagView != null)
        {
            geotagView.setListener(null);
            geotagView = null;
        }

        // 参照開放
        serviceMessenger = null;
        serviceConnection3 = null;
        handler = null;

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // dialogId is the last dialog prepared via showDialog; it is dismissed on pause and reset
        // to 0, which means none is showing.
        if (dialogId != 0)
        {
            dismissDialog(dialogId);
            dialogId = 0;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // 表示中のDialogを記憶する
        dialogId = id;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Preferences are re-read on every resume; the -1 and 0 defaults mean nothing stored, so
        // the layout keeps its own interval and sync time.
        SharedPreferences geotagDataStore = getApplicationContext().getSharedPreferences(
                "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);

        // 繰り返し単位
        int sendInterval = geotagDataStore.getInt("GeotagIntervalString", -1);
        if (sendInterval != -1)
        {
            geotagView.setIntervalIndex(sendInterval);
        }
        
        // 最後に同期した時間
        long lastTime = geotagDataStore.getLong("GeotagSyncroTime", 0L);
        if (lastTime != 0L)
        {
            geotagView.setLastSyncTime(lastTime);
        }
        
        // 送信ボタン活性/非活性
        sendButtonState = geotagDataStore.getBoolean("GeotagSendButtonState", false);
        // A missing entry gives false, leaving the send button disabled.
        geotagView.setSendButtonState(sendButtonState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Intent startGpsLogService = new Intent(this, GpsLogService.class);
        // BIND_AUTO_CREATE starts GpsLogService if needed; serviceMessenger is set only when
        // GeotagServiceConnection.onServiceConnected runs, and the same application context
        // unbinds in onStop, as Android requires.
        serviceBound = getApplicationContext().bindService(startGpsLogService,
                serviceConnection3, BIND_AUTO_CREATE);
        if (!serviceBound)
        {
            // サービスとのバインド失敗
            Log.d("Child1", "bind failed");
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Unbinds whenever the bind in onStart succeeded, even if the connect callback has not
        // run yet.
        if (serviceBound)
        {
            getApplicationContext().unbindService(serviceConnection3);
            serviceBound = false;
        }
        // Stops the record-start polling while the screen is not visible; onGpsLogStart,
        // startRecording or the delete dialog create a new timer.
        stopRecordTimer();
    }

    /**     
     * 即時送信のアクションです。
     */
    @Override
    public final void onSendGpsNow()
    {
        int frameType;
        
        // A busy state in the last camera result blocks the send with dialog 9; a null camera info
        // skips the check.
        PhotoInfo result = cameraController.getResult();
        CameraInfo cameraInfo = result.getExifInfo();
        if (cameraInfo != null) {
            if(cameraInfo.isBusy()) {
                showDialog(9);
                return;
            }
        }
        
        if (isParentEnabled())
        {
            // While isParentEnabled is true, dialog 13 replaces the send.
            showDialog(13);
        } else
        {
            // Set before tryConnect so onFinished or onConnectFailed can resume or report
            // the send.
            pendingAction = ACTION_SEND_GPS;

            connectAction = new ConnectAction(this, getScreenMetrics());
            connectAction.setCallback(this);
            // On true the frame type is checked and the send starts here; on false onFinished
            // later repeats the same checks before the send begins.
            if (connectAction.tryConnect(cameraController, null))
            {
                connectAction = null;
                frameType = result.getFrameType();
                // Frame type 1 gives dialog 10 and 0 gives dialog 11, both ending the action; any
                // other value lets the send go ahead.
                if (frameType == 1) {
                    // 書き込み禁止カード
                    showDialog(10);
                    pendingAction = 0;
                    
                } else if (frameType == 0) {
                    // 送信できない状態
                    showDialog(11);
                    pendingAction = 0;
                    
                } else {
                    // 記録中の場合はサービスに通知する
                    if (GeotagLayout.saveGpsCheckBox.isChecked())
                    {
                        sendToService(8, 0);
                        sendPending = true;
                    }
                    // カメラへのGPSデータ送信
                    cameraController.sendGeotag();
                    geotagView.setSendButtonState(false);
                    // The dialog is only built here; handler case 0 shows it, case 1 updates its
                    // percentage, and cases 2 and 3 dismiss it.
                    sendProgress = new GeotagProgressDialog(this,
                            this, getText(R.string.geotag_title_label_send_gps_now));
                }
            }
        }
    }

    /**     
     * ログの記録を開始するアクションです。
     */
    @Override
    public final void onGpsLogStart()
    {
        // With the GPS provider off, recording is not started, but the flag is still saved as
        // true, so GeotagServiceConnection sends command 1 on a later bind once GPS is on; the
        // checkbox is unticked and the user is offered the location settings.
        if (!Settings.Secure.isLocationProviderEnabled(getBaseContext().getContentResolver(),
                LocationManager.GPS_PROVIDER))
        {
            SharedPreferences dataStore = getApplicationContext().getSharedPreferences(
                    "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
            SharedPreferences.Editor edit = dataStore.edit();

            // GPSログの記録指示を書き込む
            edit.putBoolean("GeotagLogRecording", true);

            // commit writes synchronously, so the flag is stored before the dialog opens.
            edit.commit();

            GeotagLayout.saveGpsCheckBox.setChecked(false);
            
            YesNoDialog dialog = new YesNoDialog(this);
            dialog.setMessage(getText(R.string.geotag_msg_gps_setting));
            dialog.setClickListener(new LocationSettingsClickListener(this));
            dialog.setOnKeyListener(new SearchKeyBlocker2(this));
            dialog.show();
        }
        else
        {
            // 記録開始指示
            sendToService(1, 0);
            // The button is enabled at once; startRecordTimer then polls until the logger reports
            // logging and reapplies the state.
            if (!sendButtonState)
            {
                sendButtonState = true;
                geotagView.setSendButtonState(sendButtonState);
            }
            startRecordTimer();
        }
    }

    /**     
     * ログの記録を停止するアクションです。
     */
    @Override
    public final void onGpsLogStop()
    {
        SharedPreferences dataStore = getApplicationContext().getSharedPreferences(
                "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
        SharedPreferences.Editor edit = dataStore.edit();
        // GPSログの記録指示を消去
        edit.putBoolean("GeotagLogRecording", false);
        // With the flag false, the next service bind sends command 5 instead of resuming
        // recording.
        edit.commit();

        // 記録停止指示
        sendToService(2, 0);
        stopRecordTimer();
        
        YesNoDialog dialog = new YesNoDialog(this);
        dialog.setMessage(getText(R.string.geotag_msg_gps_setting_off));
        dialog.setClickListener(new LocationSettingsClickListener2(this));
        dialog.setOnKeyListener(new SearchKeyBlocker(this));
        dialog.show();
    }
    
    @Override
    public final void onGpsLogCommand()
    {
        sendToService(6, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onConfigChanged(Configuration newConfig)
    {
        super.onConfigChanged(newConfig);
        geotagView.applyOrientation(newConfig.orientation);
    }

    /**
     * The listener is set before setPlayMode so the reply reaches this activity. Controls
     * stay disabled until handler case 8 or 9. A missing or busy camera state raises the parent
     * flag without a query.
     */
    @Override
    protected final void onCameraStateChanged(CameraServiceBinder binder)
    {
        super.onCameraStateChanged(binder);
        cameraController = binder.getCameraControl();
        cameraController.setListener(this);
        CameraInfo cameraInfo = cameraController.getResult().getExifInfo();
        if (cameraInfo != null)
        {
            if (!cameraInfo.isBusy())
            {
                // カメラの状態を問い合わせる間は操作不可
                geotagView.setWorklogEnabled(false);
                geotagView.setSyncTimeEnabled(false);
                geotagView.setSendButtonState(false);
                cameraController.setPlayMode();
            }
            else
            {
                setParentFlag(true);
            }
        }
        else
        {
            setParentFlag(true);
        }
    }

    /**
     * カメラからの通知をハンドラに渡します。
     */
    @Override
    public final void onStatus(int status, Object data, int arg1, int arg2)
    {
        // Maps camera status codes onto handler what codes 0 to 9 so UI work runs on the handler's
        // main-thread looper; unmatched statuses are dropped. The message obtained here is used
        // only by the branches that set arg1.
        Message message = handler.obtainMessage();
        if (status == 268435756)
        {
            handler.sendMessage(handler.obtainMessage(0, data));
        }
        else if (status == 268435758)
        {
            message.arg1 = arg1;
            message.what = 1;
            handler.sendMessage(message);
        }
        else if (status == 268435757)
        {
            handler.sendMessage(handler.obtainMessage(2, data));
        }
        else if (status == 303)
        {
            // For the statuses routed to what 3 and 7, arg2 is forwarded as arg1, which the
            // handler compares with specific codes.
            message.arg1 = arg2;
            message.what = 3;
            handler.sendMessage(message);
        }
        else if (status == 268435565)
        {
            handler.sendMessage(handler.obtainMessage(4, data));
        }
        else if (status == 268435566)
        {
            // 進捗率(%)
            message.arg1 = (arg2 - arg1) * 100 / arg2;
            message.what = 5;
            handler.sendMessage(message);
        }
        else if (status == 268435567)
        {
            handler.sendMessage(handler.obtainMessage(6, data));
        }
        else if (status == 112)
        {
            message.arg1 = arg2;
            message.what = 7;
            handler.sendMessage(message);
        }
        else if (status == 130)
        {
            handler.sendMessage(handler.obtainMessage(8, data));
        }
        else if (status == 132)
        {
            handler.sendMessage(handler.obtainMessage(9, data));
        }
    }

    /**
     * Reports a failed connection for the pending action: two known error codes give combined
     * dialogs (2 or 3 for a sync, 7 or 8 for a send), any other code the plain error dialog 1 or
     * 6. A failed send also shows the error text through gpsLogSender, and pendingAction is
     * cleared in every case.
     */
    @Override
    public final void onConnectFailed(int error)
    {
        connectAction = null;
        // Puts this activity back as the camera listener before anything else talks to the camera.
        cameraController.setListener(this);
        switch (pendingAction)
        {
        case ACTION_SYNC_TIME:
            if (error == -2146959359)
            {
                showDialog(2);
                break;
            }
            if (error == -2147417853)
            {
                showDialog(3);
                break;
            }
            showDialog(1);
            break;
        case ACTION_SEND_GPS:
            if (error == -2146959359)
            {
                showDialog(7);
            }
            else if (error == -2147417853)
            {
                showDialog(8);
            }
            else
            {
                showDialog(6);
            }
            gpsLogSender.showError(getApplicationContext().getResources()
                    .getString(R.string.geotag_worklog_status_error_send_gps_data));
            break;
        default:
            break;
        }
        pendingAction = 0;
    }

    /**
     * Resumes an action that had to wait for a connection: for a send or sync it repeats the busy
     * check, and for a send also the frame-type check, ending the action with a dialog on failure.
     * Otherwise the controls are disabled, the parent flag lowered and setPlayMode issued; handler
     * case 8 then starts the pending action and case 9 reports it.
     */
    @Override
    public final void onFinished()
    {
        connectAction = null;
        cameraController.setListener(this);
        PhotoInfo result = cameraController.getResult();
        switch (pendingAction)
        {
        case ACTION_SYNC_TIME:
            if (result.getExifInfo().isBusy())
            {
                showDialog(9);
                pendingAction = 0;
                return;
            }
            break;
        case ACTION_SEND_GPS:
            if (result.getExifInfo().isBusy())
            {
                showDialog(9);
                pendingAction = 0;
                return;
            }
            int frameType = result.getFrameType();
            if (frameType == 1)
            {
                showDialog(10);
                pendingAction = 0;
                return;
            }
            if (frameType == 0)
            {
                showDialog(11);
                pendingAction = 0;
                return;
            }
            break;
        default:
            break;
        }
        geotagView.setWorklogEnabled(false);
        geotagView.setSyncTimeEnabled(false);
        geotagView.setSendButtonState(false);
        setParentFlag(false);
        cameraController.setPlayMode();
    }

    @Override
    public final void onSyncTimeNow()
    {
        // Same busy check as onSendGpsNow, with dialog 9 and no action started.
        CameraInfo cameraInfo = cameraController.getResult().getExifInfo();
        if (cameraInfo != null)
        {
            if (cameraInfo.isBusy())
            {
                showDialog(9);
                return;
            }
        }

        // 時刻同期
        if (isParentEnabled())
        {
            showDialog(13);
        }
        else
        {
            pendingAction = ACTION_SYNC_TIME;
            
            connectAction = new ConnectAction(this, getScreenMetrics());
            connectAction.setCallback(this);
            // On true the clock sync starts at once; otherwise onFinished resumes it after the
            // state query. syncProgress is shown by handler case 4 and closed by case 6 or 7.
            if (connectAction.tryConnect(cameraController, null))
            {
                connectAction = null;
                cameraController.synchronizeClock();
                geotagView.setSyncTimeEnabled(false);
                syncProgress = new GeotagProgressDialog(this, this, 
                        getText(R.string.geotag_title_label_sync_time_now));
            }
        }
    }

    /** 利用するサービスコネクションの定義です。 */
    private ServiceConnection serviceConnection3 = new GeotagServiceConnection(this);
    
    /**
     * Created during construction on the main thread, so onStatus messages are handled there.
     */
    private Handler handler = new GeotagMessageHandler(this);
    
    /**
     * Last dialog prepared by onPrepareDialog, for onPause to dismiss; 0 means none.
     */
    private int dialogId = 0;

    /** インターバルタイマー開始インターバル定義 */
    private static final int RECORD_START_INTERVAL = 1000;

    /** インターバルタイマー繰り返しインターバル定義 */
    private static final int RECORD_START_REPEAT = 5000;

    /**
     * サービスにデータを送信します。
     * 
     * @param arg1 処理対象を識別するキー
     * @param arg2 設定値
     */
    private void sendToService(int arg1, int arg2)
    {
        // The command code becomes what and the value arg1; replyTo is replyMessenger, so any
        // reply from the service goes to geotagHandler.
        Message msg = Message.obtain(null, arg1);
        msg.arg1 = arg2;
        msg.replyTo = replyMessenger;

        try
        {
            // serviceMessenger is set in onServiceConnected and cleared on disconnect and in
            // onDestroy, so callers need the connection to be up.
            serviceMessenger.send(msg);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    final void stopRecordTimer()
    {
        // Does nothing without a timer, so callers need not check; purge drops the cancelled task
        // from the queue, and the null lets startRecordTimer build a fresh one.
        if (recordTimer != null)
        {
            // インターバルタイマー停止
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }
    }
    
    private DisplayMetrics getScreenMetrics()
    {
        // ConnectAction receives the default display's metrics.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }
    
    @Override
    public final void showGeotagLog()
    {
        replaceScreen(GeotagLogActivity.class, "GeotagLogActivity");
    }
    
    /**
     * These static helpers let the listener, connection and handler classes reach the private
     * sendToService and this activity's package fields.
     */
    static void sendCommand(GeotagActivity activity, int what)
    {
        activity.sendToService(what, 0);
    }
    
    static void clearPendingAction(GeotagActivity activity)
    {
        activity.pendingAction = 0;
    }
    
    static void clearStopRequested(GeotagActivity activity)
    {
        activity.stopRequested = false;
    }
    
    static void raiseParentFlag(GeotagActivity activity)
    {
        activity.setParentFlag(true);
    }
    
    static void enableSendButtonState(GeotagActivity activity)
    {
        activity.sendButtonState = true;
    }

    /**
     * Values held in pendingAction; the handler switches on the literals 1 and 2 with the same
     * meanings.
     */
    private final int ACTION_SYNC_TIME = 1;   
    private final int ACTION_SEND_GPS = 2;  

    /**
     * Cancels the pending operation instead of running the base behavior: a sync closes its dialog
     * and stops the camera session, a send closes its dialog and cancels the logger's sending.
     * stopRequested stays true so handler case 3 or 7 calls refreshParent on the matching result
     * code; with nothing pending it is reset and super.postUpdate runs.
     */
    @Override
    public final void postUpdate()
    {
        stopRequested = true;
        if (pendingAction == ACTION_SYNC_TIME)
        {
            if (syncProgress != null)
            {
                syncProgress.cancel();
            }
            cameraController.stopSession();
        }
        else if (pendingAction == ACTION_SEND_GPS)
        {
            if (sendProgress != null)
            {
                sendProgress.cancel();
            }
            gpsLogger.cancelSending();
        }
        else
        {
            stopRequested = false;
            super.postUpdate();
        }
    }

    /**
     * インターバル設定をミリ秒に変換して保持します。
     */
    @Override
    public final void setInterval(int index)
    {
        int millis;
        switch (index)
        {
        case 0:
            millis = 1000;
            break;
        case 2:
            millis = 15000;
            break;
        case 3:
            millis = 30000;
            break;
        case 4:
            millis = 60000;
            break;
        default:
            index = 1;
            millis = 5000;
            break;
        }
        this.intervalIndex = index;
        intervalMillis = millis;
    }

    /**
     * Sends the interval as command 4; if the save-GPS box is checked it then resends command 1,
     * enables the send button and replaces the record timer, stopping the old one first so only
     * one poll runs.
     */
    public final void startRecording()
    {
        // インターバルをサービスに通知
        sendToService(4, intervalMillis);
        // 記録中の場合は記録を再開する
        if (GeotagLayout.saveGpsCheckBox.isChecked())
        {
            sendToService(1, 0);
            if (sendButtonState == false)
            {
                // 送信ボタンを活性化
                sendButtonState = true;
                geotagView.setSendButtonState(sendButtonState);
            }
            stopRecordTimer();
            startRecordTimer();
        }
    }

    /**
     * First poll after 1 s, then every 5 s until RecordStartRunnable stops it. The daemon timer
     * thread cannot touch views, so the task posts to a Handler made here on the calling thread,
     * which needs a Looper.
     */
    public final void startRecordTimer()
    {
        recordTimer = new Timer("RecordStart", true);
        Handler timerHandler = new Handler();
        recordTimer.schedule(new RecordStartTask(this, timerHandler), RECORD_START_INTERVAL, RECORD_START_REPEAT);
    }
}
