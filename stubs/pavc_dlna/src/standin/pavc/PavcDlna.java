/*
 * The working part of libpavc_dlna, the replacement for the app's native UPnP library (for tests
 * and the start on this machine). The C library (stubs/pavc_dlna/pavc_dlna.c) hands each native
 * method of cameraservice.PavcUpnp to the static method of the same name here.
 *
 * What it does, as PavcUpnp expects it (return codes: 0 = done, -1 = failed):
 * - upnp_search: one SSDP round (M-SEARCH to the target, replies for a moment), the description of
 *   each device that answered fetched and written as an @type=add record; a device missing from
 *   three rounds is written as @type=del; @searchend closes the round.
 * - upnp_connect/upnp_browse/upnp_getNextContentString/upnp_*delete: ContentDirectory Browse and
 *   DestroyObject on the connected device.
 * - upnp_createSubscriber/upnp_unregistSubscriber/upnp_deleteSubscriber: GENA SUBSCRIBE and
 *   UNSUBSCRIBE, and a NOTIFY listener whose camera notices become @notify-<name>=<value> lines.
 * - upnp_initDms/upnp_addWebAlbumInfo/upnp_startDms/upnp_stopDms/upnp_get_upload_status: the
 *   phone-side media server: it lists the web albums and takes the camera's uploads into the
 *   upload folder (@upload=, @up-complete=).
 * - upnp_stop: ends discovery, notices and (unless it runs) the server; @abort tells the listener.
 * Lines go to the LocalSocket PavcUpnp.run listens on, one record or event per connection.
 *
 * Settings (system properties):
 *   pavc_dlna.ssdp    where M-SEARCH goes, host:port, several separated by commas (default 127.0.0.1:1900, the camera stand-in)
 *   pavc_dlna.host    the address the NOTIFY listener and media server bind (default 127.0.0.1)
 *   pavc_dlna.socket  file path of the LocalSocket (default: java.io.tmpdir/lsock-<pid>-<name> or
 *                     java.io.tmpdir/lsock-<name>, the first that exists, else the abstract-namespace
 *                     socket <name>, as on a phone)
 */
