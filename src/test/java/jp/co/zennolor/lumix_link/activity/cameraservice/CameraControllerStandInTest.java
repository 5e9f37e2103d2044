/*
 * Runs CameraController2 against a CameraStandIn on the loopback, checking the requests it sends
 * and how the replies turn into listener events. The listener appends to the events list under the
 * list's monitor and wakes waiters; last reads the newest event of a code, and await waits for one
 * to arrive. connect starts the camera, points the client at it and marks it connected before
 * every test; close shuts the client down and then the camera. The two download tests use
 * ImageDownloader directly, one of them against its own HttpServer.
 */
package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import standin.camera.CameraStandIn;

/**
 * The app's camera client (CameraController2) against the camera stand-in: its requests, and its
 * parsing of the replies into events, for the connect, settings, shooting and state-monitor jobs.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraControllerStandInTest {
	/**
	 * Keeps what the listener reports except the request.
	 */
	private static final class Event {
		final int code;
		final Object obj;
		final int arg1;
		final int arg2;

		Event(int code, Object obj, int arg1, int arg2) {
			this.code = code;
			this.obj = obj;
			this.arg1 = arg1;
			this.arg2 = arg2;
		}
	}

	/**
	 * Guarded by its own monitor, which is also what await waits on.
	 */
	private final List<Event> events = new ArrayList<Event>();
	private CameraStandIn camera;
	private CameraController2 client;

	@Before
	public void connect() throws Exception {
		camera = new CameraStandIn(0, 0);
		camera.start();
		client = new CameraController2(RuntimeEnvironment.getApplication());
		client.setListener(new EventListener() {
			public void onEvent(TransferRequest ev, int code, Object obj, int arg1, int arg2) {
				synchronized (events) {
					events.add(new Event(code, obj, arg1, arg2));
					events.notifyAll();
				}
			}
		});
		// The port rides on the host, as getHost() hands it to the client's base URL.
		client.setCamera(new CameraInfo("urn:schemas-upnp-org:device:MediaServer:1", "cam", camera.getUuid(),
				"127.0.0.1:" + camera.getHttpPort(), "SC-1", "SC-1", "1.0", "", true, null));
		client.setConnected(true);
	}

	@After
	public void close() {
		client.shutdown();
		camera.stop();
	}

	/**
	 * Searches from the end, so of several events with the same code the newest wins; null when
	 * there is none.
	 */
	private Event last(int code) {
		synchronized (events) {
			for (int i = events.size() - 1; i >= 0; i--) {
				if (events.get(i).code == code) {
					return events.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Waits in 100 ms slices, releasing the monitor so the listener can add, then fails the test
	 * if nothing arrived by the deadline.
	 */
	private Event await(int code, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		synchronized (events) {
			while (last(code) == null && System.currentTimeMillis() < end) {
				events.wait(100);
			}
		}
		Event e = last(code);
		assertNotNull("event " + code, e);
		return e;
	}

	@Test
	public void connectingReadsStateMenusAndLens() throws Exception {
		// The events are read right after the call, so the ones checked here have already been
		// delivered when it returns.
		client.refreshState(null);
		assertEquals(2, last(104).arg1);   // play mode
		assertEquals(3, last(106).arg1);   // battery
		assertEquals(2, last(108).arg1);   // card writable
		assertEquals(0, last(122).arg2);   // capability, menus, pa and icons loaded

		client.getSettingMenu(null, 1);
		// Menu 1 arrives as event 123, menu 2 as 124 and menu 3 as 126, each carrying the text of
		// the reply in obj.
		assertTrue(((String) last(123).obj).contains("<menuset>"));
		client.getSettingMenu(null, 3);
		assertTrue(((String) last(126).obj).startsWith("ok,"));
	}

	@Test
	public void settingSetIsReadBack() throws Exception {
		client.setSetting(null, "exposure", "3", null);
		assertNotNull(last(100));
		client.getSetting(null, "exposure");
		// The value read back arrives in the address field of the ServerInfo in event 120.
		assertEquals("3", ((ServerInfo) last(120).obj).address);
		client.getSettingMenu(null, 2);
		// The menu reply must also show the new value on the exposure item.
		assertTrue(((String) last(124).obj).contains("id=\"menu_item_id_exposure\" value=\"3\""));
	}

	@Test
	public void shootingAddsPictureAndTouchRepliesParse() throws Exception {
		assertEquals(0, client.setRecMode(null));
		int[] total = new int[1];
		// The count comes back through the one-element array; taking a picture must raise it by
		// exactly one.
		client.getContentInfo(null, total);
		int before = total[0];
		client.takePicture(null);
		client.getContentInfo(null, total);
		assertEquals(before + 1, total[0]);

		client.touchAfChangePosition(null, 30, 40);
		// The touch reply hands the position back as arg1 and arg2: 30 and 40 here.
		assertEquals(30, last(160).arg1);
		assertEquals(40, last(160).arg2);
		client.moveFocus(null, 1, 1);
		assertEquals(1000, last(161).arg2);
		assertTrue(last(161).arg1 > 500);
	}

	@Test
	public void lostCameraIsReportedByThePoll() throws Exception {
		await(102, 5000);               // first good state poll
		camera.stop();
		// After the camera stops, event 115 carries -2147418110 and then event 103 carries
		// -2147418109.
		assertEquals(-2147418110, await(115, 10000).arg2);
		assertEquals(-2147418109, await(103, 5000).arg2);
	}

	@Test
	public void gpsLogIsPostedToTheCamera() throws Exception {
		await(102, 5000);               // sending needs a camera seen by the poll
		Context context = RuntimeEnvironment.getApplication();
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getFilesDir();
		File dir = new File(base, "geotag");
		dir.mkdirs();
		// Each byte holds its own index, 0 to 63, so a reordered or cut upload fails the byte
		// comparison.
		byte[] log = new byte[64];      // two 32-byte fixes
		for (int i = 0; i < log.length; i++) {
			log[i] = (byte) i;
		}
		File logFile = new File(dir, "GpsLog.bin");
		Files.write(logFile.toPath(), log);
		try {
			client.sendGeotagData(null);
			assertNotNull(last(268435757));
			File[] kept = camera.getGeodataDir().listFiles();
			// Exactly one file is kept by the camera, and it must equal the log byte for byte.
			assertEquals(1, kept.length);
			assertArrayEquals(log, Files.readAllBytes(kept[0].toPath()));
		} finally {
			logFile.delete();
		}
	}

	@Test
	public void aPlainDownloadAfterAConvertedOneGetsTheOriginalPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy/IMG_0001.JPG");
		// The stats give the copy directory room, so the downloads are not refused for space.
		ShadowStatFs.registerStats(file.getParentFile(), 10000, 10000, 10000);
		String url = camera.baseUrl() + "/o/IMG_0001.JPG";
		ImageDownloader downloader = new ImageDownloader();
		// With the size "PalyPicsizeSmall" the file is 640 wide; the plain start that follows gets
		// the 800-wide picture.
		assertEquals(0, downloader.start(null, 0, null, url, file.getPath(), "PalyPicsizeSmall", null));
		assertEquals(640, ImageIO.read(file).getWidth());   // the camera's smaller copy
		assertEquals(0, downloader.start(null, url, file.getPath()));
		assertEquals(800, ImageIO.read(file).getWidth());   // the original picture
	}

	@Test
	public void aMovieOverTwoGigabytesIsRefusedForRoomOnThePhone() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The header claims 3,000,000,000 bytes, more than an int's 2,147,483,647, while the
			// body is only 4 bytes.
			ex.getResponseHeaders().set("X-FILE_SIZE", "3000000000");
			ex.sendResponseHeaders(200, 4);
			ex.getResponseBody().write(new byte[4]);
			ex.close();
		});
		server.start();
		try {
			File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "copy/MOV_0001.MP4");
			ShadowStatFs.registerStats(file.getParentFile(), 10000, 10000, 10000);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/o/MOV_0001.MP4";
			// The download returns -2147155967 and leaves no file behind.
			assertEquals(-2147155967, new ImageDownloader().start(null, url, file.getPath()));
			assertFalse(file.exists());
		} finally {
			server.stop(0);
		}
	}
}
