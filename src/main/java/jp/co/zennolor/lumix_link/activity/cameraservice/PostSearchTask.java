package jp.co.zennolor.lumix_link.activity.cameraservice;

import java.util.TimerTask;

/**
 * Repeats the camera search while PavcUpnp is searching and not stopped.
 */
final class PostSearchTask extends TimerTask {

	private final PavcUpnp upnp;

	PostSearchTask(PavcUpnp upnp) {
		this.upnp = upnp;
	}

	@Override
	public final void run() {
		if (!upnp.stopped && upnp.searching) {
			upnp.upnp_search();
		}
	}
}
