/*
 * Runs the live view screen for a connected camera. It takes status events, live status, shot
 * results and JPEG preview frames from the camera service, and posts most of them to one Handler,
 * so handleMessage updates the LiveViewLayout and shows dialogs. onCameraStateChanged gets the
 * session (mModel) and the recording control (mMediator) from the binder and registers this
 * activity on both; message 0 then starts the stream, but only once onCameraReady has set
 * mIsReadyForSetting. Layout callbacks (shooting, zoom, focus moves, menu choices) go the other
 * way, to mModel or mMediator. Each Timer field holds at most one pending task, and onPause
 * cancels them and stops the stream.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.appgadget.ItemPickerDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.ItemSelectListener;
import jp.co.zennolor.lumix_link.activity.appgadget.LanguageDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.RecordingTimerDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.TextSelectListener;
import jp.co.zennolor.lumix_link.activity.appgadget.TimeUpListener;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitCancelListener;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.DataChunk;
import jp.co.zennolor.lumix_link.activity.cameraservice.FrameHeader;
import jp.co.zennolor.lumix_link.activity.cameraservice.LiveStatus;
import jp.co.zennolor.lumix_link.activity.cameraservice.LiveStreamAdapter;
import jp.co.zennolor.lumix_link.activity.cameraservice.LiveStreamListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.RecordControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.ServerInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.ShootMenuMapper;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

/**
 * This class provides live view function.
 *
 */
