/*
 * Preference-screen counterpart of LumixLinkBaseActivity, for screens hosted in a
 * LumixLinkActivity. onCreate starts and binds CameraService through the application context, and
 * onDestroy unbinds and releases cameraClient. Between onResume and onPause it listens for global
 * layout events on the parent's contentLayout. Navigation goes to the parent, where showScreen
 * calls postReplaceActivity; the static hooks and onUpdate do nothing by default.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.view.ViewTreeObserver;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;

public class LumixLinkBasePreferenceActivity extends PreferenceActivity implements ViewTreeObserver.OnGlobalLayoutListener, StatusCallback {
	private ViewTreeObserver viewTreeObserver;

	CameraControl cameraClient = null;
	
	private ServiceConnection serviceConnection = new PreferenceServiceConnection(this);
	
	/**
	 * Always false here; being static, it can only be hidden, not overridden, by a subclass.
	 */
	public static boolean isEnabledDefault() {
		return false;
	}
	
	protected static void onInit() {
		// @implement
	}
	
	public static void onSetup() {
		// @implement
	}
	
	public static void onTeardown() {
		// @implement
	}
	
	@Override
	public void onStatus(int statusCode, Object subject, int param0, int param1) {}	
	
	public final void showScreen(Class activityClass, String title)
	{
		((LumixLinkActivity)getParent()).postReplaceActivity(activityClass, title);
	}

	protected void onCameraStateChanged(CameraServiceBinder cameraServiceBinder) {
		// cameraClient must be non-null when this runs; status 0 is the only case that registers
		// this activity as its listener.
		if(this.cameraClient.getStatus() == 0) {
			this.cameraClient.setListener(this);
		}
	}
	
	protected final void navigateUp()
	{
		((LumixLinkActivity)getParent()).restoreLiveView();
	}

	public final void postUpdate() {
		Handler handler = new Handler();
		// The Handler belongs to the calling thread's looper, so ReloadRunnable runs later on that
		// thread.
		handler.post(new ReloadRunnable(this));
	}
	
	public void onUpdate() {
		// @implement for update Preference UI items.
	}
	
	@Override
	public void onBackPressed() {
		((LumixLinkActivity)getParent()).onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
      Intent intent = new Intent(getApplicationContext(), CameraService.class);
      // Invoke startService() to keep alive till stopService() invoked
      getApplicationContext().startService(intent);
      // Invoke bindService() to monitor until unbindService() called
      getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unbinds on the application context, which holds the binding made in onCreate.
		getApplicationContext().unbindService(serviceConnection);
		if(this.cameraClient != null) {
			this.cameraClient.release();
			this.cameraClient = null;
		}
	}

	@Override
	public void onGlobalLayout() {
	}

	@Override
	protected void onPause() {
		super.onPause();
        // Set in onResume; isAlive avoids calling into an observer that has been replaced.
        if(this.viewTreeObserver.isAlive()) {
            this.viewTreeObserver.removeGlobalOnLayoutListener(this);
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        LumixLinkActivity activity = (LumixLinkActivity)this.getParent();
        this.viewTreeObserver = activity.contentLayout.getViewTreeObserver();
        this.viewTreeObserver.addOnGlobalLayoutListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
