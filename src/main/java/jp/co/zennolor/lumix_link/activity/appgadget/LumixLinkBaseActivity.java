/*
 * Base for screens hosted inside a LumixLinkActivity. Most helpers cast getParent() to that class
 * and forward navigation, tab bar and live view requests to it, so a subclass must run embedded in
 * that parent. onCreate starts CameraService and binds to it through the application context.
 * onDestroy unbinds, drops its references and releases cameraClient if one was set. While resumed,
 * the activity is a global layout listener on the parent's contentLayout, and onPause removes it;
 * the remaining hooks are empty or return false, for subclasses to override.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewTreeObserver;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraService;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;

public class LumixLinkBaseActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, StatusCallback {
	private ViewTreeObserver viewTreeObserver;

	CameraControl cameraClient = null;
	
	private ServiceConnection serviceConnection = new CameraServiceConnection(this);
		
	public final void startParentActivity(Intent browseIntent)
	{
        ((LumixLinkActivity)getParent()).setBrowseIntent(browseIntent);
	}
	
	public void onConfigChanged(Configuration newConfig)
	{
	}

	public final void showScreen(Class screenClass, String title)
	{
		((LumixLinkActivity)getParent()).postStartActivity(screenClass, title);
	}
	
	public final void showScreenWithIntent(Class screenClass, String title, Intent intent)
	{
		((LumixLinkActivity)getParent()).postStartActivityWith(screenClass, title, intent);
	}

	protected void onCameraStateChanged(CameraServiceBinder cameraServiceBinder) {
		// cameraClient is used without a null check, so it must be set before this runs; only
		// status 0 makes this activity its listener.
		if(this.cameraClient.getStatus() == 0) {
			this.cameraClient.setListener(this);
		}
	}

	/**
	 * The flag goes unchanged to the parent's setTabBarVisible.
	 */
	protected final void setParentLocked(boolean locked) {
        ((LumixLinkActivity)getParent()).setTabBarVisible(locked);
	}

	public void onEventCode(int eventCode) {}

	public final void replaceScreen(Class screenClass, String title)
	{
		((LumixLinkActivity)getParent()).postReplaceActivity(screenClass, title);
	}

	public final void replaceScreenWithIntent(Class screenClass, String title, Intent intent)
	{
		((LumixLinkActivity)getParent()).postReplaceActivityWith(screenClass, title, intent);
	}

	/**
	 * needsStop is forwarded to updateTabTitle, with 0 as its second argument.
	 */
	public final void setParentFlag(boolean needsStop)
	{
        ((LumixLinkActivity)getParent()).updateTabTitle(needsStop, 0);
	}

	protected void onReady() {}

	public void onEvent(int event) {}

	public final Intent getParentIntent()
	{
		return ((LumixLinkActivity)getParent()).getBrowseIntent();
	}

	protected final boolean isParentEnabled()
	{
        // Returns the parent's isBusy result as it is.
        return ((LumixLinkActivity)getParent()).isBusy();
	}
	
	public void refreshParent() {
        ((LumixLinkActivity)getParent()).restoreLiveView();
	}
	
	protected final void notifyParentChanged()
	{
		((LumixLinkActivity)getParent()).suspendCamera();
	}

	protected boolean isParentActive() {
        return ((LumixLinkActivity)getParent()).isLiveViewing();
	}

	public void onStateUpdate() {
		// @implement
	}

	public void postUpdate() {
		// Handler() binds to the calling thread's looper, so the calling thread needs one;
		// RetryRunnable then runs later on that thread.
		Handler handler = new Handler();
		handler.post(new RetryRunnable(this));
	}
	
	public void onUpdate() {
		// @implement
	}
	
	public void onRefresh() {
		// @implement
	}
	
	public boolean canNavigateBack() {
		return false;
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
		// The unbind goes through the application context because the bind in onCreate did, and a
		// connection must be unbound on the context that bound it.
		getApplicationContext().unbindService(serviceConnection);
		
		viewTreeObserver = null;
		serviceConnection = null;

		// The field is cleared after release, so the client is not released twice.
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
        // viewTreeObserver was set in onResume, which always precedes onPause; isAlive guards
        // against an observer the view tree has since replaced.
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

	@Override
	public void onStatus(int statusCode, Object subject, int param0, int param1) {
	}
}