public class LiveViewActivity extends LumixLinkBaseActivity implements Handler.Callback,
        TextSelectListener, TimeUpListener, ItemSelectListener, WaitCancelListener,
        ResultListener, LiveStreamListener, StatusCallback, LiveViewLayoutListener {
    /**
     * Last non-empty AF frame list taken from a live status; message 3 reads each frame's flags,
     * timestamp and rectangle from it by index.
     */
    private List<FrameHeader> mAfFrames;
    private LanguageDialog mCameraMenuDialog;
    private ItemPickerDialog mSettingsListAndMenu;
    private RecordingTimerDialog mRecordingTimeDialog;
    private WaitDialog mTimedRecordingDialog;
    LiveViewLayout mView;
    /**
     * Recording control from the binder's createContentList; null until onCameraStateChanged and
     * again after onDestroy, so the callers here check it before use.
     */
    private RecordControl mMediator;
    /**
     * Camera session from the binder's createSession; like mMediator it is null before
     * onCameraStateChanged and after onDestroy.
     */
    CameraControl mModel;
    /**
     * Created in onCreate with this activity as its callback, so every message posted from service
     * callbacks is handled by handleMessage on the thread that ran onCreate.
     */
    Handler mHandler;
    /**
     * Holds the 3000 ms RemainDialogCloseTask for mErrorDialog; showRemainDialog replaces it on
     * each call.
     */
    private Timer mRemainDialogTimer;
    /**
     * 5000 ms ModeRetryTask timer. Message 5 starts it when the preview stalls in live state 1,
     * and message 6 cancels it once frames flow again; onData checks it for null to avoid starting
     * a second one.
     */
    private Timer mTimer2;
    /**
     * Holds the 3000 ms ErrorDialogCloseTask for mErrorDialog2; showErrorDialog replaces it on
     * each call.
     */
    private Timer mErrorDialogTimer;
    /**
     * Holds the 5000 ms CaptureTimeoutTask that message 13 schedules after the stream drops to
     * connection state 4.
     */
    private Timer mStopTimer;
    /**
     * 5000 ms ExposureTimeoutTask armed by startShooting; message 3 cancels it as soon as the live
     * state enters 2 to 6.
     */
    private Timer mExpTimer;
    /**
     * Daemon timer that runs mZoomTask every 100 ms while setTimerMode holds a nonzero value.
     * setTimerMode(0), message 16 with a negative level, and onPause cancel it.
     */
    private Timer mZoomTimer;
    private TimerTask mZoomTask;
    /**
     * Holds the 3000 ms DelayedPostTask scheduled by message 19.
     */
    private Timer mCaptureTimer;
    /**
     * Remain dialog built by showRemainDialog; mErrorDialog2 below is the lens or zoom error
     * dialog built by showErrorDialog. Both are dismissed in onPause.
     */
    AlertDialog mErrorDialog;
    AlertDialog mErrorDialog2;
    /**
     * Start of the current one-second fps window in elapsedRealtime milliseconds; 0 means no
     * window has started yet.
     */
    private long mSomeTime = 0L;
    /**
     * Non-null frames counted since mSomeTime.
     */
    private long mCount = 0L;
    /**
     * Frame counter used only in live state 7 to pick which frames get decoded.
     */
    private int mSkip = 0;
    /**
     * Remaining shot capacity from the last PhotoInfo size; -1 until the first result arrives,
     * matching the setSelectedIndex(-1) done in onCreate.
     */
    private int mRemain = -1;
    /**
     * Icon id of the last overlay bitmap fetched; starting at -1 makes the first live status fetch
     * one.
     */
    private int mPrevIconId = -1;
    /**
     * Live state from the previous LiveStatus; message 3 compares the new state with it to act
     * only on changes.
     */
    byte mLiveState = 0;
    /**
     * settingId whose aspect and overlay were last applied in message 3; -1 forces the next status
     * to apply them again.
     */
    private byte mPrevSettingId = -1;
    /**
     * Set when the shot just started leaves too little capacity for another one; message 3 shows
     * the remain dialog when the live state returns to 1, then clears it.
     */
    private boolean mWaitLast = false;
    /**
     * Set by onCameraReady; message 0 does nothing until it is true.
     */
    private boolean mIsReadyForSetting = false;
    /**
     * Set by event 101 with a lens error code and cleared when message 0 starts the stream. While
     * set, zoom requests show the zoom error dialog and showRemainDialog does nothing.
     */
    private boolean mLensError = false;
    /**
     * Becomes 1 when onCreateDialog builds dialog 2; while it is 1, message 0 does not start the
     * stream and the event 210/230 branch neither repeats the lens message nor sets record mode.
     */
    byte mFirstActionState = 0;
    /**
     * Copy of the RecLensMsg preference, read by message 1 at each disconnect.
     */
    private boolean mShowLensMessage = false;
    /**
     * Busy flags that drop repeated requests while one is still pending. mFocusStepBusy is cleared
     * by message 16, mAfMoveBusy by message 17, and mMfMoveBusy by messages 15 and 37.
     */
    private boolean mFocusStepBusy = false;
    private boolean mAfMoveBusy = false;
    private boolean mMfMoveBusy = false;
    /**
     * Last value passed to setTimerMode.
     */
    int mCaptureMode = 0;
    /**
     * Value and id of the enabled drive-mode menu item. The id stays empty until one is loaded,
     * which keeps showSettingsMenu from opening; burst and autobracket ids change how
     * startShooting and onRecordStart act.
     */
    private String mCurrentSetting = "";
    private String mCurrentCode = "";
    /**
     * True after event 219 has picked a camera on its own. Message 0 skips starting the stream
     * while it is true for a movie-capable camera.
     */
    private boolean mAutoConnected = false;
    /**
     * Scratch buffer holding left, top, right and bottom of one AF frame; message 3 refills it for
     * each frame before passing it to updateAfFrame.
     */
    private short[] mPoints = new short[4];
    /**
     * Set when a shot is requested, so a lens error event that follows shows the lens error dialog
     * once.
     */
    private boolean mRecExposure = false;
    /**
     * True while the recording time dialog from message 18 is showing. dismissDialogs clears it;
     * message 28 and onPause use it to decide their extra steps.
     */
    private boolean mCancelledDialog = false;

    /**
     * Creates the camera menu dialog the first time and enables touch on the view only when
     * buildItems returns a non-empty list; a null or empty list disables it.
     */
    private void refreshMenuState() {
        if (mCameraMenuDialog == null) {
            mCameraMenuDialog = new LanguageDialog(this);
        }
        List items = mCameraMenuDialog.buildItems();
        if (items != null && items.size() != 0) {
            mView.setTouchEnabled(true);
        } else {
            mView.setTouchEnabled(false);
        }
    }

    /**
     * Closes the two recording dialogs only if they are showing, and keeps the objects so they can
     * be shown again. Clearing mCancelledDialog tells message 28 and onPause that no recording
     * time dialog is pending.
     */
    private void dismissDialogs() {
        if (mRecordingTimeDialog != null && mRecordingTimeDialog.isShowing()) {
            mRecordingTimeDialog.dismiss();
        }
        if (mTimedRecordingDialog != null && mTimedRecordingDialog.isShowing()) {
            mTimedRecordingDialog.dismiss();
        }
        mCancelledDialog = false;
    }

    /**
     * Does nothing during a lens error. Type 0 picks the zero-remaining message when mRemain is 0
     * and the lack-of-memory message otherwise; any other type always shows the zero-remaining
     * message. For example, mRemain 2 with a five-shot burst and type 0 shows lack of memory. Any
     * earlier dialog is dismissed first, so only one is shown.
     */
    private void showRemainDialog(byte type) {
        // Bound to the calling thread's Looper and handed to the close task scheduled below.
        Handler handler = new Handler();
        if (!mLensError) {
            if (mErrorDialog != null) {
                mErrorDialog.dismiss();
                mErrorDialog = null;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (type == 0) {
                if (mRemain == 0) {
                    builder.setMessage(R.string.cmn_msg_remain_zero);
                } else {
                    builder.setMessage(R.string.rec_msg_lack_of_memory);
                }
            } else {
                builder.setMessage(R.string.cmn_msg_remain_zero);
            }
            mErrorDialog = builder.create();
            mErrorDialog.setCanceledOnTouchOutside(false);
            mErrorDialog.show();
            // Dropping the old timer leaves one close task pending, and the new dialog's 3000 ms
            // delay starts now.
            if (mRemainDialogTimer != null) {
                mRemainDialogTimer.cancel();
                mRemainDialogTimer.purge();
                mRemainDialogTimer = null;
            }
            mRemainDialogTimer = new Timer();
            mRemainDialogTimer.schedule(new RemainDialogCloseTask(this, handler), 3000L);
        }
    }

    /**
     * Type 1 shows the lens error message (message 8); any other type shows the zoom error message
     * (message 9 passes 2). Unlike showRemainDialog it also runs during a lens error. It replaces
     * any earlier error dialog and restarts the 3000 ms close timer.
     */
    private void showErrorDialog(byte type) {
        Handler handler = new Handler();
        if (mErrorDialog2 != null) {
            mErrorDialog2.dismiss();
            mErrorDialog2 = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (type == 1) {
            builder.setMessage(R.string.rec_msg_lens_error);
        } else {
            builder.setMessage(R.string.rec_msg_zoom_error);
        }
        mErrorDialog2 = builder.create();
        mErrorDialog2.setCanceledOnTouchOutside(false);
        mErrorDialog2.show();
        if (mErrorDialogTimer != null) {
            mErrorDialogTimer.cancel();
            mErrorDialogTimer.purge();
            mErrorDialogTimer = null;
        }
        mErrorDialogTimer = new Timer();
        mErrorDialogTimer.schedule(new ErrorDialogCloseTask(this, handler), 3000L);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void resetPreview() {
        // Message 10 applies the resolution again and resets the live view.
        mHandler.sendEmptyMessage(10);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void pauseCamera() {
        if (mModel != null) {
            mModel.turnOnLcd();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showCameraMenu() {
        // Shows the dialog only if refreshMenuState has built it. Message 1 drops it on
        // disconnect, so nothing shows until the next refresh.
        if (mCameraMenuDialog != null) {
            mCameraMenuDialog.setListener(this);
            mCameraMenuDialog.show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showSettingsMenu() {
        // Needs a drive-mode code first. The picker is built once and later updated with the
        // current code and setting, and it opens only when it has entries.
        if (!mCurrentCode.equals("")) {
            if (mSettingsListAndMenu == null) {
                mSettingsListAndMenu = new ItemPickerDialog(this, mCurrentCode, mCurrentSetting);
            } else {
                mSettingsListAndMenu.update(mCurrentCode, mCurrentSetting);
            }
            mSettingsListAndMenu.setListener(this);
            if (mSettingsListAndMenu.hasEntries()) {
                mSettingsListAndMenu.show();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startTimedRecording() {
        // Reads RecTotalTimeSec from the default preferences, 180 seconds when unset, and passes
        // it on in seconds. The view stays suspended until message 19, 22, 25, 28 or 34, or
        // onCancelled, releases it.
        if (mMediator != null) {
            mView.setSuspended(true);
            int sec = PreferenceManager.getDefaultSharedPreferences(this).getInt("RecTotalTimeSec", 180);
            mMediator.startVideoRecording(sec);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTimeUp() {
        // The wait dialog is built once and reused; this activity is its callback, so cancelling
        // it reaches onCancelled.
        if (mTimedRecordingDialog == null) {
            mTimedRecordingDialog = new WaitDialog(this);
        }
        mTimedRecordingDialog.setCallback(this);
        mTimedRecordingDialog.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setTimerMode(int value) {
        // Both branches cancel the old task and timer first, so at most one ZoomRepeatTask runs. A
        // nonzero value starts a new one right away (delay 0) and repeats it every 100 ms, about
        // ten runs a second, on a daemon thread.
        mCaptureMode = value;
        if (value == 0) {
            if (mZoomTask != null) {
                mZoomTask.cancel();
                mZoomTask = null;
            }
            if (mZoomTimer != null) {
                mZoomTimer.cancel();
                mZoomTimer.purge();
                mZoomTimer = null;
            }
        } else {
            if (mZoomTask != null) {
                mZoomTask.cancel();
                mZoomTask = null;
            }
            if (mZoomTimer != null) {
                mZoomTimer.cancel();
                mZoomTimer.purge();
                mZoomTimer = null;
            }
            mZoomTask = new ZoomRepeatTask(this);
            mZoomTimer = new Timer(true);
            mZoomTimer.scheduleAtFixedRate(mZoomTask, 0L, 100L);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void startShooting(int areaX, int areaY) {
        // Without a recording control nothing happens. If mRemain is below the shot count of the
        // current setting, only the remain dialog shows; for example mRemain 3 against a five-shot
        // burst is refused. Otherwise the view goes busy, the exposure timeout is armed and one of
        // four capture calls runs.
        if (mMediator != null) {
            // Set before the capacity check, so it is also true when the shot is refused below.
            mRecExposure = true;
            if (mRemain < ShootMenuMapper.getShotCount(mCurrentSetting)) {
                showRemainDialog((byte) 0);
            } else {
                Handler handler = new Handler();
                if (mExpTimer != null) {
                    mExpTimer.cancel();
                    mExpTimer.purge();
                    mExpTimer = null;
                }
                mExpTimer = new Timer();
                mExpTimer.schedule(new ExposureTimeoutTask(this, handler), 5000L);
                // Busy view and cleared parent flag last until message 3 sees live state 1 or 7.
                mView.setBusy(true);
                setParentFlag(false);
                // Burst and autobracket use setParam or burstCapture with a flag that is true only
                // for autobracket; every other code uses setShutterSpeed or takePicture. A held
                // touch picks the call that takes the touch area.
                if (!mCurrentCode.equals("menu_item_id_burst") && !mCurrentCode.equals("menu_item_id_autobracket")) {
                    if (mView.isTouchHeld()) {
                        mMediator.setShutterSpeed(areaX, areaY);
                    } else {
                        mMediator.takePicture();
                    }
                } else if (mView.isTouchHeld()) {
                    mMediator.setParam(areaX, areaY, mCurrentCode.equals("menu_item_id_autobracket"));
                } else {
                    mMediator.burstCapture(mCurrentCode.equals("menu_item_id_autobracket"));
                }
                // Warn once the next shot would exceed the remaining capacity
                if (mRemain - ShootMenuMapper.getShotCount(mCurrentSetting)
                        < ShootMenuMapper.getShotCount(mCurrentSetting)) {
                    // With a shot count of 5: mRemain 12 leaves 7, not below 5, so nothing is set;
                    // mRemain 9 leaves 4, so mWaitLast is set and message 3 later shows the remain
                    // dialog.
                    mWaitLast = true;
                }
                // Persists RecExposure in the activity's private preferences file, committed at
                // once.
                SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                        MODE_PRIVATE).edit();
                editor.putBoolean("RecExposure", true);
                editor.commit();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onStatus(int event, Object obj, int arg1, int arg2) {
        // Event 219 walks the camera list. When a UUID is stored (message 0 writes it) only the
        // matching camera is requested; when none is stored every listed camera passes the filter.
        // Most other events become handler messages, some delayed by 50 ms, so the view and
        // dialogs change only in handleMessage.
        if (event == 219 && mModel != null) {
            Iterator iterator = mModel.getItems().iterator();
            String uuid = getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView", MODE_PRIVATE)
                    .getString("UUID", null);
            while (iterator.hasNext()) {
                CameraInfo camera = (CameraInfo) iterator.next();
                if (uuid != null && !uuid.equals(camera.getUuid())) {
                    continue;
                }
                mModel.releaseFocus();
                mModel.sendRequest(camera);
                mAutoConnected = true;
                mModel.setRecordMode();
            }
            return;
        }
        if (event == 1) {
            // Event 1 retries the start in message 0.
            mHandler.sendEmptyMessage(0);
        } else if (event != 220) {
            if (event == 103) {
                mHandler.sendEmptyMessage(1);
            } else if (event != 210 && event != 230) {
                if (event == 115) {
                    // Event 115 releases and locks focus directly, without going through the
                    // handler.
                    if (mModel != null) {
                        mModel.releaseFocus();
                        mModel.lockFocus();
                    }
                } else if (event == 116) {
                    mHandler.sendEmptyMessage(7);
                } else if (event == 101) {
                    // Only these two arg2 codes count as a lens error. The mLensError guard sends
                    // message 12 once until message 0 clears it. The lens error dialog shows only
                    // if a shot was requested, and clearing mRecExposure shows it once per shot.
                    if (arg2 == -2147418104 || arg2 == -2147418106) {
                        if (!mLensError) {
                            mLensError = true;
                            mHandler.sendEmptyMessage(12);
                        }
                        if (mRecExposure) {
                            mRecExposure = false;
                            mHandler.sendEmptyMessage(8);
                        }
                    }
                } else if (event == 120) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 14;
                    msg.obj = obj;
                    mHandler.sendMessage(msg);
                } else if (event == 162) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 15;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    // Events 162, 161 and 160 become messages 15, 16 and 17, posted 50 ms later.
                    // Those messages clear the mMfMoveBusy, mFocusStepBusy and mAfMoveBusy flags.
                    mHandler.sendMessageDelayed(msg, 50L);
                } else if (event == 163) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 37;
                    mHandler.sendMessage(msg);
                } else if (event == 161) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 16;
                    msg.arg1 = arg1;
                    mHandler.sendMessageDelayed(msg, 50L);
                } else if (event == 160) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 17;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    mHandler.sendMessageDelayed(msg, 50L);
                } else if (event == 150) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 18;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    mHandler.sendMessage(msg);
                } else if (event == 151) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 19;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    mHandler.sendMessage(msg);
                } else if (event == 268435637) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 21;
                    msg.arg1 = arg1;
                    msg.arg2 = arg2;
                    mHandler.sendMessage(msg);
                } else if (event == 172) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 24;
                    msg.arg1 = arg1;
                    mHandler.sendMessage(msg);
                } else if (event != 268435638 && event != 268435639) {
                    if (event == 170) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 28;
                        msg.arg1 = arg1;
                        mHandler.sendMessage(msg);
                    } else if (event == 268435641) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 30;
                        mHandler.sendMessage(msg);
                    } else if (event == 152) {
                        // Event 152 splits on arg2: one code shows the remain dialog of type 1 via
                        // message 25; any other code goes as arg1 to message 34, which picks
                        // dialog 7 or 8.
                        if (arg2 == -2147352063) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 25;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 34;
                            msg.arg1 = arg2;
                            mHandler.sendMessage(msg);
                        }
                    } else if (event == 171) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 20;
                        msg.arg1 = arg1;
                        mHandler.sendMessage(msg);
                    } else if (event == 143) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = 36;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 27;
                    mHandler.sendMessage(msg);
                }
            } else if (mModel != null) {
                // The first-action message is shown at most while mFirstActionState is 0,
                // RecLensMsg was true at the last disconnect, and the camera extends its lens (lensout).
                // RecLensMsg is then cleared so it does not repeat.
                if (mShowLensMessage && mFirstActionState == 0 && mModel.getResult().getExifInfo() != null
                        && mModel.getResult().getExifInfo().isLensOut()
                        && MenuConfig.isRensoutAlertOn()) {
                    // When showDialog builds dialog 2 here, onCreateDialog sets mFirstActionState
                    // to 1, so the check below then skips setRecordMode and message 0.
                    showDialog(2);
                    SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                            MODE_PRIVATE).edit();
                    editor.putBoolean("RecLensMsg", false);
                    editor.commit();
                }
                // A camera that is not movie-capable clears mAutoConnected, so the guard in
                // message 0 lets the start go ahead.
                if (mFirstActionState != 1) {
                    if (mModel.getResult().getExifInfo() != null
                            && !mModel.getResult().getExifInfo().isCapable()) {
                        mAutoConnected = false;
                    }
                    mModel.setRecordMode();
                    mHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onConfigChanged(Configuration newConfig) {
        // Passes the change on, then has message 4 apply the resolution again.
        super.onConfigurationChanged(newConfig);
        mHandler.sendEmptyMessage(4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTextSelected(CharSequence text) {
        // Writes the chosen text into the Intent that started this activity, as extra
        // quickSetupLayout, and opens QuickSetupActivity with it. getIntent returns the same
        // object each time, so the extra stays on it.
        Intent intent = getIntent();
        intent.putExtra("quickSetupLayout", text);
        super.showScreenWithIntent(QuickSetupActivity.class, "QuickSetupActivity", intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemSelected(String operationId, String category, String value) {
        // Pushes the chosen value to the camera, stores it as the current setting and updates the
        // drive icon. Clearing mWaitLast drops a warning worked out with the old shot count.
        if (mModel != null) {
            mModel.setSettingValue(category, value);
            mCurrentSetting = value;
            mWaitLast = false;
            mView.setSettingIcon(ShootMenuMapper.getShotModeCode(mCurrentSetting));
            mSettingsListAndMenu.dismiss();
            notifyParentChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onChunk(DataChunk chunk) {
        // Message 29 hands the chunk payload to the view.
        Message msg = mHandler.obtainMessage();
        msg.what = 29;
        msg.obj = chunk;
        mHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onLiveStatus(LiveStatus status) {
        // Message 3 applies the status to the view on the handler thread.
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        msg.obj = status;
        mHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onCameraStateChanged(CameraServiceBinder binder) {
        // Wires both service objects to this activity; the live stream goes through a
        // LiveStreamAdapter around it. Message 0 sent here does nothing until onCameraReady has
        // run.
        super.onCameraStateChanged(binder);
        mModel = binder.createSession();
        mMediator = binder.createContentList();
        mModel.setListener(this);
        mMediator.setListener(this);
        mModel.setResultListener(this);
        mMediator.setStreamListener(new LiveStreamAdapter(this));
        mModel.setRecordMode();
        mHandler.sendEmptyMessage(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onResult(PhotoInfo status) {
        // The result is retained around the post; message 2 reads it and then calls release.
        status.retain();
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        msg.obj = status;
        mHandler.sendMessage(msg);
        status.release();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void moveFocusArea(short areaX, short areaY) {
        // Sent right away, without the mAfMoveBusy throttle that message 32 applies to touch
        // moves.
        if (mMediator != null) {
            mMediator.setFocusArea(areaX, areaY);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onData(byte[] frame, int offset, int size) {
        // Every frame outside state 7 is decoded from offset as a JPEG and drawn. A failed decode
        // or OutOfMemoryError leaves the bitmap null, so nothing is drawn but the frame is still
        // counted. About once a second the frame rate drives stall handling.
        Bitmap bitmap = null;
        long currentTimeMSec = SystemClock.elapsedRealtime();
        if (mModel != null) {
            if (frame != null) {
                // In state 7 only every eleventh frame is drawn
                if (mLiveState == 7) {
                    // Frames 1 to 10 are dropped and the eleventh is decoded, after which the
                    // count restarts at 0. Outside state 7 mSkip is left alone, so it carries over
                    // to the next time state 7 starts.
                    mSkip++;
                    if (mSkip > 10) {
                        try {
                            bitmap = BitmapFactory.decodeByteArray(frame, offset, size - offset,
                                    new BitmapFactory.Options());
                        } catch (OutOfMemoryError err) {
                        }
                        if (bitmap != null) {
                            mView.setPreviewBitmap(bitmap);
                        }
                        mSkip = 0;
                    }
                } else {
                    try {
                        bitmap = BitmapFactory.decodeByteArray(frame, offset, size - offset,
                                new BitmapFactory.Options());
                    } catch (OutOfMemoryError err) {
                    }
                    if (bitmap != null) {
                        mView.setPreviewBitmap(bitmap);
                    }
                }
            }
            // Null frames are not counted, so a stream sending no data gives fps 0.
            if (frame != null) {
                mCount += 1L;
            }
            // The first call only opens the window and discards the count.
            if (mSomeTime == 0L) {
                mSomeTime = currentTimeMSec;
                mCount = 0L;
            } else {
                long dur = currentTimeMSec - mSomeTime;
                if (dur >= 1000L) {
                    // frames per second, rounded
                    int fps = (int) ((mCount * 10000L / dur + 5L) / 10L);
                    mCount = 0L;
                    mSomeTime = currentTimeMSec;
                    DebugLog.verbose("LiveView", "fps " + fps);
                    // Stall handling runs only in playback mode. In connection state 2 with live
                    // state 0, a zero rate sends message 13; in live state 1 it starts the retry
                    // timer unless one runs, and a nonzero rate cancels it. In connection state 4,
                    // frames returning release focus and restore state 2.
                    if (mView.isPlaybackMode()) {
                        if (mView.getConnectionState() == 2 && (mLiveState == 1 || mLiveState == 0)) {
                            if (fps == 0) {
                                if (mLiveState == 0) {
                                    mHandler.sendEmptyMessage(13);
                                } else if (mTimer2 == null) {
                                    mHandler.sendEmptyMessage(5);
                                }
                            } else if (mTimer2 != null) {
                                mHandler.sendEmptyMessage(6);
                            }
                        } else if (mView.getConnectionState() == 4 && fps != 0) {
                            if (mModel != null) {
                                mModel.releaseFocus();
                            }
                            mView.setConnectionState((byte) 2);
                        }
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAfLock() {
        if (mMediator != null) {
            mMediator.enableFaceDetect();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onEventCode(int value) {
        // Reloads the drive mode from MenuConfig. The loop does not stop at the first match, so
        // the last enabled item wins. An open picker is closed when the code changes, since its
        // entries belong to the old code.
        List<MenuItem2> items = MenuConfig.getDriveModeItems();
        if (!items.isEmpty()) {
            for (MenuItem2 item : items) {
                if (item.enabled) {
                    if (!mCurrentCode.equals(item.id) && mSettingsListAndMenu != null
                            && mSettingsListAndMenu.isShowing()) {
                        mSettingsListAndMenu.dismiss();
                    }
                    mCurrentCode = item.id;
                    mCurrentSetting = item.value;
                    mView.setSettingIcon(ShootMenuMapper.getShotModeCode(mCurrentSetting));
                }
            }
        }
        new ArrayList<>();
        // Only an enabled picture-size item counts. The shutter is frozen unless its value is 16m,
        // 14m or 12m; for example 8m freezes it.
        List<MenuItem2> photoItems = MenuConfig.getMainSubmenu("menu_item_id_photo_settings");
        if (photoItems != null && !photoItems.isEmpty()) {
            for (MenuItem2 item : photoItems) {
                if (item.enabled && item.id.equals("menu_item_id_pctsiz")) {
                    if (!item.value.equals("16m") && !item.value.equals("14m") && !item.value.equals("12m")) {
                        mView.setShutterFrozen(true);
                        continue;
                    }
                    mView.setShutterFrozen(false);
                }
            }
        }
        // Message 30 asks the camera again for the five focus and zoom settings.
        Message msg = mHandler.obtainMessage();
        msg.what = 30;
        mHandler.sendMessage(msg);
        super.onEventCode(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onTouchMove(short areaX, short areaY) {
        // Message 32 sends the move only if no earlier focus area move is still pending.
        Message msg = mHandler.obtainMessage();
        msg.what = 32;
        msg.arg1 = areaX;
        msg.arg2 = areaY;
        mHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onEvent(int eventCode) {
        // Message 27 reads the remote settings again; super then handles the event.
        Message msg = mHandler.obtainMessage();
        msg.what = 27;
        msg.arg1 = eventCode;
        mHandler.sendMessage(msg);
        super.onEvent(eventCode);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onZoomDrag(short areaX, short areaY) {
        // Message 33 forwards the drag only while mMfMoveBusy is clear.
        Message msg = mHandler.obtainMessage();
        msg.what = 33;
        msg.arg1 = areaX;
        msg.arg2 = areaY;
        mHandler.sendMessage(msg);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setIconVisible(boolean value) {
        // onResume reads RecIconDisp back, defaulting to true, and passes it to setExposureLock.
        SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE)
                .edit();
        editor.putBoolean("RecIconDisp", value);
        editor.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setMfAssistMagnify(int magnify) {
        // Turns MF assist on before setting the magnification, as a decimal string. Message 14
        // maps replies of 10 and 5 back to main mode 10 and 5, and any other to 1.
        if (mModel != null) {
            mModel.setSettingValue("mf_asst", "on");
            String val = String.valueOf(magnify);
            mModel.setSettingValue("mf_asst_mag", val);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setTouchShutterMode(boolean value) {
        // onResume reads this back, defaulting to false, and passes it to setTouchShutterOn.
        SharedPreferences.Editor editor = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE)
                .edit();
        editor.putBoolean("RecTouchShutterMode", value);
        editor.commit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onExposureChanged(int value) {
        // Passed on only in record mode 3, the movie-capable mode set by message 0.
        if (mView.getRecordMode() == 3 && mMediator != null) {
            mMediator.setRecordQuality(value);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean isParentActive() {
        return super.isParentActive();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Every message returns false, so Handler also calls its own handleMessage, which does
        // nothing here. retry is used only by message 27.
        int retry = 1;
        switch (msg.what) {
            case 0:
                // Message 0 needs both service objects and onCameraReady. It starts the stream
                // when the result mode is 2, sends message 1 when the mode is 0, and does nothing
                // for other modes.
                if (mModel != null && mMediator != null && mIsReadyForSetting) {
                    PhotoInfo res = mModel.getResult();
                    // This is skipped only when the camera records movies and the camera was
                    // selected automatically by event 219. onUpdate and events 210/230 clear
                    // mAutoConnected so a later pass can go ahead.
                    if (res != null && (res.getExifInfo() == null || !res.getExifInfo().isCapable()
                            || !mAutoConnected)) {
                        if (res.getMode() == 2) {
                            if (mFirstActionState == 1) {
                                // While the first-action dialog is up, the stream is not started.
                                break;
                            }
                            mModel.releaseFocus();
                            mMediator.startLiveStream();
                            mHandler.sendEmptyMessage(11);
                            // The editor opened here is committed only after RecLastDevice is
                            // written below.
                            SharedPreferences.Editor editor = getSharedPreferences(
                                    "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE).edit();
                            // A new stream starts without a lens error; event 101 sets it again if
                            // needed.
                            mLensError = false;
                            // Stores the first listed camera's UUID, which event 219 later uses to
                            // pick a camera.
                            Iterator iterator = mModel.getItems().iterator();
                            if (iterator.hasNext()) {
                                getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView", MODE_PRIVATE).edit()
                                        .putString("UUID", ((CameraInfo) iterator.next()).getUuid()).commit();
                            }
                            if (res.getExifInfo() != null && res.getExifInfo().getPreviewData() != null) {
                                mView.setChunkData(res.getExifInfo().getPreviewData());
                            }
                            // Seeds mRemain, the view's remaining count, states and card status
                            // from the result, as message 2 does for later results.
                            mRemain = res.getSize();
                            mView.setSelectedIndex(mRemain);
                            mView.setLiveState(res.getFlags());
                            mView.setFlagByte(res.getStatus());
                            mView.setCardStatus(res.getFrameType(), res.getFileType());
                            if (res.getExifInfo() != null) {
                                // Record mode 3 is for a movie camera, 2 for a lensout camera, and 1
                                // otherwise. The mode is persisted as RecLastDevice even when
                                // device info is null, and then holds whatever mode was set
                                // before.
                                if (res.getExifInfo().isCapable()) {
                                    mView.setRecordMode((byte) 3);
                                } else if (res.getExifInfo().isLensOut()) {
                                    mView.setRecordMode((byte) 2);
                                } else {
                                    mView.setRecordMode((byte) 1);
                                }
                            }
                            editor.putInt("RecLastDevice", mView.getRecordMode());
                            editor.commit();
                            if (res.getExifInfo() != null) {
                                // For a movie camera the menu selection, picture size, focus settings
                                // and overlay are reloaded from the camera. Otherwise every
                                // indicator is reset to its default.
                                if (res.getExifInfo().isCapable()) {
                                    notifyParentChanged();
                                    new ArrayList<>();
                                    List<MenuItem2> items = MenuConfig.getDriveModeItems();
                                    if (!items.isEmpty()) {
                                        for (MenuItem2 item : items) {
                                            if (item.enabled) {
                                                mCurrentCode = item.id;
                                                mCurrentSetting = item.value;
                                                DebugLog.info("sample_user", "call initView , mCurrent:" + item.value);
                                                mView.setSettingIcon(ShootMenuMapper.getShotModeCode(mCurrentSetting));
                                            }
                                        }
                                    }
                                    new ArrayList<>();
                                    List<MenuItem2> photoItems = MenuConfig.getMainSubmenu("menu_item_id_photo_settings");
                                    if (photoItems != null && !photoItems.isEmpty()) {
                                        for (MenuItem2 item : photoItems) {
                                            if (item.enabled && item.id.equals("menu_item_id_pctsiz")) {
                                                if (!item.value.equals("16m") && !item.value.equals("14m")
                                                        && !item.value.equals("12m")) {
                                                    mView.setShutterFrozen(true);
                                                    continue;
                                                }
                                                mView.setShutterFrozen(false);
                                            }
                                        }
                                    }
                                    // Queries the five settings; each reply comes back as event
                                    // 120, which message 14 turns into a view mode.
                                    refreshMenuState();
                                    mModel.sendCommand("afmode");
                                    mModel.sendCommand("focusmode");
                                    mModel.sendCommand("mf_asst");
                                    mModel.sendCommand("mf_asst_mag");
                                    // Each MenuConfig read may throw LumixException and falls back
                                    // to off or null on its own, so one failure does not stop the
                                    // rest.
                                    try {
                                        mView.setRemoteLock(MenuConfig.isMotorizedZoom());
                                    } catch (LumixException e) {
                                        mView.setRemoteLock(false);
                                    }
                                    mModel.sendCommand("ex_tele_conv");
                                    try {
                                        mView.setSdReady(MenuConfig.isMfEnabled());
                                    } catch (LumixException e) {
                                        mView.setSdReady(false);
                                    }
                                    try {
                                        mView.setOverlayText(MenuConfig.getInfinitePoint());
                                    } catch (LumixException e) {
                                        mView.setOverlayText((String) null);
                                    }
                                    mView.setOverlayFlag(super.isParentActive());
                                    // Codec 1 selects overlay byte 2 and any other codec 1, the
                                    // same rule as message 36.
                                    if (res.getCodec() == 1) {
                                        mView.setOverlayByte((byte) 2);
                                    } else {
                                        mView.setOverlayByte((byte) 1);
                                    }
                                } else {
                                    mView.setSettingIcon(0);
                                    mView.setShutterFrozen(false);
                                    mView.setTouchEnabled(false);
                                    mView.setAfMode((byte) 0);
                                    mView.setCaptureMode((byte) 0);
                                    mView.setSubCaptureMode((byte) 0);
                                    mView.setMainMode(1);
                                    mView.setFocusMode(0);
                                    mView.setRemoteLock(false);
                                    mView.setSdReady(false);
                                    mView.setOverlayText((String) null);
                                    mView.setOverlayByte((byte) 1);
                                    // Forces the next live status to apply aspect and overlay
                                    // again.
                                    mPrevSettingId = -1;
                                }
                            }
                            // Ends the request, then message 4 applies the resolution for the new
                            // layout.
                            mModel.cancel();
                            mHandler.sendEmptyMessage(4);
                        } else if (res.getMode() == 0) {
                            mHandler.sendEmptyMessage(1);
                        }
                        res.release();
                    }
                }
                break;
            case 1:
                // The connection state guard makes this run once per disconnect. RecLensMsg is
                // read for the next connection, and all dialogs are dismissed and nulled so they
                // are rebuilt with fresh data.
                if (mView.getConnectionState() != 1) {
                    if (mModel != null) {
                        mModel.releaseFocus();
                        mModel.lockFocus();
                    }
                    mView.setConnectionState((byte) 1);
                    mShowLensMessage = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE)
                            .getBoolean("RecLensMsg", false);
                    dismissDialogs();
                    if (mCameraMenuDialog != null) {
                        mCameraMenuDialog.dismiss();
                        mCameraMenuDialog = null;
                    }
                    if (mRecordingTimeDialog != null) {
                        mRecordingTimeDialog.dismiss();
                        mRecordingTimeDialog = null;
                    }
                    if (mTimedRecordingDialog != null) {
                        mTimedRecordingDialog.dismiss();
                        mTimedRecordingDialog = null;
                    }
                    if (mSettingsListAndMenu != null) {
                        mSettingsListAndMenu.dismiss();
                        mSettingsListAndMenu = null;
                    }
                }
                break;
            case 2: {
                // Applies a later shot result the same way message 0 does, then drops the
                // reference taken for the post.
                PhotoInfo status = (PhotoInfo) msg.obj;
                if (status.getExifInfo() != null) {
                    mView.setChunkData(status.getExifInfo().getPreviewData());
                }
                mRemain = status.getSize();
                mView.setSelectedIndex(mRemain);
                mView.setLiveState(status.getFlags());
                mView.setFlagByte(status.getStatus());
                mView.setCardStatus(status.getFrameType(), status.getFileType());
                status.release();
                break;
            }
            case 3: {
                LiveStatus status = (LiveStatus) msg.obj;
                if (status != null) {
                    mView.setLiveState(status.state);
                    byte newState = status.state;
                    // The busy state changes only when the live state changes. States 1 and 7 free
                    // the view, states 2 to 6 cancel the exposure timeout and mark it busy, and
                    // other values leave it alone.
                    if (mLiveState != newState) {
                        switch (newState) {
                            case 1:
                            case 7:
                                mView.setBusy(false);
                                setParentFlag(true);
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                if (mExpTimer != null) {
                                    mExpTimer.cancel();
                                    mExpTimer.purge();
                                    mExpTimer = null;
                                }
                                mView.setBusy(true);
                                setParentFlag(false);
                                break;
                            default:
                                break;
                        }
                        // The deferred capacity warning from startShooting shows only once the
                        // capture has returned to state 1.
                        if (mWaitLast && newState == 1) {
                            mWaitLast = false;
                            showRemainDialog((byte) 0);
                        }
                    }
                    mLiveState = newState;
                    // The drive button shows only in record mode 3, so the drive type is set in
                    // both modes.
                    mView.setDriveType(status.driveType);
                    if (mView.getRecordMode() == 3) {
                        // If one MenuConfig read throws, the remaining setters and
                        // refreshRecPanel are skipped for this status.
                        try {
                            mView.setRecFormat(status.recFormat);
                            mView.setRecQuality(status.quality);
                            mView.setRecFrameRate(MenuConfig.getFocalLengthMax());
                            mView.setRecAudio(MenuConfig.getFocalLengthMin());
                            mView.setRecRemain(status.recRemain);
                            mView.refreshRecPanel();
                        } catch (LumixException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mView.setQuality(status.quality);
                        // Aspect and overlay are applied only when the settingId changes; quality
                        // is applied on every status.
                        if (mPrevSettingId != status.settingId) {
                            mPrevSettingId = status.settingId;
                            mView.setAspect(status.aspect);
                            mView.setOverlayMode(status.overlayMode);
                            mView.setOverlayText(status.overlayText);
                        }
                        mView.refreshPhotoPanel();
                    }
                    if (!status.afDisabled && status.afFrames != null) {
                        if (status.afFrames.size() != 0) {
                            mAfFrames = status.afFrames;
                            boolean exist = false;
                            for (int index = 0; index < mAfFrames.size(); index++) {
                                if (mAfFrames.get(index) != null) {
                                    mView.setDisplayParam(mAfFrames.get(index).flags, index);
                                    mView.setLongParam((long) mAfFrames.get(index).timestamp, index);
                                    mPoints[0] = mAfFrames.get(index).left;
                                    mPoints[1] = mAfFrames.get(index).top;
                                    mPoints[2] = mAfFrames.get(index).right;
                                    mPoints[3] = mAfFrames.get(index).bottom;
                                    // exist becomes true when updateAfFrame returns true for at
                                    // least one frame.
                                    if (mView.updateAfFrame(mPoints, index)) {
                                        exist = true;
                                    }
                                }
                            }
                            mView.setAfFrameCount(status.afFrames.size());
                            // 8 is View.GONE and 0 is View.VISIBLE. In record mode 3 with movie
                            // state 1, the buttons follow whether any frame was applied; otherwise
                            // afResult 0 hides them and any other value shows them.
                            if (mView.getRecordMode() == 3 && mView.getMovieState() == 1) {
                                if (!exist) {
                                    mView.setAfButtonVisibility(8);
                                    mView.setBottomButtonVisibility(8);
                                } else {
                                    mView.setAfButtonVisibility(0);
                                    mView.setBottomButtonVisibility(0);
                                }
                            } else if (status.afResult == 0) {
                                mView.setAfButtonVisibility(8);
                                mView.setBottomButtonVisibility(8);
                            } else {
                                mView.setAfButtonVisibility(0);
                                mView.setBottomButtonVisibility(0);
                            }
                        } else {
                            mView.setAfFrameCount(0);
                            mView.setAfButtonVisibility(8);
                            mView.setBottomButtonVisibility(8);
                        }
                    } else {
                        mView.setAfFrameCount(0);
                        mView.setAfButtonVisibility(8);
                        mView.setBottomButtonVisibility(8);
                    }
                    mView.setFlagByte(status.flags);
                    // The icon bitmap is fetched from the session only when the icon id changes; a
                    // null bitmap keeps the old overlay.
                    if (mPrevIconId != status.iconId) {
                        mPrevIconId = status.iconId;
                        if (mModel != null) {
                            Bitmap bitmap = mModel.getBitmap(mPrevIconId);
                            if (bitmap != null) {
                                mView.setOverlayBitmap(bitmap);
                            }
                        }
                    }
                    mView.setZoomInfo(status.zoomInfo);
                    mView.setStatusFlag(status.statusFlag);
                }
                break;
            }
            case 4:
                // Message 4 applies the resolution; onResume, onConfigChanged and
                // onWindowFocusChanged send it.
                mView.applyResolution();
                break;
            case 5: {
                // Replaces any pending retry with a fresh 5000 ms ModeRetryTask.
                Handler handler = new Handler();
                if (mTimer2 != null) {
                    mTimer2.cancel();
                    mTimer2.purge();
                    mTimer2 = null;
                }
                mTimer2 = new Timer();
                mTimer2.schedule(new ModeRetryTask(this, handler), 5000L);
                break;
            }
            case 6:
                if (mTimer2 != null) {
                    mTimer2.cancel();
                    mTimer2.purge();
                    mTimer2 = null;
                }
                break;
            case 7:
                // Event 116 ends here, showing the unsupported-mode dialog.
                showDialog(0);
                break;
            case 8:
                showErrorDialog((byte) 1);
                break;
            case 9:
                showErrorDialog((byte) 2);
                break;
            case 10:
                mView.applyResolution();
                mView.resetLiveView();
                break;
            case 11:
                mView.setConnectionState((byte) 2);
                break;
            case 12:
                mView.setConnectionState((byte) 3);
                break;
            case 13:
                // Skipped once disconnected. Otherwise focus is released and locked, the view
                // shows connection state 4, the parent flag is cleared, and a CaptureTimeoutTask
                // fires after 5000 ms unless the timer is replaced.
                if (mView.getConnectionState() != 1) {
                    if (mModel != null) {
                        mModel.releaseFocus();
                        mModel.lockFocus();
                    }
                    mView.setConnectionState((byte) 4);
                    Handler handler = new Handler();
                    if (mStopTimer != null) {
                        mStopTimer.cancel();
                        mStopTimer.purge();
                        mStopTimer = null;
                    }
                    mStopTimer = new Timer();
                    setParentFlag(false);
                    mStopTimer.schedule(new CaptureTimeoutTask(this, handler), 5000L);
                }
                break;
            case 14: {
                // Maps a setting reply to a view mode. For example afmode pinpoint gives 5 and an
                // unknown value gives 1; ex_tele_conv on_ex gives 2, off_ex 1 and anything else 0.
                // Unknown names change nothing.
                ServerInfo setting = (ServerInfo) msg.obj;
                if (setting != null) {
                    DebugLog.debug("LiveView", setting.name + " : " + setting.address);
                    if (setting.name.equals("afmode")) {
                        if (setting.address.equals("facedetection")) {
                            mView.setAfMode((byte) 3);
                        } else if (setting.address.equals("aftracking")) {
                            mView.setAfMode((byte) 4);
                        } else if (setting.address.equals("23area")) {
                            mView.setAfMode((byte) 2);
                        } else if (setting.address.equals("pinpoint")) {
                            mView.setAfMode((byte) 5);
                        } else {
                            mView.setAfMode((byte) 1);
                        }
                    } else if (setting.name.equals("focusmode")) {
                        if (setting.address.equals("mf")) {
                            mView.setCaptureMode((byte) 1);
                        } else {
                            mView.setCaptureMode((byte) 0);
                        }
                    } else if (setting.name.equals("mf_asst")) {
                        if (setting.address.equals("on")) {
                            mView.setSubCaptureMode((byte) 1);
                        } else {
                            mView.setSubCaptureMode((byte) 0);
                        }
                    } else if (setting.name.equals("mf_asst_mag")) {
                        if (setting.address.equals("10")) {
                            mView.setMainMode(10);
                        } else if (setting.address.equals("5")) {
                            mView.setMainMode(5);
                        } else {
                            mView.setMainMode(1);
                        }
                    } else if (setting.name.equals("ex_tele_conv")) {
                        if (setting.address.equals("on_ex")) {
                            mView.setFocusMode(2);
                        } else if (setting.address.equals("off_ex")) {
                            mView.setFocusMode(1);
                        } else {
                            mView.setFocusMode(0);
                        }
                    }
                }
                break;
            }
            case 15:
                // Copies the selected value into the main mode when they differ, then allows the
                // next drag.
                mView.setFocusPoint(msg.arg1, msg.arg2);
                if (mView.getSelectedValue() != mView.getMainMode()) {
                    mView.setMainMode(mView.getSelectedValue());
                }
                mMfMoveBusy = false;
                break;
            case 16:
                // A negative level stops the repeat task and resets the mode controller; otherwise
                // the level is shown. Either way the next focus step may be sent.
                if (msg.arg1 < 0) {
                    if (mZoomTask != null) {
                        mZoomTask.cancel();
                        mZoomTask = null;
                    }
                    if (mZoomTimer != null) {
                        mZoomTimer.cancel();
                        mZoomTimer.purge();
                        mZoomTimer = null;
                    }
                    mView.resetModeController();
                    mFocusStepBusy = false;
                    break;
                }
                mView.setFocusLevel(msg.arg1);
                mFocusStepBusy = false;
                break;
            case 17:
                mView.setFocusPoint(msg.arg1, msg.arg2);
                mAfMoveBusy = false;
                break;
            case 18:
                // arg1 -1 means no time is shown. A reused dialog is stopped before it is given
                // the new remaining time.
                if (msg.arg1 != -1) {
                    int time = msg.arg1;
                    if (mRecordingTimeDialog == null) {
                        mRecordingTimeDialog = new RecordingTimerDialog(this);
                    } else {
                        mRecordingTimeDialog.stop();
                    }
                    mRecordingTimeDialog.setRemaining(time);
                    mRecordingTimeDialog.setListener(this);
                    mRecordingTimeDialog.show();
                    // Marks a recording time dialog as pending for messages 28 and onPause.
                    mCancelledDialog = true;
                }
                break;
            case 19: {
                // Closes the recording dialogs, sets overlay byte 2, schedules DelayedPostTask
                // 3000 ms later and leaves the suspended state set by startTimedRecording.
                dismissDialogs();
                Handler handler = new Handler();
                if (mCaptureTimer != null) {
                    mCaptureTimer.cancel();
                    mCaptureTimer.purge();
                    mCaptureTimer = null;
                }
                mView.setOverlayByte((byte) 2);
                mCaptureTimer = new Timer();
                mCaptureTimer.schedule(new DelayedPostTask(this, handler), 3000L);
                mView.setSuspended(false);
                break;
            }
            case 20:
                // Only code 9 shows the capture-failed dialog.
                if (msg.arg1 == 9) {
                    showDialog(10);
                }
                break;
            case 22:
                showDialog(1);
                mView.setSuspended(false);
                break;
            case 23:
                showDialog(3);
                break;
            case 24:
                // Event 172: 1 shows the remain dialog, 2 the stop-recording dialog, 3 and 4 the
                // recording error dialog; other values show nothing.
                if (msg.arg1 == 1) {
                    showRemainDialog((byte) 0);
                } else if (msg.arg1 == 2) {
                    showDialog(3);
                } else if (msg.arg1 == 3 || msg.arg1 == 4) {
                    showDialog(4);
                }
                break;
            case 25:
                showRemainDialog((byte) 1);
                mView.setSuspended(false);
                break;
            case 26:
                showDialog(4);
                break;
            case 27: {
                // Retries until all remote settings can be read
                int failed = 1;
                try {
                    mView.setRemoteLock(MenuConfig.isMotorizedZoom());
                    failed = 0;
                } catch (LumixException e) {
                }
                try {
                    mView.setSdReady(MenuConfig.isMfEnabled());
                } catch (LumixException e) {
                    failed = 1;
                }
                try {
                    mView.setOverlayText(MenuConfig.getInfinitePoint());
                    retry = failed;
                } catch (LumixException e) {
                }
                if (retry != 0) {
                    mHandler.sendEmptyMessageDelayed(27, 100L);
                }
                mView.setOverlayFlag(super.isParentActive());
                break;
            }
            case 28:
                // With a recording time dialog pending, arg1 1 shows the lack-of-memory stop
                // dialog and 2 the plain stop dialog; other values only close the dialogs.
                if (mCancelledDialog) {
                    dismissDialogs();
                    if (msg.arg1 == 1) {
                        showDialog(5);
                    } else if (msg.arg1 == 2) {
                        showDialog(6);
                    }
                } else {
                    dismissDialogs();
                }
                mView.setSuspended(false);
                break;
            case 29: {
                DataChunk chunk = (DataChunk) msg.obj;
                mView.setChunkData(chunk.payload);
                break;
            }
            case 30:
                // Asks again for the five settings that message 14 maps, then refreshes the menu
                // touch state.
                if (mModel != null) {
                    mModel.sendCommand("afmode");
                    mModel.sendCommand("focusmode");
                    mModel.sendCommand("mf_asst");
                    mModel.sendCommand("mf_asst_mag");
                    mModel.sendCommand("ex_tele_conv");
                    refreshMenuState();
                }
                break;
            case 31:
                // A step is sent only when none is pending; message 16 clears the busy flag.
                if (!mFocusStepBusy && mMediator != null) {
                    mFocusStepBusy = true;
                    // Direction 2 and 1 step tele and wide at normal speed, 4 and 3 at fast speed
                    // (setFlag sends command 53: direction, then speed). Any other value sends
                    // nothing and clears the busy flag at once.
                    if (msg.arg1 == 2) {
                        mMediator.setFlag(1, false);
                    } else if (msg.arg1 == 1) {
                        mMediator.setFlag(0, false);
                    } else if (msg.arg1 == 4) {
                        mMediator.setFlag(1, true);
                    } else if (msg.arg1 == 3) {
                        mMediator.setFlag(0, true);
                    } else {
                        mFocusStepBusy = false;
                    }
                }
                break;
            case 32:
                // Drops the move while one is pending; message 17 clears mAfMoveBusy.
                if (!mAfMoveBusy && mMediator != null) {
                    mMediator.setFocusArea(msg.arg1, msg.arg2);
                    mAfMoveBusy = true;
                }
                break;
            case 33:
                // Drops the drag while one is pending; messages 15 and 37 clear mMfMoveBusy.
                if (!mMfMoveBusy && mMediator != null) {
                    mMediator.setColorTone(msg.arg1, msg.arg2);
                    mMfMoveBusy = true;
                }
                break;
            case 34:
                // One arg code picks dialog 7; every other code picks the lens error dialog 8.
                if (msg.arg1 == -2147417850) {
                    showDialog(7);
                } else {
                    showDialog(8);
                }
                mView.setSuspended(false);
                break;
            case 35:
                showDialog(9);
                break;
            case 36:
                // Reads the result again to update the overlay byte for the current codec, then
                // releases it.
                if (mModel != null) {
                    PhotoInfo status = mModel.getResult();
                    if (status != null) {
                        if (status.getCodec() == 1) {
                            mView.setOverlayByte((byte) 2);
                        } else {
                            mView.setOverlayByte((byte) 1);
                        }
                        status.release();
                    }
                }
                break;
            case 37:
                // Resets the main mode to 1 and allows the next drag.
                mView.setMainMode(1);
                mMfMoveBusy = false;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onUpdate() {
        // Clearing mAutoConnected lets message 0 start the stream even for a movie-capable camera
        // picked by event 219.
        mAutoConnected = false;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFocusRelease() {
        if (mMediator != null) {
            mMediator.lockExposure();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean canNavigateBack() {
        // Back navigation is allowed only when the view says so.
        return mView.isBackKeyEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onRecordStart() {
        // Burst and autobracket call stopLoopRecording; every other drive code calls
        // startLoopRecording.
        if (mMediator != null) {
            if (!mCurrentCode.equals("menu_item_id_burst") && !mCurrentCode.equals("menu_item_id_autobracket")) {
                mMediator.startLoopRecording();
            } else {
                mMediator.stopLoopRecording();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is created before the view, since view callbacks post to it. The view is
        // built on the application context and starts with selected index -1, matching mRemain.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mHandler = new Handler(this);
        mView = new LiveViewLayout(getApplicationContext());
        mView.setListener(this);
        setContentView(mView);
        mView.applyResolution();
        mView.setSelectedIndex(-1);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Activity calls this the first time a dialog id is shown. Each id gets its message and
        // button listener; an unknown id gives an empty dialog. Every dialog is non-cancelable and
        // gets DialogKeyListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 0:
                builder.setMessage(R.string.rec_msg_not_supported_mode);
                builder.setPositiveButton(R.string.cmn_btn_ok, new NotSupportedClickListener(this));
                break;
            case 1:
                builder.setMessage(R.string.cmn_msg_not_movie_rec_in_cam_writing);
                builder.setPositiveButton(R.string.cmn_btn_ok, new NotMovieRecClickListener(this));
                break;
            case 2:
                builder.setMessage(R.string.rec_msg_first_action);
                builder.setPositiveButton(R.string.cmn_btn_ok, new DisconnectClickListener(this));
                builder.setNegativeButton(R.string.play_tab_btn, new PlayTabClickListener(this));
                // Building dialog 2 blocks the stream start in message 0 and the lens message
                // branch in onStatus.
                mFirstActionState = 1;
                break;
            case 3:
                builder.setMessage(R.string.rec_msg_stop_recording);
                builder.setPositiveButton(R.string.cmn_btn_ok, new RecStopClickListener(this));
                break;
            case 4:
                builder.setMessage(R.string.cmn_msg_error_rec);
                builder.setPositiveButton(R.string.cmn_btn_ok, new IgnoreClickListener(this));
                break;
            case 5:
                builder.setMessage(R.string.rec_msg_stop_recording_lack_memory);
                builder.setPositiveButton(R.string.cmn_btn_ok, new LackMemoryClickListener(this));
                break;
            case 6:
                builder.setMessage(R.string.rec_msg_stop_recording);
                builder.setPositiveButton(R.string.cmn_btn_ok, new RecordingStoppedClickListener(this));
                break;
            case 7:
                builder.setMessage(R.string.rec_msg_not_recmovie_this_mode);
                builder.setPositiveButton(R.string.cmn_btn_ok, new NotRecMovieClickListener(this));
                break;
            case 8:
                builder.setMessage(R.string.rec_msg_lens_error);
                builder.setPositiveButton(R.string.cmn_btn_ok, new LensErrorClickListener(this));
                break;
            case 9:
                builder.setMessage(R.string.rec_msg_ss_bulb);
                builder.setPositiveButton(R.string.cmn_btn_ok, new IgnoreClickListener(this));
                break;
            case 10:
                builder.setMessage(R.string.rec_msg_capture_failed);
                builder.setPositiveButton(R.string.cmn_btn_ok, new IgnoreClickListener(this));
                break;
            default:
                break;
        }
        builder.setCancelable(false);
        Dialog alert = builder.create();
        alert.setOnKeyListener(new DialogKeyListener(this));
        return alert;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Face detection is turned off if the activity ends in live state 6.
        if (mLiveState == 6 && mMediator != null) {
            mMediator.disableFaceDetect();
        }
        // A main mode other than 1 means magnification is active. In capture mode 1 the camera's
        // MF assist magnification is set back to 1; otherwise startWhiteBalance is sent.
        if (mView.getMainMode() != 1) {
            if (mView.getCaptureMode() == 1) {
                String val = String.valueOf(1);
                if (mModel != null) {
                    mModel.setSettingValue("mf_asst_mag", val);
                }
            } else if (mMediator != null) {
                mMediator.startWhiteBalance();
            }
        }
        // Releasing and nulling both service objects makes later callbacks skip them through their
        // null checks.
        if (mModel != null) {
            mModel.release();
            mModel = null;
        }
        if (mMediator != null) {
            mMediator.release();
            mMediator = null;
        }
        ViewReleaser.releaseViews(mView.getRootView());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        // The view goes to connection state 0 first. Then the stream is stopped and its listener
        // removed, the result listener is cleared, and the pending timers and error dialogs are
        // dropped.
        super.onPause();
        mView.setConnectionState((byte) 0);
        if (mMediator != null) {
            mMediator.resetExposure();
            mMediator.unlockExposure();
            mMediator.stopLiveStream();
            mMediator.setStreamListener(null);
        }
        if (mModel != null) {
            mModel.clearResultListener();
            mModel.releaseFocus();
        }
        if (mRemainDialogTimer != null) {
            mRemainDialogTimer.cancel();
            mRemainDialogTimer.purge();
            mRemainDialogTimer = null;
        }
        if (mTimer2 != null) {
            mTimer2.cancel();
            mTimer2.purge();
            mTimer2 = null;
        }
        if (mErrorDialogTimer != null) {
            mErrorDialogTimer.cancel();
            mErrorDialogTimer.purge();
            mErrorDialogTimer = null;
        }
        if (mExpTimer != null) {
            mExpTimer.cancel();
            mExpTimer.purge();
            mExpTimer = null;
        }
        if (mZoomTimer != null) {
            mZoomTimer.cancel();
            mZoomTimer.purge();
            mZoomTimer = null;
        }
        if (mZoomTask != null) {
            mZoomTask.cancel();
            mZoomTask = null;
        }
        if (mCaptureTimer != null) {
            mCaptureTimer.cancel();
            mCaptureTimer.purge();
            mCaptureTimer = null;
        }
        if (mErrorDialog != null) {
            mErrorDialog.dismiss();
            mErrorDialog = null;
        }
        if (mErrorDialog2 != null) {
            mErrorDialog2.dismiss();
            mErrorDialog2 = null;
        }
        // If a recording time dialog is pending, it is closed and the activity backs out.
        if (mCancelledDialog) {
            dismissDialogs();
            onBackPressed();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Listeners removed in onPause are registered again and record mode is requested, but only
        // when both service objects exist; message 4 is sent in every case.
        super.onResume();
        if (mMediator != null && mModel != null) {
            mModel.setListener(this);
            mMediator.setListener(this);
            mMediator.setStreamListener(new LiveStreamAdapter(this));
            mModel.setResultListener(this);
            mModel.setRecordMode();
            mHandler.sendEmptyMessage(0);
        }
        mHandler.sendEmptyMessage(4);
        // The self-shot icon flag comes from the default preferences, default false; RecIconDisp
        // and RecTouchShutterMode come from the activity's private preferences file.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        mView.setIconVisible(prefs.getBoolean("menu_item_id_self_shot", false));
        SharedPreferences pref = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
        mView.setExposureLock(pref.getBoolean("RecIconDisp", true));
        SharedPreferences mPref = getSharedPreferences("jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
        mView.setTouchShutterOn(mPref.getBoolean("RecTouchShutterMode", false));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gaining or losing focus also makes message 4 apply the resolution.
        mHandler.sendEmptyMessage(4);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onZoomWide() {
        // During a lens error, zoom requests show the zoom error dialog (message 9) instead. Stop
        // requests are always forwarded. setAudioEnabled and setMicEnabled send commands 25 (tele)
        // and 26 (wide) with the fast flag, and stopVideoRecording command 23 (zoom stop).
        if (mLensError) {
            mHandler.sendEmptyMessage(9);
        } else if (mMediator != null) {
            mMediator.setMicEnabled(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onZoomTele() {
        if (mLensError) {
            mHandler.sendEmptyMessage(9);
        } else if (mMediator != null) {
            mMediator.setAudioEnabled(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onZoomStop() {
        if (mMediator != null) {
            mMediator.stopVideoRecording();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFastZoomWide() {
        if (mLensError) {
            mHandler.sendEmptyMessage(9);
        } else if (mMediator != null) {
            mMediator.setMicEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFastZoomTele() {
        if (mLensError) {
            mHandler.sendEmptyMessage(9);
        } else if (mMediator != null) {
            mMediator.setAudioEnabled(true);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onFastZoomStop() {
        if (mMediator != null) {
            mMediator.stopVideoRecording();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCameraReady() {
        // Unlocks message 0 and runs it at once, so the stream can start if the session already
        // has a mode 2 result.
        mIsReadyForSetting = true;
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Cancel on the dialog that waits, after the recording time has run out, for the camera to
     * end the recording: the view leaves the suspended state that startTimedRecording set.
     */
    @Override
    public final void onCancelled() {
        mView.setSuspended(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPreviewPause() {
        if (mMediator != null) {
            mMediator.unlockExposure();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onPreviewResume() {
        if (mMediator != null) {
            mMediator.startWhiteBalance();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onExposureReset() {
        if (mMediator != null) {
            mMediator.resetExposure();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onCaptureStop() {
        if (mMediator != null) {
            mMediator.disableFaceDetect();
        }
    }
}
