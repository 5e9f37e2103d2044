package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * CameraController2 against a small cam.cgi answering on 127.0.0.1: the result words of the
 * camera's replies become the app's error codes and events, and nothing is sent before connect.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraController2Test {
	private HttpServer server;
	/**
	 * Copy-on-write lists because the handler and the client's listener add from other threads
	 * while the test thread reads.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final List<int[]> events = new CopyOnWriteArrayList<int[]>();
	private CameraController2 client;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cam.cgi", exchange -> {
			String query = exchange.getRequestURI().getQuery();
			requests.add(query);
			String reply;
			if (query.endsWith("value=capture")) {
				reply = "<camrply><result>err_busy</result></camrply>";
			} else if (query.endsWith("value=format")) {
				reply = "<camrply><result>err_unheard_of</result></camrply>";
			} else if (query.endsWith("value=lcd_on")) {
				// The reply has an ok result but no camrply root.
				reply = "<other><result>ok</result></other>";
			} else if (query.startsWith("mode=startsenddata")) {
				reply = "<camrply><result>ok</result><method>once</method></camrply>";
			} else {
				reply = "<camrply><result>ok</result></camrply>";
			}
			byte[] body = reply.getBytes("UTF-8");
			// the GPS log's upload is read whole and refused with an HTTP error
			exchange.getRequestBody().readAllBytes();
			exchange.sendResponseHeaders(query.startsWith("mode=senddata") ? 500 : 200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		client = new CameraController2(RuntimeEnvironment.getApplication());
		client.setListener((request, code, obj, arg1, arg2) -> {
			events.add(new int[] { code, arg2 });
		});
		// The host string carries the port, since the server's port is chosen at start.
		client.setCamera(new CameraInfo("urn:schemas-upnp-org:device:MediaServer:1", "Cam", "u1",
				"127.0.0.1:" + server.getAddress().getPort(), "M", "M", "1", "", false, null));
	}

	@After
	public void tearDown() {
		client.shutdown();
		server.stop(0);
	}

	/**
	 * True when any recorded event has both the code and the arg2.
	 */
	private boolean saw(int code, int arg2) {
		for (int[] e : events) {
			if (e[0] == code && e[1] == arg2) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void resultWordsBecomeCodesAndNothingGoesOutBeforeConnect() {
		// Before connect the call returns -2147418110 without reaching the server, and event 101
		// carries the same value.
		assertEquals(-2147418110, client.execCommand(null, "/cam.cgi?mode=camcmd&value=poweroff"));
		assertTrue(requests.isEmpty());
		assertTrue(saw(101, -2147418110));

		client.setConnected(true);
		// After connect an ok reply gives 0 and event 100.
		assertEquals(0, client.execCommand(null, "/cam.cgi?mode=camcmd&value=poweroff"));
		assertTrue(saw(100, 0));
		// err_busy gives -2147418111, again echoed in event 101.
		assertEquals(-2147418111, client.execCommand(null, "/cam.cgi?mode=camcmd&value=capture"));
		assertTrue(saw(101, -2147418111));
		// An unknown word counts as critical, a reply without camrply as a format error.
		assertEquals(-2147417959, client.execCommand(null, "/cam.cgi?mode=camcmd&value=format"));
		assertEquals(-2147418108, client.execCommand(null, "/cam.cgi?mode=camcmd&value=lcd_on"));
	}

	@Test
	public void aGpsLogUploadTheCameraRefusesIsReportedAsFailed() throws Exception {
		client.setConnected(true);
		long end = System.currentTimeMillis() + 5000;
		// Polls every 100 ms for up to five seconds until event 102 has arrived.
		while (!saw(102, 0) && System.currentTimeMillis() < end) {
			Thread.sleep(100);   // sending needs a camera seen by the state poll
		}
		Context context = RuntimeEnvironment.getApplication();
		// The log is looked for under geotag in the external cache directory, or in the files
		// directory when there is none.
		File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getFilesDir();
		File dir = new File(base, "geotag");
		dir.mkdirs();
		File logFile = new File(dir, "GpsLog.bin");
		Files.write(logFile.toPath(), new byte[32]);   // one fix
		try {
			client.sendGeotagData(null);
		} finally {
			logFile.delete();
		}
		// The 500 reply shows up as event 303 with -2147417959, and event 268435757 must not
		// appear.
		assertTrue(saw(303, -2147417959));
		assertTrue(!saw(268435757, 0));
	}
}
