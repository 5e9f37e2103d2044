/*
 * Runs a photo playback screen that shows camera content in a SmartOpLayout and sends the user's
 * picks to a jump target: delete, copy to the phone, upload to Picmate or the cloud, or hand off
 * to another app. Camera sessions come from a CameraServiceBinder and a PicmateRemote client comes
 * from a PicmateBinder. Most of their callbacks are turned into Messages on uiHandler and applied
 * to the view in handleMessage. Dialogs are chosen by numeric id through showDialog and
 * onCreateDialog, and onPrepareDialog records the last id and Dialog so that onStatus can pass
 * progress to the open progress dialog. The browseKey read in onCreate sets the camera view mode
 * and zoom once bindCamera runs, and the selected and pending lists, together with the current
 * package, mime and folder fields, carry a transfer from the jump choice to the Picmate calls.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.ConnectionErrorDialog;
import jp.co.zennolor.lumix_link.activity.appgadget.OperationCheckActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.YesNoDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoListener;
import jp.co.zennolor.lumix_link.activity.cameraservice.PlaybackControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.ResultListener;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.picmate.ResultCallback;
import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.ProgressListener;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutEditText;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

public class PlayModeActivity extends OperationCheckActivity implements Handler.Callback, ResultListener, PhotoListener, ResultCallback, SmartOpListener, ProgressListener {

    /**
     * Compared with the code passed to onConnectFailed.
     */
    private static final int ERROR_HTTP = -2146959354;

	/**
	 * Failure code for which onConnectFailed only posts DigestErrorRunnable. Unlike the generic
	 * branch, it does not flush pending uploads and does not send the file count message.
	 */
	private static final int ERROR_DIGEST = -2146959353;

	/**
	 * Failure code on which onConnectFailed first retries through startTransferView. If the same
	 * failure arrives again while skipNextSend is still set, it clears the flag and posts
	 * CommandErrorRunnable instead.
	 */
	private static final int ERROR_COMMAND = -2146959358;

	/**
	 * Private, and never assigned anywhere in this class, so it keeps its initial true and
	 * onContentAdded always takes its deletePhoto branch.
	 */
	private static boolean isPrimaryMode = true;

	/**
	 * Dialog id shown when wifiChecker.isNetworkUnavailable() returns false before a Picmate-bound
	 * send. Building it also posts WifiDirectErrorRunnable.
	 */
	private static final int PICMATE_CONNECTION_ERROR_DIALOG = 30;

	/**
	 * Id of the indeterminate wait dialog shown while startDownload runs; onResult(Object, int)
	 * dismisses it before checking the result.
	 */
	private static final int FILE_TRANSFER_WAITING_DIALOG = 28;

	/**
	 * Compared with LumixException.getCode() in the cloud branch of message 21. This code shows
	 * the question dialog 19, while the size-over and other codes set errorMessage and show dialog
	 * 17.
	 */
	private static final int CLOUD_UPLOAD_MAX_NUM = -2147024890;

	private static final int CLOUD_OTHER_ERROR = -2147024891;

	private static final int CLOUD_SIZE_OVER_ERROR = -2147024892;
	/**
	 * Copy of the selection taken for the Picmate target. Dialog 9 searches it for the entry whose
	 * height equals that of the first pending item, so that it can show that entry's thumbnail.
	 */
	List picmateItems;
	/**
	 * Handlers for ACTION_SEND with image/jpeg, filled in onCreate; findShareTarget can search
	 * this list.
	 */
	List imageShareTargets;
	/**
	 * Handlers for ACTION_SEND with video/mp4, filled in onCreate alongside imageShareTargets.
	 */
	List videoShareTargets;
	SmartOpLayout playView;
	/**
	 * Status-list session from createStatusList. It receives view mode, option ranges and display
	 * or delete requests, and is passed to the copy and delete progress dialogs.
	 */
	PlaybackControl cameraSession;
	/**
	 * Main session, started in onCameraStateChanged. Its getResult PhotoInfo decides capability
	 * flags in bindCamera, in dialog 5 and in onFinished.
	 */
	CameraControl cameraClient3;
	/**
	 * Second session created next to cameraClient3 and handed to thumbnailLoader by
	 * startTransferView.
	 */
	private CameraControl standbyClient;
    PicmateRemote picmateClient;
    private ConnectionErrorDialog gadgetDialog;
    /**
     * Created in onCreate, then released and set to null by onResult(Object, int) and by an HTTP
     * connect failure. startPicmateSend and startTransferView create it again when needed.
     */
    ConnectAction thumbnailLoader;
    /**
     * ConnectAction built without display metrics. Here it answers isNetworkUnavailable before a
     * send, and onDestroy releases it.
     */
    ConnectAction wifiChecker;
	/**
	 * Height of the item to position on once the camera binds. -1 means none, and bindCamera
	 * resets it to -1 after using it.
	 */
	int pendingContentId = -1;
	/**
	 * -1 until an intent supplies it. Values 0, 1 and 2 select camera view modes 2, 1 and 0. Value
	 * 2 also enables the reconnect prompt, the camera info, the protected-card check and the
	 * ContentsControlActivity jumps.
	 */
	int browseKey = -1;
	ContentItem playContent = null;
	private Boolean connectFlag = Boolean.valueOf(false);
	/**
	 * Height of the last item from onPhotoLoaded, sent as arg1 of message 7 by onProgress2.
	 */
	private int currentContentId = 0;
	/**
	 * Built with this activity as its callback, so every message sent through it is handled by
	 * handleMessage on the thread that created the activity.
	 */
	Handler uiHandler = new Handler(this);
	/**
	 * Latest value from status 114 (message 13). It is passed as the second argument of
	 * setDisplayRange.
	 */
	int cameraMode = 0;
    private int currentIndex = 0;
    private int reservedCount = 0;
    /**
     * Set when a locked item is dropped from a delete selection; dialog 7 reads it to choose its
     * confirmation text.
     */
    boolean isProtected = false;
    /**
     * True when the camera result in browse mode 2 has frame type 1. A recycle pick then shows
     * dialog 20 instead of deleting.
     */
    private boolean cardChecked = false;
    /**
     * Set by status 103. While it is false, onPause returns the browse key and the current content
     * to the parent.
     */
    private boolean resumeReady = false;
    /**
     * Set by status 103 and cleared by onFinished and message 9. While it is set,
     * onWindowFocusChanged shows the reconnect choice dialog 5.
     */
    private boolean needsDialog = false;
    /**
     * Set only after bindCamera finds a camera result. Message 9 then stops calling bindCamera,
     * though onResume still calls it.
     */
    private boolean cameraAttached = false;
    /**
     * True from startPicmateSend until onFinished. It suppresses the reconnect prompt, and
     * onFinished turns it into message 21.
     */
    private boolean waitingSend = false;
    /**
     * True while the jump overlay opened by onSelectionCleared is waiting for a pick.
     * onItemChanged acts only while it is set, and onUserActivity leaves the controls alone
     * meanwhile.
     */
    private boolean isPicking = false;
    /**
     * Items the current action applies to. onContentShown and onSelectionCleared replace it with a
     * single item, and the copy, delete and download paths clear it.
     */
    List selectedItems = new ArrayList();
    /**
     * Items still to be sent. Message 21 takes them from index 0, and dispatchPendingUploads
     * stores any that remain and empties the list.
     */
    List pendingItems = new ArrayList();
    /**
     * Key of the chosen jump target. onItemChanged rewrites the Picmate, equipment and cloud keys
     * into the form that message 21 compares against.
     */
    String currentPackage = "";
    private String currentLabel = "";
    String currentMime = "";
    String currentFolder = "";
    /**
     * Access timestamp of the chosen target, passed to storePending and notifyUpload.
     */
    private long currentAccess = 0;
    /**
     * Last known GPS capability, reapplied to the camera button by rebuildView and by message 21
     * when nothing is pending.
     */
    private boolean hasGps = false;
	/**
	 * Picmate file count from onPicmateEvent. rebuildView uses it to restore the info mode.
	 */
	private int itemCount = 0;
    private String cameraModel = "";
    /**
     * Display mode from the camera result. It starts at -2 until message 0 sets it, and
     * rebuildView passes it to setDisplayMode.
     */
    private int cameraIndex = -2;
    /**
     * Set by status 221 so that the next message 13 carrying a mode other than -1 scrolls the view
     * to that mode once.
     */
    private boolean isJumpPending = false;
	/**
	 * Exif capability from the camera result, read in bindCamera. Message 22 needs it to open
	 * ContentsControlActivity.
	 */
	private boolean cameraCapable = false;
	/**
	 * Tells onProgress2 whether a photo loaded since its last call, which makes its arg2 1 instead
	 * of -1.
	 */
	private boolean statusSent = false;
    /**
     * Id most recently passed to onPrepareDialog, or -1 if no dialog has been prepared. It is not
     * reset when that dialog closes.
     */
    private int currentDialogId = -1;
    /**
     * Message text that dialog 17 reads when it is built; callers set it before showDialog(17).
     */
    String errorMessage = null;
    private Dialog currentDialog = null;
    /**
     * Readiness flag passed to the reconnect ChoiceDialog; it is refreshed only when the camera
     * result has exif info.
     */
    private boolean picmateReady = false;
	/**
	 * Thumbnail copy shown in dialog 9. It is made only while this field is null, so later builds
	 * reuse it.
	 */
	Bitmap thumbnail = null;
    /**
     * Jump target keys stored in preferences that onItemChanged, updateJumpTargets and
     * updateSendTargets map to built-in actions.
     */
    String recyclePackage = "jp.co.zennolor.lumix_link.activity.recycle";
    String saveLocalPackage = "jp.co.zennolor.lumix_link.activity.savelocal";
    String picmateCloudPackage = "jp.co.zennolor.lumix_link.activity.picmatecloud";
    String picmatePackage = "jp.co.zennolor.lumix_link.activity.picmate";
    String picmateEquipmentPackage = "jp.co.zennolor.lumix_link.activity.picmatequipment";
    String newEquipmentPackage = "jp.co.zennolor.lumix_link.activity.newequipment";
    /**
     * Set by startTransferView. While it is set, the next message 21 only clears it, and a
     * repeated ERROR_COMMAND failure posts CommandErrorRunnable.
     */
    private boolean skipNextSend = false;
	/**
	 * Set by postUpdate just before cancelTransfer, which clears it again. onItemChanged checks it
	 * to route a pick to cancelTransfer.
	 */
	boolean isCancelled = false;
    /**
     * Set when copy dialog 8 is built. cancelTransfer then resumes the camera view.
     */
    boolean isCopying = false;
    /**
     * Set when upload dialog 13 is built. cancelTransfer then disconnects Picmate.
     */
    boolean isUploading = false;

    /**
     * Stores every pending item with picmateClient.storePending, using the current target, and
     * then empties pendingItems. With no client, or with the save-local target, the list is left
     * as it is.
     */
    final void dispatchPendingUploads() {
        if (this.picmateClient != null && !this.currentPackage.equals(this.saveLocalPackage)) {
            for (ContentItem item : (List<ContentItem>) this.pendingItems) {
                PicmateRemote picmateRemote = this.picmateClient;
                item.getSortOrder();
                picmateRemote.storePending(item.getTitle(), this.currentPackage, this.currentMime, this.currentAccess, item.getPath(), this.currentFolder);
            }
            this.pendingItems.clear();
        }
    }

    /**
     * Shared ending for a cancelled copy or upload. It stops whichever transfer ran, stores what
     * was not sent, closes the last prepared dialog, refreshes the parent and clears isCancelled.
     */
    private void cancelTransfer() {
        if (this.isCopying && this.cameraSession != null) {
            this.cameraSession.resumeView();
        }
        if (this.isUploading && this.cameraSession != null) {
            this.picmateClient.disconnect();
        }
        dispatchPendingUploads();
        // -1 means no dialog was ever prepared, so there is nothing to dismiss.
        if (this.currentDialogId != -1) {
            dismissDialog(this.currentDialogId);
        }
        refreshParent();
        this.isCancelled = false;
    }

    /**
     * Puts browseKey on the activity's own intent and gives it to the parent as well as to
     * ContentsControlActivity, so both see the same mode.
     */
    private void openContentsControl() {
        Intent intent = getIntent();
        intent.putExtra("Browsekey", this.browseKey);
        startParentActivity(intent);
        showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity", intent);
    }

    /* Finds the share target whose label and package match. */
    ResolveInfo findShareTarget(String label, String packageName, List targets) {
        // Linear scan that returns the first ResolveInfo whose loaded label and activity package
        // both equal the arguments, or null if none match or the list is empty. The label is
        // loaded again for each entry, through PackageManager.
        PackageManager packageManager = getPackageManager();
        Iterator iterator = targets.iterator();
        ResolveInfo info;
        while (iterator.hasNext()) {
            info = (ResolveInfo) iterator.next();
            DebugLog.verbose("labelName", "label: " + info.loadLabel(packageManager).toString());
            if (label.equals(info.loadLabel(packageManager).toString()) && packageName.equals(info.activityInfo.packageName)) {
                return info;
            }
        }
        info = null;
        return info;
    }

    /**
     * Asks PackageManager for activities that accept ACTION_SEND with the given MIME type. Flags 0
     * means the result is not limited to default-category matches.
     */
    private List queryShareActivities(String str) {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType(str);
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Blocked by dialog 29 while the parent is enabled. waitingSend suppresses the reconnect
     * prompt and makes onFinished continue with message 21. The loader is recreated here because
     * onResult and onConnectFailed release it and set it to null.
     */
    void startPicmateSend(PicmateRemote picmateRemote) {
        if (isParentEnabled()) {
            showDialog(29);
            return;
        }
        this.waitingSend = true;
        // Same lazy creation as in startTransferView, using the default display's metrics and this
        // activity as callback.
        if (this.thumbnailLoader == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            this.thumbnailLoader = new ConnectAction(this, displayMetrics);
            this.thumbnailLoader.setCallback(this);
        }
        this.thumbnailLoader.connectPicmate(picmateRemote);
    }

    /**
     * Finishes setup once both camera objects exist and cameraClient3 has a result. If not, it
     * returns without setting cameraAttached, so the next message 9 from onCameraStateChanged or
     * from status 210 or 4 tries again.
     */
    final void bindCamera() {
        if (this.cameraClient3 != null && this.cameraSession != null) {
            PhotoInfo photoInfo = this.cameraClient3.getResult();
            if (photoInfo != null) {
                if (photoInfo.getExifInfo() != null) {
                    this.cameraCapable = photoInfo.getExifInfo().isCapable();
                } else {
                    this.cameraCapable = false;
                }
                // Registers for results and photo events, cancels whatever cameraClient3 was
                // doing, and then asks cameraSession for values with this activity as listener.
                this.cameraClient3.setResultListener(this);
                this.cameraClient3.setListener(this);
                this.cameraClient3.cancel();
                this.cameraSession.queryValue(this);
                // Maps browseKey to view mode and zoom: 0 gives 2, 1 gives 1, and 2 gives 0, each
                // followed by prepareCapture. Any other key, such as -1 when no intent set one,
                // only sets view mode 0.
                switch (this.browseKey) {
                    case 0:
                        this.cameraSession.setViewMode(2);
                        this.playView.setZoom(2);
                        refreshCamera();
                        break;
                    case 1:
                        this.cameraSession.setViewMode(1);
                        this.playView.setZoom(1);
                        refreshCamera();
                        break;
                    case 2:
                        this.cameraSession.setViewMode(0);
                        this.playView.setZoom(0);
                        refreshCamera();
                        break;
                    default:
                        this.cameraSession.setViewMode(0);
                        break;
                }
                // A position carried in from an intent wins once; after that bindCamera starts at
                // position 0.
                if (this.pendingContentId != -1) {
                    this.playView.setInitialPosition(this.pendingContentId);
                    this.pendingContentId = -1;
                } else {
                    this.playView.setInitialPosition(0);
                }
                this.cameraAttached = true;
                // The PhotoInfo is released only after its exif values have been read above.
                photoInfo.release();
            }
        }
    }

    /**
     * Same prepareCapture call as updateCurrentNumber, without the log. bindCamera uses it after
     * setting a view mode.
     */
    private void refreshCamera() {
        if (this.cameraClient3 != null) {
            this.cameraClient3.prepareCapture();
        }
    }

    /**
     * Enables jump cells from the PicmateEnable and CloudEnable preferences, both false by
     * default. The Picmate and equipment cells follow PicmateEnable. The cloud cell is enabled
     * only when both flags are true, and it is left unchanged in browse mode 0. Other cells are
     * not touched here.
     */
    private void updateJumpTargets() {
        boolean displayPicmate = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getBoolean("PicmateEnable", false);
        boolean displayCloud = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).getBoolean("CloudEnable", false);
        for (PlayModeItem jumpView : (List<PlayModeItem>) loadJumpTargets()) {
            jumpView.getKey();
            if (jumpView.getKey().equals(this.picmatePackage)) {
                this.playView.setGridState(displayPicmate, jumpView.getRank());
            } else if (jumpView.getKey().equals(this.picmateEquipmentPackage)) {
                this.playView.setGridState(displayPicmate, jumpView.getRank());
            } else {
                if (jumpView.getKey().equals(this.picmateCloudPackage)) {
                    // Example: with browseKey 1, PicmateEnable true and CloudEnable false, the
                    // cloud cell is set to false. With browseKey 0 it keeps its current state.
                    if (this.browseKey != 0) {
                        if (displayPicmate && displayCloud) {
                            this.playView.setGridState(displayCloud, jumpView.getRank());
                        } else {
                            this.playView.setGridState(false, jumpView.getRank());
                        }
                    }
                }
            }
        }
    }

    /**
     * For each configured target other than save-local, Picmate, cloud and recycle, the cell is
     * enabled by picmateClient.hasFile, given the selection's titles and the target's key and
     * title. Nothing changes when the selection is empty or there is no client.
     */
    private void updateSendTargets() {
        List paths = new ArrayList();
        for (ContentItem l : (List<ContentItem>) this.selectedItems) {
            paths.add(l.getTitle());
        }
        if (!this.selectedItems.isEmpty() && this.picmateClient != null) {
            ContentItem primaryItem = (ContentItem) this.selectedItems.get(0);
            for (PlayModeItem jumpView : (List<PlayModeItem>) loadJumpTargets()) {
                jumpView.getKey();
                if (!jumpView.getKey().equals(this.saveLocalPackage) && !jumpView.getKey().equals(this.picmatePackage) && !jumpView.getKey().equals(this.picmateCloudPackage) && !jumpView.getKey().equals(this.recyclePackage)) {
                    PicmateRemote picmateRemote = this.picmateClient;
                    primaryItem.getSortOrder();
                    this.playView.setGridState(picmateRemote.hasFile(paths, jumpView.getKey(), jumpView.getTitle()), jumpView.getRank());
                }
            }
        }
    }

    /**
     * Reads four preference slots in the order Left, Top, Right, Bottom, and each slot's index
     * becomes its rank for setGridState. A slot whose package equals the marker "NO_DATE" is
     * skipped, so the list holds zero to four targets before the fallback below.
     */
    private List loadJumpTargets() {
        SharedPreferences preferences = getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        String[] jumpPackages = new String[4];
        String[] jumpLabels = new String[4];
        long[] accessTimes = new long[4];
        List targets = new ArrayList();
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    jumpPackages[0] = preferences.getString("PlayPictureJumpPackageLeft", "NO_DATE");
                    jumpLabels[0] = preferences.getString("PlayPictureJumpLabelLeft", "NO_DATE");
                    accessTimes[0] = preferences.getLong("PlayPictureJumpAccessLeft", 0);
                    break;
                case 1:
                    jumpPackages[1] = preferences.getString("PlayPictureJumpPackageTop", "NO_DATE");
                    jumpLabels[1] = preferences.getString("PlayPictureJumpLabelTop", "NO_DATE");
                    accessTimes[1] = preferences.getLong("PlayPictureJumpAccessTop", 0);
                    break;
                case 2:
                    jumpPackages[2] = preferences.getString("PlayPictureJumpPackageRight", "NO_DATE");
                    jumpLabels[2] = preferences.getString("PlayPictureJumpLabelRight", "NO_DATE");
                    accessTimes[2] = preferences.getLong("PlayPictureJumpAccessRight", 0);
                    break;
                case 3:
                    jumpPackages[3] = preferences.getString("PlayPictureJumpPackageBottom", "NO_DATE");
                    jumpLabels[3] = preferences.getString("PlayPictureJumpLabelBottom", "NO_DATE");
                    accessTimes[3] = preferences.getLong("PlayPictureJumpAccessBottom", 0);
                    break;
                default:
                    break;
            }
            if (!jumpPackages[i].equals("NO_DATE")) {
                PlayModeItem jumpView = new PlayModeItem(this, jumpPackages[i], jumpLabels[i], accessTimes[i]);
                jumpView.setRank(i);
                targets.add(jumpView);
            }
        }
        // Nothing configured: fall back to picmate, save-local and recycle targets
        if (targets.isEmpty()) {
            // The fallback places Picmate at rank 1 (Top), save-local at 0 (Left) and recycle at 3
            // (Bottom). Their labels and times still come from those slots' preferences and
            // default to "NO_DATE" and 0.
            jumpPackages[1] = "jp.co.zennolor.lumix_link.activity.picmate";
            jumpLabels[1] = preferences.getString("PlayPictureJumpLabelTop", "NO_DATE");
            accessTimes[1] = preferences.getLong("PlayPictureJumpAccessTop", 0);
            PlayModeItem jumpView2 = new PlayModeItem(this, jumpPackages[1], jumpLabels[1], accessTimes[1]);
            jumpView2.setRank(1);
            targets.add(jumpView2);
            jumpPackages[0] = "jp.co.zennolor.lumix_link.activity.savelocal";
            jumpLabels[0] = preferences.getString("PlayPictureJumpLabelLeft", "NO_DATE");
            accessTimes[0] = preferences.getLong("PlayPictureJumpAccessLeft", 0);
            PlayModeItem jumpView3 = new PlayModeItem(this, jumpPackages[0], jumpLabels[0], accessTimes[0]);
            jumpView3.setRank(0);
            targets.add(jumpView3);
            jumpPackages[3] = "jp.co.zennolor.lumix_link.activity.recycle";
            jumpLabels[3] = preferences.getString("PlayPictureJumpLabelBottom", "NO_DATE");
            accessTimes[3] = preferences.getLong("PlayPictureJumpAccessBottom", 0);
            PlayModeItem jumpView4 = new PlayModeItem(this, jumpPackages[3], jumpLabels[3], accessTimes[3]);
            jumpView4.setRank(3);
            targets.add(jumpView4);
        }
        return targets;
    }

    /**
     * status 221 sets isJumpPending and then calls this method. The capture refresh is followed by
     * a status 114, which becomes message 13 and scrolls to the new mode.
     */
    final void updateCurrentNumber() {
        if (this.cameraClient3 != null) {
            this.cameraClient3.prepareCapture();
            DebugLog.info("UpdateCurent", "updateCurentNum");
        }
    }

    /**
     * Retry path for a command failure. It makes sure a loader exists, marks skipNextSend, and
     * gives the loader the standby session.
     */
    final void startTransferView() {
        if (this.thumbnailLoader == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            this.thumbnailLoader = new ConnectAction(this, displayMetrics);
            this.thumbnailLoader.setCallback(this);
        }
        this.skipNextSend = true;
        this.thumbnailLoader.setCameraConnection(this.standbyClient);
    }

    /**
     * Idle timeout: passes 1 to setControlsVisible and unlocks the parent. onUserActivity passes 0
     * and locks the parent again.
     */
    @Override
    protected final void onTimeout() {
        this.playView.setControlsVisible(1);
        setParentLocked(false);
    }

    /**
     * An HTTP failure only drops the loader, and a digest failure only posts its runnable. Any
     * other code either posts an error or retries, then flushes pending uploads and sends message
     * 11 with the Picmate file count. Example: ERROR_COMMAND with skipNextSend false calls
     * startTransferView, which sets the flag, so the next ERROR_COMMAND clears it and posts
     * CommandErrorRunnable.
     */
    @Override
    public final void onConnectFailed(int i) {
        int size = 0;
        DebugLog.verbose("PlayModeActivity", "onConnectFailed Called");
        if (i == ERROR_HTTP) {
            if (this.thumbnailLoader != null) {
                this.thumbnailLoader.release();
                this.thumbnailLoader = null;
            }
        } else if (i == ERROR_DIGEST) {
            this.uiHandler.post(new DigestErrorRunnable(this));
        } else {
            if (i != ERROR_COMMAND) {
                this.uiHandler.post(new ConnectErrorRunnable(this));
            } else if (!this.skipNextSend) {
                startTransferView();
            } else {
                this.skipNextSend = false;
                this.uiHandler.post(new CommandErrorRunnable(this));
            }
            dispatchPendingUploads();
            // If getFiles throws, size stays 0 and message 11 shows a count of 0.
            try {
                size = this.picmateClient.getFiles().size();
            } catch (LumixException e) {
                e.printStackTrace();
            }
            Message obtainMessage = this.uiHandler.obtainMessage();
            obtainMessage.what = 11;
            obtainMessage.arg1 = size;
            this.uiHandler.sendMessage(obtainMessage);
        }
    }

    /**
     * Passes range changes from the view to the status session, and does nothing before the
     * session exists.
     */
    @Override
    public final void onRangeChanged(int i, int i2) {
        if (this.cameraSession != null) {
            this.cameraSession.setOption(i, i2);
        }
    }

    /**
     * Turns camera status codes into handler messages: 210 and 4 become 9 (bind), 113 becomes 12
     * with the index, 114 becomes 13 with the mode, and 117 becomes 22. For 12, 13 and 22, a
     * queued message of the same kind is removed first, so only the newest value is handled.
     */
    @Override
    public final void onStatus(int status, Object obj, int arg1, int arg2) {
        super.onStatus(status, obj, arg1, arg2);
        if (status == 210 || status == 4) {
            Message obtainMessage = this.uiHandler.obtainMessage();
            obtainMessage.what = 9;
            obtainMessage.arg1 = status;
            this.uiHandler.sendMessage(obtainMessage);
        }
        if (status == 113) {
            this.uiHandler.removeMessages(12);
            Message obtainMessage = this.uiHandler.obtainMessage();
            obtainMessage.what = 12;
            obtainMessage.arg1 = arg1;
            this.uiHandler.sendMessage(obtainMessage);
            DebugLog.info("ContentsControlActivity", "CurentPic=> " + arg1);
        }
        if (status == 114) {
            this.uiHandler.removeMessages(13);
            Message obtainMessage = this.uiHandler.obtainMessage();
            obtainMessage.what = 13;
            obtainMessage.arg1 = arg1;
            this.uiHandler.sendMessage(obtainMessage);
        }
        // Forwards the status to the dialog last prepared. Each cast relies on onCreateDialog
        // building that id as the named type: 4 as DeleteProgressDialog, 8 and 13 as
        // TransferProgressDialog, and 10 as CopyCancelDialog.
        switch (this.currentDialogId) {
            case 4:
                ((DeleteProgressDialog) this.currentDialog).onStatus(status, obj, arg1, arg2);
                break;
            case 8:
                ((TransferProgressDialog) this.currentDialog).onStatus(status, obj, arg1, arg2);
                break;
            case 10:
                ((CopyCancelDialog) this.currentDialog).onStatus(status, obj, arg1, arg2);
                break;
            case 13:
                ((TransferProgressDialog) this.currentDialog).onStatus(status, obj, arg1, arg2);
                break;
            default:
                break;
        }
        // Status 103 arms the reconnect choice. resumeReady keeps onPause from returning to the
        // parent, and needsDialog lets onWindowFocusChanged show dialog 5 when focus comes back.
        // The prompt runs at once only in browse mode 2, with focus, and when no send is waiting.
        if (status == 103) {
            this.resumeReady = true;
            this.needsDialog = true;
            if (!this.waitingSend && hasWindowFocus() && this.browseKey == 2) {
                runOnUiThread(new ReconnectPromptRunnable(this));
            }
        }
        if (status == 117) {
            this.uiHandler.removeMessages(22);
            Message obtainMessage = this.uiHandler.obtainMessage();
            obtainMessage.what = 22;
            obtainMessage.arg1 = arg1;
            this.uiHandler.sendMessage(obtainMessage);
        }
        // Arms a jump and refreshes the current number; message 13 later scrolls to the mode that
        // comes back.
        if (status == 221) {
            this.isJumpPending = true;
            updateCurrentNumber();
        }
    }

    @Override
    public final void onConfigChanged(Configuration configuration) {
        super.onConfigChanged(configuration);
        runOnUiThread(new ConfigChangedRunnable(this));
    }

    /**
     * Completion of startDownload. Any non-zero result shows dialog 26. Either way the selection
     * is cleared and the loader is released, so the next send builds a new one.
     */
    @Override
    public final void onResult(Object obj, int i) {
        dismissDialog(FILE_TRANSFER_WAITING_DIALOG);
        if (i != 0) {
            showDialog(26);
        }
        this.selectedItems.clear();
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.release();
            this.thumbnailLoader = null;
        }
    }

    /**
     * Each service change creates two sessions and a status list, starts and listens on the first,
     * and queues message 9 so that bindCamera runs on the UI thread.
     */
    @Override
    protected final void onCameraStateChanged(CameraServiceBinder cameraService) {
        super.onCameraStateChanged(cameraService);
        this.cameraClient3 = cameraService.createSession();
        this.standbyClient = cameraService.createSession();
        this.cameraClient3.startSession();
        this.cameraClient3.setListener(this);
        this.cameraSession = cameraService.createStatusList();
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 9;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * Keeps only the latest camera result: any message 0 still queued is removed before the new
     * one is sent.
     */
    @Override
    public final void onResult(PhotoInfo photoInfo) {
        this.uiHandler.removeMessages(0);
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 0;
        obtainMessage.obj = photoInfo;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * An item's getHeight serves as its identifier here and throughout this class. statusSent
     * tells the next onProgress2 to send arg2 1.
     */
    @Override
    public final void onPhotoLoaded(ContentItem contentItem) {
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 1;
        obtainMessage.arg1 = contentItem.getHeight();
        obtainMessage.obj = contentItem;
        this.uiHandler.sendMessage(obtainMessage);
        this.currentContentId = contentItem.getHeight();
        this.statusSent = true;
    }

    /**
     * The preview is built here and handed to the view through message 10.
     */
    @Override
    public final void onPhotoReady(ContentItem contentItem, Bitmap bitmap) {
        CameraItemPreview cameraItemPreview = new CameraItemPreview(this, contentItem, bitmap);
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 10;
        obtainMessage.obj = cameraItemPreview;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * Sends message 11 even when getFiles throws, in which case the count is 0.
     */
    @Override
    protected final void onPicmateEvent(PicmateBinder picmateService) {
        super.onPicmateEvent(picmateService);
        this.picmateClient = picmateService.getApi();
        this.itemCount = 0;
        try {
            this.itemCount = this.picmateClient.getFiles().size();
        } catch (LumixException e) {
            DebugLog.error("LumixLinkError", e.toString());
        }
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 11;
        obtainMessage.arg1 = this.itemCount;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * Handles the pick made in the overlay opened by onSelectionCleared, and acts only while
     * isPicking is set. A result of -1 only closes the overlay, and -2 shows dialog 24. Otherwise
     * the key of the picked target chooses the action. The sort order of the last selected item
     * decides between copying from the camera (0) and a Picmate send (non-zero).
     */
    @Override
    public final void onItemChanged(PlayModeItem playModeItem, int result) {
        int i = 0;
        if (this.isPicking) {
            this.playView.hideOverlay();
            setParentLocked(true);
            this.isPicking = false;
            // While the parent is enabled, the action is refused with dialog 29. A cancel marked
            // by isCancelled ends in cancelTransfer instead.
            if (isParentEnabled() && result != -1) {
                showDialog(29);
            } else if (this.isCancelled && result != -1) {
                cancelTransfer();
            } else if (result != -1) {
                if (result == -2) {
                    showDialog(24);
                } else if (!this.selectedItems.isEmpty()) {
                    if (playModeItem == null) {
                        showDialog(6);
                    } else {
                        // The sort order of the last selected item stands for the whole selection
                        // in every branch below.
                        ContentItem lastItem = (ContentItem) this.selectedItems.get(this.selectedItems.size() - 1);
                        if (playModeItem != null) {
                            this.currentPackage = playModeItem.getKey();
                            this.currentLabel = playModeItem.getSubtitle();
                            this.currentMime = playModeItem.getTitle();
                            this.currentAccess = playModeItem.getTimestamp();
                            if (!this.currentPackage.equals("NO_DATE")) {
                                // Recycle deletes only outside browse mode 2, or when the card
                                // check is false. With browse mode 2 and cardChecked set, dialog
                                // 20 is shown instead.
                                if (this.currentPackage.equals(this.recyclePackage)) {
                                    if (this.browseKey != 2 || !this.cardChecked) {
                                        // Protected items are left out of the delete request
                                        for (; i < this.selectedItems.size(); i++) {
                                            if (((ContentItem) this.selectedItems.get(i)).isLocked()) {
                                                this.selectedItems.remove(i);
                                                this.isProtected = true;
                                            }
                                        }
                                        // isProtected is read when dialog 7 is built, so it is set
                                        // before showDialog.
                                        showDialog(7);
                                        return;
                                    }
                                    showDialog(20);
                                } else if (this.currentPackage.equals(this.saveLocalPackage)) {
                                    // Save-local copies only items with sort order 0. Dialog 8 is
                                    // removed first so it is rebuilt with the current selection
                                    // size.
                                    if (lastItem.getSortOrder() == 0) {
                                        removeDialog(8);
                                        showDialog(8);
                                        this.cameraSession.deletePhotos(this.selectedItems);
                                    }
                                } else if (this.currentPackage.equals(this.picmateCloudPackage)) {
                                    // The cloud key is rewritten to the form that message 21
                                    // tests, and the label is cleared before the cloud warning
                                    // dialog 25.
                                    this.currentPackage = "jp.co.panaconic.lumix_link.activity.picmatecloud";
                                    this.currentLabel = null;
                                    showDialog(25);
                                } else {
                                    if (this.currentPackage.equals(this.picmatePackage)) {
                                        this.currentPackage = "jp.co.panaconic.lumix_link.activity.picmate";
                                        this.currentLabel = null;
                                        if (lastItem.getSortOrder() != 0) {
                                            // With a non-zero sort order the selection goes into
                                            // pendingItems, which message 21 sends, and into
                                            // picmateItems, which dialog 9 searches for a
                                            // thumbnail. Dialog 9 is removed so that it is rebuilt
                                            // for the new first item.
                                            this.pendingItems = new ArrayList(this.selectedItems);
                                            this.picmateItems = new ArrayList(this.selectedItems);
                                            removeDialog(9);
                                            showDialog(9);
                                            return;
                                        }
                                        // With sort order 0 the Picmate pick falls through to the
                                        // shared copy at the end, after dialog 8 is dropped so it
                                        // is rebuilt.
                                        this.picmateItems = new ArrayList(this.selectedItems);
                                        removeDialog(8);
                                    } else {
                                        if (this.currentPackage.equals(this.picmateEquipmentPackage)) {
                                            this.currentPackage = "jp.co.panaconic.lumix_link.activity.picmatequipment";
                                            // For equipment, the selection moves into pendingItems
                                            // and is cleared. As with dialog 9, a false result
                                            // from isNetworkUnavailable shows dialog 30, and only
                                            // true continues to startPicmateSend.
                                            if (lastItem.getSortOrder() != 0) {
                                                this.pendingItems = new ArrayList(this.selectedItems);
                                                this.selectedItems.clear();
                                                if (!this.wifiChecker.isNetworkUnavailable()) {
                                                    showDialog(PICMATE_CONNECTION_ERROR_DIALOG);
                                                    return;
                                                }
                                                startPicmateSend(this.picmateClient);
                                                return;
                                            }
                                            removeDialog(8);
                                            showDialog(8);
                                            this.cameraSession.deletePhotos(this.selectedItems);
                                            this.selectedItems.clear();
                                            return;
                                        }
                                        // Any other app target with a non-zero sort order keeps
                                        // the selection, copies it into pendingItems and sends
                                        // through Picmate after the same network check.
                                        if (lastItem.getSortOrder() != 0) {
                                            this.pendingItems = new ArrayList(this.selectedItems);
                                            if (!this.wifiChecker.isNetworkUnavailable()) {
                                                showDialog(PICMATE_CONNECTION_ERROR_DIALOG);
                                                return;
                                            }
                                            startPicmateSend(this.picmateClient);
                                            return;
                                        }
                                    }
                                    // Shared copy path for sort order 0: shows the copy progress,
                                    // asks cameraSession to process the selection, and clears it.
                                    showDialog(8);
                                    this.cameraSession.deletePhotos(this.selectedItems);
                                    this.selectedItems.clear();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens ContentsControlActivity with the current browse key, without notifying the parent as
     * openContentsControl does.
     */
    @Override
    public final void onInfoClick() {
        Intent intent = getIntent();
        intent.putExtra("Browsekey", this.browseKey);
        showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity", intent);
    }

    /**
     * arg1 is always the last loaded height. arg2 is 1 if a photo loaded since the previous call,
     * otherwise -1. The flag is reset after each send.
     */
    @Override
    public final void onProgress2(int i) {
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 7;
        if (this.statusSent) {
            obtainMessage.arg1 = this.currentContentId;
            obtainMessage.arg2 = 1;
        } else {
            obtainMessage.arg1 = this.currentContentId;
            obtainMessage.arg2 = -1;
        }
        this.uiHandler.sendMessage(obtainMessage);
        this.statusSent = false;
    }

    /**
     * Assumes onCameraStateChanged has already created cameraClient3.
     */
    @Override
    public final void onCameraOffClick() {
        this.cameraClient3.powerOff();
    }

    /**
     * Moves the deleted item to the UI thread as message 4, where the view requests it again.
     */
    @Override
    public final void onPhotoDeleted(ContentItem contentItem) {
        Message obtainMessage = this.uiHandler.obtainMessage();
        obtainMessage.what = 4;
        obtainMessage.obj = contentItem;
        this.uiHandler.sendMessage(obtainMessage);
    }

    /**
     * While the parent is enabled, the unsent list is blocked with dialog 29; otherwise the screen
     * is replaced by PicmateSendActivity.
     */
    @Override
    public final void onUnsentClick() {
        if (isParentEnabled()) {
            showDialog(29);
        } else {
            replaceScreen(PicmateSendActivity.class, "PicmateSendActivity");
        }
    }

    @Override
    protected final void onReady() {
    }

    /**
     * Both branches need cameraSession; without it the added item is ignored.
     */
    @Override
    public final void onContentAdded(ContentItem contentItem) {
        if (isPrimaryMode) {
            if (this.cameraSession != null) {
                this.cameraSession.deletePhoto(contentItem);
            }
        } else if (this.cameraSession != null) {
            this.cameraSession.displayPhoto(contentItem);
        }
    }

    @Override
    public final void onContentRequested(ContentItem contentItem) {
        if (this.cameraSession != null) {
            this.cameraSession.displayPhoto(contentItem);
        }
    }

    /**
     * Only items with a non-zero sort order open PlaybackActivity. The item and browseKey are put
     * on the activity's own intent, so later getIntent readers in this activity see them too.
     */
    @Override
    public final void onContentSelected(ContentItem contentItem) {
        if (contentItem.getSortOrder() != 0) {
            Intent intent = getIntent();
            intent.putExtra("PlayContent", contentItem);
            intent.putExtra("Browsekey", this.browseKey);
            showScreenWithIntent(PlaybackActivity.class, "PlaybackActivity", intent);
        }
    }

    /**
     * The shown item becomes the only selection and playContent. onSelectionCleared, onPause and
     * rebuildView use it later.
     */
    @Override
    public final void onContentShown(ContentItem contentItem) {
        if (contentItem != null) {
            if (this.playView == null) {
                DebugLog.error("PlaymodeLayout", "PlayMode Layout null");
            }
            this.selectedItems.clear();
            this.selectedItems.add(contentItem);
            this.playContent = contentItem;
            this.playView.showInfo(contentItem);
            this.playView.setDisplayRange(contentItem.getHeight(), this.cameraMode);
            this.playContent = contentItem;
        }
    }

    /**
     * Runs every message queued on uiHandler. Returning false lets the Handler also call its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // In browse mode 2 the camera result sets the model name, the camera button, the
            // display mode, the card flag and the menu. Example: exif has GPS but getFlagBits is
            // 0x12; 0x12 & 0x10 is 0x10, so the button is turned off and hasGps becomes false. In
            // other modes, a GPS-capable result can only turn the button on.
            case 0: {
                PhotoInfo photoInfo = (PhotoInfo) message.obj;
                if (this.browseKey == 2) {
                    if (photoInfo.getExifInfo() != null) {
                        this.cameraModel = photoInfo.getExifInfo().getModelName();
                        this.playView.setInfo(photoInfo.getExifInfo().getModelName());
                        if (photoInfo.getExifInfo() != null && photoInfo.getExifInfo().isGpsAvailable()) {
                            this.hasGps = true;
                            this.playView.setCameraEnabled(true);
                        } else {
                            this.hasGps = false;
                            this.playView.setCameraEnabled(false);
                        }
                    } else {
                        this.playView.setCameraEnabled(false);
                        this.hasGps = false;
                    }
                    if ((photoInfo.getFlagBits() & 0x10) != 0) {
                        this.playView.setCameraEnabled(false);
                        this.hasGps = false;
                    }
                    this.cameraIndex = photoInfo.getStatus();
                    this.playView.setDisplayMode(photoInfo.getStatus());
                    // Frame type 1 marks the card as checked, which blocks recycle deletes in
                    // onItemChanged.
                    if (1 == photoInfo.getFrameType()) {
                        this.cardChecked = true;
                    } else {
                        this.cardChecked = false;
                    }
                    if (photoInfo.getExifInfo() != null) {
                        this.playView.setInfo(photoInfo.getExifInfo().getModelName());
                        if (photoInfo.getExifInfo().isCapable()) {
                            this.playView.toggleMenu(photoInfo.getFrameType());
                        }
                    }
                    photoInfo.getFlagBits();
                    break;
                }
                if (photoInfo.getExifInfo() != null && photoInfo.getExifInfo().isGpsAvailable()) {
                    this.hasGps = true;
                    this.playView.setCameraEnabled(true);
                }
                break;
            }
            case 1: {
                ContentItem contentItem = (ContentItem) message.obj;
                this.playView.addContent(contentItem);
                break;
            }
            // The connection error gadget is created new on each message 3 and owned by this
            // activity.
            case 3:
                this.gadgetDialog = new ConnectionErrorDialog(this);
                this.gadgetDialog.show();
                this.gadgetDialog.setOwnerActivity(this);
                break;
            case 4: {
                ContentItem contentItem2 = (ContentItem) message.obj;
                this.playView.requestContent(contentItem2);
                break;
            }
            case 5:
                showDialog(3);
                break;
            case 7:
                this.playView.onSetIndex(message.arg1, message.arg2);
                break;
            // Closes the reconnect choice if it was the last dialog prepared. bindCamera is
            // retried until it succeeds once.
            case 9:
                if (this.currentDialogId == 5) {
                    this.needsDialog = false;
                    dismissDialog(5);
                }
                if (!this.cameraAttached) {
                    bindCamera();
                }
                break;
            case 10: {
                CameraItemPreview cameraItemPreview = (CameraItemPreview) message.obj;
                this.playView.onItemSelected(cameraItemPreview);
                break;
            }
            case 11:
                this.playView.setInfoMode(message.arg1);
                break;
            case 12:
                // An index update keeps the mode, since -1 is passed for it.
                this.currentIndex = message.arg1;
                this.playView.setDisplayRange(this.currentIndex, -1);
                break;
            // Mode 0 clears the shown content, the toolbar and the info. A jump armed by status
            // 221 scrolls once, to the first mode other than -1 that arrives.
            case 13:
                this.cameraMode = message.arg1;
                this.playView.setDisplayRange(-1, this.cameraMode);
                if (this.cameraMode == 0) {
                    this.playView.showCurrentContent(null);
                    this.playView.hideToolbar();
                    this.playView.resetInfo();
                }
                if (this.isJumpPending && this.cameraMode != -1) {
                    this.isJumpPending = false;
                    this.playView.scrollTo(this.cameraMode);
                }
                break;
            case 14:
                showDialog(11);
                break;
            case 15:
                showDialog(12);
                break;
            case 17:
                showDialog(16);
                break;
            case 18:
                dismissDialog(13);
                showDialog(15);
                break;
            case 19:
                showDialog(14);
                break;
            case 20:
                removeDialog(17);
                showDialog(17);
                break;
            // Continues a send after onFinished. If skipNextSend is set it is only cleared. With
            // items pending, the cloud target uploads the first through saveSettings. Picmate and
            // equipment targets send the first through notifyUpload. Any other package downloads
            // all pending titles through startDownload, with this activity as callback. With
            // nothing pending, only the camera button is refreshed.
            case 21:
                if (this.skipNextSend) {
                    this.skipNextSend = false;
                    break;
                }
                if (!this.pendingItems.isEmpty()) {
                    ContentItem contentItem3 = (ContentItem) this.pendingItems.get(0);
                    if (this.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmatecloud")) {
                        // The first pending item is removed only after saveSettings returns. If it
                        // throws, the item stays and the error code chooses dialog 19 or the
                        // dialog 17 text.
                        try {
                            this.picmateClient.refresh();
                            removeDialog(13);
                            showDialog(13);
                            PicmateRemote picmateRemote = this.picmateClient;
                            contentItem3.getSortOrder();
                            picmateRemote.saveSettings(contentItem3.getTitle(), this.currentPackage, this.currentMime, contentItem3.getPath(), this.currentFolder);
                            this.pendingItems.remove(0);
                        } catch (LumixException e) {
                            // %08X writes the code as eight uppercase hex digits in the log.
                            DebugLog.error("ContentsControlActivity", "Error=" + String.format("%08X", Integer.valueOf(e.getCode())));
                            if (e.getCode() == CLOUD_UPLOAD_MAX_NUM) {
                                showDialog(19);
                            } else if (e.getCode() == CLOUD_SIZE_OVER_ERROR) {
                                this.errorMessage = getText(R.string.ply_msg_cannot_upload_cloud_size_over).toString();
                                showDialog(17);
                            } else if (e.getCode() == CLOUD_OTHER_ERROR) {
                                this.errorMessage = getText(R.string.ply_msg_cannot_upload_no_other).toString();
                                showDialog(17);
                            } else {
                                this.errorMessage = getText(R.string.play_msg_send_err).toString();
                                showDialog(17);
                            }
                        }
                        break;
                    }
                    // Every title in pendingItems goes into one download request, with the first
                    // item's sort order; pendingItems itself is not emptied here.
                    if (!this.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmate") && !this.currentPackage.equals("jp.co.panaconic.lumix_link.activity.picmatequipment")) {
                        List arrayList = new ArrayList();
                        for (ContentItem l : (List<ContentItem>) this.pendingItems) {
                            arrayList.add(l.getTitle());
                        }
                        showDialog(FILE_TRANSFER_WAITING_DIALOG);
                        this.picmateClient.startDownload(contentItem3.getSortOrder(), arrayList, this.currentPackage, this.currentMime, this.currentFolder, this);
                        break;
                    }
                    // Picmate and equipment targets send one item per message, rebuilding upload
                    // dialog 13 sized by the current pending count.
                    removeDialog(13);
                    showDialog(13);
                    PicmateRemote picmateRemote2 = this.picmateClient;
                    contentItem3.getSortOrder();
                    picmateRemote2.notifyUpload(contentItem3.getTitle(), this.currentPackage, this.currentMime, this.currentAccess, contentItem3.getPath(), this.currentFolder);
                    this.pendingItems.remove(0);
                    break;
                }
                this.playView.setCameraEnabled(this.hasGps);
                break;
            // Both arg1 1 and arg1 2 open ContentsControlActivity, and only in browse mode 2 with
            // a capable camera; other values do nothing.
            case 22:
                if (this.browseKey == 2 && this.cameraCapable) {
                    if (message.arg1 == 2) {
                        openContentsControl();
                        break;
                    }
                    if (message.arg1 == 1) {
                        openContentsControl();
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Marks a cancel and runs cancelTransfer at once, which clears the mark again.
     */
    @Override
    public final void postUpdate() {
        this.isCancelled = true;
        cancelTransfer();
    }

    /**
     * Called when a loader connection finishes. If the camera result reports Picmate readiness,
     * nothing more happens. Otherwise a waiting send continues as message 21, and failing that,
     * browse mode 2 moves to ContentsControlActivity.
     */
    @Override
    public final void onFinished() {
        this.needsDialog = false;
        PhotoInfo photoInfo = this.cameraClient3.getResult();
        if (photoInfo.getExifInfo() == null || !photoInfo.getExifInfo().isPicmateReady()) {
            if (this.waitingSend) {
                this.waitingSend = false;
                Message obtainMessage = this.uiHandler.obtainMessage();
                obtainMessage.what = 21;
                this.uiHandler.sendMessage(obtainMessage);
            } else if (this.browseKey == 2) {
                Intent intent = getIntent();
                intent.putExtra("Browsekey", this.browseKey);
                showScreenWithIntent(ContentsControlActivity.class, "ContentsControlActivity", intent);
            }
        }
    }

    @Override
    protected final void onPicmateReady() {
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * The parent receives the browse key before the default back handling finishes this activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        intent.putExtra("Browsekey", this.browseKey);
        startParentActivity(intent);
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Builds the view and its helpers, then reads the start state. It reads the Intent stored in
     * the "intentData" extra first, and then, for values still unset, the parent intent. Each
     * extra is removed once read so that it is not applied again.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // Window.FEATURE_NO_TITLE must be requested before setContentView.
        requestWindowFeature(1);
        super.onCreate(bundle);
        this.imageShareTargets = queryShareActivities("image/jpeg");
        this.videoShareTargets = queryShareActivities("video/mp4");
        this.playView = new SmartOpLayout(getApplicationContext(), loadJumpTargets());
        this.playView.setListener(this);
        setContentView(this.playView);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.thumbnailLoader = new ConnectAction(this, displayMetrics);
        this.thumbnailLoader.setCallback(this);
        this.wifiChecker = new ConnectAction(this, null);
        this.playView.applyMetrics(displayMetrics);
        Intent intent = getIntent();
        if (intent != null) {
            Intent intent2 = (Intent) intent.getExtras().get("intentData");
            if (intent2 != null) {
                if (intent2.hasExtra("PlayContent")) {
                    this.playContent = (ContentItem) intent2.getSerializableExtra("PlayContent");
                    if (this.playContent != null) {
                        this.pendingContentId = this.playContent.getHeight();
                        intent2.removeExtra("PlayContent");
                    }
                }
                if (intent2.hasExtra("Browsekey")) {
                    // If the extra is present but not an int, getIntExtra falls back to 2.
                    this.browseKey = intent2.getIntExtra("Browsekey", 2);
                    intent2.removeExtra("Browsekey");
                }
            }
        }
        Intent parentIntent = getParentIntent();
        if (parentIntent != null) {
            // The parent's key is used only when the launch intent gave none.
            if (this.browseKey == -1 && parentIntent.hasExtra("Browsekey")) {
                this.browseKey = parentIntent.getIntExtra("Browsekey", 2);
                parentIntent.removeExtra("Browsekey");
            }
            if (this.pendingContentId == -1 && parentIntent.hasExtra("PlayContent")) {
                this.playContent = (ContentItem) parentIntent.getSerializableExtra("PlayContent");
                if (this.playContent != null) {
                    this.pendingContentId = this.playContent.getHeight();
                    // Content from the parent overrides browseKey by its sort order: 0 gives 2, 1
                    // gives 1, and 2 gives 0. Example: sort order 2 gives browseKey 0, which
                    // bindCamera turns into view mode 2 and zoom 2.
                    switch (this.playContent.getSortOrder()) {
                        case 0:
                            this.browseKey = 2;
                            break;
                        case 1:
                            this.browseKey = 1;
                            break;
                        case 2:
                            this.browseKey = 0;
                            break;
                        default:
                            break;
                    }
                    parentIntent.removeExtra("PlayContent");
                }
            }
        }
    }

    /**
     * The managed dialog framework calls this once per id and reuses the result on later
     * showDialog calls until removeDialog runs. That is why callers remove ids 8, 9, 13 and 17
     * before showing them. Unknown ids give null.
     */
    @Override
    protected Dialog onCreateDialog(int i) {
        Dialog dialog = null;
        switch (i) {
            // Delete progress sized by the selection at build time, with its own cancel and
            // progress callbacks.
            case 1: {
                this.selectedItems.size();
                TransferProgressDialog transferProgressDialog = new TransferProgressDialog(this, this.selectedItems.size(), this.cameraSession);
                dialog = transferProgressDialog;
                transferProgressDialog.setTitle(R.string.setup_btn_delete);
                transferProgressDialog.setMode(0);
                transferProgressDialog.setMode(0);
                transferProgressDialog.setCancelListener(new ProcessDoneCallback(this));
                transferProgressDialog.setCallback(new DeleteProgressCallback(this));
                break;
            }
            case 3:
                dialog = new DeleteCompleteDialog(this, this.cameraClient3, new CameraStateDialogListener(this));
                break;
            case 4:
                dialog = new DeleteProgressDialog(this, this.cameraClient3);
                ((DeleteProgressDialog) dialog).setListener(new DeleteDialogListener(this));
                break;
            // Reconnect choice among three folder names. picmateReady is refreshed from the camera
            // result only when it has exif info; otherwise the previous value is passed.
            case 5: {
                ArrayList arrayList = new ArrayList();
                arrayList.add(getText(R.string.folder_type_dsc).toString());
                arrayList.add(getText(R.string.picturejump_location_gallery).toString());
                arrayList.add(getText(R.string.picmate_cloud_folder_name).toString());
                if (this.cameraClient3 != null) {
                    PhotoInfo result = this.cameraClient3.getResult();
                    if (result.getExifInfo() != null) {
                        if (result.getExifInfo().isPicmateReady()) {
                            this.picmateReady = true;
                        } else {
                            this.picmateReady = false;
                        }
                    }
                }
                ChoiceDialog choiceDialog = new ChoiceDialog(this, arrayList, getText(R.string.smartop_re_conect_title).toString(), this.picmateReady, this.browseKey);
                choiceDialog.setSelectionListener(new ReconnectChoiceListener(this));
                dialog = choiceDialog;
                break;
            }
            case 6: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getText(R.string.smartop_no_send_error_title));
                builder.setMessage(getText(R.string.msg_cannnot_picture_jump_no_data));
                builder.setNegativeButton(android.R.string.ok, new NoDataJumpOkListener(this));
                dialog = builder.create();
                break;
            }
            case 7: {
                YesNoDialog yesNoDialog = new YesNoDialog(this);
                dialog = yesNoDialog;
                if (!this.isProtected) {
                    yesNoDialog.setMessage(getText(R.string.smartop_confirm_delete));
                } else {
                    yesNoDialog.setMessage(getText(R.string.play_delete_confirm_for_protect));
                }
                yesNoDialog.setClickListener(new DeleteConfirmListener(this));
                break;
            }
            // Building the copy dialog marks a copy as running for cancelTransfer. Its count comes
            // from the selection size at build time.
            case 8:
                this.isCopying = true;
                this.selectedItems.size();
                dialog = new TransferProgressDialog(this, this.selectedItems.size(), this.cameraSession);
                dialog.setTitle(getText(R.string.msg_file_copying));
                ((TransferProgressDialog) dialog).setMode(1);
                ((TransferProgressDialog) dialog).setCancelListener(new CopyCancelListener(this));
                ((TransferProgressDialog) dialog).setCallback(new CopyProgressCallback(this));
                break;
            // The comment dialog is built only when isNetworkUnavailable returns true; otherwise
            // dialog 30 is shown and this id gets no dialog. The layout puts a thumbnail a third
            // of the dialog width wide beside the first pending item's path, which takes two
            // thirds, above a comment field. Example: a scaled width of 600 gives 200 for the
            // image and 400 for the text.
            case 9: {
                if (!this.wifiChecker.isNetworkUnavailable()) {
                    showDialog(PICMATE_CONNECTION_ERROR_DIALOG);
                    break;
                }
                AlertDialog.Builder builder9 = new AlertDialog.Builder(this);
                builder9.setTitle(getText(R.string.setup_picmate_label_comment_input));
                RelativeLayout relativeLayout = new RelativeLayout(getApplicationContext());
                ParamRelativeLayout paramRelativeLayout = new ParamRelativeLayout(getApplicationContext(), ScreenScale.scale(ScaleValuesQuaternary.dialogWidth), ScreenScale.scale(ScaleValuesQuaternary.dialogHeight) / 2);
                paramRelativeLayout.setRuleValue(8);
                ParamImageView paramImageView = new ParamImageView(getApplicationContext(), ScreenScale.scale(ScaleValuesQuaternary.dialogWidth) / 3, ScreenScale.scale(ScaleValuesQuaternary.dialogHeight) / 2);
                if (!this.picmateItems.isEmpty()) {
                    Iterator it = this.picmateItems.iterator();
                    while (it.hasNext()) {
                        ContentItem contentItem = (ContentItem) it.next();
                        // Items are matched by height with the first pending item; the search
                        // stops at the first match.
                        if (contentItem.getHeight() == ((ContentItem) this.pendingItems.get(0)).getHeight()) {
                            if (this.thumbnail == null) {
                                this.thumbnail = contentItem.getThumbnail().copy(Bitmap.Config.ARGB_8888, false);
                            }
                            if (this.thumbnail == null) {
                                DebugLog.error("ContentsControlActivity", "Thumbnail null");
                            } else {
                                paramImageView.setImageBitmap(this.thumbnail);
                            }
                            break;
                        }
                    }
                }
                paramImageView.setLayoutRuleSingle(9);
                paramRelativeLayout.addView(paramImageView, paramImageView.getRelativeLayoutParams());
                ParamTextView paramTextView = new ParamTextView(getApplicationContext(), (ScreenScale.scale(ScaleValuesQuaternary.dialogWidth) * 2) / 3);
                paramTextView.addAnchorRule(7, paramImageView, ScreenScale.scale(ScaleValuesQuaternary.inputMargin));
                paramTextView.setRuleValue(9);
                paramTextView.setText(((ContentItem) this.pendingItems.get(0)).getPath());
                paramRelativeLayout.addView(paramTextView, paramTextView.getParams());
                relativeLayout.addView(paramRelativeLayout, paramRelativeLayout.getParams());
                LayoutEditText layoutEditText = new LayoutEditText(getApplicationContext(), ScreenScale.scale(ScaleValuesQuaternary.dialogWidth), ScreenScale.scaleRaw(ScaleValuesQuaternary.dialogHeight));
                layoutEditText.alignToView(paramRelativeLayout, ScreenScale.scaleRaw(ScaleValuesQuaternary.bottomMargin));
                layoutEditText.setRule(8);
                layoutEditText.setHint(getText(R.string.setup_picmate_title_comment_input).toString());
                relativeLayout.addView(layoutEditText, layoutEditText.getParams());
                builder9.setView(relativeLayout);
                builder9.setNegativeButton(R.string.setup_btn_complete, new CommentInputListener(this, layoutEditText));
                builder9.setOnCancelListener(new CommentCancelListener(this, paramImageView));
                builder9.setOnKeyListener(new CommentKeyListener(this, paramImageView));
                dialog = builder9.create();
                break;
            }
            case 10: {
                CopyCancelDialog copyCancelDialog = new CopyCancelDialog(this, this.cameraSession);
                dialog = copyCancelDialog;
                copyCancelDialog.setListener(new CopyCancelDialogListener(this));
                break;
            }
            case 11: {
                AlertDialog.Builder builder10 = new AlertDialog.Builder(this);
                builder10.setTitle(getText(R.string.setup_btn_complete));
                builder10.setMessage(getText(R.string.smartop_msg_comp_copying));
                builder10.setNegativeButton(android.R.string.ok, new CopyCompleteOkListener(this));
                dialog = builder10.create();
                break;
            }
            case 12: {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(getText(R.string.smartop_copy_error_title));
                builder2.setMessage(getText(R.string.ply_msg_err_copy_file));
                builder2.setNegativeButton(getText(android.R.string.ok), new CopyErrorOkListener(this));
                dialog = builder2.create();
                break;
            }
            // Building the upload dialog marks an upload as running for cancelTransfer. Both
            // counts come from pendingItems at build time.
            case 13:
                this.isUploading = true;
                dialog = new TransferProgressDialog(this, this.pendingItems.size(), this.pendingItems.size(), this.picmateClient);
                dialog.setTitle(getText(R.string.msg_file_uploading));
                ((TransferProgressDialog) dialog).setMode(1);
                ((TransferProgressDialog) dialog).setCancelListener(new UploadCancelListener(this));
                ((TransferProgressDialog) dialog).setCallback(new UploadProgressCallback(this));
                break;
            case 14: {
                AlertDialog.Builder builder11 = new AlertDialog.Builder(this);
                builder11.setTitle(getText(R.string.smartop_copy_error_title).toString());
                builder11.setMessage(getText(R.string.ply_msg_cannnot_upload_max_num).toString());
                builder11.setNegativeButton(getText(android.R.string.ok), new UploadMaxNumOkListener(this));
                dialog = builder11.create();
                break;
            }
            case 15: {
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle(getText(R.string.setup_btn_complete).toString());
                builder3.setMessage(getText(R.string.play_msg_send_comp).toString());
                builder3.setNegativeButton(getText(android.R.string.ok), new SendCompleteOkListener(this));
                dialog = builder3.create();
                break;
            }
            case 16: {
                AlertDialog.Builder builder12 = new AlertDialog.Builder(this);
                builder12.setTitle(getText(android.R.string.cancel));
                builder12.setMessage(getText(R.string.cloud_msg_canceled));
                builder12.setNegativeButton(android.R.string.ok, new CloudCancelOkListener(this));
                dialog = builder12.create();
                break;
            }
            // Shows whatever errorMessage held when it was built. Cancelling it has its own
            // listener, separate from the button.
            case 17: {
                AlertDialog.Builder builder4 = new AlertDialog.Builder(this);
                builder4.setTitle(getText(R.string.smartop_copy_error_title));
                builder4.setMessage(this.errorMessage);
                builder4.setNegativeButton(getText(R.string.setup_btn_complete), new UploadErrorOkListener(this));
                AlertDialog create = builder4.create();
                dialog = create;
                create.setOnCancelListener(new UploadErrorCancelListener(this));
                break;
            }
            case 18: {
                AlertDialog.Builder builder8 = new AlertDialog.Builder(this);
                builder8.setTitle(getText(R.string.smartop_copy_error_title));
                builder8.setMessage(getText(R.string.cmn_msg_connect_local_mode));
                builder8.setNegativeButton(android.R.string.ok, new LocalModeOkListener(this));
                dialog = builder8.create();
                break;
            }
            case 19: {
                AlertDialog.Builder builder5 = new AlertDialog.Builder(this);
                builder5.setTitle(getText(R.string.paly_title_warning).toString());
                builder5.setMessage(getText(R.string.ply_msg_ask_cloud_upload_max_num));
                builder5.setPositiveButton(getText(R.string.ply_msg_ask_cloud_upload_max_num_yes), new CloudMaxNumYesListener(this));
                builder5.setNegativeButton(getText(R.string.ply_msg_ask_cloud_upload_max_num_no), new CloudMaxNumNoListener(this));
                dialog = builder5.create();
                break;
            }
            case 20: {
                AlertDialog.Builder builder13 = new AlertDialog.Builder(this);
                builder13.setTitle(getText(R.string.paly_title_warning));
                builder13.setMessage(getText(R.string.geotag_msg_sdcard_is_protected_gps));
                builder13.setNegativeButton(android.R.string.ok, new ProtectedCardOkListener(this));
                dialog = builder13.create();
                break;
            }
            case 24: {
                AlertDialog.Builder builder14 = new AlertDialog.Builder(this);
                builder14.setTitle(getText(R.string.paly_title_warning));
                builder14.setMessage(getText(R.string.msg_cannnot_picture_jump));
                builder14.setNegativeButton(android.R.string.ok, new CannotJumpOkListener(this));
                dialog = builder14.create();
                break;
            }
            case 25: {
                AlertDialog.Builder builder6 = new AlertDialog.Builder(this);
                builder6.setTitle(getText(R.string.paly_title_warning));
                builder6.setMessage(getText(R.string.cmn_msg_picmate_cloud_warning2));
                builder6.setNegativeButton(android.R.string.ok, new CloudWarningOkListener(this));
                dialog = builder6.create();
                break;
            }
            case 26: {
                AlertDialog.Builder builder15 = new AlertDialog.Builder(this);
                builder15.setMessage(getText(R.string.play_msg_send_err));
                builder15.setNegativeButton(android.R.string.ok, new SendFailedOkListener(this));
                AlertDialog create2 = builder15.create();
                dialog = create2;
                create2.setOnDismissListener(new SendFailedDismissListener(this));
                break;
            }
            case 27: {
                AlertDialog.Builder builder16 = new AlertDialog.Builder(this);
                builder16.setMessage(getText(R.string.msg_error_upload_not_internet));
                builder16.setNegativeButton(android.R.string.ok, new NoInternetOkListener(this));
                dialog = builder16.create();
                break;
            }
            // Style 0 is ProgressDialog.STYLE_SPINNER, with no percentage shown.
            case FILE_TRANSFER_WAITING_DIALOG: {
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getText(R.string.cmn_msg_just_a_moment).toString());
                progressDialog.setProgressStyle(0);
                break;
            }
            case 29: {
                AlertDialog.Builder builder7 = new AlertDialog.Builder(this);
                builder7.setTitle(getText(R.string.paly_title_warning));
                builder7.setMessage(getText(R.string.cmn_msg_not_func_now_receive_image));
                builder7.setNegativeButton(android.R.string.ok, new ReceivingImageOkListener(this));
                dialog = builder7.create();
                break;
            }
            // The runnable is posted to uiHandler, so it runs after this dialog has been built.
            case PICMATE_CONNECTION_ERROR_DIALOG: {
                this.uiHandler.post(new WifiDirectErrorRunnable(this));
                AlertDialog.Builder builder17 = new AlertDialog.Builder(this);
                builder17.setMessage(R.string.picmate_wifi_direct_send_error);
                builder17.setPositiveButton(R.string.cmn_btn_ok, new WifiDirectErrorOkListener(this));
                dialog = builder17.create();
                break;
            }
            default:
                dialog = null;
                break;
        }
        return dialog;
    }

    /**
     * Releases the view tree, the Picmate progress listener, the status query listener, both
     * loaders and both sessions. Listeners on cameraClient3 are cleared before it is released, and
     * each field is set to null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewReleaser.releaseViews(this.playView.getRootView());
        this.playView.clearAll();
        if (this.picmateClient != null) {
            this.picmateClient.addProgressListener(null);
            this.picmateClient = null;
        }
        if (this.cameraSession != null) {
            this.cameraSession.queryValue((PhotoListener) null);
        }
        if (this.thumbnailLoader != null) {
            this.thumbnailLoader.release();
            this.thumbnailLoader = null;
        }
        if (this.wifiChecker != null) {
            this.wifiChecker.release();
            this.wifiChecker = null;
        }
        if (this.cameraClient3 != null) {
            this.cameraClient3.clearResultListener();
            this.cameraClient3.setListener(null);
            this.cameraClient3.release();
            this.cameraClient3 = null;
        }
        if (this.standbyClient != null) {
            this.standbyClient.release();
            this.standbyClient = null;
        }
    }

    /**
     * Every layout pass restarts the idle timer with 3, which delays onTimeout.
     */
    @Override
    public void onGlobalLayout() {
        super.onGlobalLayout();
        stopIdleTimer();
        startIdleTimer(3L);
    }

    /**
     * Unless status 103 set resumeReady, the browse key and the current content go back to the
     * parent, and the content's height is kept for repositioning. Dialog 5 is closed if it was the
     * last one prepared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.playView.clearAll();
        if (!this.resumeReady) {
            Intent intent = getIntent();
            intent.putExtra("Browsekey", this.browseKey);
            intent.putExtra("PlayContent", this.playContent);
            startParentActivity(intent);
            if (this.playContent != null) {
                this.pendingContentId = this.playContent.getHeight();
            }
        }
        if (this.currentDialogId == 5) {
            dismissDialog(5);
        }
        DebugLog.verbose("PlayModeActivity", "onPause");
    }

    /**
     * Runs before every showing, so currentDialogId and currentDialog always name the most
     * recently shown dialog.
     */
    @Override
    protected void onPrepareDialog(int i, Dialog dialog) {
        super.onPrepareDialog(i, dialog);
        this.currentDialogId = i;
        this.currentDialog = dialog;
    }

    /**
     * Clears pending view state and tries the camera binding again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.playView.resetPending();
        bindCamera();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStop() {
        DebugLog.verbose("PlayModeActivity", "onStop");
        super.onStop();
        // Clears the static thumbnail cache whenever the activity stops.
        ThumbnailCache.clearCache();
    }

    /**
     * Shows reconnect choice 5 on focus change only when status 103 armed it, browse mode is 2, no
     * send is waiting, and dialog 5 was not the last one prepared.
     */
    @Override
    public void onWindowFocusChanged(boolean z) {
        if (!this.waitingSend && hasWindowFocus() && this.needsDialog && this.browseKey == 2 && this.currentDialogId != 5) {
            showDialog(5);
        }
        super.onWindowFocusChanged(z);
    }

    /**
     * Any user activity outside a pick passes 0 to setControlsVisible and locks the parent,
     * reversing onTimeout.
     */
    @Override
    protected final void onUserActivity() {
        if (!this.isPicking) {
            this.playView.setControlsVisible(0);
            setParentLocked(true);
        }
    }

    /**
     * Rebuilds the view from cached state without asking the camera. Jump targets are reloaded
     * from preferences and the zoom follows browseKey. The range and shown item come from
     * playContent, or 0, 0 and null when there is none. GPS, display mode, item count and controls
     * are restored, and the idle timer restarts.
     */
    public final void rebuildView() {
        this.playView.removeViews();
        this.playView.reload(getApplicationContext(), loadJumpTargets());
        this.playView.setListener(this);
        switch (this.browseKey) {
            case 0:
                this.playView.setZoom(2);
                break;
            case 1:
                this.playView.setZoom(1);
                break;
            case 2:
                this.playView.setInfo(this.cameraModel);
                this.playView.setZoom(0);
                break;
            default:
                break;
        }
        if (this.playContent == null) {
            this.playView.setDisplayRange(0, 0);
        } else {
            this.playView.setDisplayRange(this.playContent.getHeight(), this.cameraMode);
        }
        if (this.playContent == null) {
            this.playView.showCurrentContent(null);
        } else {
            this.playView.showCurrentContent(this.playContent);
        }
        stopIdleTimer();
        startIdleTimer(3L);
        this.playView.setCameraEnabled(this.hasGps);
        this.playView.setDisplayMode(this.cameraIndex);
        this.playView.setInfoMode(this.itemCount);
        this.playView.setControlsVisible(0);
    }

    /**
     * Opens the jump overlay for playContent. It unlocks the parent, sets isPicking so that
     * onItemChanged acts, makes playContent the only selection, and refreshes which cells are
     * enabled. Without playContent nothing happens, and while the parent is enabled dialog 29 is
     * shown instead.
     */
    @Override
    public final void onSelectionCleared() {
        if (isParentEnabled()) {
            showDialog(29);
        } else if (this.playContent != null) {
            setParentLocked(false);
            this.playView.showOverlay();
            this.isPicking = true;
            List arrayList = new ArrayList();
            arrayList.add(this.playContent);
            this.selectedItems = arrayList;
            updateSendTargets();
            updateJumpTargets();
        }
    }
}
