package standin.pavc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

/**
 * GENA: subscriptions to the camera's event URL, renewed before they expire, and the NOTIFY
 * listener. Of the properties a NOTIFY carries, the camera notices (vrec, pictrec, pictbrst,
 * sync) become @notify-<name>=<value> lines; others (SystemUpdateID) are only acknowledged.
 */
final class Events {
	private static final List<String> NOTICES = Arrays.asList("vrec", "pictrec", "pictbrst", "sync");
	private static final int TIMEOUT = 1800;

	private static final class Subscription {
		final String eventUrl;
		final String path;
		String sid;
		ScheduledFuture<?> renewal;

		Subscription(String eventUrl, String path) {
			this.eventUrl = eventUrl;
			this.path = path;
		}
	}

	private final Map<String, Subscription> byPath = new HashMap<String, Subscription>();
	private final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor(PavcDlna.DAEMONS);

	/** SUBSCRIBE to eventUrl with the callback http://localIp:port/path (127.0.0.1 without localIp). */
	int subscribe(String eventUrl, String localIp, String path) {
		if (eventUrl == null || path == null) {
			return -1;
		}
		String p = path.startsWith("/") ? path : "/" + path;
		String host = localIp != null && localIp.length() > 0 ? localIp : PavcDlna.bindHost();
		Subscription sub = new Subscription(eventUrl, p);
		Subscription old;
		synchronized (byPath) {
			old = byPath.put(p, sub);
		}
		if (old != null) {
			end(old);
		}
		try {
			String[] reply = request("SUBSCRIBE", eventUrl, "CALLBACK: <http://" + host + ":" + PavcDlna.serverPort() + p
					+ ">\r\nNT: upnp:event\r\nTIMEOUT: Second-" + TIMEOUT + "\r\n");
			String sid = header(reply, "SID");
			if (!reply[0].contains(" 200") || sid == null) {
				throw new IOException(reply[0]);
			}
			synchronized (byPath) {
				sub.sid = sid;
			}
			scheduleRenewal(sub, timeoutOf(reply));
			return 0;
		} catch (IOException e) {
			PavcDlna.log("subscribe " + eventUrl + ": " + e);
			synchronized (byPath) {
				byPath.remove(p, sub);
			}
			return -1;
		}
	}

	private void scheduleRenewal(final Subscription sub, int seconds) {
		sub.renewal = timers.schedule(new Runnable() {
			public void run() {
				String sid;
				synchronized (byPath) {
					sid = sub.sid;
				}
				if (sid == null) {
					return;
				}
				try {
					String[] reply = request("SUBSCRIBE", sub.eventUrl, "SID: " + sid + "\r\nTIMEOUT: Second-" + TIMEOUT + "\r\n");
					if (reply[0].contains(" 200")) {
						scheduleRenewal(sub, timeoutOf(reply));
						return;
					}
					PavcDlna.log("renewal refused: " + reply[0]);
				} catch (IOException e) {
					PavcDlna.log("renewal: " + e);
				}
			}
		}, Math.max(1, seconds / 2), TimeUnit.SECONDS);
	}

	/**
	 * UNSUBSCRIBE; when done, the @unregist-subscriber line tells PavcUpnp, which then deletes the
	 * subscriber and disconnects.
	 */
	int unregister(String path) {
		if (path == null) {
			return -1;
		}
		final Subscription sub;
		synchronized (byPath) {
			sub = byPath.get(path.startsWith("/") ? path : "/" + path);
		}
		if (sub == null || sub.sid == null) {
			return -1;
		}
		timers.execute(new Runnable() {
			public void run() {
				String sid = sub.sid;
				end(sub);
				PavcDlna.deliver("@unregist-subscriber=" + sid);
			}
		});
		return 0;
	}

