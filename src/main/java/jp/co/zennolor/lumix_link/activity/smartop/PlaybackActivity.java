/*
 * Plays one movie from the camera on a full-screen video view and returns to PlayModeActivity when
 * it ends, fails or is left. Camera callbacks arrive through onStatus and become handler messages,
 * so view and player work runs in handleMessage. Playback needs the camera binding (message 0,
 * setting serviceReady) and the video surface (onSurfaceReady, setting surfaceReady) in either
 * order; whichever comes second calls startMoviePlayback. An idle timer hides the controls after
 * user activity, and pausing tears everything down so that a later resume leaves for the play mode
 * screen.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.BackKeyListener;
import jp.co.zennolor.lumix_link.activity.appgadget.OperationCheckActivity;
import jp.co.zennolor.lumix_link.activity.appgadget.WaitingDialog;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraServiceBinder;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.cameraservice.PlaybackControl;
import jp.co.zennolor.lumix_link.activity.cameraservice.StatusCallback;
import jp.co.zennolor.lumix_link.activity.utility.ViewReleaser;

public class PlaybackActivity extends OperationCheckActivity implements Handler.Callback, BackKeyListener, StatusCallback,
		PlaybackSurfaceListener {
	PlaybackVideoView videoView;
	SurfaceHolder surfaceHolder;
	AlertDialog startDialog;
	AlertDialog errorDialog;
	WaitingDialog progressDialog;
	/**
	 * Set once the player has been told to start; it gates the end-of-movie exit and the
	 * idle-timer restarts.
	 */
	private boolean moviePlaying = false;
	/**
	 * Lets the controls be shown only once, on the first message 2 after the movie starts.
	 */
	private boolean showControlsPending = false;
	private boolean serviceReady = false;
	private boolean surfaceReady = false;
	/**
	 * Set by onPause and never cleared; once true, every onResume sends the activity back to the
	 * play mode screen.
	 */
	private boolean wasPaused = false;
	Intent dataIntent = null;
	ContentItem playContent = null;
	private Handler handler;
	private CameraControl cameraService;
	private PlaybackControl cameraPlayer;

	/**
	 * Starts the player on the given surface only if the start confirmation dialog is absent or
	 * hidden; while that dialog shows, nothing happens here. With no content, message 5 is delayed
	 * by 2000 ms.
	 */
	void startMoviePlayback(SurfaceHolder holder) {
		if (playContent != null) {
			if (startDialog == null || !startDialog.isShowing()) {
				cameraPlayer.setSurface(holder);
				cameraPlayer.sendPhoto(playContent);
			}
		} else {
			// nothing to play: fall back to the play mode screen
			handler.sendEmptyMessageDelayed(5, 2000L);
		}
	}


	/**
	 * When the idle timer fires, the parent is unlocked and the controls are hidden;
	 * onUserActivity does the reverse.
	 */
	@Override
	protected final void onTimeout() {
		setParentLocked(false);
		videoView.hideControls();
	}

	@Override
	public final void onStatus(int status, Object obj, int arg1, int arg2) {
		// Maps camera status codes to handler messages: 22 to 3, 24 to 6, 25 to 1 and 26 to 2.
		// Code 29 first stores the reported width and height as the video size, then asks for a
		// relayout. Other codes only reach the superclass, which sees every status.
		switch (status) {
		case 22:
			handler.sendEmptyMessage(3);
			break;
		case 24:
			handler.sendEmptyMessage(6);
			break;
		case 25:
			handler.sendEmptyMessage(1);
			break;
		case 26:
			handler.sendEmptyMessage(2);
			break;
		case 29:
			videoView.setVideoSize(arg1, arg2);
			handler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
		super.onStatus(status, obj, arg1, arg2);
	}

	@Override
	public final void onConfigChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);

		// The controls are hidden and the idle timer restarted. The relayout is delayed by 100 ms
		// so that the visible frame is measured after the change rather than before.
		videoView.hideControls();
		stopIdleTimer();
		startIdleTimer(3L);
		handler.sendEmptyMessageDelayed(4, 100L);
	}

	@Override
	public final void onSurfaceReady(SurfaceHolder holder) {
		surfaceReady = true;
		// The holder is stored after the check, so a later message 0 finds it in surfaceHolder.
		if (serviceReady)
			startMoviePlayback(holder);
		surfaceHolder = holder;
	}

	@Override
	protected final void onCameraStateChanged(CameraServiceBinder cameraservicebinder) {
		// Resets the player, registers this activity for status callbacks and attaches the player
		// to the view before posting message 0, so the service is marked ready only after this
		// setup.
		cameraService = cameraservicebinder.createSession();
		cameraPlayer = cameraservicebinder.createStatusList();
		cameraPlayer.reset();
		cameraService.setListener(this);
		videoView.setMediaPlayer(cameraPlayer.getPlayer());
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onBackKey() {
		showScreen(PlayModeActivity.class, "PlayModeActivity");
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
		case 0:
			serviceReady = true;
			if (surfaceReady)
				startMoviePlayback(surfaceHolder);
			break;

		case 1:
			// Message 1 closes the progress dialog, starts the movie and queues the controls for
			// the next message 2.
			if (progressDialog != null)
				progressDialog.dismiss();
			cameraPlayer.startMovie();
			moviePlaying = true;
			showControlsPending = true;
			break;

		case 2:
			if (showControlsPending) {
				videoView.showControls();
				startIdleTimer(3L);
				showControlsPending = false;
			}
			break;

		case 3:
			// The movie-end status exits only once playing has started, so it is ignored before
			// message 1 and after a pause.
			if (moviePlaying) {
				videoView.disableControls();
				showScreen(PlayModeActivity.class, "PlayModeActivity");
			}
			break;

		case 4:
			Rect rect = new Rect();
			// Sizes the view to the part of the window currently visible, then lays out the video
			// inside it.
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			videoView.setFrameSize(rect.width(), rect.height());
			videoView.layoutVideo();
			break;

		case 6:
			if (progressDialog != null)
				progressDialog.dismiss();
			// The error dialog cannot be cancelled and offers only an OK button, handled by
			// PlaybackErrorListener.
			android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
			TextView textview = new TextView(getApplicationContext());
			textview.setText(R.string.play_msg_movie_play_error);
			builder1.setView(textview);
			builder1.setCancelable(false);
			builder1.setPositiveButton(R.string.cmn_btn_ok, new PlaybackErrorListener(this));
			errorDialog = builder1.create();
			errorDialog.show();
			break;

		case 5:
			showScreen(PlayModeActivity.class, "PlayModeActivity");
			break;

		default:
		}
		return false;
	}

	@Override
	public final void onPlaybackPaused() {
		// Restarts the idle timer on pause only while the movie is marked playing.
		if (moviePlaying) {
			stopIdleTimer();
			startIdleTimer(3L);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		int width = 0;
		int height = 0;
		requestWindowFeature(1);
		handler = new Handler(this);
		Intent intent = getIntent();
		// Width and height stay 0 when no PlayContent extra is found, and playContent stays null,
		// which later leads to the delayed return in startMoviePlayback.
		if (intent != null) {
			dataIntent = (Intent) intent.getExtras().get("intentData");
			if (dataIntent != null && dataIntent.hasExtra("PlayContent")) {
				playContent = (ContentItem) dataIntent.getSerializableExtra("PlayContent");
				if (playContent != null) {
					width = playContent.getImageWidth();
					height = playContent.getImageHeight();
				}
			}
		}
		videoView = new PlaybackVideoView(this);
		videoView.setVideoSize(width, height);
		videoView.layoutVideo();
		videoView.setPlaybackListener(this);
		setContentView(videoView);
		progressDialog = new WaitingDialog(this, 1);
		progressDialog.setListener(this);
		progressDialog.setMessageId(R.string.play_msg_reading_data);
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		TextView textview = new TextView(getApplicationContext());
		textview.setText(R.string.play_msg_movie_play_start);
		builder.setView(textview);
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.cmn_btn_ok, new PlaybackConfirmListener(this));
		startDialog = builder.create();
		// Content with sort order 0 must first be confirmed in the start dialog; any other
		// content, or none, enables playback at once.
		if (playContent != null) {
			if (playContent.getSortOrder() == 0) {
				startDialog.show();
			} else {
				videoView.enablePlayback();
			}
		} else {
			videoView.enablePlayback();
		}
		// An initial relayout is queued so that the view is sized to the window's visible frame.
		handler.sendEmptyMessage(4);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraService.release();
		ViewReleaser.releaseViews(videoView.getRootView());
	}

	@Override
	public void onGlobalLayout() {
		super.onGlobalLayout();
		// After a layout pass with the controls visible during playback, the idle timer is
		// restarted.
		if (videoView.isControlsShowing() && moviePlaying) {
			stopIdleTimer();
			startIdleTimer(3L);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Every readiness flag is reset and the surface detached, so no playback can start until
		// both readiness signals arrive again.
		serviceReady = false;
		surfaceReady = false;
		moviePlaying = false;
		showControlsPending = false;
		cameraPlayer.setSurface((SurfaceHolder) null);
		wasPaused = true;
		stopIdleTimer();
		videoView.hideControls();
		videoView.release();
		// Dismissed dialogs are dropped; a null startDialog lets startMoviePlayback proceed
		// without waiting for confirmation.
		if (startDialog != null) {
			startDialog.dismiss();
			startDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		serviceReady = false;
		surfaceReady = false;
		moviePlaying = false;
		showControlsPending = false;
		// The parent is restarted with the intent extra read in onCreate. After any earlier pause,
		// message 5 then leaves for PlayModeActivity.
		startParentActivity(dataIntent);
		if (wasPaused) {
			handler.sendEmptyMessage(5);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		cameraPlayer.stopMovie();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On each focus change, the view gets the current visible frame size and a relayout is
		// queued.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		videoView.setFrameSize(rect.width(), rect.height());
		handler.sendEmptyMessage(4);
	}

	@Override
	protected final void onUserActivity() {
		setParentLocked(true);
		videoView.showControls();
	}
}
