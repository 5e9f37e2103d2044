/*
 * Timer task that counts ticks since the last seek completion, which resets the counter, and after
 * more than 10 ticks stops the player and reports event 24 with an error code.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.TimerTask;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class WatchdogTask extends TimerTask {
	final UpnpMediaPlayer player;

	private final TransferRequest session;

	WatchdogTask(UpnpMediaPlayer player, TransferRequest session) {
		this.player = player;
		this.session = session;
	}

	@Override
	public final void run() {
		player.watchdogCount++;
		if (player.watchdogCount > 10) {
			DebugLog.error("CameraService", "WatchDog detected error");
			player.mediaPlayer.stop();
			player.notifyListener(session, 24, null, 0,
					0x80030099);
		}
	}
}
