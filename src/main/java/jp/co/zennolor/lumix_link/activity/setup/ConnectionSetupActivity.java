/*
 * Shows a list of cameras and runs the connection to the one chosen. When the camera service
 * reports its state, onCameraStateChanged opens a session and a ConnectAction. If connectWithMode
 * succeeds at once the action is dropped; otherwise it stays, feeding the list through addAll and
 * the outcome through onFinished or onConnectFailed. Session status 219 is posted to handler, and
 * handleMessage then refreshes the list from the session's items. Both outcomes restart the parent
 * with this activity's intent, tagged ConnectionSetup true or false.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collection;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.BackKeyListener;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitingDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.utility.ConnectAction;
import jp.co.zennolor.lumix_link.activity.utility.ItemsListener;
import jp.co.zennolor.lumix_link.activity.utility.ProgressListener;

/**
 * 接続するカメラを選択するリストを表示する画面です。
 */

public class ConnectionSetupActivity extends LumixLinkBaseActivity implements
        Handler.Callback, BackKeyListener, StatusCallback,
        CameraSelectListener, ItemsListener, ProgressListener {

    private CameraInfo item;
    private Intent newIntent;
    private CameraControl cameraControl;
    private CameraListView cameraListView;
    /**
     * Passed to each connectWithMode call: set true alongside a session and false alongside null.
     */
    private boolean photo = false;
    private Handler handler;
    /**
     * Non-null only while a connection attempt is pending; it is dropped when connectWithMode
     * returns true, and in onDestroy.
     */
    private ConnectAction action;
    /**
     * Failure alert; it is cleared only in onDestroy, so onConnectFailed shows at most one alert
     * per activity instance.
     */
    private Dialog dialog;
    private DisplayMetrics dm;

    /**
     * Activity生成処理です。
     * @param savedInstanceState 保存状態
     * @see LumixLinkBaseActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Handler(Callback) delivers to handleMessage on the thread that created it, here the UI
        // thread running onCreate.
        handler = new Handler(this);
        cameraListView = new CameraListView(getApplicationContext());
        cameraListView.setListener(this);
        setContentView(cameraListView);
    }

    /**
     * Activity破棄処理です。
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy(); 
        // Stops a pending attempt by passing null, clears the activity state and re-enables auto
        // connect, undoing what onCameraStateChanged set up.
        if (action != null) {
            photo = false;
            action.connectWithMode(null, photo);
            action.onActivityState(false, null, null);
            action.setAutoConnectDisabled(false); 
            action = null;
        }
        if (dialog != null) {
            // Dismissed here so the alert does not outlive the activity's window.
            dialog.dismiss(); 
            dialog = null;
        }
    }

    /**
     * Activity一時停止処理です。
     * @see LumixLinkBaseActivity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detaching the listener stops onStatus from posting list refreshes while paused; the list
        // is then emptied.
        if (cameraControl != null) {
            cameraControl.setListener((StatusCallback) null);
            cameraControl.releaseFocus();
        }
        cameraListView.updateDevices((Collection) null);
    }

    /**
     * Activity再開処理です。
     * @see LumixLinkBaseActivity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the listeners and resumes a connection attempt that was still pending; photo
        // ends true either way.
        if (action != null) {
            action.setListener((ItemsListener) this);
            action.setCallback((ProgressListener) this);
            photo = true;
            action.connectWithMode(cameraControl, photo);
        }
        photo = true;
    }

    /**
     * @see LumixLinkBaseActivity#onReady()
     */
    @Override
    protected final void onReady() {
    }

    /**
     * @see LumixLinkBaseActivity#onCameraStateChanged(
     * CameraServiceBinder)
     */
    @Override
    protected final void onCameraStateChanged(final CameraServiceBinder binder) {
        // A new session is opened on each service state change. Its last exif id, when present,
        // preselects that camera in the list.
        cameraControl = binder.createSession();
        cameraControl.setListener(this);
        if (cameraControl.getResult()
                .getExifInfo() != null) {
            String id = cameraControl.getResult()
                    .getExifInfo()
                    .getId();
            if (id != null) {
                cameraListView.setSelectedCameraId(id);
            }
        }
        Display disp = getWindowManager().getDefaultDisplay();
        dm = new DisplayMetrics();
        disp.getMetrics(dm);
        // Auto connect stays disabled while this action runs. If connectWithMode returns true at
        // once, auto connect is restored and the action dropped.
        action = new ConnectAction(this, dm);
        action.setListener((ItemsListener) this);
        action.setCallback((ProgressListener) this);
        action.setAutoConnectDisabled(true);
        photo = true;
        if (action.connectWithMode(cameraControl, photo)) {
            action.setAutoConnectDisabled(false);
            action = null;
        }
    }

    /**
     * @see StatusCallback#onStatus(int,
     * Object, int, int)
     */
    @Override
    public final void onStatus(final int f, final Object s, final int major, 
    		final int minor) {
        //状態は通知メッセージから取得する
        if (f == 219) {
            handler.sendMessage(handler.obtainMessage(3, s));
        }
    }

    /**
     * @see CameraSelectListener#onCameraSelected(
     * CameraInfo)
     */
    @Override
    public final void onCameraSelected(final CameraInfo info) {
        item = info;
        // Without a pending action, the choice is only remembered in item. Otherwise the camera is
        // queued and the current attempt is stopped with null and false.
        if (action != null) {
            action.queueCamera(item);
            photo = false;
            action.connectWithMode(null, photo);
        }
    }

    /**
     * @see ItemsListener#addAll(Collection)
     */
    @Override
    public final void addAll(final Collection list) {
        // Replaces the shown list with the items the action reports.
        cameraListView.updateDevices(list);
    }

    /**
     * @see BackKeyListener#onBackKey()
     */
    @Override
    public final void onBackKey() {
        if (cameraControl != null) {
            // Focus is released before the parent handles back.
            cameraControl.releaseFocus();
        }
        
        //パレントアクティビティのバックキー処理を実行する
        ((LumixLinkActivity) getParent()).onBackPressed();
    }

    /**
     * @see Handler.Callback#handleMessage(Message)
     */
    @Override
    public boolean handleMessage(final Message message) {
        // Code 3 comes from onStatus, and the list is rebuilt from the session's current items.
        // Returning false lets the Handler run its own handleMessage as well.
        switch (message.what) {
            case 3:
                cameraListView.updateDevices(cameraControl.getItems());
                break;
            default:
                break;
        }
        return false;
    }

    
    @Override
    public final void clear() {
        cameraControl.setRecordMode();
    }

    /** Wait dialog. */
    private WaitingDialog loadingDialog;
    
    
    /**
     * @see ProgressListener#onRefresh()
     */
    @Override
    public final void onRefresh() {
        if (action != null) {
            action.setListener((ItemsListener) this);
            action.setCallback((ProgressListener) this);
            photo = true;
            action.connectWithMode(cameraControl, photo);
        }
        photo = true;
    }
	
    /**
     * @see ProgressListener#onFinished()
     */
    @Override
    public final void onFinished() {
		// Closes any wait dialog before leaving the screen.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;		
		}
	  	
        ((LumixLinkActivity) getParent()).onBackPressed();
        
        // Restarts the parent with this activity's intent. It copies Browsekey from the parent's
        // intent when present and sets ConnectionSetup true for success.
        newIntent = getIntent();
        if (newIntent != null) {
        	Intent intent = getParentIntent();
			if (intent != null) {
				if (intent.hasExtra("Browsekey")) {
					newIntent.putExtra("Browsekey", intent.getIntExtra("Browsekey", 1));
				}
			}	        
	        newIntent.putExtra("ConnectionSetup", true);
	        startParentActivity(newIntent);
        }
    }

    /**
     * @see ProgressListener#onConnectFailed(int)
     */
    @Override
    public final void onConnectFailed(final int result) {
        // Runs only when no failure alert exists yet.
        if (dialog == null) {
        	if (loadingDialog != null) {
        		loadingDialog.dismiss();
        		loadingDialog = null;		
        	}        	
            // Stops the pending attempt before reporting the failure.
            if (action != null) {
                photo = false;
                action.connectWithMode(null, photo);
            }
            String message = null;
            // The result picks the message text. One code presses back on the parent and returns,
            // and another returns silently, so neither restarts the parent or shows an alert.
            // Every unlisted code uses the no-camera text.
            switch (result) {
                case -2147417853:
                    message = getString(R.string.msg_connection_duplicated);
                    break;
                case -2146959359:
                    message = getString(R.string.wifi_st_unknown);
                    break;
                case -2146959358:
                    ((LumixLinkActivity) getParent()).onBackPressed();
                    return;
                case -2146959357:
                    return;
                default:
                    message = getString(R.string.setup_connect_no_camera);
                    break;
            }
            
            newIntent = getIntent();
            if (newIntent != null) {
            	Intent intent = getParentIntent();
				if (intent != null) {
					if (intent.hasExtra("Browsekey")) {
						newIntent.putExtra("Browsekey", intent.getIntExtra("Browsekey", 1));
					}
				}

                // ConnectionSetup false marks the attempt as failed for the restarted parent.
                newIntent.putExtra("ConnectionSetup", false);
                startParentActivity(newIntent); 
            }

            cameraControl.releaseFocus();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.cmn_btn_ok,
                    new BackPressClickListener(this)); 
            dialog = builder.create();
            // Neither back nor an outside touch closes it; only OK, handled by
            // BackPressClickListener, does.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }
}
