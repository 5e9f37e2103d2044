/*
 * Timer task that flips the overlay's cameraMode between 0 and 1 on each run; any value other than
 * 0 becomes 0.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import java.util.TimerTask;

final class CursorBlinkTask extends TimerTask {
	final LiveViewOverlay overlay;

	CursorBlinkTask(final LiveViewOverlay liveViewOverlay) {
		this.overlay = liveViewOverlay;
	}

	@Override
	public final void run() {
		if (this.overlay.cameraMode == 0) {
			this.overlay.cameraMode = 1;
		} else {
			this.overlay.cameraMode = 0;
		}
	}
}
