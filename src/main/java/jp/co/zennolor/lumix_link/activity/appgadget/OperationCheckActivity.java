/*
 * Tracks user inactivity for screens that time out. If no timer exists yet, startIdleTimer stores
 * the timeout, sets timeoutMillis to a count of one-second ticks, and schedules a CountdownTask on
 * a daemon timer every second after a one-second delay. Every touch resets the count, holding this
 * object's lock, and calls onUserActivity; onPause stops the timer. Subclasses supply
 * onUserActivity and onTimeout.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.view.MotionEvent;

import java.util.Timer;

public abstract class OperationCheckActivity extends LumixLinkBasePicmateServiceActivity {
	private Timer idleTimer;
	Runnable idleRunnable = new OperationCheckRunnable(this);
	
	long timeoutMillis;
	private long timeoutSeconds;

	protected final void startIdleTimer(long timeoutSeconds) {
		if(this.idleTimer == null) {
			this.timeoutSeconds = timeoutSeconds;
			
			long count = this.timeoutSeconds * 1000L;
			long speed = 1000L;
			// For example, 30 seconds gives 30000 / 1000 = 30, one unit per one-second tick.
			this.timeoutMillis = count / speed;

			this.idleTimer = new Timer("NoOperationTimer", true);
			this.idleTimer.schedule(new CountdownTask(this), 1000L, 1000L);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = super.dispatchTouchEvent(ev);
		synchronized(this) {
			if(this.idleTimer != null) {
				long count = this.timeoutSeconds * 1000L;
				long speed = 1000L;
				this.timeoutMillis = count / speed;
				this.onUserActivity();
			}
		}
		return ret;
	}

	protected abstract void onUserActivity();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        this.idleRunnable = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
        this.stopIdleTimer();
	}
	
	protected final void stopIdleTimer() {
		if(this.idleTimer != null) {
			this.idleTimer.cancel();
			this.idleTimer.purge();
			this.idleTimer = null;
		}
	}
	
	protected abstract void onTimeout();
}
