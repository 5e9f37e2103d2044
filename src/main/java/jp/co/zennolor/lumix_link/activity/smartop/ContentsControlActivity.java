/*
 * Shows a grid of items from the camera or from local and cloud sources, and lets the user send a
 * selection to one of up to four jump targets read from shared preferences: a delete target
 * (recycle), a local copy target (savelocal), picmate upload targets, or other installed apps.
 * Callbacks from the camera session, the status list and the picmate session only post Handler
 * messages, so handleMessage does the view and dialog work. The counter initState tracks which of
 * browse mode, current number and total count have arrived, and the grid loads through
 * refreshCameraInfo once it reaches 6. Dialogs are built by id in onCreateDialog, and
 * onPrepareDialog records the shown one so that onStatus can forward progress to it. On pause,
 * destroy and back, the browse mode, position and selection go back into the intent handed to
 * startParentActivity.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.JoinningActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.OperationCheckActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.ConnectionErrorDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.PlaybackControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.ProgressListener;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;
import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

public class ContentsControlActivity extends OperationCheckActivity implements Handler.Callback,
        ResultListener, PhotoListener, StatusCallback, ProgressListener, ResultCallback, ContentsLayoutListener,
        jp.co.zennolor.lumix_link.activity.utility.ProgressListener {
    /**
     * Position to restore in the grid; -99 means none. It is set from the parent intent extras
     * InitPosition or PlayContent, from the layout in rebuildLayout, or from currentIndex when
     * initState reaches 6. refreshCameraInfo passes it to setRowCount and then resets it to -99,
     * so it is used once.
     */
    int initPosition = -99;

    private ContentItem pendingContent = null;
    /**
     * Browse mode 0, 1 or 2, which applyBrowseMode maps to view modes 2, 1 and 0. It may be
     * replaced by a Browsekey extra in onCreate and is written back as Browsekey whenever control
     * returns to the parent.
     */
    int browseMode = 2;
    private ContentItem lastContent = null;
    /**
     * Current selection. onPageLoaded and the SelectedList extras assign the given list itself
     * rather than a copy, so clearing this list also clears the list that was passed in.
     */
    List selectedContents = new ArrayList();
    /**
     * Items waiting to be uploaded. It is filled with a copy of the selection just before the
     * selection is cleared, and message cases 24 and 19 remove one item from index 0 per upload
     * step.
     */
    List queuedContents = new ArrayList();
    private List albumNames = new ArrayList();
    private boolean cloudAvailable = false;
    Handler handler = new Handler(this);
    String loginId = "";
    String loginPassword = "";
    /**
     * Start-up counter: 7 means nothing has arrived yet. Mode messages 2 and 13, current number
     * message 16 and total message 17 each move it. Reaching 6 loads the grid through
     * refreshCameraInfo, and refreshCameraInfo may set it back to 1 so that it waits for fresh
     * counts.
     */
    private int initState = 7;
    /**
     * Stays -1 until status 113 reports the current number; totalCount stays -1 until status 114
     * reports the total.
     */
    int currentIndex = -1;
    int totalCount = -1;
    private boolean singleItem = false;
    /**
     * Set by status 103 or markCameraNotified. While it is false, onPause and onDestroy hand the
     * browse state back to the parent.
     */
    boolean cameraNotified = false;
    private boolean mediaChanged = false;
    /**
     * Armed by onScrollEnd and consumed by the next onContentClicked, so a click on a jump target
     * only acts after the controls were shown.
     */
    private boolean sendPending = false;
    boolean skipResume = false;
    /**
     * -99 means no load index is waiting for onProgress2.
     */
    private int lastSelectedIndex = -99;
    /**
     * cameraControl and cameraSession are null until onCameraStateChanged runs, and picmateSession
     * is null until onPicmateEvent runs. All three are released and nulled in onDestroy.
     */
    PlaybackControl cameraControl;
    CameraControl cameraSession;
    /**
     * Second session from the same binder. It is handed only to the connect popup in
     * showConnectPopup.
     */
    private CameraControl pendingSession;
    PicmateRemote picmateSession;
    private ConnectionErrorDialog loadingDialog;
    private boolean needsReinit = false;
    private boolean initPending = false;
    ConnectAction popupPicker;
    ConnectAction secondaryPicker;
    /**
     * Registered for ACTION_MEDIA_SCANNER_FINISHED in onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver scanReceiver = new MediaScanReceiver(this);
    private ContentObserver mediaObserver;
    private boolean needsFocusRefresh = false;
    private boolean supportsTransfer = false;
    ContentsLayout contentsView;
    boolean resumeRefresh = false;
    private boolean jumpStarted = false;
    /**
     * Jump target keys. Targets read from preferences are compared with these strings to choose
     * the delete, copy, upload or share path.
     */
    String recyclePackage = "jp.co.zennolor.lumix_link.activity.recycle";
    String savelocalPackage = "jp.co.zennolor.lumix_link.activity.savelocal";
    String picmateCloudPackage = "jp.co.zennolor.lumix_link.activity.picmatecloud";
    String picmatePackage = "jp.co.zennolor.lumix_link.activity.picmate";
    String picmateEquipmentPackage = "jp.co.zennolor.lumix_link.activity.picmatequipment";
    String newEquipmentPackage = "jp.co.zennolor.lumix_link.activity.newequipment";
    int sourceMode = 1;
    List imageList;
    List videoList;
    List transferList;
    /**
     * Written only in onPrepareDialog, so it names the most recently shown dialog, which may
     * already be dismissed.
     */
    private int activeDialogId = -1;
    String errorMessage = null;
    private Dialog activeDialog = null;
    private boolean pickerShowing = false;
    private boolean awaitingConnect = false;
    /**
     * Selection size taken when a target is clicked. Dialogs 1, 9 and 15 use it as their total
     * because the selection list is cleared before those dialogs are built.
     */
    private int selectionCount = 0;
    String currentPackage = "";
    int selectionMode;
    String currentLabel = "";
    String currentTitle = "";
    String currentFolder = "";
    private long currentAccessTime = 0;
    /**
     * Copy of the first transfer item's thumbnail made at click time, which keeps it valid after
     * the selection is cleared. Dialog 11 shows it.
     */
    Bitmap thumbnail = null;
    boolean protectedSelection = false;
    boolean deviceError = false;
    boolean progressAborted = false;
    /**
     * copyInProgress and uploadInProgress are raised when dialogs 9 and 15 are built, and
     * finishPendingActions lowers each flag it finds raised.
     */
    boolean copyInProgress = false;
    boolean deleteInProgress = false;
    boolean uploadInProgress = false;
    /**
     * Raised by message 33 (status 268435640) and cleared by onEventCode. While it is raised,
     * range and content requests skip the camera and message 29 shows no dialog.
     */
    private boolean cameraBusy = false;

    /**
     * Asks the camera to prepare capture once its result source is 0. Otherwise it polls: message
     * 20 calls this method again after 2000 ms, and this repeats until the source is 0 or
     * cameraSession is null.
     */
    private void refreshCurrentNumber() {
        if (cameraSession != null) {
            if (cameraSession.getResult().getSource() == 0) {
                cameraSession.prepareCapture();
                DebugLog.info("UpdateCurent", "updateCurentNum");
            } else {
                // Camera not ready yet: retry in two seconds
                if (handler != null) {
                    // Removing before sending keeps at most one retry pending, so calls in quick
                    // succession do not stack several 2 s polls.
                    handler.removeMessages(20);
                    Message message = handler.obtainMessage();
                    message.what = 20;
                    handler.sendMessageDelayed(message, 2000);
                }
            }
        }
    }

    private void refreshPicmateView() {
        if (picmateSession != null) {
            picmateSession.connect();
        }
    }

    static void clearThumbnail(ContentsControlActivity activity) {
        activity.thumbnail = null;
    }

    /**
     * Records every queued item with the current target's package, title, access time and folder
     * through updateRecord, then empties the queue and scrolls the grid to the top. Nothing
     * happens for the local copy target or when there is no picmate session, and the queue is then
     * left as it is.
     */
    final void sendSelectedToPicmate() {
        if (picmateSession != null && !currentPackage.equals(savelocalPackage)) {
            Iterator it = queuedContents.iterator();

            while (it.hasNext()) {
                ContentItem item = (ContentItem) it.next();
                item.getSortOrder();
                picmateSession.updateRecord(item.getTitle(), this.currentPackage,
                        this.currentTitle, this.currentAccessTime, item.getPath(), currentFolder);
            }

            contentsView.scrollToTop();
            queuedContents.clear();
        }

    }

    /**
     * Shows or hides the built-in picmate targets from two preference flags. The picmate and
     * equipment targets follow PicmateEnable. The cloud target is shown only when both flags are
     * true, and it is left untouched in browse mode 0. Example: PicmateEnable true, CloudEnable
     * false, browseMode 1 hides cloud and shows picmate. onScrollEnd sets the other targets.
     */
    private void updateJumpAvailability() {
        SharedPreferences prefs = getSharedPreferences(
                "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
        boolean picmateEnabled = prefs.getBoolean("PicmateEnable", false);
        boolean cloudEnabled = prefs.getBoolean("CloudEnable", false);
        List entries = loadJumpEntries();
        Iterator it = entries.iterator();

        while (it.hasNext()) {
            ContentsItem item = (ContentsItem) it.next();
            item.getKey();
            if (item.getKey().equals(picmatePackage)) {
                contentsView.setControlsShown(picmateEnabled, item.getIndex());
            } else if (item.getKey().equals(picmateEquipmentPackage)) {
                contentsView.setControlsShown(picmateEnabled, item.getIndex());
            } else {
                if(item.getKey().equals(picmateCloudPackage))
                {
                    if(browseMode != 0)
                    {
                        if(picmateEnabled && cloudEnabled)
                        {
                            contentsView.setControlsShown(cloudEnabled, item.getIndex());
                        }
                        else
                        {
                            contentsView.setControlsShown(false, item.getIndex());
                        }
                    }
                }
            }
        }
    }

    /**
     * Ends whichever copy, upload or delete phase is flagged, clearing each flag, and then records
     * the remaining queue through sendSelectedToPicmate. It then dismisses the last prepared
     * dialog, refreshes the parent and clears progressAborted. It runs from postUpdate, and from
     * onContentClicked when a progress was aborted earlier.
     */
    private void finishPendingActions() {
        if (copyInProgress) {
            if (cameraControl != null) {
                cameraControl.resumeView();
            }

            copyInProgress = false;
        }

        if (uploadInProgress) {
            if (cameraControl != null) {
                picmateSession.disconnect();
            }

            uploadInProgress = false;
        }

        if (deleteInProgress) {
            if (cameraControl != null) {
                cameraControl.pauseView();
            }

            deleteInProgress = false;
        }

        sendSelectedToPicmate();
        // -1 means no dialog has been prepared yet, since activeDialogId starts at -1.
        if (activeDialogId != -1) {
            dismissDialog(activeDialogId);
        }

        refreshParent();
        progressAborted = false;
    }

    /**
     * Runs at most once per activity, because jumpStarted is set first and both callers check it.
     * It clears the selection, returns the browse mode to the parent and then opens
     * JoinningActivity, passing this screen's name as nextActivityId.
     */
    private void launchJoinning() {
        jumpStarted = true;
        selectedContents.clear();
        contentsView.refreshGrid();
        Intent nextIntent = getIntent();
        nextIntent.putExtra("Browsekey", browseMode);
        startParentActivity(nextIntent);
        // A fresh intent is used here, so the Browsekey extra added to the activity's own intent
        // does not travel to JoinningActivity.
        nextIntent = new Intent();
        nextIntent.putExtra("nextActivityId", "ContentsControlActivity");
        showScreenWithIntent(JoinningActivity.class, "JoinningActivity", nextIntent);

    }

    static void clearUploadInProgress(ContentsControlActivity activity) {
        activity.uploadInProgress = false;
    }

    // Returns the entry of the list whose label and package match, or null
    static ResolveInfo findShareActivity(ContentsControlActivity activity, String label, String packageName,
            List list) {
        PackageManager packageManager = activity.getPackageManager();
        Iterator iterator = list.iterator();
        ResolveInfo info;
        while (iterator.hasNext()) {
            info = (ResolveInfo) iterator.next();
            DebugLog.verbose("labelName", "label: " + info.loadLabel(packageManager).toString());
            // Both the displayed label text and the package must match, and the first match in
            // list order wins.
            if (label.equals(info.loadLabel(packageManager).toString())
                    && packageName.equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        info = null;
        return info;
    }

    /**
     * Lists the activities that accept ACTION_SEND for the given MIME type. onCreate fills
     * imageList and videoList with it.
     */
    private List queryShareActivities(String mime)
    {

        PackageManager pm = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mime);
        List views = pm.queryIntentActivities(intent, 0);
        return views;

    }

    /**
     * While the parent is enabled, only warning dialog 30 is shown. Otherwise pickerShowing is
     * set, which keeps status 103 from opening the folder dialog and makes onPause hand state
     * back. The picker is created again if onResult or onConnectFailed released it.
     */
    private void showPicmatePicker(PicmateRemote session) {
        if (isParentEnabled()) {
            showDialog(30);
        } else {
            pickerShowing = true;
            if (popupPicker == null) {
                Display dp = getWindowManager().getDefaultDisplay();
                DisplayMetrics pm = new DisplayMetrics();
                dp.getMetrics(pm);
                popupPicker = new ConnectAction(this, pm);
                popupPicker.setCallback(this);
            }
            popupPicker.connectPicmate(session);
        }
    }

    static void openPicmatePicker(ContentsControlActivity activity, PicmateRemote session) {
        activity.showPicmatePicker(session);
    }

    static void clearDeviceError(ContentsControlActivity activity) {
        activity.deviceError = false;
    }

    static void clearCurrentLabel(ContentsControlActivity activity) {
        activity.currentLabel = null;
    }

    static void requestResumeRefresh(ContentsControlActivity activity) {
        activity.resumeRefresh = true;
    }

    // Recreates the contents layout and restores the selection and the position
    static void rebuildLayout(ContentsControlActivity activity) {
        // skipResume makes the next onResume skip its refresh once, since this method reloads the
        // view itself.
        activity.skipResume = true;
        activity.initPosition = activity.contentsView.getCurrentIndex();
        // The selection is copied before refreshGrid and before the layout is replaced, so the
        // copy can be restored into the new layout.
        ArrayList list = new ArrayList(activity.selectedContents);
        activity.sourceMode = activity.selectionMode;
        activity.contentsView.refreshGrid();
        activity.contentsView = new ContentsLayout(activity, activity.loadJumpEntries());
        activity.contentsView.setListener(activity);
        activity.setContentView(activity.contentsView);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        // Screen diagonal from pixel size over dpi. Example: 1080 px / 432 dpi gives 2.5 in and
        // 1920 px / 432 dpi gives about 4.44 in, so the diagonal is sqrt(6.25 + 19.75), about 5.1
        // in.
        double x = metric.widthPixels / metric.xdpi;
        double y = metric.heightPixels / metric.ydpi;
        double x2 = Math.pow(x, 2.0);
        double y2 = Math.pow(y, 2.0);
        double screenInches = Math.sqrt(x2 + y2);
        activity.contentsView.setScale(screenInches);
        activity.contentsView.setTotalCount(activity.totalCount);
        // Only a selection in mode 2 is restored into the new layout; otherwise the old selection
        // stays in selectedContents but is not shown.
        if (activity.sourceMode == 2) {
            activity.selectedContents = list;
            activity.contentsView.setItems(list);
            activity.selectionMode = activity.sourceMode;
        }
        int mode = activity.browseMode;
        activity.applyBrowseMode();
        activity.refreshCameraInfo();
        int total = 0;
        // If getFiles throws, message 14 still goes out with a count of 0.
        try {
            total = activity.picmateSession.getFiles().size();
        } catch (LumixException e) {
            e.printStackTrace();
        }
        Message message = activity.handler.obtainMessage();
        message.what = 14;
        message.arg1 = total;
        activity.handler.sendMessage(message);
    }

    static void clearProtectedSelection(ContentsControlActivity activity) {
        activity.protectedSelection = false;
    }

    /**
     * Loads the grid once the counts are known. It records whether the camera supports transfer,
     * asks for capture preparation and, for a non-zero total, scrolls to the saved position or row
     * 0. initPending is set when both counts are known, which stops later state-6 transitions from
     * loading again. When either count is still -1, initState drops to 1 to wait for new counts.
     */
    final void refreshCameraInfo() {
        if (cameraSession != null) {
            PhotoInfo info = cameraSession.getResult();
            if (info != null) {
                if (info.getExifInfo() != null) {
                    supportsTransfer = info.getExifInfo().isCapable();
                } else {
                    supportsTransfer = false;
                }
                cameraSession.prepareCapture();
                if (totalCount != 0) {
                    if (initPosition != -99) {
                        contentsView.setRowCount(initPosition);
                        initPosition = -99;
                    } else {
                        contentsView.setRowCount(0);
                    }
                    if (totalCount != -1 && currentIndex != -1) {
                        initPending = true;
                    } else {
                        initState = 1;
                        DebugLog.verbose("ContentsControlAcitivty", "getContentinfo err: Retry initView");
                    }
                } else if ((totalCount == 0 && currentIndex > 0 || currentIndex == -1) && handler != null) {
                    initState = 1;
                    handler.removeMessages(20);
                    Message message = handler.obtainMessage();
                    message.what = 20;
                    handler.sendMessageDelayed(message, 2000);
                }
                // The PhotoInfo from getResult is released here on every path where it was not
                // null.
                info.release();
            }
        }
    }

    static void clearCopyInProgress(ContentsControlActivity activity) {
        activity.copyInProgress = false;
    }

    /**
     * Does nothing until cameraControl exists. Modes 0 and 1 also reconnect the picmate session,
     * mode 2 does not, and any other value only sets view mode 0.
     */
    final void applyBrowseMode() {
        if (cameraControl != null) {
            switch (browseMode) {
                case 0:
                    cameraControl.setViewMode(2);
                    contentsView.setSelectedIndex(2);
                    this.refreshCurrentNumber();
                    refreshPicmateView();
                    break;
                case 1:
                    cameraControl.setViewMode(1);
                    contentsView.setSelectedIndex(1);
                    this.refreshCurrentNumber();
                    refreshPicmateView();
                    break;
                case 2:
                    cameraControl.setViewMode(0);
                    contentsView.setSelectedIndex(0);
                    this.refreshCurrentNumber();
                    break;
                default:
                    cameraControl.setViewMode(0);
                    break;
            }
        }

    }

    /**
     * Reads four slots, left 0, top 1, right 2 and bottom 3, and keeps a slot only when its
     * package is not the NO_DATE sentinel. The slot number becomes the item's index, which
     * setControlsShown uses to address the button.
     */
    final List loadJumpEntries() {
        SharedPreferences prefs = getSharedPreferences(
                "jp.co.zennolor.lumix_link.activity", MODE_PRIVATE);
        String[] packageNames = new String[4];
        String[] labels = new String[4];
        long[] dates = new long[4];
        List result = new ArrayList();

        for (int i = 0; i < 4; ++i) {
            switch (i) {
                case 0:
                    packageNames[0] = prefs.getString("PlayPictureJumpPackageLeft", "NO_DATE");
                    labels[0] = prefs.getString("PlayPictureJumpLabelLeft", "NO_DATE");
                    dates[0] = prefs.getLong("PlayPictureJumpAccessLeft", 0L);
                    break;
                case 1:
                    packageNames[1] = prefs.getString("PlayPictureJumpPackageTop", "NO_DATE");
                    labels[1] = prefs.getString("PlayPictureJumpLabelTop", "NO_DATE");
                    dates[1] = prefs.getLong("PlayPictureJumpAccessTop", 0L);
                    break;
                case 2:
                    packageNames[2] = prefs.getString("PlayPictureJumpPackageRight", "NO_DATE");
                    labels[2] = prefs.getString("PlayPictureJumpLabelRight", "NO_DATE");
                    dates[2] = prefs.getLong("PlayPictureJumpAccessRight", 0L);
                    break;
                case 3:
                    packageNames[3] = prefs.getString("PlayPictureJumpPackageBottom", "NO_DATE");
                    labels[3] = prefs.getString("PlayPictureJumpLabelBottom", "NO_DATE");
                    dates[3] = prefs.getLong("PlayPictureJumpAccessBottom", 0L);
            }

            if (!packageNames[i].equals("NO_DATE")) {
                ContentsItem newItem = new ContentsItem(this, packageNames[i], labels[i], dates[i]);
                newItem.setIndex(i);
                result.add(newItem);
            }
        }

        // Nothing configured: fall back to the default jump targets
        if (result.isEmpty()) {
            packageNames[1] = picmatePackage;
            labels[1] = prefs.getString("PlayPictureJumpLabelTop", "NO_DATE");
            dates[1] = prefs.getLong("PlayPictureJumpAccessTop", 0L);
            ContentsItem mJumpItem = new ContentsItem(this, packageNames[1], labels[1], dates[1]);
            mJumpItem.setIndex(1);
            result.add(mJumpItem);
            packageNames[0] = savelocalPackage;
            labels[0] = prefs.getString("PlayPictureJumpLabelLeft", "NO_DATE");
            dates[0] = prefs.getLong("PlayPictureJumpAccessLeft", 0L);
            mJumpItem = new ContentsItem(this, packageNames[0], labels[0], dates[0]);
            mJumpItem.setIndex(0);
            result.add(mJumpItem);
            packageNames[3] = recyclePackage;
            labels[3] = prefs.getString("PlayPictureJumpLabelBottom", "NO_DATE");
            dates[3] = prefs.getLong("PlayPictureJumpAccessBottom", 0L);
            mJumpItem = new ContentsItem(this, packageNames[3], labels[3], dates[3]);
            mJumpItem.setIndex(3);
            result.add(mJumpItem);
        }

        return result;
    }

    /**
     * Creates the popup on first use and binds it to the second camera session. awaitingConnect
     * tells onConnectFailed and message 24 that a popup is up.
     */
    final void showConnectPopup() {
        if (popupPicker == null) {
            Display dp = getWindowManager().getDefaultDisplay();
            DisplayMetrics pm = new DisplayMetrics();
            dp.getMetrics(pm);
            popupPicker = new ConnectAction(this, pm);
            popupPicker.setCallback(this);
        }
        // pendingSession is null until onCameraStateChanged has run.
        popupPicker.setCameraConnection(pendingSession);
        awaitingConnect = true;
    }

    static void markCameraNotified(ContentsControlActivity activity) {
        activity.cameraNotified = true;
    }

    @Override
    protected final void onTimeout() {

    }

    /**
     * Branches on three specific result codes. The first releases the picker and resets the views.
     * The second queues no-internet dialog 28 through message 31 and recounts the picmate files.
     * The third opens the connect popup the first time and shows dialog 21 if a popup was already
     * awaiting a connect. Any other code logs and shows dialog 21.
     */
    @Override
    public final void onConnectFailed(int position) {
        int total = 0;
        Message message;
        if (position == -2146959354) {
            if (popupPicker != null) {
                popupPicker.release();
                popupPicker = null;
            }

            contentsView.resetViews();
        } else if (position == -2146959353) {
            message = handler.obtainMessage();
            message.what = 31;
            handler.sendMessage(message);
            handler.post(new ConnectFailedRunnable(this));

            // The file count is read here, so if getFiles throws, message 14 reports 0.
            try {
                total = picmateSession.getFiles().size();
            } catch (LumixException e) {
                e.printStackTrace();
            }
            message = handler.obtainMessage();
            message.what = 14;
            message.arg1 = total;
            handler.sendMessage(message);
        } else if (position == -2146959358) {
            if (!awaitingConnect) {
                showConnectPopup();
            } else {
                message = handler.obtainMessage();
                message.what = 26;
                handler.sendMessage(message);
                // Clearing the flag lets the next failure with this code open the popup again.
                awaitingConnect = false;
            }

            handler.post(new ConnectDoneRunnable(this));
        } else {
            DebugLog.verbose("ContentsControlActivity",
                    "onCompleteConnect failed err Code=>" + position);
            message = handler.obtainMessage();
            message.what = 26;
            handler.sendMessage(message);
            handler.post(new ConnectDoneRunnable(this));
        }

    }

    @Override
    public final void onRangeChanged(int first, int last) {
        // While the camera is busy, range changes from the grid are dropped rather than queued.
        if (cameraControl != null && !cameraBusy) {
            cameraControl.setOption(first, last);
        }

    }

    /**
     * Turns camera status codes into Handler messages, and then forwards the raw status to the
     * active progress dialog. Codes 113, 114 and 117 drop any pending message of the same kind
     * first, so only the newest count is handled.
     */
    @Override
    public final void onStatus(int code, Object data, int count, int total) {
        super.onStatus(code, data, count, total);
        Message message;

        // Codes 210 and 4 act as a mode event (message 13). needsFocusRefresh lets
        // onWindowFocusChanged ask for the folder dialog later.
        if (code == 210 || code == 4) {
            needsFocusRefresh = true;
            message = handler.obtainMessage();
            message.what = 13;
            message.arg1 = code;
            handler.sendMessage(message);
        }

        if (code == 113) {
            handler.removeMessages(16);
            message = handler.obtainMessage();
            message.what = 16;
            message.arg1 = count;
            handler.sendMessage(message);
        }

        if (code == 114) {
            handler.removeMessages(17);
            message = handler.obtainMessage();
            message.what = 17;
            message.arg1 = count;
            handler.sendMessage(message);
            DebugLog.info("ContentsControlActivity", "TotalPic=> " + count);
        }

        if (code == 221) {
            // mediaChanged makes the next known total reset the row count in message 17.
            mediaChanged = true;
            refreshCurrentNumber();
        }

        if (code == 103) {
            cameraNotified = true;
            needsFocusRefresh = true;
            // The folder dialog is requested now only with no picker, window focus and browse mode
            // 2. Otherwise needsFocusRefresh defers it to onWindowFocusChanged.
            if (!pickerShowing && hasWindowFocus() && browseMode == 2) {
                message = handler.obtainMessage();
                message.what = 21;
                handler.sendMessage(message);
            }
        }
        if(code == 268435640)
        {
            DebugLog.verbose("ContentsControlActivity", "-----------Notify Cam Sync busy---------");
            message = handler.obtainMessage();
            message.what = 33;
            handler.sendMessage(message);
        }
        // Both codes enable the parent flag. Code 132 sends the mode message only when the camera
        // reports picmate-ready, and otherwise sends message 29, which shows camera-check dialog
        // 26 unless the camera is busy.
        if (code == 130) {
            message = handler.obtainMessage();
            message.what = 30;
            message.obj = new Boolean(true);
            handler.sendMessage(message);
            message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        } else if (code == 132) {
            message = handler.obtainMessage();
            message.what = 30;
            message.obj = new Boolean(true);
            handler.sendMessage(message);
            final PhotoInfo info = cameraSession.getResult();
            if (info.getExifInfo() != null && info.getExifInfo().isPicmateReady()) {
                message = handler.obtainMessage();
                message.what = 2;
                handler.sendMessage(message);
            } else {
                message = handler.obtainMessage();
                message.what = 29;
                handler.sendMessage(message);
            }
        }

        if (code == 117) {
            handler.removeMessages(32);
            message = handler.obtainMessage();
            message.arg1 = count;
            message.what = 32;
            handler.sendMessage(message);
        }

        // Only dialogs 4, 6 and 9 receive status. The cast depends on onCreateDialog building
        // those exact types for those ids.
        switch (activeDialogId) {
            case 4:
                ((DeleteProgressDialog) activeDialog).onStatus(code, data, count,
                        total);
                break;
            case 6:
                ((CopyCancelDialog) activeDialog).onStatus(code, data, count,
                        total);
                break;
            case 9:
                ((TransferProgressDialog) activeDialog).onStatus(code, data, count,
                        total);
                break;
        }

    }

    @Override
    public final void onConfigChanged(Configuration cfg) {
        super.onConfigurationChanged(cfg);
        // The configuration work is posted to the UI thread, since this callback may arrive from
        // the camera side.
        runOnUiThread(new ConfigurationChangeRunnable(this));
    }

    /**
     * Ends a download started in message case 24. It closes spinner 29, shows send-error dialog 27
     * for any non-zero code, drops both the selection and the queue, and releases the picker so
     * that the next use builds a new one.
     */
    @Override
    public final void onResult(Object object, int code) {
        dismissDialog(29);
        if (code != 0) {
            showDialog(27);
        }

        selectedContents.clear();
        queuedContents.clear();
        if (popupPicker != null) {
            popupPicker.release();
            popupPicker = null;
        }


    }

    @Override
    public final void onPageLoaded(List list, int viewMode) {
        // The layout's own list becomes the selection, so later edits by either side are shared.
        selectionMode = viewMode;
        selectedContents = list;
    }

    /**
     * Creates two sessions, one for status and results and one for the connect popup, and
     * registers the status list for photo callbacks. When the camera has no exif info or is
     * picmate-ready, the parent flag is enabled and mode message 2 is sent. Otherwise the camera
     * is put into play mode, and onStatus sends mode message 2 on code 130, or on code 132 when
     * the camera reports picmate-ready.
     */
    @Override
    protected final void onCameraStateChanged(CameraServiceBinder binder) {
        super.onCameraStateChanged(binder);
        DebugLog.verbose("AAAAA", "ContentsControllActivity onCameraServiceConnected Called");
        cameraSession = binder.createSession();
        pendingSession = binder.createSession();
        PhotoInfo info = cameraSession.getResult();
        cameraSession.setListener((StatusCallback) this);
        cameraSession.setResultListener((ResultListener) this);
        cameraControl = binder.createStatusList();
        cameraControl.queryValue((PhotoListener) this);
        Message message;
        if (info.getExifInfo() == null) {
            message = handler.obtainMessage();
            message.what = 30;
            message.obj = new Boolean(true);
            handler.sendMessage(message);
        } else if (info.getExifInfo().isPicmateReady()) {
            message = handler.obtainMessage();
            message.what = 30;
            message.obj = new Boolean(true);
            handler.sendMessage(message);
        }

        if (info.getExifInfo() == null) {
            message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        } else if (info.getExifInfo().isPicmateReady()) {
            message = handler.obtainMessage();
            message.what = 2;
            handler.sendMessage(message);
        } else {
            cameraSession.setPlayMode();
        }

    }

    @Override
    public final void onResult(PhotoInfo result) {
        // Only the newest pending result is kept; an older one still in the queue is dropped.
        handler.removeMessages(0);
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = result;
        handler.sendMessage(message);
    }

    /**
     * Remembers the index so that onProgress2 can scroll to it. The index is reset to -99
     * after use.
     */
    @Override
    public final void onPhotoLoaded(ContentItem item) {
        Message message = handler.obtainMessage();
        message.what = 1;
        message.arg1 = item.getHeight();
        message.obj = item;
        handler.sendMessage(message);
        lastSelectedIndex = item.getHeight();
    }

    @Override
    public final void onPhotoReady(ContentItem item, Bitmap bitmap) {

    }

    /**
     * The session is taken from the binder and this activity listens to its progress. The file
     * count is then posted as message 14, which sets the span and, in modes 0 and 1, reconnects.
     */
    @Override
    protected final void onPicmateEvent(PicmateBinder binder) {
        super.onPicmateEvent(binder);
        picmateSession = binder.getApi();
        picmateSession.addProgressListener(this);
        int total = 0;
        try {
            total = picmateSession.getFiles().size();
        } catch (LumixException e) {
            e.printStackTrace();
        }

        Message message = handler.obtainMessage();
        message.what = 14;
        message.arg1 = total;
        handler.sendMessage(message);
    }

    @Override
    public final void onContentClicked(ContentsItem item, int index) {
        if (sendPending) {
            contentsView.hideControls();
            setParentLocked(true);
            sendPending = false;
            if (isParentEnabled() && index != -1) {
                showDialog(30);
            } else if (progressAborted && index != -1) {
                finishPendingActions();
            } else if (index != -1) {
                if (index == -2) {
                    showDialog(24);
                } else if (!selectedContents.isEmpty()) {
                    if (item == null) {
                        showDialog(5);
                    } else {
                        final ContentItem lastItem = (ContentItem) selectedContents.get(selectedContents
                                .size() - 1);
                        // Taken before locked items are removed. Example: with 5 selected and 2
                        // locked, selectionCount is 5 while the list keeps 3.
                        selectionCount = selectedContents.size();
                        if (item != null) {
                            currentPackage = item.getKey();
                            currentLabel = item.activity.currentLabel;
                            currentTitle = item.getLabel();
                            currentAccessTime = item.getTimestamp();
                            // NO_DATE marks a slot with no configured package.
                            if (!currentPackage.equals("NO_DATE")) {
                                if (currentPackage.equals(recyclePackage)) {
                                    // Deletion proceeds unless the camera is in browse mode 2 with
                                    // singleItem set; that case only shows warning dialog 23.
                                    if (browseMode != 2 || !singleItem) {
                                        // Protected contents cannot be deleted: drop them from the selection
                                        for (int i = 0; i < selectedContents.size(); ++i) {
                                            if (((ContentItem) selectedContents.get(i)).isLocked()) {
                                                selectedContents.remove(i);
                                                // Stepping back makes the loop look again at the
                                                // item that moved into the slot. Example: locked
                                                // items at 1 and 2 are both removed, because after
                                                // removing 1 the former item 2 is checked at 1.
                                                --i;
                                                protectedSelection = true;
                                            }

                                            this.refreshCurrentNumber();
                                        }

                                        // showDialog reuses a dialog it built earlier, so removing
                                        // it first lets onCreateDialog pick the message that
                                        // matches protectedSelection.
                                        this.removeDialog(0);
                                        showDialog(0);
                                    } else {
                                        showDialog(23);
                                    }
                                } else if (currentPackage.equals(savelocalPackage)) {
                                    // A copy starts only when the last selected item's sort order
                                    // is 0; any other value does nothing here.
                                    if (lastItem.getSortOrder() == 0) {
                                        this.removeDialog(9);
                                        showDialog(9);
                                        cameraControl.deletePhotos(selectedContents);
                                    }
                                } else if (currentPackage.equals(picmateCloudPackage)) {
                                    // The key is rewritten to the string that message case 24
                                    // compares against, and that comparison chooses the cloud
                                    // upload path.
                                    currentPackage = "jp.co.panaconic.lumix_link.activity.picmatecloud";
                                    currentLabel = null;
                                    if (lastItem.getSortOrder() != 0) {
                                        showDialog(25);
                                    } else
                                    {
                                        showDialog(25);
                                    }
                                } else if (currentPackage.equals(picmatePackage)) {
                                    currentPackage = "jp.co.panaconic.lumix_link.activity.picmate";
                                    currentLabel = null;
                                    if (lastItem.getSortOrder() != 0) {
                                        // The queue and transferList get copies, and the thumbnail
                                        // is copied, before the selection is cleared, because
                                        // dialog 11 and the uploads read them afterward.
                                        queuedContents = new ArrayList(selectedContents);
                                        transferList = new ArrayList(selectedContents);
                                        thumbnail = ((ContentItem) transferList.get(0)).getThumbnail()
                                                .copy(Bitmap.Config.ARGB_8888, false);
                                        selectedContents.clear();
                                        // Removing dialog 11 makes it rebuild with this queue's
                                        // thumbnail and path.
                                        removeDialog(11);
                                        showDialog(11);
                                    } else
                                    {
                                        transferList = new ArrayList(selectedContents);
                                        thumbnail = ((ContentItem) transferList.get(0)).getThumbnail()
                                                .copy(Bitmap.Config.ARGB_8888, false);
                                        removeDialog(9);
                                        showDialog(9);
                                        cameraControl.deletePhotos(selectedContents);
                                        selectedContents.clear();
                                    }
                                } else if (currentPackage.equals(picmateEquipmentPackage)) {
                                    currentPackage = "jp.co.panaconic.lumix_link.activity.picmatequipment";
                                    if (lastItem.getSortOrder() != 0) {
                                        queuedContents = new ArrayList(selectedContents);
                                        selectedContents.clear();
                                        // When isNetworkUnavailable returns false, dialog 31 is
                                        // shown; when it returns true, the picker opens on the
                                        // picmate session.
                                        if(!secondaryPicker.isNetworkUnavailable())
                                        {
                                            showDialog(31);
                                        }
                                        else
                                        {
                                            showPicmatePicker(picmateSession);
                                        }
                                    } else
                                    {
                                        // The progress dialog listens before the copy starts, so it
                                        // sees each copied item.
                                        removeDialog(9);
                                        showDialog(9);
                                        cameraControl.deletePhotos(selectedContents);
                                        selectedContents.clear();
                                    }
                                } else {
                                    if (lastItem.getSortOrder() != 0) {
                                        queuedContents = new ArrayList(selectedContents);
                                        selectedContents.clear();
                                        if(!secondaryPicker.isNetworkUnavailable())
                                        {
                                            showDialog(31);
                                        }
                                        else
                                        {
                                            showPicmatePicker(picmateSession);
                                        }
                                    } else
                                    {
                                        // The progress dialog listens before the copy starts, so it
                                        // sees each copied item.
                                        removeDialog(9);
                                        showDialog(9);
                                        cameraControl.deletePhotos(selectedContents);
                                        selectedContents.clear();
                                    }
                                }
                            }

                        }
                    }
                }
            }

        }
    }

    @Override
    public final void onProgress2(int progress) {
        Message message = handler.obtainMessage();
        message.what = 7;
        message.arg1 = lastSelectedIndex;
        handler.sendMessage(message);
        lastSelectedIndex = -99;
    }

    @Override
    public final void onBackRequested() {
        PlaybackControl control = cameraControl;
    }

    @Override
    public final void onEventCode(int eventCode) {
        // Any event code ends the busy state, and the first one also opens JoinningActivity.
        cameraBusy = false;
        if (!jumpStarted) {
            launchJoinning();
        }

        super.onEventCode(eventCode);
    }

    @Override
    public final void onPhotoDeleted(ContentItem item) {
        Message message = handler.obtainMessage();
        message.what = 4;
        message.obj = item;
        handler.sendMessage(message);
    }

    @Override
    public final void onProgress(int progress) {
        Message message = handler.obtainMessage();
        message.arg1 = progress;
        message.what = 18;
        handler.sendMessage(message);
    }

    @Override
    protected final void onReady() {

    }

    @Override
    public final void onContentLoaded(ContentItem photo) {
        // While the camera is busy, load requests from the grid are dropped.
        if (cameraControl != null && !cameraBusy) {
            cameraControl.displayPhoto(photo);
        }

    }

    @Override
    public final void onError(int errorCode) {
        // One specific code only sets deviceError, code 0 reopens the connect popup, and other
        // codes are ignored.
        if (errorCode == -2147024384) {
            deviceError = true;
        } else if (errorCode == 0) {
            showConnectPopup();
            DebugLog.info("ContentsControlActivity", "onPicmateFinished : returnConnect");
        }

    }

    @Override
    public final void onContentDeleted(ContentItem item) {
        Message message = Message.obtain();
        message.what = 28;
        message.obj = item;
        handler.sendMessage(message);
    }

    @Override
    public final void onItemSelected(int index) {
        if (cameraControl != null) {
            cameraControl.setDisplayIndex(index);
        }

    }

    @Override
    public boolean handleMessage(Message msg) {
        Message message;
        switch (msg.what) {
            case 0:
                PhotoInfo info = (PhotoInfo) msg.obj;
                info.getStatus();
                int mode = browseMode;
                // In browse mode 2, the title, GPS-based grid state, frame type and spacing come
                // from this result. In other modes only the GPS flag is applied.
                if (mode == 2) {
                    if (info.getExifInfo() != null) {
                        contentsView.setTitle(info.getExifInfo().getModelName());
                        if (info.getExifInfo().isGpsAvailable()) {
                            contentsView.setGridEnabled(true);
                        } else {
                            contentsView.setGridEnabled(false);
                        }
                    } else {
                        contentsView.setGridEnabled(false);
                    }

                    // A write-protected card (1) sets singleItem, which turns delete on the recycle
                    // target into dialog 23.
                    if (1 == info.getFrameType()) {
                        singleItem = true;
                    } else {
                        singleItem = false;
                    }

                    if (info.getExifInfo() != null) {
                        contentsView.setTitle(info.getExifInfo().getModelName());
                        if (info.getExifInfo().isCapable()) {
                            contentsView.showLoading(info.getFrameType());
                        }
                    }

                    // getStatus is passed through as the grid spacing; its values are not checked
                    // here.
                    contentsView.setGridSpacing(info.getStatus());
                } else if (info.getExifInfo() != null && info.getExifInfo().isGpsAvailable()) {
                    contentsView.setGridEnabled(true);
                } else {
                    contentsView.setGridEnabled(false);
                }

                info.getFlags();
                if ((info.getFlags() & 0) != 0) {
                    contentsView.setGridEnabled(false);
                }

                if (needsReinit) {
                    onCreateDialog(0);
                    onCreateDialog(4);
                    onCreateDialog(1);
                    onCreateDialog(3);
                    if (info.getMode() == 5) {
                        dismissDialog(0);
                        dismissDialog(1);
                        showDialog(1);
                    } else {
                        if ((info.getFlags() & 1) != 0) {
                            dismissDialog(0);
                            dismissDialog(1);
                            showDialog(3);
                            cameraSession.setIndex(1);
                            needsReinit = false;
                        } else if ((info.getFlags() & 2) != 0) {
                            needsReinit = false;
                        }
                    }
                }

                // The PhotoInfo carried by message 0 is released once it has been applied.
                info.release();
                break;
            case 1: {
                ContentItem photo = (ContentItem) msg.obj;
                int position = msg.arg1;
                if (contentsView != null) {
                    contentsView.addContent(photo);
                }
                break;
            }
            case 2:
                mode = browseMode;
                applyBrowseMode();
                // Mode arrived. 7→1 means mode came first; 2 or 3 (one count seen) go to 5; 4
                // (both counts) goes to 6 and loads, unless refreshCameraInfo already set
                // initPending. Example: total, current number, mode gives 7→3→4→6.
                if (initState == 7) {
                    initState = 1;
                } else if (initState == 2) {
                    initState = 5;
                } else if (initState == 3) {
                    initState = 5;
                } else if (initState == 4) {
                    initState = 6;
                    if (!initPending) {
                        if (initPosition == -99) {
                            initPosition = currentIndex;
                        }

                        refreshCameraInfo();
                    }
                }
                break;
            case 3:
                // A new ConnectionErrorDialog is built on each message 3; loadingDialog keeps the
                // last one so that onDestroy can dismiss it.
                loadingDialog = new ConnectionErrorDialog(this);
                loadingDialog.show();
                loadingDialog.setOwnerActivity(this);
                break;
            case 4: {
                ContentItem photo = (ContentItem) msg.obj;
                contentsView.removeContent(photo);
                break;
            }
            case 5:
                showDialog(3);
                break;
            case 7:
                contentsView.setColumnCount(msg.arg1);
                break;
            case 10:
                removeDialog(9);
                showDialog(9);
                break;
            case 11:
                showDialog(7);
                break;
            case 12:
                showDialog(8);
                break;
            case 13:
                // The folder dialog is closed only when it is the most recently prepared one.
                if (activeDialogId == 13) {
                    needsFocusRefresh = false;
                    dismissDialog(13);
                }
                if (initState == 7) {
                    initState = 1;
                } else if (initState == 2) {
                    initState = 5;
                } else if (initState == 3) {
                    initState = 5;
                } else if (initState == 4) {
                    initState = 6;
                    if (!initPending) {
                        if (initPosition == -99) {
                            initPosition = currentIndex;
                        }

                        refreshCameraInfo();
                    }
                }
                break;
            case 14:
                // The span is set to the picmate file count posted by the sender.
                contentsView.setSpan(msg.arg1);
                if (browseMode == 1 || browseMode == 0) {
                    refreshPicmateView();
                }
                break;
            case 15:
                selectedContents.clear();
                contentsView.refreshGrid();
                refreshCameraInfo();
                break;
            case 16:
                // Current number arrived. 7→2, 3→4, 1→5 and 5→6, with 6 loading the grid. Example:
                // mode, total, current number gives 7→1→5→6 here. Once the number is known, the
                // layout's total is set to -1.
                currentIndex = msg.arg1;
                if (currentIndex != -1) {
                    contentsView.setTotalCount(-1);
                }

                if (initState == 7) {
                    initState = 2;
                } else if (initState == 3) {
                    initState = 4;
                } else if (initState == 1) {
                    initState = 5;
                } else if (initState == 5) {
                    initState = 6;
                    if (!initPending) {
                        if (initPosition == -99) {
                            initPosition = currentIndex;
                        }

                        refreshCameraInfo();
                    }
                }

                DebugLog.verbose("CurrentNo", "Current No=> " + currentIndex);
                break;
            case 17:
                totalCount = msg.arg1;
                contentsView.setTotalCount(totalCount);
                // While either count is unknown, a current-number poll is scheduled again in 2 s.
                if (currentIndex == -1 || totalCount == -1) {
                    if (handler != null) {
                        handler.removeMessages(20);
                        message = handler.obtainMessage();
                        message.what = 20;
                        handler.sendMessageDelayed(message, 2000);
                    }
                }

                // These mirror the transitions for the current number, with 7→3 and 2→4, except
                // that 1 goes to 5 here and then on to 6 below. So a total that arrives after the
                // mode needs no further message. Example: mode, current number, total gives 7→1→5→6.
                if (initState == 7) {
                    initState = 3;
                } else if (initState == 2) {
                    initState = 4;
                } else if (initState == 1) {
                    initState = 5;
                }

                if (initState == 5) {
                    initState = 6;
                    if (!initPending) {
                        if (initPosition == -99) {
                            initPosition = currentIndex;
                        }

                        refreshCameraInfo();
                    }
                }

                // After status 221, the first known total becomes the row count, and the flag is
                // cleared so this happens once per change.
                if (mediaChanged && totalCount != -1) {
                    mediaChanged = false;
                    contentsView.setRowCount(totalCount);
                }
                break;
            case 19:
                // Called for each finished upload step. An empty queue switches the progress
                // dialog 15 to completion dialog 16, and otherwise the next item at index 0 is
                // uploaded and removed.
                if (queuedContents.isEmpty() == true) {
                    dismissDialog(15);
                    showDialog(16);
                } else {
                    ContentItem item = (ContentItem) queuedContents.get(0);
                    if (picmateSession != null) {
                        item.getSortOrder();
                        picmateSession.notifyUpload(item.getTitle(), currentPackage, currentTitle,
                                currentAccessTime, item.getPath(), currentFolder);
                        queuedContents.remove(0);
                    }
                }
                break;
            case 20:
                this.refreshCurrentNumber();
                break;
            case 21:
                needsFocusRefresh = false;
                this.removeDialog(21);
                showDialog(13);
                break;
            case 22:
                removeDialog(18);
                showDialog(18);
                break;
            case 23:
                showDialog(19);
                break;
            case 24:
                // A popup that is awaiting a connect consumes one message without uploading.
                if (awaitingConnect) {
                    awaitingConnect = false;
                } else {
                    if (queuedContents != null) {
                        if (!queuedContents.isEmpty()) {
                            ContentItem item = (ContentItem) queuedContents.get(0);
                            // The key chosen in onContentClicked picks the path: cloud saves the
                            // first item with saveSettings, picmate and equipment upload the first
                            // item with notifyUpload, and any other target downloads all queued
                            // titles into that app.
                            if (currentPackage
                                    .equals("jp.co.panaconic.lumix_link.activity.picmatecloud")) {
                                try {
                                    picmateSession.refresh();
                                    removeDialog(15);
                                    showDialog(15);
                                    item.getSortOrder();
                                    picmateSession.saveSettings(item.getTitle(), currentPackage,
                                            currentTitle, item.getPath(), currentFolder);
                                    queuedContents.remove(0);
                                } catch (LumixException e) {
                                    // The error code is logged as eight hex digits.
                                    DebugLog.error("ContentsControlActivity", "Error=" + String.format("%08X", e.getCode()));
                                    if (e.getCode() == -2147024890) {
                                        showDialog(22);
                                    } else if (e.getCode() == -2147024892) {
                                        // errorMessage must be set before showDialog, since dialog
                                        // 18 reads it when it is built.
                                        errorMessage = getText(
                                                R.string.ply_msg_cannot_upload_cloud_size_over)
                                                .toString();
                                        showDialog(18);
                                    } else if (e.getCode() == -2147024891) {
                                        errorMessage = getText(
                                                R.string.ply_msg_cannot_upload_no_other)
                                                .toString();
                                        showDialog(18);
                                    } else {
                                        errorMessage = getText(
                                                R.string.play_msg_send_err).toString();
                                        showDialog(18);
                                    }
                                }
                            }
                            else if(currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmate")
                                    || currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmatequipment"))
                            {
                                removeDialog(15);
                                showDialog(15);
                                item.getSortOrder();
                                picmateSession.notifyUpload(item.getTitle(), currentPackage,
                                        currentTitle, currentAccessTime, item.getPath(), currentFolder);
                                queuedContents.remove(0);
                            }else {
                                // Titles of all queued items are collected and passed with the
                                // first item's sort order. This activity is the result callback,
                                // so onResult(Object, int) closes spinner 29.
                                List urlList = new ArrayList();
                                Iterator it = queuedContents.iterator();
                                while (it.hasNext()) {
                                    ContentItem item2 = (ContentItem) it
                                            .next();
                                    urlList.add(item2.getTitle());
                                    DebugLog.verbose("ContentsControlActivity", "SelectList.size=> " + queuedContents.size());
                                    DebugLog.verbose("ContentsControlActivity", "urlList.size=> " + urlList.size());
                                }
                                showDialog(29);

                                 picmateSession.startDownload(item.getSortOrder(), urlList,
                                         currentPackage, currentTitle,
                                         currentFolder, this);
                            }
                        } else {
                            // With nothing queued, the browse mode is reapplied, which refreshes
                            // the grid source.
                            mode = browseMode;
                            applyBrowseMode();
                        }
                    }
                }
                break;
            case 25:
                showDialog(20);
                break;
            case 26:
                showDialog(21);
                break;
            case 27:
                DebugLog.info("ContentsControlActivity", "Cloud_Comp initView");
                selectedContents.clear();
                contentsView.refreshGrid();
                refreshCameraInfo();
                break;
            case 28:
                Intent intent = getIntent();
                if (intent != null) {
                    // PlayModeActivity gets the item and the browse mode through the activity's
                    // own intent, and the selection is dropped.
                    intent.putExtra("PlayContent", (ContentItem) msg.obj);
                    intent.putExtra("Browsekey", browseMode);
                    showScreenWithIntent(PlayModeActivity.class,
                            "PlayModeActivity", intent);
                    selectedContents.clear();
                    contentsView.refreshGrid();
                }
                break;
            case 29:
                DebugLog.verbose("ContentsControlActivity", "Called PlayModeErr");
                if (!cameraBusy) {
                    showDialog(26);
                }

                break;
            case 30:
                setParentFlag(((Boolean) msg.obj).booleanValue());
                break;
            case 31:
                showDialog(28);
                break;
            case 32:
                // Only in browse mode 2 with transfer support, and for arguments 1 or 2,
                // JoinningActivity is launched, and only once.
                if (browseMode == 2) {
                    if (supportsTransfer) {
                        if (msg.arg1 == 2) {
                            if (!jumpStarted) {
                                launchJoinning();
                            }
                        } else {
                            if (msg.arg1 == 1 && !jumpStarted) {
                                launchJoinning();
                            }
                        }
                    }
                }

                break;
            case 33:
                cameraBusy = true;

                break;
        }

        return false;
    }

    @Override
    public final void postUpdate() {
        progressAborted = true;
        finishPendingActions();
        DebugLog.verbose("ContentsControlActivity", "Called onAbortProgress");
    }

    @Override
    public final void onFinished() {
        pickerShowing = false;
        needsFocusRefresh = false;
        DebugLog.verbose("ContentsControlActivity", "Conected Called");
        final PhotoInfo info = cameraSession.getResult();
        if (info.getExifInfo() == null || !info.getExifInfo().isPicmateReady()) {
            Message message = handler.obtainMessage();
            message.what = 24;
            handler.sendMessage(message);
        }

    }

    @Override
    protected final void onPicmateReady() {
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("Browsekey", browseMode);
        startParentActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.verbose("AAAAA", "ContentsControllActivity onCreateCalled");
        imageList = queryShareActivities("image/jpeg");
        videoList = queryShareActivities("video/mp4");
        contentsView = new ContentsLayout(getApplicationContext(), loadJumpEntries());
        contentsView.setListener(this);
        setContentView(contentsView);
        IntentFilter intentFilter = new IntentFilter(
                Intent.ACTION_MEDIA_SCANNER_FINISHED);
        registerReceiver(scanReceiver, intentFilter);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metric = new DisplayMetrics();
        display.getMetrics(metric);
        popupPicker = new ConnectAction(this, metric);
        popupPicker.setCallback(this);
        // This picker is built without display metrics; other code only queries it with
        // isNetworkUnavailable.
        secondaryPicker = new ConnectAction(this, null);
        setParentFlag(false);

        // Screen diagonal in inches
        double x = metric.widthPixels / metric.xdpi;
        double y = metric.heightPixels / metric.ydpi;
        double x2 = Math.pow(x, 2.0);
        double y2 = Math.pow(y, 2.0);
        double screenInches = Math.sqrt(x2 + y2);
        contentsView.setScale(screenInches);

        Intent intent = getIntent();
        if (intent != null) {
            intent = (Intent) intent.getExtras().get("intentData");
            if (intent != null && intent.hasExtra("Browsekey")) {
                browseMode = intent.getIntExtra("Browsekey", 1);
                intent.removeExtra("Browsekey");
            }

            // A selection restored from intentData is shown but leaves selectionMode unchanged,
            // while one from the parent intent sets mode 2 so that onPause passes it back.
            if (intent != null && intent.hasExtra("SelectedList")) {
                selectedContents = (List) intent
                        .getSerializableExtra("SelectedList");
                intent.removeExtra("SelectedList");
                contentsView.setItems(selectedContents);
            }
        }

        intent = getParentIntent();
        if (intent != null) {
            if (intent.hasExtra("Browsekey")) {
                browseMode = intent.getIntExtra("Browsekey", 1);
                intent.removeExtra("Browsekey");
            }

            if (intent.hasExtra("InitPosition")) {
                initPosition = intent.getIntExtra("InitPosition", 0);
                intent.removeExtra("InitPosition");
            }

            if (intent.hasExtra("SelectedList")) {
                selectedContents = (List) intent
                        .getSerializableExtra("SelectedList");
                intent.removeExtra("SelectedList");
                contentsView.setItems(selectedContents);
                selectionMode = 2;
            }

            // A returned play item's height value is used as the position to restore.
            if (intent.hasExtra("PlayContent")) {
                ContentItem temp = (ContentItem) intent
                        .getSerializableExtra("PlayContent");
                if (temp != null) {
                    initPosition = temp.getHeight();
                    intent.removeExtra("PlayContent");
                }
            }
        }

        // One observer watches both image and video media, including descendant URIs, until
        // onDestroy unregisters it.
        mediaObserver = new MediaObserver(this, new Handler());
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                mediaObserver);
        getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        YesNoDialog yesNoDialog = null;
        switch (id) {
            case 0:
                yesNoDialog = new YesNoDialog(this);
                dialog = yesNoDialog;

                if (!protectedSelection) {
                    yesNoDialog.setMessage(getText(R.string.smartop_confirm_delete));
                } else {
                    yesNoDialog.setMessage(getText(R.string.play_delete_confirm_for_protect));
                }

                yesNoDialog.setClickListener(new ContentsDeleteClickListener(this));
                break;
            case 1:
                selectedContents.size();
                // selectionCount is the total because the selection may already be cleared when
                // this dialog is built.
                int deleteCount = selectionCount;
                PlaybackControl control = cameraControl;
                TransferProgressDialog contentsD = new TransferProgressDialog(this,
                        deleteCount, control);
                dialog = contentsD;
                contentsD.setTitle(R.string.setup_btn_delete);
                ((TransferProgressDialog) dialog).setMode(0);
                ((TransferProgressDialog) dialog).setCancelListener(new ContentsJoinCallback(this));
                ((TransferProgressDialog) dialog).setCallback(new ContentsTransferCallback(this));
                break;
            case 3:
                CameraControl session = cameraSession;
                ContentsDisconnectClickListener listener = new ContentsDisconnectClickListener(this);
                dialog = new DeleteCompleteDialog(this, session, listener);
                break;
            case 4:
                CameraControl session1 = cameraSession;
                DeleteProgressDialog playbackProgressD = new DeleteProgressDialog(this, session1);
                dialog = playbackProgressD;
                playbackProgressD.setListener(new ContentsStopCallback(this));
                break;
            case 5:
                AlertDialog.Builder infoD = new AlertDialog.Builder(this);
                infoD.setTitle(getText(R.string.smartop_no_send_error_title));
                infoD.setMessage(getText(R.string.msg_cannnot_picture_jump_no_data));
                infoD.setNegativeButton(android.R.string.ok, new NoOpClickListener9(this));
                dialog = infoD.create();
                break;
            case 6:
                PlaybackControl control1 = cameraControl;
                CopyCancelDialog copyD = new CopyCancelDialog(this, control1);
                dialog = copyD;
                copyD.setListener(new ContentsProgressCallback(this));
                break;
            case 7:
                AlertDialog.Builder completeD = new AlertDialog.Builder(this);
                completeD.setTitle(getText(R.string.setup_btn_complete));
                completeD.setMessage(getText(R.string.smartop_msg_comp_copying));
                completeD.setNegativeButton(android.R.string.ok, new ContentsControlClickListener(this));
                dialog = completeD.create();
                break;
            case 8:
                AlertDialog.Builder copyErrD = new AlertDialog.Builder(this);
                copyErrD.setTitle(getText(R.string.smartop_copy_error_title));
                copyErrD.setMessage(getText(R.string.ply_msg_err_copy_file));
                copyErrD.setNegativeButton(getText(android.R.string.ok), new ContentsDialogListener(this));
                dialog = copyErrD.create();
                break;
            case 9:
                // Building the copy dialog raises copyInProgress, so finishPendingActions only
                // resumes the view after a copy dialog was created.
                copyInProgress = true;
                selectedContents.size();
                int copyCount = selectionCount;
                PlaybackControl control2 = cameraControl;
                dialog = new TransferProgressDialog(this,
                        copyCount, control2);
                dialog.setTitle(getText(R.string.msg_file_copying));
                ((TransferProgressDialog) dialog).setMode(1);
                ((TransferProgressDialog) dialog).setCancelListener(new ReloadAction(this));
                ((TransferProgressDialog) dialog).setCallback(new TransferListener2(this));
                break;
            case 10:
                List names = albumNames;
                String title = getText(R.string.smartop_albumlist_title)
                        .toString();
                boolean available = cloudAvailable;
                int mode = browseMode;
                ChoiceDialog choiceD = new ChoiceDialog(this, names,
                        title, available, mode);
                choiceD.setSelectionListener(new FolderSelectResetListener(this));
                dialog = choiceD;
                break;
            case 11:
                // When the network check returns false, dialog 31 is shown instead and dialog
                // stays null, so nothing is shown for id 11.
                if(!secondaryPicker.isNetworkUnavailable())
                {
                    showDialog(31);
                }
                else
                {
                    AlertDialog.Builder titleD = new AlertDialog.Builder(this);
                    titleD.setTitle(getText(R.string.setup_picmate_label_comment_input));
                    Context context = getApplicationContext();
                    RelativeLayout rl1 = new RelativeLayout(context);
                    Context context1 = getApplicationContext();
                    int rlWidth = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_WIDTH);
                    // The upper row takes half the dialog height; the thumbnail takes a third of
                    // its width and the path text two thirds.
                    int rlHeight = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_HEIGHT) / 2;
                    ParamRelativeLayout rl3 = new ParamRelativeLayout(context1, rlWidth, rlHeight);
                    rl3.setRuleValue(8);
                    Context context2 = getApplicationContext();
                    int wdth = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_WIDTH) / 3;
                    int hgts = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_HEIGHT) / 2;
                    ParamImageView thumbView = new ParamImageView(context2, wdth, hgts);
                    if (!queuedContents.isEmpty()) {
                        Iterator it = queuedContents.iterator();

                        while (it.hasNext()) {
                            ContentItem item = (ContentItem) it.next();
                            // The first item always matches its own height, so the thumbnail comes
                            // from the first queued item unless one was already copied at click
                            // time.
                            if (item.getHeight() == ((ContentItem) queuedContents.get(0)).getHeight()) {
                                if (thumbnail == null) {
                                    thumbnail =
                                            item.getThumbnail().copy(Bitmap.Config.ARGB_8888, false);
                                }

                                if (thumbnail == null) {
                                    DebugLog.error("ContentsControlActivity", "Thumbnail null");
                                } else {
                                    thumbView.setImageBitmap(thumbnail);
                                }
                                break;
                            }
                        }
                    }

                    thumbView.setLayoutRuleSingle(9);
                    rl3.addView(thumbView, thumbView.getRelativeLayoutParams());
                    Context context3 = getApplicationContext();
                    int width = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_WIDTH)*2/3;
                    ParamTextView titleText = new ParamTextView(context3, width);
                    titleText.addAnchorRule(7, thumbView,
                            ScreenScale.scale(ScaleValuesQuaternary.TEXT_MARGIN));
                    titleText.setRuleValue(9);
                    if (queuedContents != null && !queuedContents.isEmpty()) {
                        titleText.setText(((ContentItem) queuedContents.get(0)).getPath());
                    }

                    rl3.addView(titleText, titleText.getParams());
                    rl1.addView(rl3, rl3.getParams());
                    Context context4 = getApplicationContext();
                    int width1 = ScreenScale.scale(ScaleValuesQuaternary.DIALOG_WIDTH);
                    // The edit field sits below the row and holds the comment that
                    // CommentInputConfirmListener receives together with the thumbnail view.
                    int height = ScreenScale.scaleOffset(ScaleValuesQuaternary.DIALOG_HEIGHT);
                    LayoutEditText rl2 = new LayoutEditText(context4, width1, height);
                    rl2.alignToView(rl3, ScreenScale.scaleOffset(ScaleValuesQuaternary.EDIT_MARGIN));
                    rl2.setRule(8);
                    rl2.setHint(getText(R.string.setup_picmate_title_comment_input)
                            .toString());
                    rl1.addView(rl2, rl2.getParams());
                    titleD.setView(rl1);
                    titleD.setNegativeButton(R.string.setup_btn_complete,
                            new CommentInputConfirmListener(this, rl2, thumbView));
                    titleD.setOnCancelListener(new ImageClearCancelListener(this, thumbView));
                    titleD.setOnKeyListener(new ImageClearKeyListener(this, thumbView));
                    dialog = titleD.create();
                }
                break;
            case 12:
                LoginDialog loginD = new LoginDialog(this);
                dialog = loginD;
                loginD.setListener(new CredentialsListener(this));
                break;
            case 13:
                List options = new ArrayList();
                options.add(getText(R.string.folder_type_dsc)
                        .toString());
                options.add(getText(R.string.picturejump_location_gallery)
                        .toString());
                options.add(getText(R.string.picmate_cloud_folder_name)
                        .toString());
                String label = getText(R.string.smartop_re_conect_title)
                        .toString();
                boolean hasOptions = cloudAvailable;
                int browseMode = this.browseMode;
                ChoiceDialog musicD = new ChoiceDialog(this, options, label,
                        hasOptions, browseMode);
                musicD.setSelectionListener(new FolderSelectListener2(this));
                dialog = musicD;
                break;
            case 14:
                AlertDialog.Builder maxD = new AlertDialog.Builder(this);
                maxD.setTitle(getText(R.string.paly_title_warning)
                        .toString());
                maxD.setMessage(getText(R.string.ply_msg_select_max_num));
                maxD.setNegativeButton(getText(android.R.string.ok), new DismissDialogListener(this));
                dialog = maxD.create();
                break;
            case 15:
                // Building the upload dialog raises uploadInProgress, and its total is the queue
                // size at that moment.
                uploadInProgress = true;
                int size = queuedContents.size();
                int count = selectionCount;
                PicmateRemote picmate = picmateSession;
                dialog = new TransferProgressDialog(this, size, count, picmate);
                dialog.setTitle(getText(R.string.msg_file_uploading));
                ((TransferProgressDialog) dialog).setMode(1);
                ((TransferProgressDialog) dialog).setCancelListener(new ConnectReturnAction(this));
                ((TransferProgressDialog) dialog).setCallback(new UploadErrorListener2(this));
                break;
            case 16:
                AlertDialog.Builder completeUploadD = new AlertDialog.Builder(this);
                completeUploadD.setTitle(getText(R.string.setup_btn_complete).toString());
                completeUploadD.setMessage(getText(R.string.play_msg_send_comp).toString());
                completeUploadD.setNegativeButton(getText(android.R.string.ok), new SendCompleteListener(this));
                dialog = completeUploadD.create();
                break;
            case 18:
                AlertDialog.Builder errorD = new AlertDialog.Builder(this);
                errorD.setTitle(getText(R.string.smartop_copy_error_title));
                // The message text is taken from errorMessage when the dialog is built, so it
                // keeps that text until removeDialog(18).
                errorD.setMessage(errorMessage);
                errorD.setNegativeButton(getText(R.string.cmn_btn_ok), new SendCountListener(this));
                dialog = errorD.create();
                dialog.setOnCancelListener(new ContentsCancelListener(this));
                break;
            case 19:
                AlertDialog.Builder ignoreD = new AlertDialog.Builder(this);
                ignoreD.setTitle(getText(android.R.string.cancel));
                ignoreD.setMessage(getText(R.string.cloud_msg_canceled));
                ignoreD.setNegativeButton(android.R.string.ok, new IgnoreClickListener(this));
                dialog = ignoreD.create();
                break;
            case 20:
                AlertDialog.Builder uploadMaxD = new AlertDialog.Builder(this);
                uploadMaxD.setTitle(getText(R.string.smartop_copy_error_title).toString());
                uploadMaxD.setMessage(getText(R.string.ply_msg_cannnot_upload_max_num).toString());
                uploadMaxD.setNegativeButton(getText(android.R.string.ok), new ContentsNoOpClickListenerA(this));
                dialog = uploadMaxD.create();
                break;
            case 21:
                AlertDialog.Builder connectD = new AlertDialog.Builder(this);
                connectD.setTitle(getText(R.string.smartop_copy_error_title));
                connectD.setMessage(getText(R.string.cmn_msg_connect_local_mode));
                connectD.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerB(this));
                dialog = connectD.create();
                break;
            case 22:
                AlertDialog.Builder warningD = new AlertDialog.Builder(this);
                warningD.setTitle(getText(R.string.paly_title_warning).toString());
                warningD.setMessage(getText(R.string.ply_msg_ask_cloud_upload_max_num));
                warningD.setPositiveButton(getText(R.string.ply_msg_ask_cloud_upload_max_num_yes), new UploadStartListener2(this));
                warningD.setNegativeButton(getText(R.string.ply_msg_ask_cloud_upload_max_num_no),
                        new PlaceholderClickListener(this));
                dialog = warningD.create();
                break;
            case 23:
                AlertDialog.Builder gpsD = new AlertDialog.Builder(this);
                gpsD.setTitle(getText(R.string.paly_title_warning));
                gpsD.setMessage(getText(R.string.geotag_msg_sdcard_is_protected_gps));
                gpsD.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerC(this));
                dialog = gpsD.create();
                break;
            case 24:
                AlertDialog.Builder sendD = new AlertDialog.Builder(this);
                sendD.setTitle(getText(R.string.paly_title_warning));
                sendD.setMessage(getText(R.string.msg_cannnot_picture_jump));
                sendD.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerD(this));
                dialog = sendD.create();
                break;
            case 25:
                AlertDialog.Builder cloudD = new AlertDialog.Builder(this);
                cloudD.setTitle(getText(R.string.paly_title_warning));
                cloudD.setMessage(getText(R.string.cmn_msg_picmate_cloud_warning2));
                cloudD.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerE(this));
                dialog = cloudD.create();
                break;
            case 26:
                AlertDialog.Builder statusD = new AlertDialog.Builder(this);
                statusD.setMessage(getText(R.string.cam_command_msg_check_camera));
                statusD.setNegativeButton(android.R.string.ok, new ContentsReturnClickListener(this));
                dialog = statusD.create();
                break;
            case 27:
                AlertDialog.Builder errD = new AlertDialog.Builder(this);
                errD.setMessage(getText(R.string.play_msg_send_err));
                errD.setNegativeButton(android.R.string.ok, new ContentsRejoinClickListener(this));
                dialog = errD.create();
                dialog.setOnDismissListener(new ContentsDismissListener(this));
                break;
            case 28:
                AlertDialog.Builder infoD1 = new AlertDialog.Builder(this);
                infoD1.setMessage(getText(R.string.msg_error_upload_not_internet));
                infoD1.setNegativeButton(android.R.string.ok, new ContentsResetClickListener(this));
                dialog = infoD1.create();
                break;
            case 29:
                ProgressDialog pDialog = new ProgressDialog(this);
                dialog = pDialog;
                pDialog.setMessage(getText(R.string.cmn_msg_just_a_moment).toString());
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                break;
            case 30:
                AlertDialog.Builder infoD2 = new AlertDialog.Builder(this);
                infoD2.setTitle(getText(R.string.paly_title_warning));
                infoD2.setMessage(getText(R.string.cmn_msg_not_func_now_receive_image));
                infoD2.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerF(this));
                dialog = infoD2.create();
                break;
            case 31:
                // SendErrorRunnable is posted each time this dialog is built, before it is shown.
                this.handler.post(new SendErrorRunnable(this));
                AlertDialog.Builder msgD = new AlertDialog.Builder(this);
                msgD.setMessage(R.string.picmate_wifi_direct_send_error);
                msgD.setPositiveButton(R.string.cmn_btn_ok, new ContentsSendMessageClickListener(this));
                dialog = msgD.create();
                break;
            case 32:
                AlertDialog.Builder infoD3 = new AlertDialog.Builder(this);
                infoD3.setTitle(getText(R.string.paly_title_warning));
                infoD3.setMessage(getText(R.string.cmn_msg_not_func_now_camera_use));
                infoD3.setNegativeButton(android.R.string.ok, new ContentsNoOpClickListenerG(this));
                dialog = infoD3.create();
                break;
            default:
                dialog = null;
                break;
        }

        return dialog;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        contentsView.refreshGrid();
        if (!cameraNotified || pickerShowing) {
            if (currentIndex == -1) {
                initPosition = -99;
            } else {
                initPosition = contentsView.getCurrentIndex();
            }

            Intent intent = getIntent();
            intent.putExtra("Browsekey", browseMode);
            intent.putExtra("InitPosition", initPosition);
            // The selection is passed back only in mode 2; the list must be Serializable for the
            // cast to succeed.
            if (selectionMode == 2) {
                intent.putExtra("SelectedList", (Serializable) selectedContents);
            }

            startParentActivity(intent);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (picmateSession != null) {
            // The listener is cleared before the field is nulled, so the session no longer calls
            // back into a destroyed activity.
            picmateSession.addProgressListener((ProgressListener) null);
            picmateSession = null;
        }

        contentsView.release();
        ViewReleaser.releaseViews(contentsView.getRootView());
        if (cameraControl != null) {
            cameraControl.queryValue((PhotoListener) null);
            cameraControl.release();
            cameraControl = null;
        }

        if (cameraSession != null) {
            cameraSession.clearResultListener();
            cameraSession.setListener((StatusCallback) null);
            cameraSession.release();
            cameraSession = null;
        }

        if (pendingSession != null) {
            pendingSession.release();
            pendingSession = null;
        }

        if (pendingContent != null) {
            pendingContent = null;
        }

        if (popupPicker != null) {
            popupPicker.release();
            popupPicker = null;
        }

        if (secondaryPicker != null) {
            secondaryPicker.release();
            secondaryPicker = null;
        }

        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }

        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }

        unregisterReceiver(scanReceiver);
        scanReceiver = null;
        getContentResolver().unregisterContentObserver(mediaObserver);
        mediaObserver = null;
    }

    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!cameraNotified || pickerShowing) {
            if (currentIndex == -1) {
                initPosition = -99;
            } else {
                initPosition = contentsView.getCurrentIndex();
            }

            Intent intent = getIntent();
            intent.putExtra("Browsekey", browseMode);
            intent.putExtra("InitPosition", initPosition);
            if (selectionMode == 2) {
                intent.putExtra("SelectedList", (Serializable) selectedContents);
            }

            startParentActivity(intent);
        }

        resumeRefresh = false;
        DebugLog.verbose("ContentsControl", "onPause");
        if (activeDialogId == 13) {
            dismissDialog(13);
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        this.activeDialogId = id;
        this.activeDialog = dialog;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (cameraSession != null) {
            if (cameraControl != null) {
                if (initState == 4 || initState == 6) {
                    if (!skipResume) {
                        if (resumeRefresh) {
                            selectedContents.clear();
                            contentsView.refreshGrid();
                            if (cameraControl != null) {
                                cameraControl.reset();
                            }

                            int mode = browseMode;
                            applyBrowseMode();
                        }

                        refreshCameraInfo();
                        DebugLog.info("ContentsControlActivity",
                                "Called onResume InitView() mInitPos=> " + initPosition);
                    } else {
                        skipResume = false;
                    }
                }
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE, so the idle timer runs only in
            // landscape, and losing focus stops it.
            if (getResources().getConfiguration().orientation == 2) {
                startIdleTimer(5);
            }
        } else {
            stopIdleTimer();
        }

        // Opens the folder dialog that status 103 or 210/4 deferred, unless the album dialog 10 is
        // the current one.
        if (!pickerShowing && hasWindowFocus() && needsFocusRefresh && browseMode == 2) {
            if (activeDialogId != 10) {
                Message message = handler.obtainMessage();
                message.what = 21;
                handler.sendMessage(message);
            }
        }

        if (contentsView != null) {
            if (queuedContents != null) {
                // While uploads are queued, regaining focus resets the layout's views.
                if (!queuedContents.isEmpty()) {
                    if (hasWindowFocus()) {
                        contentsView.resetViews();
                    }
                }
            }
        }
    }

    @Override
    protected final void onUserActivity() {

    }

    @Override
    public final void onMenuRequested() {
        if (isParentEnabled()) {
            showDialog(30);
        } else {
            PhotoInfo i = cameraSession.getResult();
            albumNames.clear();
            if (i.getExifInfo() == null) {
                albumNames.add(getText(R.string.folder_type_dsc).toString());
                albumNames.add(getText(R.string.picturejump_location_gallery).toString());
                albumNames.add(getText(R.string.picmate_cloud_folder_name).toString());
                this.cloudAvailable = false;
            } else if (i.getExifInfo().isPicmateReady()) {
                this.cloudAvailable = true;
                albumNames.add(getText(R.string.folder_type_dsc).toString());
                albumNames.add(getText(R.string.picturejump_location_gallery).toString());
                albumNames.add(getText(R.string.picmate_cloud_folder_name).toString());
            } else {
                albumNames.add(getText(R.string.folder_type_dsc).toString());
                albumNames.add(getText(R.string.picturejump_location_gallery).toString());
                albumNames.add(getText(R.string.picmate_cloud_folder_name).toString());
                this.cloudAvailable = false;
            }

            removeDialog(10);
            showDialog(10);
        }
    }

    @Override
    public final void onDismissRequested() {
        if (!isParentEnabled()) {
            replaceScreen(PicmateSendActivity.class, "PicmateSendActivity");
        } else {
            showDialog(30);
        }
    }

    @Override
    public final void onRefreshRequested() {
        cameraSession.shutterHalfPress();
    }

    @Override
    public final void onScrollEnd() {
        if (isParentEnabled()) {
            showDialog(30);
        } else {
            sendPending = true;
            setParentLocked(false);
            contentsView.showControls();
            if (!selectedContents.isEmpty()) {
                List selected = selectedContents;
                List urls = new ArrayList();

                for (ContentItem item : (List<ContentItem>) selectedContents) {
                    urls.add(item.getTitle());
                }

                ContentItem item1 = (ContentItem) selectedContents.get(0);
                boolean result;
                List jumps = loadJumpEntries();

                // Other apps: enable the jump only if they can take the selected files
                for (ContentsItem jump : (List<ContentsItem>) jumps) {
                    jump.getKey();
                    if (!jump.getKey().equals(savelocalPackage)
                            && !jump.getKey().equals(picmatePackage)
                            && !jump.getKey().equals(picmateCloudPackage)
                            && !jump.getKey().equals(recyclePackage)
                            && !jump.getKey().equals(picmateEquipmentPackage)) {
                        item1.getSortOrder();
                        result = picmateSession.hasFile(urls, jump.getKey(),
                                jump.getLabel());
                        contentsView.setControlsShown(result, jump.getIndex());
                    }
                }
                updateJumpAvailability();
            }
        }
    }

    @Override
    public final void onReloadRequested() {
        // Shows dialog 14, the selection-limit warning.
        showDialog(14);
    }

}
