/*
 * Video pane stacking an info area, a container holding a SurfaceView, and an anchor view for a
 * media controller. It acts as the controller's MediaPlayerControl by forwarding each call to a
 * separately supplied player, answering false or 0 while none is set. Callers set the frame and
 * video sizes, then call layoutVideo to size the surface; surface creation is passed to the
 * PlaybackSurfaceListener. Playback commands are ignored until enablePlayback sets ready.
 * disableControls, or a seek to the end, sets completed, which stops the controls from showing or
 * hiding.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;
import jp.co.zennolor.lumix_link.activity.widget.ParamView;

public final class PlaybackVideoView extends RelativeLayout implements
		SurfaceHolder.Callback, MediaController.MediaPlayerControl {

	private MediaController mediaController = null;
	private MediaController.MediaPlayerControl mediaPlayer = null;
	private ParamSurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private PlaybackSurfaceListener layoutVideo;

	private int frameWidth = 0;
	private int frameHeight = 0;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int anchorWidth = 0;
	private int anchorHeight = 0;

	/**
	 * ready gates start, pause and seekTo. completed is only ever set to true, never cleared, so
	 * its effect is permanent for this view.
	 */
	private boolean ready = false;
	private boolean completed = false;
	private ParamRelativeLayout infoView;
	private ParamRelativeLayout surfaceContainer;
	private ParamView anchorView;

	public PlaybackVideoView(Context context) {
		super(context);
		ScreenScale.init(this.getResources().getDisplayMetrics());

		this.infoView = new ParamRelativeLayout(context);
		addView(infoView, infoView.getParams());

		this.surfaceContainer = new ParamRelativeLayout(context);
		addView(surfaceContainer, surfaceContainer.getParams());

		this.surfaceView = new ParamSurfaceView(context);
		this.surfaceHolder = surfaceView.getHolder();
		// Registering here lets surfaceCreated hand the holder to the listener.
		this.surfaceHolder.addCallback(this);
		this.surfaceHolder
				.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		this.surfaceContainer.addView(surfaceView, surfaceView.getParams());

		this.anchorView = new ParamView(context);
		addView(anchorView, anchorView.getParams());

		this.mediaController = new DisableableMediaController(this, context);
		// Returns at once because no player exists yet; setMediaPlayer repeats the wiring once one
		// is supplied.
		attachMediaControls();
		requestLayout();
	}

	private void attachMediaControls() {
		// Without a player the controls would have nothing to drive, so wiring waits for
		// setMediaPlayer.
		if (this.mediaPlayer == null) {
			return;
		}
		this.mediaController.setMediaPlayer(this);
		// setAnchorView builds the controller's child view, so it must come before getChildAt(0)
		// below.
		this.mediaController.setAnchorView(anchorView);
		this.mediaController.setEnabled(true);
		mediaController.getChildAt(0).setBackgroundResource(R.drawable.mode_buttons_bg);
		// The show-then-hide pair leaves the controls hidden; both calls are skipped if completed
		// is already set.
		showControls();
		hideControls();
	}

	public void layoutVideo() {
		ScreenScale.init(this.getResources().getDisplayMetrics());

		// pass the layout parameters to the target view
		this.infoView.resetParams(
				ScreenScale.scale(ScaleValuesTertiary.width),
				ScreenScale.scaledHeight());
		this.infoView.setRuleValue(RelativeLayout.CENTER_IN_PARENT);

		this.anchorView.setSize(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// Uses the controller's measured height, which stays 0 until the controller has been
		// measured.
		if (mediaController != null) {
			anchorView.addAnchorRule(4, infoView,
					mediaController.getMeasuredHeight());
		}

		this.surfaceContainer.resetParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Fits the video inside the frame by taking the smaller scale factor: a 1280x720 frame and
		// a 640x480 video give 2.0 and 1.5, so the surface becomes 960x720. setVideoSize's mapping
		// of 0 to 1 keeps these divisions finite.
		float aspectWidth = (float) this.frameWidth / (float) this.videoWidth;
		float aspectHeight = (float) this.frameHeight / (float) this.videoHeight;
		float aspectMin = Math.min(aspectWidth, aspectHeight);
		this.surfaceView.setSize((int) (this.videoWidth * aspectMin),
				(int) (this.videoHeight * aspectMin));

		this.surfaceContainer.setGravity(Gravity.TOP);
		this.surfaceContainer.setGravity(Gravity.CENTER);

		requestLayout();
	}

	public void setFrameSize(int width, int height) {
		this.frameWidth = width;
		this.frameHeight = height;
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		this.mediaPlayer = player;
		attachMediaControls();
	}

	public void setPlaybackListener(PlaybackSurfaceListener listener) {
		this.layoutVideo = listener;
	}

	public void showControls() {
		// A timeout of 0 keeps the controls visible until hide is called.
		if (this.mediaController != null && completed == false) {
			this.mediaController.show(0);
		}
	}

	public void setVideoSize(int width, int height) {

		// Any zero side becomes 1x1 so layoutVideo never divides by zero; setVideoSize(0, 480)
		// therefore yields a square surface sized to the shorter frame side.
		if (width == 0 || height == 0) {
			this.videoWidth = 1;
			this.videoHeight = 1;
		} else {
			this.videoWidth = width;
			this.videoHeight = height;
		}
	}

	public void hideControls() {
		if (this.mediaController != null && completed == false) {
			this.mediaController.hide();
		}
	}

	/**
	 * Each MediaPlayerControl query forwards to the supplied player and falls back to false or 0
	 * without one.
	 */
	@Override
	public boolean canPause() {
		return (this.mediaPlayer != null) ? this.mediaPlayer.canPause() : false;
	}

	@Override
	public boolean canSeekBackward() {
		return (this.mediaPlayer != null) ? this.mediaPlayer
				.canSeekBackward() : false;
	}

	@Override
	public boolean canSeekForward() {
		return (this.mediaPlayer != null) ? this.mediaPlayer
				.canSeekForward() : false;
	}

	public boolean isControlsShowing() {
		return (this.mediaController != null) ? this.mediaController
				.isShowing() : false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch just re-shows the controls. Returning false keeps touches from the children,
		// and the rest of the gesture is not delivered here, so each new press shows the controls
		// again.
		showControls();
		return false;
	}

	/**
	 * Afterwards the controller and holder are null, so showControls and hideControls do nothing
	 * and isControlsShowing returns false. The controller is disabled and hidden only if it was
	 * showing at the time.
	 */
	public void release() {
		if (this.surfaceHolder != null) {
			this.surfaceHolder.removeCallback(this);
		}

		if (this.mediaController != null && this.mediaController.isShowing()) {
			this.mediaController.setEnabled(false);
			this.mediaController.hide();
		}
		this.mediaController = null;
		this.surfaceHolder = null;
	}

	public void enablePlayback() {
		ready = true;
	}

	public void disableControls() {
		if (this.mediaController != null) {
			this.mediaController.setEnabled(false);
			this.mediaController.hide();
		}
		// From here on, show and hide are no-ops and seekTo stops forwarding to the player.
		completed = true;
	}

	@Override
	public int getBufferPercentage() {
		return (this.mediaPlayer != null) ? this.mediaPlayer
				.getBufferPercentage() : 0;
	}

	@Override
	public int getCurrentPosition() {
		return (this.mediaPlayer != null) ? this.mediaPlayer
				.getCurrentPosition() : 0;
	}

	@Override
	public int getAudioSessionId() {
		return (this.mediaPlayer != null) ? this.mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public int getDuration() {
		return (this.mediaPlayer != null) ? this.mediaPlayer.getDuration() : 0;
	}

	@Override
	public boolean isPlaying() {
		return (this.mediaPlayer != null) ? this.mediaPlayer.isPlaying()
				: false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// check for discrepancies
		if (this.anchorView.getWidth() != this.anchorWidth
				|| this.anchorView.getHeight() != this.anchorHeight) {

			// cache the new measured widths
			this.anchorWidth = this.anchorView.getWidth();
			this.anchorHeight = this.anchorView.getHeight();

		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Forces the children to be laid out again against the new bounds.
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}


	@Override
	public void pause() {

		// Ignored until enablePlayback; after pausing, the listener's onPlaybackPaused hook runs.
		if (ready) {
			if (this.mediaPlayer != null) {
				this.mediaPlayer.pause();
			}

			if (layoutVideo != null) {
				this.layoutVideo.onPlaybackPaused();
			}
		}
	}

	@Override
	public void seekTo(int time) {
		if (ready) {
			if (this.mediaPlayer != null) {
				// Once completed, the seek is not forwarded, but the end check below still runs.
				if (completed == false) {
					this.mediaPlayer.seekTo(time);
				}

				// With a duration of 10000, seekTo(10000) during playback disables and hides the
				// controller and sets completed, while seekTo(4000) only calls onPlaybackPaused.
				if (time >= getDuration() && isPlaying()) {
					if (this.mediaController != null) {
						this.mediaController.setEnabled(false);
						this.mediaController.hide();
					}
					completed = true;
				} else {
					if (layoutVideo != null) {
						this.layoutVideo.onPlaybackPaused();
					}
				}
			}
		}
	}

	@Override
	public void start() {
		// Requires a player to have been set. After starting it also calls the listener's
		// onPlaybackPaused hook.
		if (ready) {
			this.mediaPlayer.start();

			if (layoutVideo != null) {
				this.layoutVideo.onPlaybackPaused();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The holder is passed on only if a listener was set before the surface was created.
		if (layoutVideo != null) {
			layoutVideo.onSurfaceReady(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