	/** Drops the subscription (UNSUBSCRIBE if it is still on). */
	int delete(String path) {
		if (path == null) {
			return -1;
		}
		Subscription sub;
		synchronized (byPath) {
			sub = byPath.remove(path.startsWith("/") ? path : "/" + path);
		}
		if (sub == null) {
			return -1;
		}
		end(sub);
		return 0;
	}

	void dropAll() {
		List<Subscription> all;
		synchronized (byPath) {
			all = new ArrayList<Subscription>(byPath.values());
			byPath.clear();
		}
		for (Subscription s : all) {
			end(s);
		}
	}

	private void end(Subscription sub) {
		String sid;
		synchronized (byPath) {
			sid = sub.sid;
			sub.sid = null;
		}
		if (sub.renewal != null) {
			sub.renewal.cancel(false);
		}
		if (sid != null) {
			try {
				request("UNSUBSCRIBE", sub.eventUrl, "SID: " + sid + "\r\n");
			} catch (IOException e) {
				// the camera may be gone already
			}
		}
	}

	/** A NOTIFY to one of our callback paths. */
	void notify(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String sid = ex.getRequestHeaders().getFirst("SID");
		boolean known;
		synchronized (byPath) {
			Subscription sub = byPath.get(path);
			// The first NOTIFY may come before the SUBSCRIBE reply has given us the SID.
			known = sub != null && (sub.sid == null || sub.sid.equals(sid));
		}
		byte[] body = PavcDlna.readAll(ex.getRequestBody());
		if (!known || !"upnp:event".equals(ex.getRequestHeaders().getFirst("NT"))) {
			PavcDlna.send(ex, 412, null, new byte[0]);
			return;
		}
		List<String> notices = new ArrayList<String>();
		try {
			Document doc = PavcDlna.parseXml(body);
			NodeList props = doc.getElementsByTagNameNS("urn:schemas-upnp-org:event-1-0", "property");
			for (int i = 0; i < props.getLength(); i++) {
				for (Node n = props.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
						if (NOTICES.contains(name)) {
							notices.add("@notify-" + name + "=" + n.getTextContent().trim());
						}
					}
				}
			}
		} catch (IOException e) {
			PavcDlna.send(ex, 400, null, new byte[0]);
			return;
		}
		PavcDlna.send(ex, 200, null, new byte[0]);
		for (String line : notices) {
			PavcDlna.deliver(line);
		}
	}

	/** A bodiless request (HttpURLConnection has no SUBSCRIBE): status line and headers. */
	private static String[] request(String method, String url, String headers) throws IOException {
		URI uri;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		int port = uri.getPort() < 0 ? 80 : uri.getPort();
		String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
		if (uri.getRawQuery() != null) {
			path += "?" + uri.getRawQuery();
		}
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(uri.getHost(), port), 3000);
			s.setSoTimeout(5000);
			OutputStream out = s.getOutputStream();
			out.write((method + " " + path + " HTTP/1.1\r\nHOST: " + uri.getHost() + ":" + port + "\r\n" + headers
					+ "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			InputStream in = s.getInputStream();
			StringBuilder head = new StringBuilder();
			int c;
			while ((c = in.read()) >= 0) {
				head.append((char) c);
				if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
					break;
				}
			}
			if (head.length() == 0) {
				throw new IOException("no reply");
			}
			return head.toString().split("\r\n");
		}
	}

	private static String header(String[] reply, String name) {
		for (int i = 1; i < reply.length; i++) {
			int colon = reply[i].indexOf(':');
			if (colon > 0 && reply[i].substring(0, colon).trim().equalsIgnoreCase(name)) {
				return reply[i].substring(colon + 1).trim();
			}
		}
		return null;
	}

	private static int timeoutOf(String[] reply) {
		String t = header(reply, "TIMEOUT");
		if (t != null && t.startsWith("Second-")) {
			try {
				return Integer.parseInt(t.substring(7));
			} catch (NumberFormatException e) {
				// infinite or odd: the default
			}
		}
		return TIMEOUT;
	}
}
