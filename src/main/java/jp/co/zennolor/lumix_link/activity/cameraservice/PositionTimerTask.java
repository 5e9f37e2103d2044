/*
 * Timer task that reports the player's current position to its listener as event 26 with no
 * session.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.TimerTask;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class PositionTimerTask extends TimerTask {
	final UpnpMediaPlayer player;

	PositionTimerTask(UpnpMediaPlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		long position = player.mediaPlayer.getCurrentPosition();
		// The long is split into high and low 32-bit halves, e.g. 5000 ms gives 0 and 5000.
		player.notifyListener(null, 26,
				player.content, (int) (position >> 32), (int) position);

		DebugLog.verbose("CameraService", "PlayTime=" + position);
	}
}
