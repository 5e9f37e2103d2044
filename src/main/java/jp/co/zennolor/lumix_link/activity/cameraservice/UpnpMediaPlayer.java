/*
 * Wraps an Android MediaPlayer for one content item at a time and reports each change to a single
 * EventListener as numbered events whose two int arguments often carry a position split into high
 * and low halves. setContent resets the player and prepares it asynchronously; onPrepared then
 * enables play, pause, seek and skip, which also back the MediaController.MediaPlayerControl
 * methods. Speed 100 plays normally with a position report every second, while other speeds step
 * through the media by seeking under a watchdog timer. The state byte, the seeking and pendingPlay
 * flags and the timer are shared by caller threads, MediaPlayer callbacks and timer threads, with
 * play, pause, stop, seek and skip doing their main updates inside blocks synchronized on this.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

public final class UpnpMediaPlayer implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,
		MediaController.MediaPlayerControl, EventListener {
	/**
	 * Item being played; setContent releases the previous one before replacing it.
	 */
	ContentItem content;

	/**
	 * Package-private so the timer tasks can read the position and stop playback.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Incremented each second by WatchdogTask and reset to 0 by play and onSeekComplete; above 10
	 * the watchdog reports an error.
	 */
	int watchdogCount;

	private EventListener listener = null;

	private TransferRequest session = null;

	private Context context;

	/**
	 * 0 after an error, 1 idle or reset, 2 preparing, 3 prepared and not playing, 4 playing at
	 * speed 100, 5 stepping by seeks at another speed, 6 paused.
	 */
	private byte state;

	private int videoWidth;

	private int videoHeight;

	/**
	 * Wall-clock time when play last began, combined with position and speed to compute where
	 * trick play should be.
	 */
	private long startTime;

	private SurfaceHolder surfaceHolder;

	/**
	 * Last position reached by a completed seek; in state 5 it is checked against duration or 0 to
	 * end trick play.
	 */
	private long seekPosition;

	/**
	 * Player position captured when play starts, when a pause takes effect, or when stop runs.
	 */
	private long position;

	/**
	 * Playback rate in percent: 100 is normal play, while other values, including negative ones,
	 * scale elapsed time in onSeekComplete.
	 */
	private int speed;

	/**
	 * Zero until onPrepared reads it from the player; setContent clears it for each new item.
	 */
	private long duration;

	/**
	 * Set when play arrives while preparing or seeking; the next onPrepared or onSeekComplete
	 * clears it and reports event 28 with the stored speed.
	 */
	private boolean pendingPlay = false;

	/**
	 * True from a seek request until onSeekComplete; while it is set, play defers and pause only
	 * marks state 6.
	 */
	private boolean seeking = false;

	private Timer timer;

	private TimerTask timerTask;

	public UpnpMediaPlayer(Context context) {
		state = 1;
		this.context = context;
		mediaPlayer = new MediaPlayer();
	}

	@Override
	public final boolean canPause() {
		return true;
	}

	@Override
	public final boolean canSeekBackward() {
		return true;
	}

	@Override
	public final boolean canSeekForward() {
		return true;
	}

	/**
	 * Both timer tasks run on this Timer, so cancelling it stops position reports and the watchdog
	 * alike.
	 */
	private void cancelTimer() {
		synchronized (this) {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
			timerTask = null;
		}
	}

	@Override
	public final int getAudioSessionId() {
		return (mediaPlayer != null) ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public final int getBufferPercentage() {
		return 0;
	}

	@Override
	public final int getCurrentPosition() {
		if (mediaPlayer != null) {
			return mediaPlayer.getCurrentPosition();
		}

		return 0;
	}

	@Override
	public final int getDuration() {
		// Reports 0 until the media is prepared, since state stays below 3 before that.
		return (mediaPlayer == null || state < 3) ? 0 : mediaPlayer.getDuration();
	}

	public final MediaController.MediaPlayerControl getControl() {
		return this;
	}

	@Override
	public final boolean isPlaying() {
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		}
		return false;
	}

	@Override
	public final void onCompletion(MediaPlayer arg0) {
		DebugLog.debug("CameraService", "onCompletion");
		// Position reports stop before the final position is sent as event 26.
		cancelTimer();

		long position = mediaPlayer.getCurrentPosition();
		notifyListener(session, 26, content, (int) (position >> 32),
				(int) position);

		try {
			Thread.sleep(100L);
		} catch (InterruptedException ex) {
		}

		if (state == 4) {
			state = 3;
		}

		// The player is reset and the surface detached, so setContent has to run again before the
		// next play.
		mediaPlayer.setDisplay(null);
		mediaPlayer.reset();
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
			surfaceHolder = null;
		}

		session = null;
		state = 1;
		// Event 22 goes out with a null session because the field was cleared just above.
		notifyListener(session, 22, null, 0, 0);
	}

	@Override
	public final boolean onError(MediaPlayer mediaplayer, int what, int extra) {
		DebugLog.debug("CameraService", "onError(" + what + ", " + extra + ")");
		// Any error drops to state 0 and discards a deferred play; code -38 skips the timer
		// cancellation and the event 24 report.
		state = 0;
		pendingPlay = false;

		if (what != -38) {
			cancelTimer();
			notifyListener(session, 24, null, 0, 0x80030099);
		}

		// Returning false tells MediaPlayer the error was not handled, so it goes on to call
		// onCompletion.
		return false;
	}

	@Override
	public final boolean onInfo(MediaPlayer mediaplayer, int what, int extra) {
		DebugLog.debug("CameraService", "onInfo(" + what + ", " + extra + ")");

		return false;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaplayer) {

		DebugLog.debug("CameraService", "onPrepared width=" + mediaplayer.getVideoWidth()
				+ ", height=" + mediaplayer.getVideoHeight());

		videoWidth = mediaplayer.getVideoWidth();
		videoHeight = mediaplayer.getVideoHeight();

		// Keeps a duration already read, so only the first preparation after setContent sets it.
		if (duration == 0L) {
			duration = mediaplayer.getDuration();
		}

		if (videoWidth != 0 && videoHeight != 0) {
			Rect rect;
			if (surfaceHolder != null) {
				rect = surfaceHolder.getSurfaceFrame();
				int width = rect.right - rect.left;
				int height = rect.bottom - rect.top;
				// Fits the video into the surface keeping its aspect ratio: a 1080x1920 surface
				// with 1920x1080 video gives 1080/1920*1080 = 607.5, below 1920, so the size
				// becomes 1080x607; otherwise the width is shrunk instead.
				if (height > ((float) width / (float) videoWidth) * (float) videoHeight) {
					height = (int) (((float) width / (float) videoWidth) * (float) videoHeight);
				} else {
					width = (int) (((float) height / (float) videoHeight) * (float) videoWidth);
				}
				DebugLog.debug("CameraService", "setFixedSize width=" + width + ", height="
						+ height);
				surfaceHolder.setFixedSize(width, height);
			}

			notifyListener(session, 29, null, videoWidth, videoHeight);
		}

		// Event 25 carries the duration in arg2, truncated to int.
		notifyListener(session, 25, content, 0, (int) duration);

		// Playback is allowed only from here on; play rejects states 0 and 1 and defers in state
		// 2.
		state = 3;

		// A play that arrived during preparation is handed to the listener as event 28 rather than
		// started here.
		synchronized (this) {
			if (pendingPlay) {
				pendingPlay = false;
				notifyListener(session, 28, content, speed, 0);
			}
		}
	}

	@Override
	public final void onSeekComplete(MediaPlayer mediaplayer) {
		// Any seek completion counts as progress for the watchdog.
		watchdogCount = 0;
		// Trick-play branch: state 5 with a timer running.
		if (timerTask != null && state == 5) {
			long now = System.currentTimeMillis();
			long playDuration = now - startTime;
			// Target is elapsed wall time scaled by speed plus the start position: speed 200 after
			// 3000 ms from 10000 gives 16000, and speed -200 gives 4000.
			long playedTime = (int) ((playDuration * speed) / 100L + position);
			boolean playEnd = false;

			// The end is judged from the previous seekPosition, before it is updated below;
			// forward play ends at duration, reverse at 0.
			if (speed > 0) {
				playEnd = seekPosition >= duration;
			} else {
				playEnd = seekPosition <= 0L;
			}

			// Clamped into 0..duration before being stored.
			if (playedTime < 0L) {
				playedTime = 0L;
			}

			if (playedTime >= duration) {
				playedTime = (int) duration;
			}

			seekPosition = playedTime;
			// At the end trick play stops: state returns to 3, the watchdog is cancelled and event
			// 22 is sent.
			if (playEnd) {
				state = 3;

				DebugLog.debug("CameraService", "Seek finished " + seekPosition);

				cancelTimer();

				notifyListener(session, 22, null, 0, 0);
			}
		} else {
			// Other seeks report by state: 2 sends event 25 and finishes preparation, 3 sends 21,
			// and otherwise a requested seek sends 26 when playing or 23 when paused, each with
			// the position split into halves.
			long seekPosition = mediaPlayer.getCurrentPosition();
			this.seekPosition = seekPosition;
			DebugLog.debug("CameraService", "onSeekComplete(" + seekPosition + ")" + seeking);
			if (state == 2) {
				notifyListener(session, 25, content,
						(int) (seekPosition >> 32), (int) seekPosition);
				state = 3;
			} else if (state == 3) {
				notifyListener(session, 21, content,
						(int) (seekPosition >> 32), (int) seekPosition);
			} else if (seeking) {
				if (mediaPlayer.isPlaying()) {
					notifyListener(session, 26, content,
							(int) (seekPosition >> 32), (int) seekPosition);
				} else {
					notifyListener(session, 23, content,
							(int) (seekPosition >> 32), (int) seekPosition);
				}
			}
		}

		// Clearing seeking here is what lets a play deferred during the seek go out as event 28.
		synchronized (this) {
			seeking = false;

			if (pendingPlay) {
				pendingPlay = false;
				notifyListener(session, 28, content, speed, 0);
			}
		}
	}

	@Override
	public final void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		DebugLog.debug("CameraService", "onVideoSizeChanged");
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();

		DebugLog.debug("CameraService", "onVideoSizeChange(" + videoWidth + ", " + videoHeight
				+ ")");

		// Size changes are reported as event 29 with no session or item.
		notifyListener(null, 29, (ContentItem) null, videoWidth,
				videoHeight);
	}

	@Override
	public final void pause() {
		DebugLog.debug("CameraService", "UpnpMediaController::pause");

		pause(session);
	}

	public final void pause(TransferRequest session) {

		DebugLog.debug("CameraService", "UpnpMediaplayer::pause");

		synchronized (this) {
			pendingPlay = false;

			// Ignored when idle, in error or already paused.
			if (state != 1 && state != 0 && state != 6) {

				if (timerTask != null) {
					cancelTimer();
				}

				// During a seek the player is not paused here; state 6 makes the seek completion
				// report event 23 or 26 instead.
				if (seeking) {
					state = 6;
				} else {

					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
					}

					state = 6;
					// The paused position is kept for the next play and reported as event 23.
					position = mediaPlayer.getCurrentPosition();
					notifyListener(session, 23, content,
							(int) (position >> 32), (int) position);
				}

			}
		}
	}

	public final void play(TransferRequest session, int speed) {
		DebugLog.debug("CameraService", "UpnpMediaplayer::play " + speed);

		// Nothing can play before setContent or after an error.
		if (state == 0 || state == 1) {
			DebugLog.error("CameraService", "play::Invalid state " + state);
		} else {
			this.speed = speed;
			// A running player is paused first, so each branch below starts from its current
			// position with the player still.
			if (state == 4) {
				mediaPlayer.pause();
			}

			synchronized (this) {
				// While preparing or seeking the request is only remembered, and event 20 is not
				// sent.
				if (seeking || state == 2) {
					DebugLog.debug("CameraService", "PendingPlayback");
					pendingPlay = true;
					return;
				}

				if (timer != null) {
					timer.cancel();
					timer.purge();
				}

				timerTask = null;
				position = mediaPlayer.getCurrentPosition();
				startTime = System.currentTimeMillis();
				// Speed 100 starts the player and schedules position reports every second, the
				// first one at once.
				if (this.speed == 100) {
					timerTask = new PositionTimerTask(this);
					timer = new Timer();
					timer.schedule(timerTask, 0L, 1000L);
					mediaPlayer.start();
					state = 4;
				} else {

					// Any other speed does not start the player; it seeks to the current position,
					// each onSeekComplete in state 5 then computes the next target, and
					// WatchdogTask checks that seeks keep completing.
					watchdogCount = 0;
					timerTask = new WatchdogTask(this, session);
					timer = new Timer();
					timer.schedule(timerTask, 0L, 1000L);
					seekPosition = position;
					state = 5;
					seeking = true;
					mediaPlayer.seekTo((int) position);
				}
			}

			// Event 20 carries the speed and the starting position truncated to int.
			notifyListener(session, 20, content, this.speed, (int) position);
		}
	}

	public final void seek(TransferRequest session, byte options, long position) {

		DebugLog.debug("CameraService", "UpnpMediaplayer::seek " + position);

		// Seeking needs a prepared player; earlier states only log and assert.
		if (state < 3) {

			DebugLog.debug("CameraService", "play::Invalid state");
			DebugLog.checkAssert(false);
		} else {

			synchronized (this) {
				// An active timer means play or trick play is running; it is stopped and treated
				// as a pause with event 23 before seeking.
				if (timerTask != null) {
					cancelTimer();
					mediaPlayer.pause();
					this.position = mediaPlayer.getCurrentPosition();

					state = 6;
					notifyListener(session, 23, content,
							(int) (this.position >> 32), (int) this.position);
				}

				mediaPlayer.seekTo((int) position);
				if (options == 0) {
					mediaPlayer.seekTo((int) position);
				}

				// Marks the seek as requested so onSeekComplete reports it and play waits for it.
				seeking = true;
			}
		}
	}

	@Override
	public final void seekTo(int offset) {
		DebugLog.debug("CameraService", "UpnpMediaController::seekTo" + offset);

		// Unlike seek, this does not set seeking, so outside trick play its completion is reported
		// only in states 2 and 3.
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(offset);
		}
	}

	public final void setContent(TransferRequest session, ContentItem item) {

		DebugLog.debug("CameraService", "setPlaybackContent(" + item.getPath() + ")");

		// The player owns the current item and releases it before taking the new one.
		if (content != null) {

			content.release();
			content = null;
		}
		position = 0L;

		if (content == null) {
			state = 1;
			content = item;
			// State 2 lasts until onPrepared; duration is cleared so onPrepared reads the new
			// item's length.
			try {
				state = 2;
				duration = 0L;
				mediaPlayer.reset();
				System.gc();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnVideoSizeChangedListener(this);

				// Sort order 0 has the title parsed as a Uri and opened through the context; any
				// other value passes the title as a path string.
				if (item.getSortOrder() == 0) {
					Uri uri = Uri.parse(item.getTitle());
					mediaPlayer.setDataSource(context, uri);
				} else {
					mediaPlayer.setDataSource(item.getTitle());
				}
				// A surface holder is expected to be set before content, since the display is
				// attached here.
				DebugLog.checkAssert(surfaceHolder != null);
				mediaPlayer.setDisplay(surfaceHolder);
				if (surfaceHolder != null) {
					surfaceHolder.addCallback(this);
				}
				// Stream type 3 is AudioManager.STREAM_MUSIC.
				mediaPlayer.setAudioStreamType(3);
				mediaPlayer.setScreenOnWhilePlaying(true);
				// Returns at once; onPrepared or onError follows later.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException ex) {
				// Setup failures are reported as event 24 with a code per exception type, and the
				// state stays 2.
				notifyListener(session, 24, null, 0, 0x80030101);
			} catch (SecurityException | IllegalStateException ex) {
				notifyListener(session, 24, null, 0, 0x80030102);
			} catch (IOException ex) {
				notifyListener(session, 24, null, 0, 0x80030003);
			}
		} else {
			state = 2;
			onPrepared(mediaPlayer);
		}
	}

	public final void setListener(EventListener listener) {
		this.listener = listener;
	}

	public final void setSurfaceHolder(SurfaceHolder holder) {
		DebugLog.debug("CameraService", "setSurfaceHolder(" + holder + ")");

		// Dropping the surface stops and resets playback to state 1, so content has to be set
		// again.
		if (holder == null && mediaPlayer != null) {
			cancelTimer();
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.reset();
			state = 1;
		}

		surfaceHolder = holder;
	}

	@Override
	public final void start() {
		DebugLog.debug("CameraService", "UpnpMediaController::start");

		// Resumes at the last speed, or at normal speed when none has been set yet.
		play(session, (speed == 0) ? 100 : speed);
	}

	public final void stop(TransferRequest session) {
		DebugLog.debug("CameraService", "UpnpMediaplayer::stop");
		synchronized (this) {
			// Nothing is playing in states 0, 1 and 3, so only a deferred play is dropped.
			if (state == 1 || state == 0 || state == 3) {
				pendingPlay = false;
			} else {
				// In state 2 the deferred play flag is left as it is.
				if (state != 2) {
					pendingPlay = false;
				}

				if (timerTask != null) {
					cancelTimer();
				}

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}

				// Position is read before reset so event 21 can carry where playback stopped.
				position = mediaPlayer.getCurrentPosition();

				state = 1;
				mediaPlayer.reset();
				if (surfaceHolder != null) {
					surfaceHolder.removeCallback(this);
					surfaceHolder = null;
				}

				this.session = null;
				state = 1;
				// The event uses the caller's session argument, since the session field was
				// cleared just above.
				notifyListener(session, 21, content,
						(int) (position >> 32), (int) position);
			}
		}
	}

	@Override
	public final void onEvent(TransferRequest session, int event, Object arg, int arg1, int arg2) {
		notifyListener(session, event, arg, arg1, arg2);
	}

	/**
	 * listener is called without a null check, so setListener must come before any playback call;
	 * being synchronized, events from callbacks and timers are delivered one at a time.
	 */
	final synchronized void notifyListener(TransferRequest session, int event, Object arg,
			int arg1, int arg2) {
		listener.onEvent(session, event, arg, arg1, arg2);
	}

	public final void skip(int offset) {
		DebugLog.debug("CameraService", "UpnpMediaplayer::skip " + offset);

		if (state < 3) {
			DebugLog.debug("CameraService", "play::Invalid state");
			DebugLog.checkAssert(false);
		} else {
			synchronized (this) {
				// Relative seek from the current position, e.g. 30000 with offset -5000 gives
				// 25000; like seek it needs state 3 or above and sets seeking.
				long target = mediaPlayer.getCurrentPosition() + offset;
				mediaPlayer.seekTo((int) target);
				seeking = true;
			}
		}
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceholder) {
		// Moves the callback registration from any previous holder to the new one.
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(this);
		}

		surfaceHolder = surfaceholder;
		surfaceHolder.addCallback(this);
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
		// Only the holder reference is dropped; the player is not stopped here, unlike
		// setSurfaceHolder(null).
		surfaceholder.removeCallback(this);
		surfaceHolder = null;
	}
}
