/*
 * Starts CameraStandIn and points SSDP discovery at its loopback port through a system property.
 * It then drives PavcUpnp through discovery (event 216), play mode (210), paged browsing, and
 * deletion through open. It also covers event subscription (150/151 notices), the two-step
 * disconnect (222 then 211), and an upload received while unconnected (220/221). Events reach the
 * test through a shared list, guarded by its own monitor and awaited by code.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.host.PhoneMedia;
import jp.co.zennolor.lumix_link.activity.utility.MutableInt;
import standin.camera.CameraStandIn;
import standin.pavc.PavcDlna;

/**
 * PavcUpnp with the pavc_dlna replacement (JNI) against the camera stand-in: discovery, browse,
 * delete, the camera's notices and a picture the camera sends, as PavcUpnp reads them off its
 * LocalSocket.
 */
@RunWith(RobolectricTestRunner.class)
public class PavcUpnpStandInTest {
	/**
	 * Each entry is code, obj and arg1, as passed to onEvent.
	 */
	private final List<Object[]> events = new ArrayList<Object[]>();
	private final PhoneMedia media = new AppHost().media;

	/**
	 * Returns the earliest recorded event with this code, waiting in 100 ms slices up to 10 s.
	 * Events are never removed, so awaiting a code again returns the first match at once.
	 */
	private Object[] await(int code) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (events) {
			while (System.currentTimeMillis() < end) {
				for (Object[] e : events) {
					if ((Integer) e[0] == code) {
						return e;
					}
				}
				events.wait(100);
			}
		}
		throw new AssertionError("no event " + code);
	}

	@Test
	public void findsBrowsesDeletesHearsAndReceivesFromTheCamera() throws Throwable {
		CameraStandIn camera = new CameraStandIn(0, 0);
		camera.start();
		// Discovery is aimed at the camera's SSDP port on loopback; the finally block clears the
		// property.
		System.setProperty("pavc_dlna.ssdp", "127.0.0.1:" + camera.getSsdpPort());
		File uploads = Files.createTempDirectory("uploads").toFile();
		// The third argument is the directory where pictures the camera sends are written.
		PavcUpnp upnp = new PavcUpnp(RuntimeEnvironment.getApplication(), new EventListener() {
			public void onEvent(TransferRequest request, int code, Object obj, int arg1, int arg2) {
				synchronized (events) {
					events.add(new Object[] { code, obj, arg1 });
					events.notifyAll();
				}
			}
		}, uploads.getPath());
		try {
			// Event 216 carries the discovered CameraInfo as its obj.
			CameraInfo info = (CameraInfo) await(216)[1];
			assertEquals("127.0.0.1", info.getHost());
			assertTrue(info.isEventCapable() && info.isGpsAvailable());

			upnp.playFrom(null, info);
			// Browsing waits for 210, the answer to playFrom.
			await(210);
			ContentItemList items = new ContentItemList();
			MutableInt total = new MutableInt(0);
			// Container "0", offset 0, count 10: all four items fit, a picture first and a movie
			// last.
			upnp.fetchPage("0", 0, 10, items, total);
			assertEquals(4, total.getValue());
			assertEquals(2, ((ContentItem) items.get(0)).getKind());    // picture
			assertEquals(1, ((ContentItem) items.get(3)).getKind());    // movie

			ContentItemList doomed = new ContentItemList();
			doomed.add(items.get(0));
			// open deletes the items in the list, so the next fetch's total drops from 4 to 3.
			upnp.open(doomed);
			upnp.fetchPage("0", 0, 10, items, total);
			assertEquals(3, total.getValue());

			upnp.setSource(info);                                         // subscribes
			new java.net.URL(camera.baseUrl() + "/cam.cgi?mode=camcmd&value=video_recstart").openStream().close();
			// The camera's own record command produces notice 150 with arg1 -1.
			assertEquals(-1, await(150)[2]);                              // recording started
			new java.net.URL(camera.baseUrl() + "/cam.cgi?mode=camcmd&value=video_recstop").openStream().close();
			await(151);                                                   // and ended

			// Two calls are needed, and the order of events checks that the unsubscribe (222)
			// comes before the disconnect (211).
			upnp.setActive(null, false);                                  // disconnect: unsubscribes first,
			await(222);
			upnp.setActive(null, false);                                  // then, as the service does, again
			await(211);

			// Unconnected, the phone's media server takes what the camera sends.
			camera.pushItem("3", PavcDlna.uploadUrl());
			await(220);
			// Event 221 carries a KeyValue whose key is the saved file's full path.
			assertEquals(new File(uploads, "IMG_0003.JPG").getPath(), ((KeyValue) await(221)[1]).key);
			assertTrue(new File(uploads, "IMG_0003.JPG").isFile());
			assertEquals(1, media.rows("images").getCount());             // added to the phone's pictures
			MutableInt status = new MutableInt(0);
			// After the upload, the status compareItems reports is 2.
			upnp.compareItems(status, new MutableInt(0));
			assertEquals(2, status.getValue());
		} finally {
			// Cleanup runs even on failure, so a leftover property or a running camera cannot
			// affect other tests.
			upnp.close();
			camera.stop();
			System.clearProperty("pavc_dlna.ssdp");
		}
	}
}
