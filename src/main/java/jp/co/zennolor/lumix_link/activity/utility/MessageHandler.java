/*
 * Carries out the steps that ConnectAction queues as message codes 0 to 11, on the looper of the
 * thread that created it. It reads and writes ConnectAction's package-private fields directly.
 * Every message first refreshes the ConnectRequest marker. Message 0 handles camera search results
 * by connecting automatically, matching the saved UUID or opening a list dialog. The other codes
 * mostly end in notifyConnectResult. Message 8 builds the network-type chooser whose buttons are
 * NetworkPositiveListener and NetworkNegativeListener.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collection;
import java.util.Iterator;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.ServerListDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;

final class MessageHandler extends Handler {

    final ConnectAction connectAction;

    MessageHandler(final ConnectAction connectAction) {
        this.connectAction = connectAction;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // Runs before the switch, so even unknown codes rewrite the marker.
        this.connectAction.saveConnectRequest();
        switch (msg.what) {
        case 0:
            // Automatic mode, entered when there is no camera or search mode is off. Search mode
            // instead passes the found items to the listener.
            if ((this.connectAction.camera == null) || !ConnectAction.searchForCamera) {
                // A nonzero status reports success only when it is 1 and pending is false. Any
                // other status ends silently.
                if ((this.connectAction.camera == null)
                        || (this.connectAction.camera.getStatus() != 0)) {
                    if ((this.connectAction.camera == null)
                            || (this.connectAction.camera.getStatus() != 1)
                            || this.connectAction.pending) {
                        break;
                    }
                    this.connectAction.notifyConnectResult(true, 0);
                    break;
                }

                final Collection<CameraInfo> cameraList = this.connectAction.camera.getItems();
                final Iterator<CameraInfo> iterator = cameraList.iterator();
                final int count = cameraList.size();
                // Zero cameras retry, one camera connects directly, and several cameras try the
                // saved UUID before asking the user.
                if (count == 0) {
                    this.connectAction.retrySearch();
                } else if (count == 1) {
                    this.connectAction.connectCamera(iterator.next());
                } else {
                    final String uuidPreference = this.connectAction.activityRef
                            .get()
                            .getSharedPreferences("jp.co.zennolor.lumix_link.activity.liveView",
                                    Context.MODE_PRIVATE)
                            .getString("UUID", null);
                    boolean connected = false;
                    // Example: if three cameras are found and the second has the saved UUID, that
                    // camera is connected and no dialog opens.
                    if (uuidPreference != null) {
                        while (iterator.hasNext()) {
                            final CameraInfo camera = iterator.next();
                            if (uuidPreference.equals(camera.getUuid())) {
                                this.connectAction.connectCamera(camera);
                                connected = true;
                                break;
                            }
                        }
                    }
                    // 前回のカメラが見つからなければ選択ダイアログを表示
                    if (!connected) {
                        // The loading dialog is closed first so that the list dialog is not
                        // covered.
                        this.connectAction.showLoadingDialog(false, 0, 0);

                        // Only one list dialog is created. Later results refresh it through the
                        // block below.
                        if (this.connectAction.cameraListDialog == null) {
                            this.connectAction.cameraListDialog = new ServerListDialog(
                                    this.connectAction.activityRef.get(), this.connectAction.displayMetrics);
                            this.connectAction.cameraListDialog.setListener(this.connectAction);
                            this.connectAction.cameraListDialog.setItems(this.connectAction.camera.getItems());
                            this.connectAction.cameraListDialog.show();
                            this.connectAction.cameraDialogShown = true;
                        }
                    }
                }
                // connectCamera clears this flag, so the refresh is skipped once a camera was
                // chosen.
                if (this.connectAction.cameraDialogShown) {
                    this.connectAction.cameraListDialog
                            .setItems(this.connectAction.camera.getItems());
                }
            } else if (this.connectAction.camera.getItems().size() != 0) {
                this.connectAction.showLoadingDialog(false, 0, 0);
                if ((this.connectAction.listener != null) && (this.connectAction.camera != null)) {
                    this.connectAction.listener.addAll(this.connectAction.camera.getItems());
                }
            } else {
                this.connectAction.retrySearch();
            }
            break;
        case 1:
            // The poll timer is stopped before the half press is sent.
            this.connectAction.cancelTimer(this.connectAction.waitTimer);
            this.connectAction.camera.shutterHalfPress();
            break;
        case 2:
            // The special arg2 value from onStatus is reported as the failure code itself.
            this.connectAction.resetConnectState();
            this.connectAction
                    .notifyConnectResult(false, -2147417853);
            break;
        case 3:
            // Any other arg2 counts as success and clears the ActivityGroup flag.
            ConnectAction.setConnectByActivityGroup(false);
            this.connectAction.resetConnectState();
            this.connectAction.notifyConnectResult(true, 0);
            break;
        case 4:
            this.connectAction.searchingDevice = false;
            this.connectAction.resetConnectState();
            this.connectAction.notifyConnectResult(false, 0);
            break;
        case 5:
            // Fails only when the helper is still joining and checkWifiState is not waiting on
            // Wi-Fi.
            if ((this.connectAction.wifiHelper != null)
                    && this.connectAction.wifiHelper.isConnecting()
                    && !this.connectAction.waitingForWifi) {
                this.connectAction.resetConnectState();
                this.connectAction.notifyConnectResult(false, 0);
                if (this.connectAction.camera != null) {
                    this.connectAction.camera.releaseFocus();
                }
            }
            break;
        case 6:
            if (this.connectAction.listener != null) {
                this.connectAction.listener.clear();
            }
            break;
        case 7:
            // Connects the camera that queueCamera left waiting.
            if (this.connectAction.pendingCamera != null) {
                this.connectAction.connectCamera(this.connectAction.pendingCamera);
                this.connectAction.pendingCamera = null;
            }
            break;
        case 8:
            this.connectAction.showLoadingDialog(false, 0, 0);
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    this.connectAction.activityRef.get());
            String[] arrayOfString;
            // The 3G entry is offered only when threeGAvailable is set. Wi-Fi is always index 0.
            if (this.connectAction.threeGAvailable) {
                arrayOfString = new String[2];
                arrayOfString[0] = this.connectAction.activityRef.get().getResources()
                        .getString(R.string.picmate_msg_network_wifi);
                arrayOfString[1] = this.connectAction.activityRef.get().getResources()
                        .getString(R.string.picmate_msg_network_3g);
            } else {
                arrayOfString = new String[1];
                arrayOfString[0] = this.connectAction.activityRef.get()
                        .getResources().getString(R.string.picmate_msg_network_wifi);
            }
            final ListView listView = new ListView(
                    this.connectAction.activityRef.get());
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    this.connectAction.activityRef.get(),
                    android.R.layout.simple_list_item_single_choice,
                    arrayOfString);
            // Mode 1 is ListView.CHOICE_MODE_SINGLE.
            listView.setChoiceMode(1);
            listView.setSelection(0);
            listView.setOnItemClickListener(new NetworkTypeClickListener(this.connectAction));
            listView.setAdapter(adapter);
            builder.setMessage(R.string.picmate_msg_network);
            builder.setView(listView);
            builder.setPositiveButton(R.string.cmn_btn_ok, new NetworkPositiveListener(this));
            builder.setNegativeButton(R.string.cmn_btn_cancel, new NetworkNegativeListener(this));
            // The network type saved under PicmateNetworkType, default 0, becomes both the checked
            // row and selectedChoice.
            final int value = this.connectAction.activityRef.get()
                    .getSharedPreferences("jp.co.zennolor.lumix_link.activity",
                    Context.MODE_PRIVATE).getInt("PicmateNetworkType", 0);
            final AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Checked after show, so the saved row appears selected in the open dialog.
            listView.setItemChecked(value, true);
            this.connectAction.selectedChoice = value;
            break;
        case 9:
            this.connectAction.showLoadingDialog(false, 0, 0);
            this.connectAction.notifyConnectResult(false, -2146959357);
            break;
        case 10:
            this.connectAction.notifyConnectResult(true, 0);
            break;
        case 11:
            this.connectAction
                    .notifyConnectResult(false, -2146959355);
            break;
        default:
            break;
        }
    }
}
