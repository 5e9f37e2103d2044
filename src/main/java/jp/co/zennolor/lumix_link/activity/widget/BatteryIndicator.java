/*
 * Shows a battery level image whose image and visibility follow the level given to setLevel. Level
 * 0 starts a one-second Timer whose BlinkTask flips blinkOn off the UI thread and posts
 * BlinkRunnable to this view's Handler, which calls updateView to swap between the empty and red
 * images. Attaching to a window restarts the blinking if the level is still 0, and detaching or
 * leaving level 0 stops it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.os.Handler;

import java.util.Timer;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

public final class BatteryIndicator extends ParamImageView {
	Handler handler;
	private Timer blinkTimer;
	/**
	 * -2 is none of the handled levels, so the first setLevel call with any other value always
	 * goes through.
	 */
	private int level = -2;
	private int requestedVisibility = VISIBLE;
	int blinkOn = 1;
	
	public BatteryIndicator(Context context) {
		super(context);
		this.initView();
	}

	public BatteryIndicator(Context context, int param, int param2) {
		super(context, param, param2);
		this.initView();
	}

	/**
	 * Level -1 forces INVISIBLE and levels 0 to 2 force VISIBLE; any other level uses the
	 * visibility last passed to setVisibility. super.setVisibility bypasses this class's override,
	 * which would otherwise call back into this method.
	 */
	final void updateView() {
		int visibility = requestedVisibility;
		if (level == -1) {
			visibility = INVISIBLE;
		} else if ((level >= 0) && (level <= 2)) {
			visibility = VISIBLE;
		}
		if (level == 0) {
			if (blinkOn == 1) {
				this.setImageResource(R.drawable.cmn_battery_empty);
			} else {
				this.setImageResource(R.drawable.cmn_battery_red);
			}
		}
		int oldVisibility = this.getVisibility();
		super.setVisibility(visibility);
		if ((oldVisibility == INVISIBLE) && (visibility == VISIBLE)) {
			this.requestLayout();
		}
		
	}
	private void stopBlink() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer.purge();
			blinkTimer = null;
			// Resetting to 1 before updateView leaves a stopped indicator on the empty image if
			// the level is still 0.
			blinkOn = 1;
			updateView();
		}
	}
	private void initView() {
		// The Handler binds to the creating thread's looper, so posted blink updates run on that
		// thread.
		handler = new Handler();
		setLayoutRule(1, ScreenScale.scaled(ScaleValuesSecondary.BATTERY_OFFSET));
		this.setScaleType(ScaleType.FIT_CENTER);
	}
	public final void setLevel(int param) {
		if (level != param) {
			level = param;
			switch (param) {
				case 0:
					if (blinkTimer == null) {
						blinkTimer = new Timer("BatteryBlinkTimer");
						blinkTimer.schedule(new BlinkTask(this), 1000L, 1000L);
					}
					break;
				default:
					stopBlink();
					break;
			}
			switch (param) {
				case -1:
					this.setImageResource(0);
					break;
				case 0:
				// Checked during update
					break;
				case 1:
					this.setImageResource(R.drawable.cmn_battery_1);
					break;
				case 2:
					this.setImageResource(R.drawable.cmn_battery_2);
					break;
				case 3:
					this.setImageResource(R.drawable.cmn_battery_full);
					break;
				default:
					// An unknown level is still stored and the blink is stopped, but no image or
					// visibility update follows.
					DebugLog.info("IndBattery","Illegal level");
					return;
			}
			updateView();
		}
	}
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		if ((level == 0) && (blinkTimer == null)) {
			blinkTimer = new Timer("BatteryBlinkTimer");
			blinkTimer.schedule(new BlinkTask(this), 1000L, 1000L);
		}
	}
	@Override
	protected final void onDetachedFromWindow() {
		stopBlink();
		super.onDetachedFromWindow();
	}
	@Override
	public final void setVisibility(int param) {
		requestedVisibility = param;
		updateView();
	}
	
}
