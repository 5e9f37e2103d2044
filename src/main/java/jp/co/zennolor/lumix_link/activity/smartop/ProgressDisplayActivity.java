/*
 * Shows a CommentView, created with the application context, as the whole content of the screen
 * and releases its view tree on destroy. Every other override only calls the superclass, and
 * onReady does nothing.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.res.Configuration;
import android.os.Bundle;

import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBaseActivity;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class ProgressDisplayActivity extends LumixLinkBaseActivity {

	private CommentView progressView;

	@Override
	public final void onStatus(int status, Object object, int arg1, int arg2) {
		super.onStatus(status, object, arg1, arg2);
	}

	@Override
	protected final void onReady() {
	}

	@Override
	protected final void onCameraStateChanged(CameraServiceBinder binder) {
		super.onCameraStateChanged(binder);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The view is kept in a field so that onDestroy can release the tree starting from its
		// root.
		progressView = new CommentView(getApplicationContext());
		setContentView(progressView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ViewReleaser.releaseViews(progressView.getRootView());
	}

	@Override
	public void onGlobalLayout() {
		super.onGlobalLayout();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
