/*
 * Hosts the app's screens as child activities inside one ActivityGroup, with a mode button bar
 * above a content area, and relays camera status to them. onCreate starts and binds the camera and
 * Picmate services and starts the GPS log service. Camera status arrives through onStatus and is
 * forwarded as numbered messages to messageHandler, while ConnectAction drives connection attempts
 * that end in onConnectFailed or a screen switch. startActivityWith and replaceActivityWith swap
 * the child shown in contentLayout, and startActivityWith saves the screen id under
 * CommonLastActivity so startLastActivity, initConnection and onResume can return to it.
 * Options-menu selections push the current screen id onto the shared activityStack, which
 * onBackPressed pops to go back.
 */
package jp.co.zennolor.lumix_link.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.KeyValue;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.geotag.GeotagActivity;
import jp.co.zennolor.lumix_link.activity.gpslogservice.GpsLogService;
import jp.co.zennolor.lumix_link.activity.liveview.BitmapLoader;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;
import jp.co.zennolor.lumix_link.activity.setup.SettingsMenuHelper;
import jp.co.zennolor.lumix_link.activity.setup.SettingsNavigator;
import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;
import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;
import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonBar;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonListener;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;

/**
 * Passes itself as the callback to ConnectAction, as the listener to the camera controller and the
 * mode button bar, and to SettingsMenuHelper, so their reports all come back to this activity.
 */
