/*
 * Turns numbered camera-state messages into UI and session changes on the owning
 * LumixLinkActivity, reading and writing its fields directly. Each message code runs one switch
 * branch. Codes 0, 3 and 6 can raise blocking progress dialogs, codes 2, 4 and 9 can dismiss the
 * warning dialog, and several codes forward updates to the current child activity, using
 * ActivityClassMapper to choose between the preference and the base type. The pendingDelay counter
 * and the reconnectPending, firstRun and idSyncRequired flags carry state between messages, so a
 * code 4 after a code 3 behaves differently from a code 4 alone. Code 0 also starts a one-second
 * ReloadTimerTask that keeps polling until UploadStatusCheck stops it.
 */
package jp.co.zennolor.lumix_link.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;

import jp.co.zennolor.lumix_link.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;
import jp.co.zennolor.lumix_link.activity.utility.ActivityClassMapper;
import jp.co.zennolor.lumix_link.activity.utility.MenuConfig;
import jp.co.zennolor.lumix_link.activity.utility.NetworkType;

/**
 * Handles camera state messages and updates the dialogs and the
 * current child activity accordingly.
 */
final class CameraEventHandler extends Handler {

    /**
     * Back-reference shared with ReloadTimerTask and UploadStatusCheck, which reach the activity's
     * timer, dialogs and counters through this field.
     */
    final LumixLinkActivity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the calling thread, so messages
     * are handled on the thread that created this handler.
     */
    CameraEventHandler(LumixLinkActivity lumixLinkActivity) {
        super();
        activity = lumixLinkActivity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Every message is dropped while no camera controller exists, since most branches call
        // into it.
        if (activity.cameraController == null) {
            return;
        }
        switch (message.what) {
            case 0:
                activity.closeOptionsMenu();
                activity.dismissAllDialogs();
                // The blocking dialog is chosen when arg1 is 1, when no child screen is current,
                // when the connection setup screen is showing, or when a sync dialog already
                // exists; in that last case no second dialog is created.
                if (message.arg1 == 1 || activity.getLocalActivityManager().getCurrentId() == null
                        || activity.getLocalActivityManager().getCurrentId().equals("ConnectionSetupActivity")
                        || activity.syncDialog != null) {
                    if (activity.syncDialog == null) {
                        activity.syncDialog = new WaitProgressDialog(activity, activity, R.string.cmn_msg_now_recieve_images_from_camera);
                        activity.syncDialog.show();
                    }
                } else {
                    // Load without the blocking dialog
                    activity.silentLoading = true;
                    // Tab title gets false and 1 here; UploadStatusCheck later restores it with
                    // true and 0 when loading stops.
                    activity.updateTabTitle(false, 1);
                }
                // Resetting the count gives each new load a fresh budget of five bad status reads
                // in UploadStatusCheck.
                activity.retryCount = 0;
                // Only one timer runs at a time: if an earlier load is still polling, its timer
                // keeps going and only the count reset above applies. The daemon timer first fires
                // after one second and then every second.
                if (activity.timer == null) {
                    activity.timer = new Timer("LoadingStart", true);
                    activity.timer.schedule(new ReloadTimerTask(this), 1000L, 1000L);
                    return;
                }
                break;

            case 1:
                // Codes 1 and 2 share this session reset: controller value 1, cached specs
                // cleared, then value 3. They differ in restartPending and in adding versus
                // clearing window flag 128.
                LumixLinkActivity.resetSession(activity);
                activity.cameraController.setValue(1);
                MenuConfig.clearSpecs();
                activity.cameraController.setValue(3);
                activity.restartPending = false;
                activity.getWindow().addFlags(128);
                return;

            case 2:
                activity.closeOptionsMenu();
                // Clearing the reference as well as dismissing lets a later code 3 or 6 show a
                // fresh warning dialog.
                if (activity.warningDialog != null) {
                    activity.warningDialog.dismiss();
                    activity.warningDialog = null;
                }
                LumixLinkActivity.resetSession(activity);
                activity.cameraController.setValue(1);
                MenuConfig.clearSpecs();
                activity.cameraController.setValue(3);
                // Unlike code 1, code 2 also closes the warning dialog and marks a restart as
                // pending.
                activity.restartPending = true;
                activity.getWindow().clearFlags(128);
                return;

            case 3:
                // pendingDelay rises only on the first code 3 after a code 4, because
                // reconnectPending stays true until code 4 clears it; for example, messages 3, 3,
                // 4 move it from 0 to 1, then 1, then back to 0.
                if (!activity.reconnectPending) {
                    activity.pendingDelay++;
                }
                activity.reconnectPending = true;
                // firstRun survives only when a code 5 has set idSyncRequired; otherwise the next
                // code 4 takes the session reset path instead of the refresh path.
                if (!activity.idSyncRequired) {
                    activity.firstRun = false;
                }
                String busyActivityId = activity.getLocalActivityManager().getCurrentId();
                if (busyActivityId != null) {
                    // The mapper decides which cast applies, so it must agree with the child's
                    // real class or the cast throws ClassCastException.
                    if (ActivityClassMapper.isSettingActivity(busyActivityId)) {
                        LumixLinkBasePreferenceActivity prefActivity =
                                (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(busyActivityId);
                        if (prefActivity != null) {
                            // The static call's result is discarded, so a settings screen always
                            // goes on to the warning dialog below.
                            LumixLinkBasePreferenceActivity.isEnabledDefault();
                        }
                    } else {
                        LumixLinkBaseActivity baseActivity =
                                (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(busyActivityId);
                        // A base screen that reports it can navigate back suppresses the warning
                        // dialog completely.
                        if (baseActivity != null && baseActivity.canNavigateBack()) {
                            return;
                        }
                    }
                }
                // Shown once; the field stays set until code 2, 4 or 9 dismisses and clears it.
                if (activity.warningDialog == null) {
                    activity.warningDialog = new WaitProgressDialog(activity, activity, R.string.cmn_msg_now_camera_use);
                    activity.warningDialog.show();
                    return;
                }
                break;

            case 4:
                // Floored at zero so a code 4 without a preceding code 3 cannot drive the count
                // negative.
                if (activity.pendingDelay > 0) {
                    activity.pendingDelay--;
                }
                // When firstRun is false, the session is reset on the controller with pendingState
                // 1, pendingMessages is increased and the warning stays up; otherwise pending
                // state is flushed and the current child is asked to refresh.
                if (!activity.firstRun) {
                    activity.pendingMessages++;
                    activity.pendingState = 1;
                    activity.cameraController.setValue(2);
                    MenuConfig.clearSpecs();
                    activity.cameraController.setValue(3);
                } else {
                    LumixLinkActivity.flushPendingState(activity);
                    // The warning closes only after every counted code 3 has been matched by a
                    // code 4.
                    if (activity.pendingDelay == 0 && activity.warningDialog != null) {
                        activity.warningDialog.dismiss();
                        activity.warningDialog = null;
                    }
                    String idleActivityId = activity.getLocalActivityManager().getCurrentId();
                    if (idleActivityId != null) {
                        if (ActivityClassMapper.isSettingActivity(idleActivityId)) {
                            LumixLinkBasePreferenceActivity prefActivity =
                                    (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(idleActivityId);
                            if (prefActivity != null) {
                                prefActivity.postUpdate();
                            }
                        } else {
                            LumixLinkBaseActivity baseActivity =
                                    (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(idleActivityId);
                            if (baseActivity != null) {
                                baseActivity.postUpdate();
                            }
                        }
                    }
                }
                // These resets re-arm code 3, so its next arrival counts toward pendingDelay
                // again.
                activity.firstRun = true;
                activity.idSyncRequired = false;
                activity.reconnectPending = false;
                return;

            case 5:
                String connectedActivityId = activity.getLocalActivityManager().getCurrentId();
                // With no current child screen, code 5 does nothing.
                if (connectedActivityId != null) {
                    // Live view and quick setup get no refresh; instead pendingState 2 is recorded
                    // and the controller gets value 2, leaving firstRun and idSyncRequired
                    // unchanged.
                    if (!connectedActivityId.equals("LiveViewActivity") && !connectedActivityId.equals("QuickSetupActivity")) {
                        // The refresh runs only when firstRun is already true. Both flags are set
                        // afterwards, so a following code 3 keeps firstRun and the next code 4
                        // refreshes instead of resetting.
                        if (activity.firstRun) {
                            LumixLinkActivity.flushPendingState(activity);
                            if (ActivityClassMapper.isSettingActivity(connectedActivityId)) {
                                LumixLinkBasePreferenceActivity prefActivity =
                                        (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(connectedActivityId);
                                if (prefActivity != null) {
                                    prefActivity.postUpdate();
                                }
                            } else {
                                LumixLinkBaseActivity baseActivity =
                                        (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(connectedActivityId);
                                if (baseActivity != null) {
                                    baseActivity.postUpdate();
                                }
                            }
                        }
                        activity.firstRun = true;
                        activity.idSyncRequired = true;
                    } else {
                        // In live view or quick setup
                        activity.pendingMessages++;
                        activity.pendingState = 2;
                        activity.cameraController.setValue(2);
                    }
                }
                return;

            case 6:
                // Code 6 raises the same warning as code 3 but touches no counters and does not
                // check the child screen.
                if (activity.warningDialog == null) {
                    activity.warningDialog = new WaitProgressDialog(activity, activity, R.string.cmn_msg_now_camera_use);
                    activity.warningDialog.show();
                    return;
                }
                break;

            case 7:
                // Code 7 only clears cached specs and sends value 3 to the controller.
                MenuConfig.clearSpecs();
                activity.cameraController.setValue(3);
                return;

            case 8:
                MenuConfig.loadCameraSpecs(activity.cameraFirmware);
                // A camera not yet set up for the cloud service, on a non-P2P network, only checks
                // ID sync. On Wi-Fi P2P, or with a cloud-ready camera, the state dispatch runs here.
                if (!activity.cameraController.getResult().getExifInfo().isPicmateReady()) {
                    if (!activity.connectionHelper.getConnectionType().equals(NetworkType.WIFI_P2P)) {
                        activity.checkIdSync(true);
                    } else {
                        activity.checkIdSync(false);
                        activity.dispatchByState();
                    }
                } else {
                    activity.dispatchByState();
                }
                // After the ID check or dispatch, the helper is released and onConnectionReady
                // runs; both are skipped when the helper is null.
                if (activity.connectionHelper != null) {
                    activity.connectionHelper.release();
                    LumixLinkActivity.onConnectionReady(activity);
                    return;
                }
                break;

            case 9:
                String eventActivityId = activity.getLocalActivityManager().getCurrentId();
                // When camera info is pending, it is applied first so the menu set loads for the
                // current name and model; otherwise only the model's menu info is reloaded.
                if (activity.cameraInfoPending) {
                    LumixLinkActivity.applyCameraInfo(activity);
                    MenuConfig.loadMenuSet(activity.cameraName, activity.cameraModel);
                } else {
                    MenuConfig.loadMenuInfo(activity.cameraModel);
                }
                if (eventActivityId != null) {
                    // Settings screens get onUpdate(), while base screens get onEventCode with the
                    // pendingState last recorded by code 4 or 5.
                    if (ActivityClassMapper.isSettingActivity(eventActivityId)) {
                        LumixLinkBasePreferenceActivity prefActivity2 =
                                (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(eventActivityId);
                        if (prefActivity2 != null) {
                            int _pendingState = activity.pendingState;
                            prefActivity2.onUpdate();
                        }
                    } else {
                        LumixLinkBaseActivity baseActivity2 =
                                (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(eventActivityId);
                        if (baseActivity2 != null) {
                            baseActivity2.onEventCode(activity.pendingState);
                        }
                    }
                }
                // As in code 4, the warning is dismissed only once pendingDelay is back to zero.
                if (activity.pendingDelay == 0 && activity.warningDialog != null) {
                    activity.warningDialog.dismiss();
                    activity.warningDialog = null;
                    return;
                }
                break;

            case 10:
                // Code 10 reloads specs and then notifies the child: a settings screen triggers
                // the static onSetup, and a base screen gets onEvent with the pendingState.
                MenuConfig.loadCameraSpecs(activity.cameraFirmware);
                String setupActivityId = activity.getLocalActivityManager().getCurrentId();
                if (setupActivityId != null) {
                    if (ActivityClassMapper.isSettingActivity(setupActivityId)) {
                        LumixLinkBasePreferenceActivity prefActivity3 =
                                (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(setupActivityId);
                        if (prefActivity3 != null) {
                            int _pendingState = activity.pendingState;
                            LumixLinkBasePreferenceActivity.onSetup();
                        }
                    } else {
                        LumixLinkBaseActivity baseActivity3 =
                                (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(setupActivityId);
                        if (baseActivity3 != null) {
                            baseActivity3.onEvent(activity.pendingState);
                        }
                    }
                }
                return;

            case 11:
                String teardownActivityId = activity.getLocalActivityManager().getCurrentId();
                // Code 11 loads menus exactly as code 9 does but notifies differently: settings
                // screens trigger the static onTeardown, base screens get onUpdate(), and no
                // dialog is touched.
                if (activity.cameraInfoPending) {
                    LumixLinkActivity.applyCameraInfo(activity);
                    MenuConfig.loadMenuSet(activity.cameraName, activity.cameraModel);
                } else {
                    MenuConfig.loadMenuInfo(activity.cameraModel);
                }
                if (teardownActivityId != null) {
                    if (ActivityClassMapper.isSettingActivity(teardownActivityId)) {
                        LumixLinkBasePreferenceActivity prefActivity4 =
                                (LumixLinkBasePreferenceActivity) activity.getLocalActivityManager().getActivity(teardownActivityId);
                        if (prefActivity4 != null) {
                            LumixLinkBasePreferenceActivity.onTeardown();
                        }
                    } else {
                        LumixLinkBaseActivity baseActivity4 =
                                (LumixLinkBaseActivity) activity.getLocalActivityManager().getActivity(teardownActivityId);
                        if (baseActivity4 != null) {
                            baseActivity4.onUpdate();
                        }
                    }
                }
                return;

            // Unknown codes are ignored.
            default:
                return;
        }
    }
}