package standin.pavc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PavcDlna {
	/** The LocalSocket name PavcUpnp.run listens on. */
	static final String SOCKET_NAME = "jp.co.zennolor.lumix_link.activity";

	static final ThreadFactory DAEMONS = new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "pavc_dlna");
			t.setDaemon(true);
			return t;
		}
	};

	private static final ExecutorService lines = Executors.newSingleThreadExecutor(DAEMONS);
	private static final Discovery discovery = new Discovery();
	private static final ControlPoint control = new ControlPoint();
	private static final Events events = new Events();
	private static final Dms dms = new Dms();
	private static HttpServer server;
	private static final java.util.concurrent.atomic.AtomicInteger generation = new java.util.concurrent.atomic.AtomicInteger();
	private static boolean debug = false;

	private PavcDlna() {
	}

	// ---- the stack -------------------------------------------------------------------------

	public static synchronized int upnp_start(int dmp) {
		debug = dmp != 0;
		try {
			ensureServer();
			return 0;
		} catch (IOException e) {
			log("upnp_start: " + e);
			return -1;
		}
	}

	public static int upnp_stop() {
		// Lines still queued belong to the stopped stack; they must not reach the next listener.
		generation.incrementAndGet();
		discovery.stop();
		events.dropAll();
		synchronized (PavcDlna.class) {
			if (server != null && !dms.isRunning()) {
				server.stop(0);
				server = null;
			}
		}
		// the stack's last line: @abort wakes PavcUpnp's listener, which ends there once PavcUpnp has stopped
		deliver("@abort");
		return 0;
	}

	static synchronized HttpServer ensureServer() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(bindHost()), 0), 20);
			server.createContext("/", PavcDlna::handle);
			server.setExecutor(Executors.newCachedThreadPool(DAEMONS));
			server.start();
		}
		return server;
	}

	static synchronized int serverPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	static String bindHost() {
		return System.getProperty("pavc_dlna.host", "127.0.0.1");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestMethod().equals("NOTIFY")) {
				events.notify(ex);
			} else if (ex.getRequestURI().getPath().startsWith("/dms/")) {
				dms.handle(ex);
			} else {
				send(ex, 404, null, new byte[0]);
			}
		} catch (RuntimeException e) {
			log("request failed: " + e);
			send(ex, 500, null, new byte[0]);
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	// ---- discovery and the connected camera -----------------------------------------------

	public static int upnp_search() {
		return discovery.search();
	}

	public static int upnp_connect(String uuid) {
		Discovery.Device d = discovery.device(uuid);
		control.connect(d);
		return d == null ? -1 : 0;
	}

	public static int upnp_browse(String id, int start, int count, int[] returned, int[] total) {
		return control.browse(id, start, count, returned, total);
	}

	public static String upnp_getNextContentString() {
		return control.lastResult();
	}

	public static int upnp_start_delete() {
		return control.isConnected() ? 0 : -1;
	}

	public static int upnp_delete(String id) {
		return control.destroy(id);
	}

	public static int upnp_end_delete() {
		return 0;
	}

	// ---- events ----------------------------------------------------------------------------

	public static int upnp_createSubscriber(String deviceUrl, String localIp, String path) {
		try {
			ensureServer();
		} catch (IOException e) {
			return -1;
		}
		return events.subscribe(deviceUrl, localIp, path);
	}

	public static int upnp_unregistSubscriber(String path) {
		return events.unregister(path);
	}

	public static int upnp_deleteSubscriber(String path) {
		return events.delete(path);
	}

	// ---- the phone's media server ----------------------------------------------------------

	public static int upnp_initDms(String name, String uploadDir) {
		return dms.init(name, uploadDir);
	}

	public static int upnp_addWebAlbumInfo(String path, int length, String date, String datePattern, String prevDate,
			String nextDate, String content) {
		return dms.addAlbum(path, length, date, datePattern, prevDate, nextDate, content);
	}

	public static int upnp_startDms() {
		try {
			ensureServer();
		} catch (IOException e) {
			return -1;
		}
		return dms.start();
	}

	public static int upnp_stopDms() {
		return dms.stop();
	}

	public static int upnp_get_upload_status(int[] status, int[] progress) {
		return dms.uploadStatus(status, progress);
	}

	/** Where the camera uploads to while the media server runs (POST, X-FILE_NAME), else null. */
	public static String uploadUrl() {
		int port = serverPort();
		return dms.isRunning() && port > 0 ? "http://" + bindHost() + ":" + port + "/dms/upload" : null;
	}

	/** The media server's description, where a camera looks for its ContentDirectory, while it runs; else null. */
	public static String mediaServerUrl() {
		String upload = uploadUrl();
		return upload == null ? null : upload.replace("/dms/upload", "/dms/description.xml");
	}

	// ---- lines to PavcUpnp -----------------------------------------------------------------

	/**
	 * One record or event: its lines go out on one connection, in the order deliver was called.
	 * PavcUpnp opens its socket in a thread of its own, so a connection is tried again for a while.
	 */
	static void deliver(List<String> record) {
		StringBuilder sb = new StringBuilder();
		for (String line : record) {
			sb.append(line.replace('\r', ' ').replace('\n', ' ')).append('\n');
		}
		final byte[] data = sb.toString().getBytes(StandardCharsets.UTF_8);
		final int gen = generation.get();
		if (debug) {
			log("-> " + record);
		}
		try {
			lines.execute(new Runnable() {
				public void run() {
					for (int i = 0; i < 50 && gen == generation.get(); i++) {
						if (write(data)) {
							return;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							return;
						}
					}
					if (gen == generation.get()) {
						log("nobody listens on " + SOCKET_NAME + ": dropped " + new String(data, StandardCharsets.UTF_8));
					}
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// shutting down
		}
	}

	static void deliver(String line) {
		List<String> one = new ArrayList<String>();
		one.add(line);
		deliver(one);
	}

	private static boolean write(byte[] data) {
		String path = System.getProperty("pavc_dlna.socket");
		if (path == null) {
			// This JVM's own socket first, so that test JVMs running side by side keep apart.
			String tmp = System.getProperty("java.io.tmpdir");
			File own = new File(tmp, "lsock-" + ProcessHandle.current().pid() + "-" + SOCKET_NAME);
			File shared = new File(tmp, "lsock-" + SOCKET_NAME);
			if (own.exists()) {
				path = own.getPath();
			} else if (shared.exists()) {
				path = shared.getPath();
			}
		}
		if (path == null) {
			return writeAbstract(SOCKET_NAME, data) == 0;
		}
		try (SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX)) {
			ch.connect(UnixDomainSocketAddress.of(path));
			ByteBuffer buf = ByteBuffer.wrap(data);
			while (buf.hasRemaining()) {
				ch.write(buf);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** In libpavc_dlna: writes to the abstract-namespace UNIX socket name. */
	private static native int writeAbstract(String name, byte[] data);

	static void log(String msg) {
		System.err.println("pavc_dlna: " + msg);
	}

	static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static org.w3c.dom.Document parseXml(byte[] data) throws IOException {
		try {
			javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		} catch (org.xml.sax.SAXException e) {
			throw new IOException(e);
		}
	}

	/** The text of the first element (at any depth) with this local name, or null. */
	static String text(org.w3c.dom.Node root, String localName) {
		org.w3c.dom.NodeList list = root instanceof org.w3c.dom.Document
				? ((org.w3c.dom.Document) root).getElementsByTagNameNS("*", localName)
				: ((org.w3c.dom.Element) root).getElementsByTagNameNS("*", localName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
	}

	static void copy(InputStream in, OutputStream out, long[] counter) throws IOException {
		byte[] buf = new byte[16384];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			counter[0] += n;
		}
	}

	static FileOutputStream create(File f) throws IOException {
		File dir = f.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		return new FileOutputStream(f);
	}
}