public class LumixLinkActivity extends ActivityGroup implements
        StatusCallback, SettingsNavigator, ProgressListener, ModeButtonListener {

    /**
     * Ids of screens left through the options menu, shared by all instances. onOptionsItemSelected
     * appends to it and onBackPressed removes from the end; the camera and geotag buttons,
     * handlePlayMode and onDestroy empty it.
     */
    static List activityStack;
    String cameraName;
    String cameraModel;
    String cameraFirmware;
    WaitProgressDialog syncDialog;
    WaitProgressDialog warningDialog;
    private YesNoDialog idSyncDialog;
    private YesNoDialog lensWarningDialog;
    Timer timer;
    /**
     * Set by onConnectFailed and cleared by onFinished and handlePlayMode. While it is true,
     * handlePlayMode goes through JoinningActivity and onBackPressed marks a playback browse with
     * Browsekey 1 instead of reconnecting.
     */
    boolean restartPending;
    /**
     * Area that holds the decor view of the current child activity; it is emptied before each
     * switch.
     */
    public ParamRelativeLayout contentLayout;
    Context appContext;
    private RelativeLayout rootLayout;
    /**
     * Mode button bar; its active button follows the shown screen, or that screen's parent for ids
     * whose flags are 1.
     */
    private ModeButtonBar tabBar;
    PicmateRemote picmateController;
    /**
     * Controller that has this activity as its status listener; its getResult supplies the
     * connection state, lens state and source that are checked before switching modes.
     */
    CameraControl cameraController;
    /**
     * Controller handed to ConnectAction together with picmateController; the helper is only
     * resumed once both are non-null.
     */
    CameraControl localCameraController;
    /**
     * Connection helper created lazily. onPause, onConnectFailed and each successful immediate
     * connection release it and set it to null, so the next use builds a fresh one.
     */
    ConnectAction connectionHelper;
    private SettingsMenuHelper optionsMenuHandler;
    private String languageCode;
    /**
     * While true, the next startActivityWith or replaceActivityWith keeps the previous child
     * instead of destroying it, and then resets the flag.
     */
    private boolean starting;
    /**
     * False until startActivityWith has shown a first screen; onResume uses it to run the first
     * connection setup.
     */
    private boolean activityReady;
    /**
     * Id under which the shown child was started in the local activity manager; the child is
     * destroyed by this id at the next switch.
     */
    private String currentActivityId;
    /**
     * Intent whose Browsekey extra (a missing extra reads as 2) steers playback: 2 goes through
     * the connection helper, and any other value opens the contents screen directly.
     */
    Intent browseIntent;
    /**
     * Copy of the last intent given to JoinningActivity; onResume reads its nextActivityId to pick
     * the screen that follows the join.
     */
    private Intent nextIntent;
    /**
     * Intent last used to open PlaybackActivity from PlayModeActivity; it is reused when going
     * back to PlaybackActivity.
     */
    private Intent playModeIntent;
    CredentialStore selectedSetting;
    /**
     * Code passed to the latest onConnectFailed; it selects the first line of dialog 4.
     */
    private int lastErrorCode;
    /**
     * While true, dispatchByState swallows the back and menu keys; it is exposed through isBusy.
     */
    boolean busy;
    /**
     * Set to 3 when live view starts and to 4 when it stops, with liveViewing updated to match.
     */
    int liveViewStatus;
    boolean returnFromJoin;
    boolean deferLiveView;
    /**
     * Set by onFinished so that the next firmware status (126) goes to the handler as code 8
     * instead of 10, once.
     */
    private boolean recVerifyPending;
    /**
     * Set when a camera name status (123) arrives; applyCameraInfo clears it.
     */
    boolean cameraInfoPending;
    /**
     * Requests a single code 11 message on the next model status (124).
     */
    boolean liveViewSwitch;
    boolean firstRun;
    boolean idSyncRequired;
    boolean reconnectPending;
    /**
     * Count of model statuses (124) still to be forwarded as code 9; onStatus decrements it.
     */
    int pendingMessages;
    int pendingDelay;
    private boolean liveViewing;
    int retryCount;
    /**
     * Selected mode: 1 for playback, 2 after the camera button, and 0 after any startActivityWith.
     * dispatchByState also handles 255, which routes through JoinningActivity.
     */
    private int modeState;
    /**
     * One-shot request: the next ConnectAction created by initHelper or prepareHelper calls
     * connectWithMode(null, false) and clears this flag.
     */
    boolean forceConnect;
    /**
     * State handed to the child by handler codes 9 and 10: 1 after an idle message, 2 after a
     * record-mode message, 0 once flushed.
     */
    int pendingState;
    /**
     * True while images from the camera are loaded without the blocking dialog.
     */
    boolean silentLoading;
    private ServiceConnection cameraServiceConnection;
    private ServiceConnection picmateServiceConnection;
    /**
     * Receives the numbered messages from onStatus and onConnectFailed, so their handling runs on
     * the thread that constructed the activity; it is set to null in onDestroy.
     */
    Handler messageHandler;

    static {
        // Created once for the class, so the stack outlives a single activity instance until
        // something clears it.
        activityStack = new LinkedList();
    }

    /**
     * Only sets flags and creates the two service connections and the message handler, each bound
     * to this instance; views and services wait for onCreate.
     */
    public LumixLinkActivity() {
        returnFromJoin = false;
        deferLiveView = false;
        recVerifyPending = false;
        cameraInfoPending = false;
        liveViewSwitch = false;
        firstRun = true;
        idSyncRequired = false;
        reconnectPending = false;
        pendingMessages = 0;
        pendingDelay = 0;
        liveViewing = false;
        retryCount = 0;
        modeState = 0;
        forceConnect = false;
        cameraServiceConnection = new CameraServiceConnection(this);
        picmateServiceConnection = new PicmateServiceConnection(this);
        messageHandler = new CameraEventHandler(this);
    }

    /**
     * Shows dialog 2 for credentials just synchronised with the camera; its OK button connects
     * the cloud service with them.
     */
    static void connectWithCredentials(final LumixLinkActivity activity, final CredentialStore store) {
        activity.handleCredentialResult(store, true);
    }

    /**
     * Same as connectWithCredentials, after the stored credentials were sent to the camera.
     */
    static void saveSettingAndConnect(final LumixLinkActivity activity, final CredentialStore store) {
        activity.handleCredentialResult(store, true);
    }

    /**
     * The camera name and model just received are used; handler codes 9 and 11 then load the
     * menu set for them.
     */
    static void applyCameraInfo(final LumixLinkActivity activity) {
        activity.cameraInfoPending = false;
    }

    static void flushPendingState(final LumixLinkActivity activity) {
        activity.pendingState = 0;
    }

    /**
     * The next model status (124) reloads the menus and updates the child (handler code 11).
     */
    static void resetSession(final LumixLinkActivity activity) {
        activity.liveViewSwitch = true;
    }

    /**
     * Forgets the helper whose connection is done, as handlePlayMode does after release().
     */
    static void onConnectionReady(final LumixLinkActivity activity) {
        activity.connectionHelper = null;
    }

    static void resetBrowseState(final LumixLinkActivity activity) {
        activity.connectionHelper = null;
    }

    /**
     * The contents screen is opened anew, not with the intent of an earlier browse.
     */
    static void prepareBrowse(final LumixLinkActivity activity) {
        activity.browseIntent = null;
    }

    /**
     * Live view was confirmed despite the lens warning: the next helper connects at once, as
     * onCameraClicked does without the warning.
     */
    static void confirmExit(final LumixLinkActivity activity) {
        activity.forceConnect = true;
    }

    /**
     * After the connection error, the last screen opens without the lens checks.
     */
    static void restartSession(final LumixLinkActivity activity) {
        activity.startLastActivity(false);
    }

    /**
     * The join started by onBackPressed has been handled.
     */
    static void resetAfterJoin(final LumixLinkActivity activity) {
        activity.returnFromJoin = false;
    }

    /**
     * Wraps the whole text in one RelativeSizeSpan, so 0.9F draws every character at 90% of the
     * normal size. It is used to shrink the yes label of dialog 1.
     */
    private static SpannableString makeRelativeSizeText(final String text,
            final float relativeSize) {
        SpannableString spannablestring = new SpannableString(text);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(relativeSize);
        spannablestring.setSpan(relativeSizeSpan, 0, spannablestring.length(),
                0);

        return spannablestring;
    }

    /**
     * With showDialog set, the credentials are kept in selectedSetting for the dialog 2 buttons.
     * Otherwise the account id and password go to picmateController, and nothing happens while that
     * service is unbound.
     */
    private void handleCredentialResult(final CredentialStore credentials, final boolean showDialog) {
        String accountId;
        String password;

        if (showDialog) {
            this.selectedSetting = credentials;
            showDialog(2);
        } else if (this.picmateController != null) {
            accountId = credentials.getId();
            password = credentials.getPassword();
            // Only the id and password are passed; selectedSetting stays unchanged on this path.
            this.picmateController.renameFile(accountId, password);
        }
    }

    /**
     * Opens the screen saved under CommonLastActivity, with live view as the fallback. The saved
     * value is used when it names another screen, or when it names live view while modeState is 2.
     * With checkLiveViewState set and the lens reported out, live view is held back by the lens
     * warning (mode 2) or by the one-time dialog 0. Example: with LiveViewActivity saved,
     * modeState 0, lens out and RecLensMsg true, the result is dialog 0; with RecLensMsg false,
     * live view opens straight away.
     */
    final void startLastActivity(boolean checkLiveViewState) {
        String lastActivityPreference = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getString("CommonLastActivity", null);
        boolean recLens = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getBoolean("RecLensMsg", false);
        // Null exif info skips every lens check below.
        CameraInfo cameraInfo = this.cameraController.getResult().getExifInfo();
        if (lastActivityPreference != null &&
                (lastActivityPreference.equals("LiveViewActivity") == false || this.modeState == 2)) {
            // Because of this flag, the switch below leaves the current child alive.
            this.starting = true;
            // The user's lens-out warning setting applies only in this branch; the fallback branch
            // below checks RecLensMsg alone.
            final boolean flag1 = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("menu_item_id_warn_lens_out", true);
            if(lastActivityPreference.equals("LiveViewActivity") && checkLiveViewState && cameraInfo != null && cameraInfo.isLensOut() != false && flag1 != false) {
                // After the camera button, the yes/no lens warning decides. Otherwise dialog 0 is
                // shown once per onCreate, and later calls open live view directly.
                if(this.modeState == 2) {
                    showLiveViewLensWarning();
                    return;
                }
                if(recLens) {
                    showRecLensDialog();
                    return;
                }
                startActivityWith(LiveViewActivity.class, "LiveViewActivity", null);
                return;
            } else {
                startActivityWith(ActivityClassMapper.getActivityClass(lastActivityPreference), lastActivityPreference, null);
                return;
            }
        } else {
            if (checkLiveViewState && cameraInfo != null && cameraInfo.isLensOut() && false != recLens) {
                showRecLensDialog();
                return;
            }
            startActivityWith(LiveViewActivity.class, "LiveViewActivity", null);
        }
    }

    /**
     * Keeps the cloud account id in step between the stored credentials and the camera. With
     * playback false, it only passes stored credentials to the Picmate service. With playback
     * true, a day already recorded skips the question. Otherwise queryValues fills strArray, and
     * its result decides: with nothing stored and a result of 0, it offers to copy the id from the
     * camera; with an id stored and a non-zero result, it offers to send the id to the camera.
     * Every other case goes on to dispatchByState.
     */
    final void checkIdSync(boolean playback) {
        final String[] strArray = new String[2];
        final CredentialStore store = new CredentialStore(this.appContext);
        this.idSyncDialog = new YesNoDialog(this, (byte) 0);
        SharedPreferences currentDate = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        int currentYear = currentDate.getInt("CommonYear", 2012);
        int currentMonth = currentDate.getInt("CommonMonth", 1);
        int currentDay = currentDate.getInt("CommonDay", 1);
        Calendar curDate = Calendar.getInstance();
        // Calendar field 1 is YEAR, 2 is the zero-based MONTH (hence the +1) and 5 is
        // DAY_OF_MONTH, matching how the stored values are written below.
        int year = curDate.get(1);
        int month = curDate.get(2) + 1;
        int day = curDate.get(5);
        if (playback) {
            // The ID synchronisation question is asked at most once a day
            if (currentYear == year && currentMonth == month && currentDay == day) {
                // On the same day, the stored credentials are still handed to the Picmate service
                // before moving on.
                if (store.getId().length() != 0) {
                    this.handleCredentialResult(store, false);
                }
                dispatchByState();
            } else {
                if (store.getId().length() == 0) {
                    if (this.cameraController.queryValues(strArray) == 0) {
                        idSyncDialog.setMessage(this.appContext.getText(R.string.msg_ask_idsync_from_camera));
                        // The listener receives the camera's values in strArray together with the
                        // store.
                        this.idSyncDialog.setClickListener(new CredentialDialogListener(this, store, strArray));
                        this.idSyncDialog.setOnKeyListener(new SearchBackKeyBlocker(this));
                        this.idSyncDialog.show();
                    } else {
                        dispatchByState();
                    }
                } else if (this.cameraController.queryValues(strArray) != 0) {
                    idSyncDialog.setMessage(appContext.getText(R.string.msg_ask_idsync_to_camera));
                    this.idSyncDialog.setClickListener(new SetupDialogClickListener(this, store));
                    this.idSyncDialog.setOnKeyListener(new SearchBackKeyListener(this));
                    this.idSyncDialog.show();
                } else {
                    dispatchByState();
                }
                // Today's date is saved whether or not a dialog was shown, so the next call today
                // takes the same-day path even if the dialog is declined.
                SharedPreferences.Editor editor = currentDate.edit();
                editor.putInt("CommonYear", year);
                editor.putInt("CommonMonth", month);
                editor.putInt("CommonDay", day);
                editor.commit();
            }
        } else if (store.getId().length() != 0) {
            this.handleCredentialResult(store, false);
        }
    }

    /**
     * RecLensMsg is set true in onCreate and cleared here, so dialog 0 appears at most once per
     * creation of this activity.
     */
    private void showRecLensDialog() {
        showDialog(0);
        SharedPreferences currentDate = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        final SharedPreferences.Editor editor = currentDate.edit();
        editor.putBoolean("RecLensMsg", false);
        editor.commit();
    }

    /**
     * A new dialog is built each time and kept in lensWarningDialog so that dismissAllDialogs can
     * close it on pause.
     */
    private void showLiveViewLensWarning() {
        lensWarningDialog = new YesNoDialog(this);
        lensWarningDialog.setMessage(getText(R.string.msg_liveview_lens_warning));
        lensWarningDialog.setClickListener(new LiveViewDialogListener(this));
        lensWarningDialog.setOnKeyListener(new SearchKeyBlocker(this));
        lensWarningDialog.show();
    }

    /**
     * Fresh metrics of the default display, given to ConnectAction when it is created and again
     * after a configuration change.
     */
    private DisplayMetrics getDisplayMetrics() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * Same as prepareHelper, except that retries are disabled on the helper before it tries to
     * connect; initConnection uses this for the first attempt. A true result lets the caller
     * switch screens at once.
     */
    private boolean initHelper() {
        if (connectionHelper == null) {
            connectionHelper = new ConnectAction(this, getDisplayMetrics());
            connectionHelper.setCallback(this);
            if (forceConnect) {
                connectionHelper.connectWithMode(null, false);
                forceConnect = false;
            }
        }
        connectionHelper.disableRetry();
        return connectionHelper.tryConnect(localCameraController, picmateController);
    }

    /**
     * Creates the helper on first use, consumes a pending forceConnect, then asks the helper to
     * connect with the local camera controller and the Picmate controller. Callers treat true as
     * connected and release the helper before switching screens.
     */
    final boolean prepareHelper() {
        if (connectionHelper == null) {
            connectionHelper = new ConnectAction(this, getDisplayMetrics());
            connectionHelper.setCallback(this);
            if (forceConnect) {
                connectionHelper.connectWithMode(null, false);
                forceConnect = false;
            }
        }
        return connectionHelper.tryConnect(localCameraController, picmateController);
    }

    /**
     * Managed dialogs 0 through 4 are removed, not just dismissed, so onCreateDialog builds them
     * again; this keeps dialog 4's text in line with the newest lastErrorCode. The two yes/no
     * dialogs are dismissed directly.
     */
    final void dismissAllDialogs() {
        removeDialog(0);
        removeDialog(1);
        removeDialog(2);
        removeDialog(3);
        removeDialog(4);
        if (lensWarningDialog != null) {
            lensWarningDialog.dismiss();
            lensWarningDialog = null;
        }
        if (idSyncDialog != null) {
            idSyncDialog.dismiss();
            idSyncDialog = null;
        }
    }

    /**
     * Decides how playback starts. The very first time (CommonPlayMode and PlayPictureJumpInit
     * both true), only dialog 1 is shown. A pending RecExposure with a connected camera opens the
     * contents screen. With no restart pending and the camera not disconnected, the contents
     * screen opens directly when browseIntent carries a Browsekey other than 2, and otherwise
     * after an immediate connection. In every other case, browseIntent is marked Browsekey 1 and
     * JoinningActivity is started with ContentsControlActivity as its target.
     */
    final void handlePlayMode() {
        SharedPreferences prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        boolean playPictureJumpInit = prefs.getBoolean("PlayPictureJumpInit", true);
        boolean commonPlayMode = prefs.getBoolean("CommonPlayMode", true);
        CameraInfo cameraInfo = cameraController.getResult().getExifInfo();
        if (commonPlayMode && playPictureJumpInit) {
            showDialog(1);
            SharedPreferences.Editor editor = prefs.edit();
            // Clearing CommonPlayMode means dialog 1 is never asked again from here.
            editor.putBoolean("CommonPlayMode", false);
            editor.commit();
            return;
        }
        boolean recExposure = prefs.getBoolean("RecExposure", false);
        if ((recExposure) && (cameraInfo != null) && (!cameraInfo.isDisconnected())) {
            restartPending = false;
            // A direct open after RecExposure starts the browse afresh, and RecExposure is cleared
            // afterwards, so this path is taken once each time the flag is set.
            browseIntent = null;
            startActivityWith(ContentsControlActivity.class, "ContentsControlActivity", null);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("RecExposure", false);
            editor.commit();
        } else if (!restartPending && (cameraInfo == null || !cameraInfo.isDisconnected())) {
            if (((browseIntent != null)) && (browseIntent.getIntExtra("Browsekey", 2) != 2)) {
                startActivityWith(ContentsControlActivity.class, "ContentsControlActivity", null);
            } else {
                restartPending = false;
                // The helper connects immediately; a false result leaves the shown screen as it
                // is.
                forceConnect = true;
                if (prepareHelper()) {
                    connectionHelper.release();
                    connectionHelper = null;
                    startActivityWith(ContentsControlActivity.class, "ContentsControlActivity", null);
                }
            }
        } else {
            // The activity's own launch intent gets Browsekey 1 and becomes browseIntent, unless a
            // browse with another key value is already set.
            if ((browseIntent != null && browseIntent.getIntExtra("Browsekey", 2) == 2) || browseIntent == null) {
                Intent browse = getIntent();
                browse.putExtra("Browsekey", 1);
                browseIntent = browse;
            }
            Intent intent = new Intent();
            intent.putExtra("nextActivityId", "ContentsControlActivity");
            // The clone is kept so that onResume can read the join target after the child has used
            // the intent.
            nextIntent = ((Intent) intent.clone());
            startActivityWith(JoinningActivity.class, "JoinningActivity", intent);
        }
        // Reached after the direct, connect and join paths alike, so back navigation starts empty
        // after a play-mode switch; the dialog 1 path returns before this line.
        activityStack.clear();
    }

    /**
     * Chooses the next step from modeState: 255 rejoins with the current screen as the target, 1
     * goes through handlePlayMode, and every other value reopens the last screen with lens checks.
     */
    final void dispatchByState() {
        switch (modeState) {
            default:
                startLastActivity(true);
                return;
            case 255:
                Intent dispatchIntent = new Intent();
                dispatchIntent.putExtra("nextActivityId", currentActivityId);
                nextIntent = ((Intent) dispatchIntent.clone());
                startActivityWith(JoinningActivity.class, "JoinningActivity", dispatchIntent);
                return;
            case 1:
                handlePlayMode();
                return;
        }
    }

    /**
     * Prepares the first connection: it registers this activity as the status listener, sends
     * Picmate's album list to the camera, and switches the camera to play mode unless the saved
     * screen is live view or nothing is saved. A saved playback screen sets modeState to 1 and
     * goes through handlePlayMode after an immediate connection; other cases reopen the last
     * screen. starting is set so that this first switch leaves the previous child in place.
     */
    protected final void initConnection() {
        cameraController.setListener(this);
        try {
            final List pictureSchedules = picmateController.getAlbums();
            if (pictureSchedules != null) {
                cameraController.sendList(pictureSchedules);
            }
        } catch (LumixException ex) {
        }
        final String lastActivity = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getString("CommonLastActivity", null);
        starting = true;
        if (lastActivity != null && ActivityClassMapper.isPlaybackActivity(lastActivity)) {
            cameraController.setPlayMode();
            modeState = 1;
            if (initHelper()) {
                handlePlayMode();
            }
        } else {
            if (lastActivity != null && !lastActivity.equals("LiveViewActivity")) {
                cameraController.setPlayMode();
            }
            if (initHelper()) {
                startLastActivity(true);
            }
        }
    }

    /**
     * Tears down the failed attempt. It releases the helper, stops the camera with the same
     * setValue(1), clearSpecs, setValue(3) sequence as onFinished, marks a restart as pending and
     * lets the screen turn off again. The code then picks the reaction: one value goes to the
     * handler as code 0 with arg1 set to 1, a second reopens the contents screen through
     * handlePlayMode or the last screen without lens checks, and any other value shows dialog 4.
     */
    @Override
    public final void onConnectFailed(final int lastMessage) {
        if (connectionHelper != null) {
            connectionHelper.release();
            connectionHelper = null;
        }
        liveViewSwitch = true;
        cameraController.setValue(1);
        MenuConfig.clearSpecs();
        cameraController.setValue(3);
        restartPending = true;
        lastErrorCode = lastMessage;
        // Flag 128 is FLAG_KEEP_SCREEN_ON, which onFinished sets.
        getWindow().clearFlags(128);
        // With playback false, this only sends stored credentials to the Picmate service.
        checkIdSync(false);

        String location = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getString("CommonLastActivity", null);
        if (lastMessage == -2146959357) {
            Message msg = messageHandler.obtainMessage();
            msg.arg1 = 1;
            msg.what = 0;
            messageHandler.sendMessage(msg);
            return;
        }
        if (lastMessage == -2146959358 && location != null && location.equals("ContentsControlActivity")) {
            // With restartPending now true, handlePlayMode starts JoinningActivity unless this is
            // the first play-mode run or RecExposure applies.
            handlePlayMode();
            return;
        }
        if (lastMessage == -2146959358) {
            startLastActivity(false);
            return;
        }
        // Dialog 4 is only rebuilt after dismissAllDialogs has removed it, since showDialog reuses
        // a dialog it has already created.
        showDialog(4);
    }

    /**
     * Translates camera status types into handler message codes, passing messageData as the
     * message object; arg1 and arg2 are not used. Posting instead of acting here moves UI work
     * onto the handler's thread. Only a few types update fields directly: the name, model and
     * firmware strings and the live view state. Nothing happens until cameraController is set.
     */
    @Override
    public final void onStatus(final int messageType, final Object messageData, final int arg1,
            final int arg2) {
        if (cameraController != null) {
            // The controller gets setValue(2) right after the name is stored, as it also does in
            // restoreLiveView.
            if (messageType == 123) {
                cameraInfoPending = true;
                cameraName = ((String) messageData);
                cameraController.setValue(2);
            } else if (messageType == 124) {
                cameraModel = ((String) messageData);
                // While pendingMessages is above zero, each model status is forwarded as code 9
                // and the count goes down by one. After that, liveViewSwitch (set by
                // suspendCamera, onConnectFailed or onFinished) produces a single code 11.
                if (pendingMessages != 0) {
                    // Example: with pendingMessages at 2, the next two model statuses each send
                    // code 9, and a third sends code 11 only if liveViewSwitch is set.
                    --pendingMessages;
                    messageHandler.sendMessage(messageHandler.obtainMessage(9, messageData));
                } else if (liveViewSwitch) {
                    liveViewSwitch = false;
                    messageHandler.sendMessage(messageHandler.obtainMessage(11, messageData));
                }
            } else if (messageType == 125) {
                // Product info goes straight to MenuConfig without a handler message.
                MenuConfig.loadProductInfo((String) messageData);
            } else if (messageType == 126) {
                cameraFirmware = ((String) messageData);
                if (recVerifyPending) {
                    recVerifyPending = false;
                    messageHandler.sendMessage(messageHandler.obtainMessage(8, messageData));
                } else {
                    messageHandler.sendMessage(messageHandler.obtainMessage(10, messageData));
                }
            } else if (messageType == 220) {
                messageHandler.sendMessage(messageHandler.obtainMessage(0, messageData));
            } else if (messageType == 221) {
                try {
                    // A key-value status is handed to the Picmate service; a failure there is only
                    // logged.
                    picmateController.setListener((KeyValue) messageData);
                } catch (LumixException e) {
                    e.printStackTrace();
                }
            } else if (messageType == 230) {
                messageHandler.sendMessage(messageHandler.obtainMessage(1, messageData));
            } else if (messageType == 232) {
                messageHandler.sendMessage(messageHandler.obtainMessage(2, messageData));
            } else if (messageType == 268435640) {
                messageHandler.sendMessage(messageHandler.obtainMessage(3, messageData));
            } else if (messageType == 268435641) {
                messageHandler.sendMessage(messageHandler.obtainMessage(4, messageData));
            } else if (messageType == 268435637) {
                messageHandler.sendMessage(messageHandler.obtainMessage(5, messageData));
            } else if (messageType == 268435636) {
                messageHandler.sendMessage(messageHandler.obtainMessage(6, messageData));
            } else if (messageType == 268435638) {
                // This type and the next share code 7 and differ only in the fields set here.
                liveViewing = true;
                liveViewStatus = 3;
                messageHandler.sendMessage(messageHandler.obtainMessage(7, messageData));
            } else if (messageType == 268435639) {
                liveViewing = false;
                liveViewStatus = 4;
                messageHandler.sendMessage(messageHandler.obtainMessage(7, messageData));
            }
        }
    }

    public final void setBrowseIntent(final Intent intent) {
        browseIntent = intent;
    }

    /**
     * Shorthand for startActivityWith without extra intent data.
     */
    public final void startActivity2(final Class activityClass, final String activityId) {
        startActivityWith(activityClass, activityId, null);
    }

    /**
     * Switches the shown screen to a fresh child activity. The old views are removed and modeState
     * is reset to 0. The mode bar highlights the screen (or its parent when the id's flags are 1),
     * the new child's decor view is added, and, unless a start is in progress, the previous child
     * is destroyed by id. The highlighted id is saved as CommonLastActivity, which is what
     * startLastActivity later reopens.
     */
    public final void startActivityWith(final Class activityClass, final String activityId, final Intent intent) {
        if (deferLiveView) {
            // restoreLiveView clears deferLiveView before it may call this method again, so the
            // nested call does not repeat this step.
            restoreLiveView();
        }
        if (activityId.equals("PlaybackActivity") && currentActivityId.equals("PlayModeActivity")) {
            if (intent != null) {
                // Kept for onBackPressed, which reopens PlaybackActivity with this intent.
                playModeIntent = ((Intent) intent.clone());
            }
        }
        closeOptionsMenu();
        contentLayout.resetParams(-1, -1);
        contentLayout.removeAllViews();
        modeState = 0;
        String actualActivityId = activityId;
        if (ActivityClassMapper.getActivityFlags(activityId) == 1) {
            actualActivityId = ActivityClassMapper.getParentActivityName(activityId);
        }
        ModeButtonBar modeButtonBar = tabBar;
        getApplicationContext();
        modeButtonBar.setActiveScreen(actualActivityId);
        tabBar.setListener(this);
        tabBar.setVisibility(0);
        // Bringing the bar to the front keeps it drawn over contentLayout, which was added after
        // it in onCreate.
        tabBar.bringToFront();
        Intent intent2 = new Intent(this, activityClass);
        // The caller's intent rides along as the intentData extra and may be null.
        intent2.putExtra("intentData", intent);
        // 67108864 is FLAG_ACTIVITY_CLEAR_TOP.
        intent2.setFlags(67108864);
        // The local activity manager starts the child under activityId, and only its decor view is
        // placed in the layout.
        contentLayout.addView(getLocalActivityManager().startActivity(activityId, intent2).getDecorView());
        if (!starting) {
            // The old id is destroyed after the new child is attached, so the previous screen is
            // gone once the switch is visible; during a start it is kept.
            getLocalActivityManager().destroyActivity(currentActivityId, false);
        }
        currentActivityId = activityId;
        activityReady = true;
        starting = false;
        // A null parent name leaves the saved screen unchanged.
        if (actualActivityId != null) {
            SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
            editor.putString("CommonLastActivity", actualActivityId);
            editor.commit();
        }
    }

    /**
     * 0 is View.VISIBLE and 4 is View.INVISIBLE, so a hidden bar keeps its space in the layout.
     */
    public final void setTabBarVisible(final boolean visible) {
        if (visible) {
            tabBar.setVisibility(0);
        } else {
            tabBar.setVisibility(4);
        }
    }

    /**
     * With screenUpdate set, the bar highlights the current child, or its parent for ids whose
     * flags are not 0; otherwise the bar is told the mode number directly.
     */
    public final void updateTabTitle(final boolean screenUpdate, final int mode) {
        if (screenUpdate) {
            String currentActivityId;
            if (ActivityClassMapper.getActivityFlags(getLocalActivityManager().getCurrentId()) == 0) {
                currentActivityId = getLocalActivityManager().getCurrentId();
            } else {
                currentActivityId = ActivityClassMapper.getParentActivityName(getLocalActivityManager().getCurrentId());
            }
            ModeButtonBar modeButtonBar = tabBar;
            getApplicationContext();
            modeButtonBar.setActiveScreen(currentActivityId);
        } else {
            tabBar.onModeChanged(mode);
        }
    }

    public final Intent getBrowseIntent() {
        return browseIntent;
    }

    /**
     * Settings navigation uses the lighter replaceActivityWith, so these screens do not reset
     * modeState and are not saved as the last screen.
     */
    @Override
    public final void openScreen(final Class activityClass, final String activityId) {
        replaceActivityWith(activityClass, activityId, null);
    }

    /**
     * Like startActivityWith, but it anchors contentLayout to the mode bar and does not bring the
     * bar to the front. It leaves modeState, activityReady and CommonLastActivity untouched and
     * skips the PlaybackActivity intent copy. onBackPressed uses it for plain screens and for the
     * geotag log and Picmate send screens.
     */
    public final void replaceActivityWith(final Class activityClass, final String activityId, final Intent intent) {
        if (deferLiveView) {
            restoreLiveView();
        }
        closeOptionsMenu();
        contentLayout.addAnchorRule(4, tabBar, 0);
        contentLayout.removeAllViews();
        String parentActivity;
        if (ActivityClassMapper.getActivityFlags(activityId) == 1) {
            parentActivity = ActivityClassMapper.getParentActivityName(activityId);
        } else {
            parentActivity = activityId;
        }
        ModeButtonBar modeButtonBar = tabBar;
        getApplicationContext();
        modeButtonBar.setActiveScreen(parentActivity);
        tabBar.setListener(this);
        tabBar.setVisibility(0);
        Intent intent2 = new Intent(this, activityClass);
        intent2.putExtra("intentData", intent);
        intent2.setFlags(67108864);
        contentLayout.addView(
                getLocalActivityManager().startActivity(activityId, intent2).getDecorView());
        if (!starting) {
            getLocalActivityManager().destroyActivity(currentActivityId, false);
        }
        currentActivityId = activityId;
        starting = false;
    }

    /**
     * The post methods run the matching switch through runOnUiThread, so callers on other threads
     * can change screens; called from the UI thread, the switch happens at once.
     */
    public final void postStartActivity(final Class activityClass, final String activityId) {
        runOnUiThread(new ActivityLaunchTask(this, activityId, activityClass));
    }

    public final void postStartActivityWith(final Class activityClass, final String activityId, final Intent intent) {
        runOnUiThread(new ActivityLaunchWithIntentTask(this, activityId, activityClass, intent));
    }

    public final boolean isBusy() {
        return busy;
    }

    /**
     * Ends a deferred live view. setValue(2) is sent to the camera and, when another child is
     * showing, live view is opened and dialog 7 is shown over it to report the switch to record
     * mode.
     */
    public final void restoreLiveView() {
        deferLiveView = false;
        cameraController.setValue(2);
        final String currentId = getLocalActivityManager().getCurrentId();
        if (currentId != null) {
            if (!getLocalActivityManager().getCurrentId().equals("LiveViewActivity")) {
                startActivityWith(LiveViewActivity.class, "LiveViewActivity", null);
                showDialog(7);
            }
        }
    }

    public final void postReplaceActivity(final Class activityClass, final String activityId) {
        runOnUiThread(new OpenScreenTask(this, activityId, activityClass));
    }

    public final void postReplaceActivityWith(final Class activityClass, final String activityId, final Intent intent) {
        runOnUiThread(new ReplaceScreenTask(this, activityId, activityClass, intent));
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Key codes 4 and 82 are BACK and MENU; returning true while busy consumes them before any
        // child sees them.
        return ((event.getKeyCode() == 4 || event.getKeyCode() == 82) && busy == true) || super
                .dispatchKeyEvent(event);
    }

    /**
     * Stops the camera with setValue(1) and sets liveViewSwitch, so the next model status reloads
     * the menus through code 11.
     */
    public final void suspendCamera() {
        liveViewSwitch = true;
        cameraController.setValue(1);
    }

    public final boolean isLiveViewing() {
        return liveViewing;
    }

    @Override
    public final void onCameraClicked() {
        modeState = 2;
        SharedPreferences commonLastActivity = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        SharedPreferences.Editor editor = commonLastActivity.edit();
        editor.putString("CommonLastActivity", "LiveViewActivity");
        editor.commit();
        boolean warnForLenseOut = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("menu_item_id_warn_lens_out", true);
        CameraInfo cameraInfo = cameraController.getResult().getExifInfo();
        if (cameraInfo != null && cameraInfo.isLensOut() && warnForLenseOut) {
            showLiveViewLensWarning();
        } else {
            forceConnect = true;
            if (prepareHelper()) {
                connectionHelper.release();
                connectionHelper = null;
                startActivityWith(LiveViewActivity.class, "LiveViewActivity", null);
            }
            activityStack.clear();
        }
    }

    @Override
    public final void onPlayClicked() {
        SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
        editor.putString("CommonLastActivity", "ContentsControlActivity");
        editor.commit();
        modeState = 1;
        PhotoInfo photoInfo = cameraController.getResult();
        CameraInfo cameraInfo = photoInfo.getExifInfo();
        if ((cameraInfo != null) && (!cameraInfo.isDisconnected())) {
            if (photoInfo.getSource() == 0) {
                updateTabTitle(false, 0);
                checkIdSync(true);
            } else if (photoInfo.getSource() == 1) {
                showDialog(6);
            }
            return;
        }
        handlePlayMode();
    }

    @Override
    public final void onGeotagClicked() {
        SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
        editor.putString("CommonLastActivity", "GeotagActivity");
        editor.commit();
        activityStack.clear();
        PhotoInfo photoInfo = cameraController.getResult();
        CameraInfo cameraInfo = photoInfo.getExifInfo();
        if ((cameraInfo != null) && (!cameraInfo.isDisconnected())) {
            if (photoInfo.getSource() != 0) {
                if (photoInfo.getSource() == 1) {
                    showDialog(6);
                }
                return;
            }
            updateTabTitle(false, 0);
        }
        startActivityWith(GeotagActivity.class, "GeotagActivity", null);
    }

    @Override
    public final void onSetupClicked() {
        openOptionsMenu();
    }

    @Override
    public final void onLockedClick() {
        showDialog(8);
    }

    /**
     * Flags value 2 blocks the restart with dialog 9. Otherwise the camera is stopped and
     * restarted, and keep-screen-on is set until onConnectFailed clears it.
     */
    @Override
    public final void onFinished() {
        if (cameraController.getResult().getFlags() == 2) {
            showDialog(9);
        } else {
            liveViewSwitch = true;
            cameraController.setValue(1);
            MenuConfig.clearSpecs();
            cameraController.setValue(3);
            restartPending = false;
            recVerifyPending = true;
            getWindow().addFlags(128);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        int stackSize = activityStack.size();
        if (stackSize != 0) {
            if (getLocalActivityManager().getCurrentId().equals("CameraLiveSettingGh3Activity")) {
                ((LumixLinkBaseActivity) getLocalActivityManager().getActivity(
                        getLocalActivityManager().getCurrentId()))
                        .onStateUpdate();
            } else {
                String attributes = ((String) activityStack.remove(stackSize - 1));
                if (attributes.equals("JoinningActivity")) {
                    // Index stackSize - 2 is now the last element, since one was already removed;
                    // for a stack [A, JoinningActivity], this yields A as the join target.
                    attributes = (String) activityStack.remove(stackSize - 2);

                    Intent afterJoinIntent = new Intent();
                    afterJoinIntent.putExtra("nextActivityId", attributes);
                    nextIntent = ((Intent) afterJoinIntent.clone());
                    returnFromJoin = true;
                    startActivityWith(JoinningActivity.class, "JoinningActivity", afterJoinIntent);

                } else if (ActivityClassMapper.isPlainActivity(attributes) ||
                        attributes.equals("GeotagLogActivity") ||
                        attributes.equals("GeotagLogHorizon") ||
                        attributes.equals("PicmateSendActivity") ||
                        attributes.equals("PicmateSendDetailActivity")) {
                    // These screens return without resetting modeState or saving themselves as the
                    // last screen.
                    replaceActivityWith(ActivityClassMapper.getActivityClass(attributes),
                            attributes, null);
                } else if (ActivityClassMapper.isPlaybackActivity(attributes)) {
                    CameraInfo cameraInfo = cameraController.getResult().getExifInfo();
                    if (attributes.equals("PlaybackActivity")) {
                        // PlaybackActivity gets back the intent saved when it was opened from
                        // PlayModeActivity.
                        startActivityWith(ActivityClassMapper.getActivityClass(attributes),
                                attributes, playModeIntent);
                    } else if (browseIntent != null && browseIntent.hasExtra("ConnectionSetup") &&
                            browseIntent.getBooleanExtra("ConnectionSetup", false)) {
                        startActivityWith(ActivityClassMapper.getActivityClass(attributes),
                                attributes, null);
                    } else if (browseIntent != null && browseIntent.hasExtra("Browsekey") &&
                            browseIntent.getIntExtra("Browsekey", 2) != 2) {
                        startActivityWith(ActivityClassMapper.getActivityClass(attributes),
                                attributes, null);
                    } else if (restartPending || ((cameraInfo != null)) && (cameraInfo.isDisconnected())) {
                        browseIntent = null;
                        Intent intent = new Intent();
                        intent.putExtra("Browsekey", 1);
                        startActivityWith(ActivityClassMapper.getActivityClass(attributes),
                                attributes, intent);
                    } else {
                        startActivityWith(ActivityClassMapper.getActivityClass(attributes),
                                attributes, null);
                    }
                } else {
                    startActivityWith(ActivityClassMapper.getActivityClass(attributes), attributes,
                            null);
                }
            }
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (tabBar != null) {
            tabBar.setVisibility(0);
            tabBar.setRowParams(newConfig.orientation);
        }
        if (connectionHelper != null) {
            connectionHelper.setDisplayMetrics(getDisplayMetrics());
        }
        if (getLocalActivityManager().getCurrentId() != null) {
            boolean currentActivityIsPlaceholder = ActivityClassMapper
                    .isPlainActivity(getLocalActivityManager().getCurrentId());
            if (!currentActivityIsPlaceholder || getLocalActivityManager().getCurrentId()
                    .equals("CameraLiveSettingGh3Activity")) {
                ((LumixLinkBaseActivity) getLocalActivityManager().getActivity(
                        getLocalActivityManager().getCurrentId()))
                        .onConfigChanged(newConfig);
            }
            messageHandler.post(new HorizonTabToggler(this));
        }
    }

    @Override
    public void onCreate(final Bundle forwardState) {
        super.onCreate(forwardState);
        appContext = getApplicationContext();
        languageCode = getResources().getString(R.string.setup_language_code);
        rootLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.setLayoutParams(rootLayoutParams);
        contentLayout = new ParamRelativeLayout(getApplicationContext());
        tabBar = new ModeButtonBar(getApplicationContext());
        rootLayout.addView(tabBar);
        rootLayout.addView(contentLayout);
        setContentView(rootLayout);
        Intent picmateIntent = new Intent(this, PicmateService.class);
        getApplicationContext().startService(picmateIntent);
        // Flag 1 is BIND_AUTO_CREATE; the service is also started, so it keeps running outside the
        // binding.
        getApplicationContext().bindService(picmateIntent, picmateServiceConnection, 1);
        Intent cameraIntent = new Intent(this, CameraService.class);
        getApplicationContext().startService(cameraIntent);
        getApplicationContext().bindService(cameraIntent, cameraServiceConnection, 1);
        Intent gpsIntent = new Intent(this, GpsLogService.class);
        // The GPS log service is started but not bound here.
        getApplicationContext().startService(gpsIntent);
        SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit();
        editor.putBoolean("RecLensMsg", true);
        editor.commit();
        optionsMenuHandler = new SettingsMenuHelper(this);
        activityReady = false;
        InputStream ins = appContext.getResources().openRawResource(R.raw.liveviewicon_gh3);
        try {
            byte[] bytes = new byte[ins.available()];
            ins.read(bytes);

            BitmapLoader.setIconData(new String(bytes));
            BitmapLoader.setLanguageCode(getResources().getString(R.string.setup_language_code));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                ins.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(final int dialogId) {
        AlertDialog.Builder alertDialout = new AlertDialog.Builder(this);
        switch (dialogId) {
            case 0:
                alertDialout.setMessage(R.string.rec_msg_first_action);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new LiveViewLauncher(this));
                alertDialout.setNegativeButton(R.string.play_tab_btn, new CancelClickListener(this));
                break;
            case 1:
                alertDialout.setMessage(getText(R.string.msg_ask_picjump_setting) );
                String yes = getString(R.string.msg_ask_picjump_setting_yes);
                CharSequence positiveLabel;
                // French and Brazilian Portuguese shrink the yes label to 90% and 95% of its
                // normal size.
                if (languageCode.equals("fr")) {
                    positiveLabel = makeRelativeSizeText(yes, 0.9F);
                } else if (languageCode.equals("pt-BR")) {
                    positiveLabel = makeRelativeSizeText(yes, 0.95F);
                } else {
                    positiveLabel = yes;
                }
                alertDialout.setPositiveButton(positiveLabel, new PictureJumpClickListener(this));
                alertDialout.setNegativeButton(R.string.play_btn_no,
                        new ShowDialogClickListener(this));
                break;
            case 2:
                alertDialout.setMessage(R.string.msg_complete_id_sync);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new ConnectClickListener(this));
                break;
            case 3:
                alertDialout.setMessage(R.string.play_msg_setting_step);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new ContentsBrowseClickListener(this));
                break;
            case 4:
                final String lastActivity = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0)
                        .getString("CommonLastActivity", null);
                StringBuffer message = new StringBuffer();
                // The first line names the failure for two known codes; other codes add no line.
                if (lastErrorCode == -2146959359) {
                    message.append(getText(R.string.wifi_st_unknown));
                    message.append("\n");
                } else if (lastErrorCode == -2147417853) {
                    message.append(getText(R.string.msg_connection_duplicated));
                    message.append("\n");
                }
                if (lastActivity != null && lastActivity.equals("ContentsControlActivity")) {
                    message.append(getText(R.string.cmn_msg_connect_local_mode));
                } else {
                    message.append(getText(R.string.cmn_msg_connect_error));
                }
                alertDialout.setMessage(message);
                // ContentsExitClickListener receives the saved screen as it was read when the
                // dialog was built.
                alertDialout.setPositiveButton(R.string.cmn_btn_ok,
                        new ContentsExitClickListener(this, lastActivity));
                break;
            case 5:
                alertDialout.setMessage(R.string.cmn_msg_check_receive_image);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new ForceExitClickListener(this));
                alertDialout.setNegativeButton(R.string.cmn_btn_cancel, new ConnectionSetupClickListener(this));
                break;
            case 6:
                alertDialout.setMessage(R.string.cmn_msg_not_change_mode_in_cam_writing);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new ReconnectClickListener(this));
                break;
            case 7:
                alertDialout.setMessage(R.string.cmn_msg_camera_changed_rec_mode);
                // A null listener lets the OK button simply close the dialog.
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 8:
                alertDialout.setMessage(R.string.cmn_msg_not_func_now_receive_image);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, null);
                break;
            case 9:
                alertDialout.setMessage(R.string.cmn_msg_not_connect_in_com_recording);
                alertDialout.setPositiveButton(R.string.cmn_btn_ok, new ErrorCodeClickListener(this));
                break;
            default:
                alertDialout = null;
        }


        if (alertDialout != null) {
            AlertDialog dialog = alertDialout.create();
            dialog.setOnKeyListener(new DismissKeyListener(this));
            dialog.setCanceledOnTouchOutside(false);
            return ((Dialog) (dialog));
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
        if (tabBar != null) {
            tabBar.setListener(null);
            tabBar = null;
        }
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
        if (cameraController != null) {
            if (cameraController.getResult().getExifInfo() != null) {
                cameraController.activate();
            }
            cameraController.setListener(null);
        }
        if (localCameraController != null) {
            if (localCameraController.getResult().getExifInfo() != null) {
                localCameraController.activate();
            }
            localCameraController.setListener(null);
        }
        if (optionsMenuHandler != null) {
            optionsMenuHandler.release();
            optionsMenuHandler = null;
        }
        messageHandler = null;
        activityStack.clear();
        getApplicationContext().unbindService(cameraServiceConnection);
        getApplicationContext().unbindService(picmateServiceConnection);
        getApplicationContext().stopService(new Intent(this, PicmateService.class));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        activityStack.add(getLocalActivityManager().getCurrentId());
        optionsMenuHandler.onMenuItemSelected(item);
        return handled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (connectionHelper != null) {
            connectionHelper.stopSearchIfRunning();
            connectionHelper.onActivityState(false, null, null);
            connectionHelper.release();
            connectionHelper = null;
        }
        dismissAllDialogs();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (!ActivityClassMapper.isPlainActivity(getLocalActivityManager().getCurrentId())) {
            optionsMenuHandler.populateMenu(menu);
            return super.onPrepareOptionsMenu(menu);
        } else {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String lastActivityPreference = getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                0).getString("CommonLastActivity", null);
        if (deferLiveView) {
            restoreLiveView();
        } else if (currentActivityId != null) {
            if (currentActivityId.equals("JoinningActivity")) {
                String activityId = "ContentsControlActivity";
                if (nextIntent != null) {
                    activityId = nextIntent.getStringExtra("nextActivityId");
                }
                if (activityId.equals("ContentsControlActivity")) {
                    if (browseIntent == null) {
                        // The launch intent is reused and marked Browsekey 1, the same marking
                        // handlePlayMode uses for a join.
                        Intent intent = getIntent();
                        intent.putExtra("Browsekey", 1);
                        browseIntent = intent;
                        startActivityWith(ActivityClassMapper.getActivityClass(activityId),
                                activityId, intent);
                    } else if (browseIntent.getIntExtra("Browsekey", 2) == 2) {
                        if (connectionHelper == null) {
                            connectionHelper = new ConnectAction(this, getDisplayMetrics());
                            connectionHelper.setCallback(this);
                        }
                        if (localCameraController != null && picmateController != null) {
                            connectionHelper.onActivityState(true, localCameraController,
                                    picmateController);
                        }
                    } else {
                        startActivityWith(ActivityClassMapper.getActivityClass(activityId),
                                activityId, null);
                    }
                } else {
                    startActivityWith(ActivityClassMapper.getActivityClass(activityId), activityId,
                            null);
                }
            } else {
                boolean currentActivityIsSettingMenu = true;
                if (ActivityClassMapper.isPlaybackActivity(currentActivityId) &&
                        browseIntent != null && (browseIntent.hasExtra("Browsekey") == false ||
                        browseIntent.getIntExtra("Browsekey", 2) != 2)) {
                    return;
                }
                if (!ActivityClassMapper.isPlaybackActivity(currentActivityId)) {
                    if (currentActivityId == null ||
                            !currentActivityId.equals("CameraLiveSettingActivity") &&
                                    !currentActivityId.equals("CameraLiveSettingHorizon") &&
                                    !currentActivityId.equals("CameraLiveSettingGh3Activity") &&
                                    !currentActivityId.equals("LiveViewSettingActivity") &&
                                    !currentActivityId.equals("PhotoSettingActivity") &&
                                    !currentActivityId.equals("PicmateSettingActivity")) {
                        currentActivityIsSettingMenu = false;
                    }
                    if (!currentActivityIsSettingMenu) {
                        return;
                    }
                }
                if (connectionHelper == null) {
                    connectionHelper = new ConnectAction(this, getDisplayMetrics());
                    connectionHelper.setCallback(this);
                }
                if (localCameraController != null && picmateController != null) {
                    connectionHelper.onActivityState(true, localCameraController, picmateController);
                }
            }
        } else if (!activityReady) {
            // A saved playback screen puts the camera in play mode and sets modeState to 1, as
            // initConnection does.
            if (lastActivityPreference != null && ActivityClassMapper.isPlaybackActivity(lastActivityPreference)) {
                if (cameraController != null) {
                    cameraController.setPlayMode();
                }
                modeState = 1;
            } else if (lastActivityPreference != null &&
                    !lastActivityPreference.equals("LiveViewActivity") && cameraController != null) {
                cameraController.setPlayMode();
            }
            if (connectionHelper == null) {
                connectionHelper = new ConnectAction(this, getDisplayMetrics());
                connectionHelper.setCallback(this);
            }
            if (localCameraController != null && picmateController != null) {
                // With no saved screen, the helper starts a fresh connect; otherwise it is only
                // told the activity is active again.
                if (lastActivityPreference == null) {
                    connectionHelper.tryConnect(localCameraController, picmateController);
                } else {
                    connectionHelper.onActivityState(true, localCameraController,
                            picmateController);
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (tabBar != null) {
            ScreenScale.setTabBarHeight(tabBar.getHeight());
        }
    }
}
