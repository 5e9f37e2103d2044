/*
 * Walks a camera connection through Wi-Fi readiness, device search and device selection, and
 * reports the outcome to a ProgressListener through notifyConnectResult. Callbacks from the
 * network helper, the camera controller and the dialogs all arrive here. Camera status codes are
 * not handled inline: onStatus turns them into MessageHandler messages, and the 3 s and 15 s
 * timers post back through the same handler, so that work runs on the thread that built this
 * object. Flags such as ready, connecting, picmateMode, searchingDevice and pending are shared
 * with MessageHandler and the poll classes, and they decide which branch each callback takes.
 * After release clears the activity, listener, callback and helper, results are no longer
 * reported.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.BackKeyListener;
import jp.co.zennolor.lumix_link.activity.appgadget.BackPressListener;
import jp.co.zennolor.lumix_link.activity.appgadget.MultiChoiceDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.MultiChoiceListener;
import jp.co.zennolor.lumix_link.activity.appgadget.SelectionCallback;
import jp.co.zennolor.lumix_link.activity.appgadget.SelectionCallback2;
import jp.co.zennolor.lumix_link.activity.appgadget.ServerListDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitingDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.WifiPasswordDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

/**
 * カメラとの接続を行う。
 */
public final class ConnectAction implements SelectionCallback,
        MultiChoiceListener, BackPressListener, SelectionCallback2,
        BackKeyListener, StatusCallback, NetworkStateListener {
    /**
     * Static, so it is shared by every instance. connectCamera overwrites it with the chosen
     * camera's friendly name, and tryConnect overwrites it from the current result's EXIF info.
     */
    public static String dlnaName = "DLNA NAME";
    /**
     * Static search-mode switch set through connectWithMode. When it is true, MessageHandler
     * message 0 hands the found items to the listener instead of connecting automatically. It also
     * chooses between the two loading messages.
     */
    static boolean searchForCamera = false;
    /**
     * Set only by onScanFinished and cleared by resetConnectState. While it is false,
     * preparePicmate and searchCamera do not act directly and post a runnable instead.
     */
    private boolean ready = false;
    /**
     * True from lockFocus until a camera is chosen or the search fails. retrySearch does nothing
     * unless it is set.
     */
    boolean searchingDevice = false;
    /**
     * Raised while checkWifiState examines the helper. MessageHandler message 5 only reports
     * failure while this is false.
     */
    boolean waitingForWifi = false;
    /**
     * Adds the 3G choice to the network dialog of message 8 and selects the 3G variants in
     * getConnectionType.
     */
    boolean threeGAvailable = false;
    /**
     * Set by setCameraConnection and cleared by onTypeChanged, onDisconnected and onCancel. While
     * it is set, onConnected goes to checkWifiState before any Picmate handling.
     */
    boolean connecting = false;
    /**
     * Raised by a successful notifyConnectResult so that later successes do not call onFinished
     * again. Every connection entry point lowers it first.
     */
    boolean pending = false;
    /**
     * Polls while the network is still joining. cancelTimer nulls this field, which lets
     * searchCamera create a new timer later.
     */
    Timer waitTimer;
    /**
     * One-shot 15 s timer used for network choice 1. PollRunnable cancels it on its first run.
     */
    Timer searchTimer;
    YesNoDialog disconnectDialog;
    WaitingDialog loadingDialog;
    ServerListDialog cameraListDialog;
    WeakReference<Activity> activityRef;
    CameraInfo pendingCamera = null;
    CameraControl camera;
    PicmateRemote connection;
    /**
     * Becomes null after onConnected sees state 4 and after release. onActivityState and
     * connectPicmate build a new one.
     */
    NetworkHelper wifiHelper;

    ItemsListener listener;
    private ProgressListener callback;
    /**
     * Holds the list from onNetworksFound. onItemClick casts its entries to ConnectionInfo.
     */
    private List cameraList;
    DisplayMetrics displayMetrics;
    private ConnectionInfo selectedNetwork;
    Handler handler = new MessageHandler(this);
    /**
     * Stays -1 until MessageHandler message 8 loads the saved network type. Value 1 makes
     * startWifiSearch arm searchTimer instead of scanning and makes onScanStarted register
     * ThreeGCallback. Value 0 makes onConnected enable the helper in Picmate mode.
     */
    int selectedChoice = -1;
    /**
     * True between connectPicmate and the next onTypeChanged, setCameraConnection or release. It
     * sends onTypeChanged and onConnected down their Picmate branches.
     */
    private boolean picmateMode = false;
    /**
     * Static flag. While it is set, onActivityState skips the automatic tryConnect and
     * stopSearchIfRunning leaves the search running.
     */
    private static boolean connectByActivityGroup = false;
    /**
     * preparePicmate records here whether the helper was scanning. checkWifiState only inspects
     * the helper state when this is true.
     */
    private boolean wifiWasConnected = false;
    /**
     * When true, tryConnect never reports an already-connected camera as a success.
     */
    private boolean autoConnectDisabled = false;
    private WifiPasswordDialog passwordDialog;
    private MultiChoiceDialog wifiSelectDialog;
    NetworkType connectionType = null;
    /**
     * Marks a loading dialog of type 2. While it is set, onBackKey only cancels searchTimer and
     * clears the ActivityGroup flag.
     */
    private boolean loadingShownByPicmate = false;
    /**
     * retrySearch gives up once this reaches 5. resetConnectState sets it back to 0.
     */
    private int retryCount = 0;
    private boolean retryDisabled = false;
    /**
     * PollRunnable raises stateRetries up to maxStateRetries for choice 1. Take maxStateRetries =
     * 2: after the first poll the count is 1, and onConnected with state 1 restarts the Wi-Fi
     * search. After the second poll the count is 2, and the next state 1 resets it to 0 and
     * returns.
     */
    int stateRetries = 0;
    int maxStateRetries = 2;
    /**
     * Set by resetConnectState. connectPicmate then replaces the helper before using it.
     */
    private boolean wifiHelperReset = false;
    /**
     * While true, MessageHandler message 0 refreshes the items of the camera list dialog.
     * connectCamera clears it.
     */
    boolean cameraDialogShown = false;

    /**
     * コンストラクタ。
     * 
     * @param activity
     *            Activity
     * @param metrics
     *            DisplayMetrics
     */
    public ConnectAction(final Activity activity, final DisplayMetrics metrics) {
        // A WeakReference does not keep the activity alive, so each use goes through get().
        this.activityRef = new WeakReference<Activity>(activity);
        this.displayMetrics = metrics;
        // The helper is given this object, which implements NetworkStateListener, so the helper
        // can call back into it.
        this.wifiHelper = ConnectionHelperFactory.create(
                activity.getApplicationContext(), this);
    }

    /**
     * タイマーの解除。
     * 
     * @param timer
     *            タイマーインスタンス
     */
    void cancelTimer(final Timer timer) {
        if (timer != null) {
            DebugLog.info("ConnectAction", "***** " + timer
                    + " is canceled!!");
            // purge drops the cancelled tasks from the timer's queue.
            timer.cancel();
            timer.purge();
            // Nulling the matching field lets searchCamera and startWifiSearch, which only create
            // a timer when the field is null, start a new one. A timer that matches neither field
            // is cancelled and no field changes.
            if (timer == waitTimer) {
                waitTimer = null;
            } else if (timer == searchTimer) {
                searchTimer = null;
            }
        }
    }

    /**
     * ActivityGroupからの接続の設定。
     * 
     * @param fromAcitivityGroup
     *            ActivityGroupからの接続？
     */
    public static void setConnectByActivityGroup(
            final boolean fromAcitivityGroup) {
        // Logs and assigns only when the value actually changes.
        if (connectByActivityGroup != fromAcitivityGroup) {
            DebugLog.info("ConnectAction",
                    "***** Connect by ActivityGroup : " + fromAcitivityGroup);
            connectByActivityGroup = fromAcitivityGroup;
        }
    }

    /**
     * 結果をActivityに通知。
     * 
     * @param success
     *            成功したか？
     * @param errorCode
     *            Error Code
     */
    void notifyConnectResult(final boolean success, final int errorCode) {
        // Always tries to dismiss the loading dialog first. With no callback (after release)
        // nothing is reported. On success, onFinished is called only while pending is false. On
        // failure, the code goes to onConnectFailed.
        showLoadingDialog(false, 0, 0);
        if (callback != null) {
            // 成功なら結果を、失敗ならエラーコードを通知
            if (success) {
                if (!pending) {
                    callback.onFinished();
                }
                // Example: message 3 reports success and calls onFinished, which sets pending. A
                // later message 10 success then only keeps pending true, until tryConnect,
                // connectWithMode, setCameraConnection, connectPicmate or connectCamera lowers it.
                pending = true;

            } else {
                callback.onConnectFailed(errorCode);
            }
        }
    }

    /**
     * ロードを表示/解除する。
     * 
     * @param show
     *            表示?
     * @param type
     *            ダイアログのタイプ
     * @param msgId
     *            表示メッセージ
     */
    void showLoadingDialog(final boolean show, final int type,
            final int msgId) {
        // While the Wi-Fi selection dialog is visible, both show and dismiss requests are ignored,
        // so callers dismiss or close that dialog first.
        if (this.wifiSelectDialog != null && this.wifiSelectDialog.isShowing()) {
            DebugLog.error("ConnectAction",
                    "***** WifiSelectDialog is Showing!!");
        } else {
            if (show) {
                // Only one loading dialog can exist. A show request made while one is up is
                // ignored even if its type or message differs, which is why callers dismiss before
                // switching messages.
                if (this.loadingDialog == null) {
                    DebugLog.info("ConnectAction",
                            "***** LoadingDialog Create!!");
                    this.loadingDialog = new WaitingDialog(
                            this.activityRef.get(), type);
                    this.loadingDialog.setListener(this);
                    this.loadingDialog.setMessageId(msgId);
                    this.loadingDialog.show();
                    // Type 2 is the loading dialog that connectPicmate opens, and it makes
                    // onBackKey skip its cancel work.
                    if (type == 2) {
                        this.loadingShownByPicmate = true;
                    }
                }
            } else {
                if (this.loadingDialog != null) {
                    DebugLog.info("ConnectAction",
                            "***** LoadingDialog dismiss!!");
                    this.loadingDialog.dismiss();
                    this.loadingDialog = null;
                    if (this.loadingShownByPicmate) {
                        this.loadingShownByPicmate = false;
                    }
                }
            }
        }
    }

    /**
     * Picmateとの接続を準備する。
     */
    final void preparePicmate() {
        // Until onScanFinished sets ready, the work is handed to ControllerRunnable through the
        // handler instead of touching the connection.
        if (!this.ready) {
            this.handler.post(new ControllerRunnable(this));
        } else {
            // If the helper was scanning, the scan is noted for checkWifiState and the helper is
            // released before the connection callback takes over.
            if (this.wifiHelper.isScanning()) {
                this.wifiWasConnected = true;
                this.wifiHelper.release();
            } else {
                this.wifiWasConnected = false;
            }
            this.connection.addCallback(new PicmateCallback(this));
        }
    }

    /**
     * Wi-Fiの状態を確認する。
     */
    private void checkWifiState() {
        // Only when Wi-Fi was found scanning is the helper state examined. State 0 is treated as
        // failure through handler message 4, state 1 reports success, and every other state marks
        // the connection as coming from the ActivityGroup.
        if (this.wifiWasConnected) {
            this.waitingForWifi = true;
            if (this.wifiHelper.getState() == 0) {
                this.showLoadingDialog(false, 0, 0);
                this.waitingForWifi = false;
                // Message 4 makes MessageHandler clear searchingDevice, reset the state and report
                // failure with code 0.
                final Message message = this.handler.obtainMessage();
                message.what = 4;
                this.handler.sendMessage(message);
            } else if (this.wifiHelper.getState() == 2) {
                setConnectByActivityGroup(true);
            } else if (this.wifiHelper.getState() == 1) {
                // Still on that network: the return is done, and is reported as a rejoin reports it.
                this.notifyConnectResult(true, 0);
            } else {
                setConnectByActivityGroup(true);
            }
        } else {
            // Wi-Fi was not scanning, so the loading dialog is closed and the helper is disabled.
            this.showLoadingDialog(false, 0, 0);
            this.wifiHelper.setEnabled(false);
        }
    }

    /**
     * Wi-Fiの状態に応じてカメラを検索する。
     */
    final void searchCamera() {
        // Checks run in order: not ready posts a retry; helper not connecting shows the disconnect
        // dialog; connecting but not scanning either polls or starts a scan; scanning with camera
        // status 0 starts the device search. With any other camera status nothing happens.
        if (!this.ready) {
            this.handler.post(new SearchCameraRunnable(this));
        } else if (!this.wifiHelper.isConnecting()) {
            DebugLog.info("ConnectAction", "***** Wi-Fi : OFF");
            cancelTimer(this.waitTimer);
            this.showDisconnectDialog();
        } else if (!this.wifiHelper.isScanning()) {
            if (this.wifiHelper.isSupported()) {
                DebugLog.info("ConnectAction", "***** Wi-Fi : Connecting...");
                this.showLoadingDialog(true, 1,
                        R.string.msg_now_connecting_to_network);
                // Repeated calls share one waitTimer instead of stacking tasks.
                if (this.waitTimer == null) {
                    this.waitTimer = new Timer();
                    // The first run comes 3000 ms after scheduling, then every 3000 ms until the
                    // timer is cancelled.
                    this.waitTimer.schedule(new PollTimerTask(this),
                            3000L, 3000L);
                }
            } else {
                DebugLog.info("ConnectAction",
                        "***** Wi-Fi : Not Connecting.");
                cancelTimer(this.waitTimer);
                this.showLoadingDialog(true, 1,
                        R.string.msg_now_connecting_to_network);
                this.wifiHelper.startScan();
            }
        } else if (this.camera.getStatus() == 0) {
            cancelTimer(this.waitTimer);
            DebugLog.info("ConnectAction",
                    "***** Wi-Fi : Connected, searchDevice...");
            // The dismiss must come first: showLoadingDialog ignores show while a dialog exists,
            // and without it the network message would stay on screen.
            this.showLoadingDialog(false, 0, 0);
            this.showLoadingDialog(
                    true,
                    1,
                    ConnectAction.searchForCamera ? R.string.msg_now_searching_for_camera
                            : R.string.msg_now_connecting_to_camera_and_waiting_image);
            // The listener is set before lockFocus so that status callbacks from the search reach
            // onStatus.
            this.camera.setListener(this);
            this.camera.lockFocus();
            this.searchingDevice = true;
        }
    }

    /**
     * Wi-Fi切断ダイアログを表示する。
     */
    private void showDisconnectDialog() {
        // Only one disconnect dialog at a time. onBack nulls the field so that a later call can
        // show a new one.
        if (this.disconnectDialog == null) {
            this.disconnectDialog = new YesNoDialog(this.activityRef.get());
            this.disconnectDialog.setMessage(this.activityRef.get().getText(
                    R.string.wifi_disconnect));
            this.disconnectDialog.setBackListener(this);
            this.disconnectDialog
                    .setClickListener(new ConnectDialogClickListener(this));
            this.disconnectDialog.show();
        }
    }

    /**
     * カメラを再度サーチする。
     */
    final void retrySearch() {
        // activityRef is null after release, so a late search result does nothing.
        if (this.searchingDevice && this.activityRef != null) {
            // With retryDisabled false, the first five empty results raise retryCount from 0 to 5.
            // The sixth finds 5, which is not below 5, so it resets the state, releases focus and
            // reports failure with code 0.
            if (this.retryCount < 5) {
                this.showLoadingDialog(
                        true,
                        1,
                        ConnectAction.searchForCamera ? R.string.msg_now_searching_for_camera
                                : R.string.msg_now_connecting_to_camera_and_waiting_image);
                this.searchingDevice = true;
                if (!this.retryDisabled) {
                    this.retryCount++;
                }
                DebugLog.info("ConnectAction",
                        "***** RetryCount = " + this.retryCount);
            } else {
                DebugLog.error("ConnectAction",
                        "***** No Device Connected.");
                this.resetConnectState();
                this.camera.releaseFocus();
                this.notifyConnectResult(false, 0);
            }
        }
    }

    /**
     * 接続要求を保存。
     */
    final void saveConnectRequest() {
        // The ConnectRequest key is the marker onActivityState looks for before connecting
        // automatically. commit writes synchronously.
        if (this.activityRef != null) {
            final SharedPreferences.Editor editor = this.activityRef
                    .get()
                    .getSharedPreferences(
                            "jp.co.zennolor.lumix_link.activity.liveView",
                            Context.MODE_PRIVATE).edit();
            editor.putString("ConnectRequest",
                    "jp.co.zennolor.lumix_link.activity.connectAction");
            editor.commit();
        }
    }

    /**
     * 接続状態をリセットする。
     */
    final void resetConnectState() {
        // If the helper is already null, nothing is reset, including ready and retryCount.
        if (this.wifiHelper != null) {
            // The next connectPicmate sees this flag and replaces the stopped helper.
            this.wifiHelperReset = true;
            this.ready = false;
            this.retryDisabled = false;
            this.retryCount = 0;
            this.wifiHelper.stopScan();
        }
    }

    /**
     * ワイファイスキャンを開始させる。
     */
    final void startWifiSearch() {
        // The helper is disabled first. For choice 1, PollRunnable enables it again when
        // searchTimer fires.
        this.wifiHelper.setEnabled(false);
        if (this.camera != null) {
            this.camera.activate();
        }
        // Any choice other than 1, including the initial -1, turns scanning on. Choice 1 waits
        // 15000 ms through PollTask instead, and the task repeats at that period only until
        // PollRunnable cancels the timer.
        if (this.selectedChoice != 1) {
            this.wifiHelper.setScanning(true);
        } else if (this.searchTimer == null) {
            this.searchTimer = new Timer();
            this.searchTimer.schedule(new PollTask(this),
                    15000L,
                    15000L);
        }
    }

    /**
     * キャンセル。
     */
    @Override
    public final void onSelect() {
        // Cancel from the selection dialog. It reports the same error code as onBackKey, onCancel
        // and onBack.
        resetConnectState();
        camera.releaseFocus();
        notifyConnectResult(false, -2146959358);
    }

    /**
     * カメラの選択。
     */
    @Override
    public final void onSelectIndex(final int position) {
        // The position indexes the list dialog's own items. If the dialog is already gone, the
        // selection is dropped.
        if (this.cameraListDialog != null) {
            this.connectCamera(this.cameraListDialog.getItem(position));
        }
    }

    /**
     * MessageHandlerへメッセージ送信。
     */
    @Override
    public final void onStatus(int msg, Object obj, int arg1, int arg2) {
        // Each status is passed to the handler so that its handling runs on the handler's thread.
        // 219 becomes 0, 210 becomes 1, 122 becomes 2 or 3 depending on arg2, 103 becomes 5, 1
        // becomes 6, 211 becomes 7 and 220 becomes 9. Any other status is dropped.
        if (msg == 219) {
            this.handler.sendMessage(this.handler.obtainMessage(0, obj));
        } else if (msg == 210) {
            this.handler.sendMessage(this.handler.obtainMessage(1, obj));
        } else if (msg == 122) {
            if (arg2 == -2147417853) {
                this.handler.sendMessage(this.handler.obtainMessage(2, obj));
            } else {
                this.handler.sendMessage(this.handler.obtainMessage(3, obj));
            }
        } else if (msg == 103) {
            this.handler.sendEmptyMessage(5);
        } else if (msg == 1) {
            this.handler.sendMessage(this.handler.obtainMessage(6, obj));
        } else if (msg == 211) {
            this.handler.sendMessage(this.handler.obtainMessage(7, obj));
        } else if (msg == 220) {
            this.handler.sendMessage(this.handler.obtainMessage(9, obj));
        }
    }

    public final void setDisplayMetrics(final DisplayMetrics metrics) {
        // A null metrics value is ignored. Only one dialog is rebuilt, and the camera list dialog
        // wins when both exist.
        if (metrics != null) {
            this.displayMetrics = metrics;
            if (this.cameraListDialog != null) {
                this.cameraListDialog.buildLayout(this.displayMetrics);
            } else if (this.wifiSelectDialog != null) {
                this.wifiSelectDialog.buildLayout(this.displayMetrics);
            }
        }
    }

    /**
     * Wifi SSIDが選択された。
     * 
     * @param passphrase
     *            Wi-Fi passphrase; null keeps the saved network's settings
     */
    @Override
    public final void onItemSelected(final String passphrase) {
        // selectedNetwork must already be set by onItemClick, because this only overwrites its
        // passphrase before saving.
        if (this.wifiSelectDialog != null) {
            this.wifiSelectDialog.dismiss();
        }
        this.showLoadingDialog(true, 1,
                R.string.msg_now_connecting_to_network);
        // onItemClick passes null here when the helper joined the network directly.
        this.selectedNetwork.passphrase = passphrase;
        this.wifiHelper.saveConnection(this.selectedNetwork);
    }

    /**
     * ワイファイリストのコールバック。
     */
    @Override
    public final void onNetworksFound(final List networks) {
        // An empty result is ignored and scanning continues.
        if (networks.size() != 0) {
            // Scanning stops once networks are found, and the ConnectRequest marker is refreshed.
            this.wifiHelper.setScanning(false);
            this.cameraList = networks;
            this.saveConnectRequest();
            if (this.wifiSelectDialog == null) {
                // The loading dialog is closed before the selection dialog opens, because
                // showLoadingDialog is ignored while that dialog is showing.
                this.showLoadingDialog(false, 0, 0);
                this.wifiSelectDialog = new MultiChoiceDialog(
                        this.activityRef.get(), this.wifiHelper.getNetworks(),
                        this.displayMetrics);
                this.wifiSelectDialog.setCallback(this);
                this.wifiSelectDialog.show();
            }
            // Later results only replace the items of the existing dialog.
            this.wifiSelectDialog.setItems(this.cameraList);
        }
    }

    /**
     * カメラコントローラをセット。
     * 
     * @param cameraController
     *            カメラコントローラインスタンス
     */
    public final void setCameraConnection(final CameraControl cameraController) {
        // Clearing pending lets this new connection report onFinished again.
        if (this.pending) {
            this.pending = false;
        }
        this.picmateMode = false;
        this.camera = cameraController;
        this.connecting = true;
        // The ActivityGroup flag is cleared, then raised again only if Wi-Fi is not connecting, in
        // which case the disconnect dialog asks the user.
        this.setConnectByActivityGroup(false);
        if (!this.wifiHelper.isConnecting()) {
            this.setConnectByActivityGroup(true);
            this.showDisconnectDialog();
        } else {
            this.showLoadingDialog(true, 1,
                    R.string.msg_now_connecting_to_network);
            this.checkWifiState();
        }
    }

    /**
     * カメラに接続する。
     * 
     * @param info
     *            CameraInfo
     */
    protected final void connectCamera(final CameraInfo info) {
        // A null activityRef means release has run, and the request is only logged.
        if (this.activityRef == null) {
            DebugLog.error("ConnectAction",
                    "***** ConnectAction has destroyed.");
        } else {
            this.showLoadingDialog(true, 1,
                    R.string.msg_now_connecting_to_camera_and_waiting_image);
            this.searchingDevice = false;
            // The device search is ended before the request is sent for the chosen camera.
            this.camera.releaseFocus();
            this.camera.sendRequest(info);
            dlnaName = info.getFriendlyName();
            this.cameraDialogShown = false;
            this.pending = false;
            if (this.wifiSelectDialog != null) {
                this.wifiSelectDialog.dismiss();
                this.wifiSelectDialog = null;
            }
            if (this.cameraListDialog != null) {
                this.cameraListDialog.dismiss();
                this.cameraDialogShown = false;
                this.cameraListDialog = null;
            }

            // 接続したカメラのUUIDを保存する。
            final SharedPreferences.Editor editor = this.activityRef
                    .get()
                    .getSharedPreferences(
                            "jp.co.zennolor.lumix_link.activity.liveView",
                            Context.MODE_PRIVATE).edit();
            // MessageHandler message 0 compares this UUID against the found cameras, so the same
            // camera is picked automatically next time.
            editor.putString("UUID", info.getUuid());
            editor.commit();
        }
    }

    /**
     * Starts a Picmate connection. It rebuilds the helper if a reset stopped it, shows a type 2
     * loading dialog, and then runs preparePicmate, which may be deferred until the scan finishes.
     */
    public final void connectPicmate(final PicmateRemote remote) {
        if (this.wifiHelperReset) {
            this.wifiHelperReset = false;
            this.wifiHelper = ConnectionHelperFactory
                    .create(this.activityRef.get().getApplicationContext(),
                            this);
        }
        if (this.pending) {
            this.pending = false;
        }
        this.picmateMode = true;
        this.connection = remote;
        this.showLoadingDialog(true, 2,
                R.string.msg_now_connecting_to_network);
        // preparePicmate must come after connection is stored, because the ready branch adds a
        // callback to it.
        this.preparePicmate();
    }

    /**
     * コントローラのアイテムのリスナーを設定。
     * 
     * @param l
     *            Items Listener
     */
    public final void setListener(final ItemsListener l) {
        this.listener = l;
    }

    /**
     * This callback receives onFinished and onConnectFailed. While it is null, as after release,
     * results go nowhere.
     */
    public final void setCallback(final ProgressListener callback) {
        this.callback = callback;
    }

    /**
     * ネットワークのタイプが変わった。
     * 
     * @param type
     *            ネットワークタイプの状態。
     */
    @Override
    public final void onTypeChanged(final NetworkType type) {
        this.waitingForWifi = false;
        this.connecting = false;
        this.saveConnectRequest();
        // In Picmate mode the new type goes to the connection through a callback, and the mode
        // ends. Otherwise the device search starts as in the last branch of searchCamera.
        if (this.picmateMode) {
            this.picmateMode = false;
            this.connection.addCallback(new ConnectionTypeCallback(this, type));
        } else {
            // Closed first so that the search message can replace the network message.
            this.showLoadingDialog(false, 0, 0);
            if (this.camera != null) {
                this.camera.setListener(this);
                this.camera.lockFocus();
                this.searchingDevice = true;
                this.showLoadingDialog(
                        true,
                        1,
                        ConnectAction.searchForCamera ? R.string.msg_now_searching_for_camera
                                : R.string.msg_now_connecting_to_camera_and_waiting_image);
            }
        }
    }

    /**
     * 接続状態が変わった。
     */
    @Override
    public final void onConnected(final NetworkType connectionType,
            final int state) {
        DebugLog.info("ConnectAction", "***** state = " + state
                + ", Choice = " + this.selectedChoice + ", Return = "
                + this.connecting + ", Connect = " + this.picmateMode);
        // State 1 with retries in progress: at 0 < stateRetries < maxStateRetries the Wi-Fi search
        // is restarted. At the maximum the count is reset and the event is dropped.
        if (state == 1) {
            if (this.stateRetries >= this.maxStateRetries) {
                this.stateRetries = 0;
                return;
            }
            if (this.stateRetries > 0) {
                this.startWifiSearch();
                return;
            }
        }
        // connecting is checked before picmateMode, so a camera return in progress is never
        // handled by the Picmate branch.
        if (this.connecting) {
            this.checkWifiState();
        } else if (this.picmateMode) {
            // Picmate branch. State 0 with Wi-Fi chosen enables the helper, state 1 shows loading
            // and starts a scan, and state 4 gives up.
            if (state == 0) {
                switch (this.selectedChoice) {
                case 0: // WIFI
                    this.wifiHelper.setEnabled(true);
                    break;
                default:
                    break;
                }
            } else if (state == 1) {
                this.showLoadingDialog(true, 1,
                        R.string.msg_now_connecting_to_network);
                this.wifiHelper.startScan();
            } else if (state == 4) {
                // The reset runs before the helper is dropped so that stopScan still reaches it.
                // The next onActivityState(true) builds a new helper.
                this.resetConnectState();
                this.wifiHelper = null;
                this.notifyConnectResult(false, -2146959359);
            }
        } else if ((state == 1)
                && !this.wifiHelper.isScanning()) {
            this.wifiHelper.startScan();
        } else if (state == 4) {
            this.resetConnectState();
            this.wifiHelper = null;
            this.notifyConnectResult(false, -2146959359);
        }
    }

    /**
     * activityのライフサイクルによる接続パラメータの変更。
     * 
     * @param active
     *            Activityの状態
     * @param camera
     *            カメラコントローラ
     * @param p2p
     *            プレイメイトリモート
     */
    public final void onActivityState(final boolean active,
            final CameraControl camera, final PicmateRemote p2p) {
        // When the activity becomes active, it connects automatically only if a ConnectRequest was
        // saved, both controllers are given and the connection is not from the ActivityGroup.
        if (active) {
            if (this.wifiHelper == null) {
                this.wifiHelper = ConnectionHelperFactory.create(this.activityRef
                        .get().getApplicationContext(), this);
            }
            if ((this.activityRef
                    .get()
                    .getSharedPreferences(
                            "jp.co.zennolor.lumix_link.activity.liveView",
                            Context.MODE_PRIVATE)
                    .getString("ConnectRequest", null) != null)
                    && (camera != null)
                    && (p2p != null)
                    && !connectByActivityGroup) {
                this.tryConnect(camera, p2p);
            }
        } else {
            // When the activity becomes inactive, the search, all dialogs and waitTimer are torn
            // down. searchTimer is left as is.
            this.resetConnectState();
            if (this.camera != null) {
                this.camera.releaseFocus();
                this.camera = null;
            }
            // キャンセルダイアログ
            if (this.disconnectDialog != null) {
                this.disconnectDialog.dismiss();
                this.disconnectDialog = null;
            }
            // リストダイアログ
            if (this.wifiSelectDialog != null) {
                this.wifiSelectDialog.dismiss();
                this.wifiSelectDialog = null;
            }
            // パスワードダイアログ
            if (this.passwordDialog != null) {
                this.passwordDialog = null;
            }
            if (this.cameraListDialog != null) {
                this.cameraListDialog.dismiss();
                this.cameraListDialog = null;
            }
            // ローディングダイアログ
            this.showLoadingDialog(false, 0, 0);
            // タイマーをクリア
            cancelTimer(this.waitTimer);
        }
    }

    /**
     * カメラへの接続を試みる。
     * 
     * @param camera
     *            カメラコントローラ
     * @param p2p
     *            プレイメイトリモート
     * @return true=接続ok, false=接続ng
     */
    public final boolean tryConnect(final CameraControl camera,
            final PicmateRemote p2p) {
        // Returns true only when the camera status is nonzero, search mode is off and automatic
        // connection is enabled. Every other path returns false.
        boolean cameraConnected = false;
        if (this.pending) {
            this.pending = false;
        }
        this.camera = camera;
        this.connection = p2p;
        // A null helper means Wi-Fi handling was torn down, so the loading dialog and waitTimer
        // are cleared and false is returned.
        if (this.wifiHelper == null) {
            DebugLog.error("ConnectAction", "***** mWifiHelper : null");
            this.showLoadingDialog(false, 0, 0);
            cancelTimer(this.waitTimer);
        } else if (this.camera.getStatus() != 0) {
            DebugLog.info("ConnectAction", "***** Device : Connected.");
            // In search mode a nonzero status still starts a device listing rather than reusing
            // the current device.
            if (ConnectAction.searchForCamera) {
                this.showLoadingDialog(true, 1,
                        R.string.msg_now_searching_for_camera);
                this.camera.setListener(this);
                this.camera.lockFocus();
                this.searchingDevice = true;
            } else if (!this.autoConnectDisabled) {
                // The current device is reused: retry counters are reset and its name is taken
                // from the EXIF info when present.
                this.resetConnectState();
                final PhotoInfo result = this.camera.getResult();
                if (result.getExifInfo() != null) {
                    dlnaName = result.getExifInfo().getFriendlyName();
                }
                cameraConnected = true;
            }
        } else {
            // Status 0 takes the full Wi-Fi and search path.
            this.searchCamera();
        }
        return cameraConnected;
    }

    /**
     * 検索モードを設定して接続する。
     * 
     * @param camera
     *            カメラコントローラ
     * @param z
     *            カメラを検索するか
     * @return true=接続okの場合, false=接続ngの場合
     */
    public final boolean connectWithMode(final CameraControl camera,
            final boolean z) {
        // Example: connectWithMode(c, false) turns search mode off, releases focus on the current
        // camera and returns false. connectWithMode(c, true) returns what tryConnect(c, null)
        // returns.
        boolean cameraConnected = false;
        if (this.pending) {
            this.pending = false;
        }
        if (ConnectAction.searchForCamera != z) {
            ConnectAction.searchForCamera = z;
        }
        if (!ConnectAction.searchForCamera) {
            if (this.camera != null) {
                this.camera.releaseFocus();
            }
        } else {
            cameraConnected = this.tryConnect(camera, null);
        }
        return cameraConnected;
    }

    /**
     * Back key while loading. searchTimer is always cancelled. Unless the Picmate loading dialog
     * is up, scanning also stops, the state is reset and a cancel error is reported.
     */
    @Override
    public final void onBackKey() {
        this.cancelTimer(this.searchTimer);
        this.setConnectByActivityGroup(false);
        if (!this.loadingShownByPicmate) {
            this.wifiHelper.setScanning(false);
            this.saveConnectRequest();
            this.resetConnectState();
            if (this.camera != null) {
                this.camera.releaseFocus();
            }
            cancelTimer(this.waitTimer);
            this.notifyConnectResult(false, -2146959358);
            this.searchingDevice = false;
        }
    }

    /**
     * ネットワークのアイテムクリック。
     */
    @Override
    public final void onItemClick(final int position) {
        // The item is cast to ConnectionInfo, so cameraList must hold ConnectionInfo objects.
        this.selectedNetwork = (ConnectionInfo) this.cameraList.get(position);
        boolean connectResult = false;
        if (this.wifiHelper != null) {
            // With no helper, connectResult stays false and the password path is taken.
            connectResult = this.wifiHelper.connectTo(this.selectedNetwork);
        }
        // A direct join goes straight to onItemSelected with a null passphrase. Otherwise a
        // password dialog is prepared, but only while the selection dialog still exists.
        if (connectResult) {
            this.onItemSelected(null);
        } else {
            if (this.wifiSelectDialog != null) {
                this.passwordDialog = new WifiPasswordDialog(
                        this.activityRef.get());
                this.passwordDialog.setListener(this);
            }
        }
    }

    /**
     * カメラ接続のキューニング。
     * 
     * @param cameraInfo
     *            CameraInfo
     */
    public final void queueCamera(final CameraInfo cameraInfo) {
        // If the camera status is 0, the camera is connected at once. Otherwise the controller is
        // activated, and MessageHandler message 7, from status 211, connects pendingCamera later.
        this.pendingCamera = cameraInfo;
        if (this.camera.getStatus() == 0) {
            if (this.pendingCamera != null) {
                this.connectCamera(this.pendingCamera);
                this.pendingCamera = null;
            }
        } else {
            this.camera.activate();
        }
    }

    /**
     * 接続に失敗した。
     */
    @Override
    public final void onDisconnected(final NetworkType type, final int state) {
        // All disconnects end as message 4, which resets and reports failure with code 0.
        this.connecting = false;
        final Message message = this.handler.obtainMessage();
        message.what = 4;
        this.handler.sendMessage(message);
    }

    public final void setAutoConnectDisabled(final boolean disabled) {
        this.autoConnectDisabled = disabled;
    }

    /**
     * パスワードダイアログの非表示。
     */
    @Override
    public final void onDismissed() {
        this.passwordDialog = null;
    }

    /**
     * ワイファイダイアログのキャンセル。
     */
    @Override
    public final void onCancel() {
        // The result is reported before the state changes. Outside a camera return the state is
        // reset and the selection dialog reference is dropped; during a return only connecting is
        // cleared.
        this.notifyConnectResult(false, -2146959358);
        if (!this.connecting) {
            this.resetConnectState();
            this.wifiSelectDialog = null;
        } else {
            this.connecting = false;
        }
    }

    /**
     * 戻る。
     */
    @Override
    public final void onBack() {
        this.saveConnectRequest();
        this.resetConnectState();
        // Nulling the field lets showDisconnectDialog build a new dialog next time.
        this.disconnectDialog = null;
        this.notifyConnectResult(false, -2146959358);
    }

    /**
     * 開放。
     */
    public final void release() {
        // After this, connectCamera and retrySearch see a null activityRef and stop, and
        // notifyConnectResult reports nothing.
        this.activityRef.clear();
        this.activityRef = null;
        this.listener = null;
        this.callback = null;
        // The reset runs before the helper is nulled, so its scan is stopped.
        this.resetConnectState();
        cancelTimer(this.waitTimer);
        cancelTimer(this.searchTimer);
        this.wifiHelper = null;
        this.picmateMode = false;
    }

    public final boolean isNetworkUnavailable() {
        // The || operators short-circuit, so the helper's connect is only called when the SDK
        // level is 14 or higher.
        return (Build.VERSION.SDK_INT < 14) || this.wifiHelper.connect(this.activityRef)
                || !this.wifiHelper.isReady() || this.wifiHelper.isScanning();
    }

    public final void disableRetry() {
        // With retries disabled, retryCount no longer grows, so retrySearch keeps retrying without
        // reaching the limit of 5.
        this.retryDisabled = true;
    }

    public final boolean stopSearchIfRunning() {
        // Returns true after releasing focus when a camera controller is set and the connection is
        // not from the ActivityGroup.
        if ((this.camera != null) && !connectByActivityGroup) {
            DebugLog.info("ConnectAction", "***** DeviseSearch Stopped.");
            this.camera.releaseFocus();
            return true;
        }
        return false;
    }

    public final NetworkType getConnectionType() {
        NetworkType type;
        // Example: a ready helper with threeGAvailable false yields WIFI_P2P. A helper that is not
        // ready but connecting, without 3G, yields WIFI. Otherwise the result is NONE. The result
        // is also kept in connectionType.
        if (this.wifiHelper.isReady()) {
            if (this.threeGAvailable) {
                type = NetworkType.WIFI_P2P_WITH_THREE_G;
            } else {
                type = NetworkType.WIFI_P2P;
            }
        } else {
            if (this.threeGAvailable) {
                type = NetworkType.THREE_G;
            } else {
                if (this.wifiHelper.isConnecting()) {
                    type = NetworkType.WIFI;
                } else {
                    type = NetworkType.NONE;
                }
            }
        }
        if ((this.connectionType == null) || (this.connectionType != type)) {
            this.connectionType = type;
        }
        return this.connectionType;
    }

    @Override
    public final void onScanStarted() {
        // Only the 3G-capable choice 1 registers ThreeGCallback, and only when a Picmate
        // connection exists.
        if (this.selectedChoice == 1) {
            if (this.connection != null) {
                this.connection.addCallback(new ThreeGCallback(this));
            }
        }
    }

    @Override
    public final void onScanFinished() {
        // From now on preparePicmate and searchCamera act directly instead of posting runnables.
        this.ready = true;
    }
}
