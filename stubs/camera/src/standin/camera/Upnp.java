package standin.camera;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;

/**
 * The camera's UPnP side: device description, ContentDirectory control (Browse, DestroyObject),
 * event subscription (SUBSCRIBE/UNSUBSCRIBE, NOTIFY to the subscribers) and an SSDP responder
 * that answers M-SEARCH sent to it (unicast, on 127.0.0.1).
 *
 * Beyond standard UPnP the description carries, in the device element, the camera's
 * cam:firmversion, cam:camcategory and cam:modelmovie (namespace CAM_NS). Camera notices go to
 * every subscriber as one property each in an event propertyset: vrec (start, done,
 * err_SDfull, err_UsrStp), pictrec (err_rec), pictbrst (SD_wr_fin, err_SDfull, err_UsrStp,
 * err_comm, err_BufFull) and sync (mod_Play, mod_Rec, lens_Atta, lens_Deta, busy, update);
 * SystemUpdateID tells of a changed card content.
 */
final class Upnp {
	static final String DESCRIPTION_PATH = "/upnp/description.xml";
	static final String CAM_NS = "urn:schemas-standin-camera:device-1-0";
	static final String DEVICE_TYPE = "urn:schemas-upnp-org:device:MediaServer:1";
	static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";
	static final String CMS = "urn:schemas-upnp-org:service:ConnectionManager:1";
	static final String CDS_CONTROL = "/upnp/control/ContentDirectory";
	static final String CMS_CONTROL = "/upnp/control/ConnectionManager";
	static final String CDS_EVENT = "/upnp/event/ContentDirectory";
	static final String CMS_EVENT = "/upnp/event/ConnectionManager";

	private static final class Subscriber {
		final String sid;
		final List<String> callbacks;
		long expires;
		int seq = 0;

		Subscriber(String sid, List<String> callbacks, long expires) {
			this.sid = sid;
			this.callbacks = callbacks;
			this.expires = expires;
		}
	}

	private final CameraStandIn camera;
	private final Media media;
	private final String uuid;
	private final ThreadFactory threads;
	private final Map<String, Subscriber> subscribers = new LinkedHashMap<String, Subscriber>();
	private final ExecutorService notifier;
	private DatagramSocket ssdp;
	private int ssdpPort;

	Upnp(CameraStandIn camera, Media media, String uuid, ThreadFactory threads) {
		this.camera = camera;
		this.media = media;
		this.uuid = uuid;
		this.threads = threads;
		this.notifier = Executors.newSingleThreadExecutor(threads);
	}

	void stop() {
		if (ssdp != null) {
			ssdp.close();
		}
		notifier.shutdownNow();
	}

	int ssdpPort() {
		return ssdpPort;
	}

	void handle(HttpExchange ex, String path) throws IOException {
		String method = ex.getRequestMethod();
		if (path.equals(DESCRIPTION_PATH) && (method.equals("GET") || method.equals("HEAD"))) {
			CameraStandIn.send(ex, 200, "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/upnp/scpd/ContentDirectory.xml")) {
			CameraStandIn.send(ex, 200, "text/xml; charset=\"utf-8\"",
					scpd("Browse", "DestroyObject", "GetSystemUpdateID").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/upnp/scpd/ConnectionManager.xml")) {
			CameraStandIn.send(ex, 200, "text/xml; charset=\"utf-8\"", scpd("GetProtocolInfo").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals(CDS_CONTROL) && method.equals("POST")) {
			contentDirectory(ex);
		} else if (path.equals(CMS_CONTROL) && method.equals("POST")) {
			connectionManager(ex);
		} else if ((path.equals(CDS_EVENT) || path.equals(CMS_EVENT)) && method.equals("SUBSCRIBE")) {
			subscribe(ex);
		} else if ((path.equals(CDS_EVENT) || path.equals(CMS_EVENT)) && method.equals("UNSUBSCRIBE")) {
			unsubscribe(ex);
		} else {
			CameraStandIn.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private String description() {
		String base = camera.baseUrl();
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<root xmlns=\"urn:schemas-upnp-org:device-1-0\" xmlns:cam=\"" + CAM_NS + "\">\n"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion>\n"
				+ "<URLBase>" + base + "/</URLBase>\n"
				+ "<device>\n"
				+ "<deviceType>" + DEVICE_TYPE + "</deviceType>\n"
				+ "<friendlyName>" + camera.getName() + "</friendlyName>\n"
				+ "<manufacturer>Stand-in</manufacturer>\n"
				+ "<modelName>SC-1</modelName>\n"
				+ "<modelNumber>SC-1</modelNumber>\n"
				+ "<UDN>uuid:" + uuid + "</UDN>\n"
				+ "<cam:firmversion>1.0</cam:firmversion>\n"
				+ "<cam:camcategory>" + camera.getCategory() + "</cam:camcategory>\n"
				+ "<cam:modelmovie>1</cam:modelmovie>\n"
				+ "<serviceList>\n"
				+ service(CDS, "urn:upnp-org:serviceId:ContentDirectory", "ContentDirectory", CDS_CONTROL, CDS_EVENT)
				+ service(CMS, "urn:upnp-org:serviceId:ConnectionManager", "ConnectionManager", CMS_CONTROL, CMS_EVENT)
				+ "</serviceList>\n"
				+ "</device>\n"
				+ "</root>\n";
	}

	private static String service(String type, String id, String name, String control, String event) {
		return "<service><serviceType>" + type + "</serviceType><serviceId>" + id + "</serviceId>"
				+ "<SCPDURL>/upnp/scpd/" + name + ".xml</SCPDURL><controlURL>" + control + "</controlURL>"
				+ "<eventSubURL>" + event + "</eventSubURL></service>\n";
	}

	/**
	 * Each action is listed by name only and the serviceStateTable is left empty, whereas a UPnP
	 * SCPD also declares each action's arguments and the service's state variables, so a control
	 * point reading these learns no argument lists.
	 */
	private static String scpd(String... actions) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion><actionList>");
		for (String a : actions) {
			sb.append("<action><name>").append(a).append("</name></action>");
		}
		return sb.append("</actionList><serviceStateTable/></scpd>\n").toString();
	}

	// ---- SOAP ----------------------------------------------------------------------------------

	private static Element soapAction(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element envelope = doc.getDocumentElement();
			for (Node n = envelope.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "Body".equals(n.getLocalName())) {
					for (Node a = n.getFirstChild(); a != null; a = a.getNextSibling()) {
						if (a instanceof Element) {
							return (Element) a;
						}
					}
				}
			}
		} catch (Exception e) {
			// not SOAP: answered as a fault
		}
		return null;
	}

	private static String arg(Element action, String name) {
		for (Node n = action.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName() != null ? n.getLocalName() : n.getNodeName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	private static void soapReply(HttpExchange ex, String serviceType, String action, String args) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><u:" + action + "Response xmlns:u=\"" + serviceType + "\">" + args + "</u:" + action
				+ "Response></s:Body></s:Envelope>";
		ex.getResponseHeaders().set("EXT", "");
		CameraStandIn.send(ex, 200, "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void soapFault(HttpExchange ex, int code, String text) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
				+ "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + code + "</errorCode>"
				+ "<errorDescription>" + text + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>";
		CameraStandIn.send(ex, 500, "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void contentDirectory(HttpExchange ex) throws IOException {
		Element action = soapAction(CameraStandIn.readAll(ex.getRequestBody()));
		String name = action == null ? "" : action.getLocalName();
		if (name.equals("Browse")) {
			browse(ex, action);
		} else if (name.equals("DestroyObject")) {
			String id = arg(action, "ObjectID");
			if (id == null || id.equals("0") || !media.delete(id)) {
				soapFault(ex, 701, "No such object");
				return;
			}
			contentChanged();
			soapReply(ex, CDS, "DestroyObject", "");
		} else if (name.equals("GetSystemUpdateID")) {
			soapReply(ex, CDS, "GetSystemUpdateID", "<Id>" + media.updateId() + "</Id>");
		} else {
			soapFault(ex, 401, "Invalid Action");
		}
	}

	private void browse(HttpExchange ex, Element action) throws IOException {
		String id = arg(action, "ObjectID");
		String flag = arg(action, "BrowseFlag");
		int start = CameraStandIn.parseInt(arg(action, "StartingIndex"), 0);
		int count = CameraStandIn.parseInt(arg(action, "RequestedCount"), 0);
		List<Media.Item> all = media.list();
		String didl;
		int returned;
		int total;
		if ("BrowseMetadata".equals(flag)) {
			if ("0".equals(id)) {
				didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
						+ " xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><container id=\"0\" parentID=\"-1\" restricted=\"1\""
						+ " childCount=\"" + all.size() + "\"><dc:title>root</dc:title><upnp:class>object.container</upnp:class>"
						+ "</container></DIDL-Lite>";
			} else {
				Media.Item item = media.find(id);
				if (item == null) {
					soapFault(ex, 701, "No such object");
					return;
				}
				List<Media.Item> one = new ArrayList<Media.Item>();
				one.add(item);
				didl = Media.didl(one, camera.baseUrl());
			}
			returned = 1;
			total = 1;
		} else if ("BrowseDirectChildren".equals(flag)) {
			List<Media.Item> page = new ArrayList<Media.Item>();
			if ("0".equals(id)) {
				for (int i = Math.max(0, start); i < all.size() && (count <= 0 || page.size() < count); i++) {
					page.add(all.get(i));
				}
				total = all.size();
			} else if (media.find(id) != null) {
				total = 0;
			} else {
				soapFault(ex, 701, "No such object");
				return;
			}
			didl = Media.didl(page, camera.baseUrl());
			returned = page.size();
		} else {
			soapFault(ex, 402, "Invalid Args");
			return;
		}
		soapReply(ex, CDS, "Browse", "<Result>" + CameraStandIn.xmlEscape(didl) + "</Result><NumberReturned>" + returned
				+ "</NumberReturned><TotalMatches>" + total + "</TotalMatches><UpdateID>" + media.updateId() + "</UpdateID>");
	}

	private void connectionManager(HttpExchange ex) throws IOException {
		Element action = soapAction(CameraStandIn.readAll(ex.getRequestBody()));
		if (action != null && "GetProtocolInfo".equals(action.getLocalName())) {
			soapReply(ex, CMS, "GetProtocolInfo", "<Source>http-get:*:image/jpeg:*,http-get:*:video/mp4:*</Source><Sink></Sink>");
		} else {
			soapFault(ex, 401, "Invalid Action");
		}
	}

	// ---- GENA ----------------------------------------------------------------------------------

	private void subscribe(HttpExchange ex) throws IOException {
		String sid = ex.getRequestHeaders().getFirst("SID");
		String callback = ex.getRequestHeaders().getFirst("CALLBACK");
		String nt = ex.getRequestHeaders().getFirst("NT");
		int timeout = timeout(ex.getRequestHeaders().getFirst("TIMEOUT"));
		final Subscriber sub;
		if (sid != null) {
			if (callback != null || nt != null) {
				CameraStandIn.send(ex, 400, null, new byte[0]);
				return;
			}
			synchronized (subscribers) {
				sub = subscribers.get(sid);
				if (sub != null) {
					sub.expires = System.currentTimeMillis() + timeout * 1000L;
				}
			}
			if (sub == null) {
				CameraStandIn.send(ex, 412, null, new byte[0]);
				return;
			}
		} else {
			List<String> urls = new ArrayList<String>();
			if (callback != null) {
				for (String part : callback.split(">")) {
					int lt = part.indexOf('<');
					if (lt >= 0 && part.substring(lt + 1).startsWith("http://")) {
						urls.add(part.substring(lt + 1).trim());
					}
				}
			}
			if (!"upnp:event".equals(nt) || urls.isEmpty()) {
				CameraStandIn.send(ex, 412, null, new byte[0]);
				return;
			}
			sub = new Subscriber("uuid:" + UUID.randomUUID(), urls, System.currentTimeMillis() + timeout * 1000L);
			synchronized (subscribers) {
				subscribers.put(sub.sid, sub);
			}
			// The initial event, as GENA has it: the current SystemUpdateID; then the camera tells
			// the new subscriber that its lens is attached.
			final String body = propertySet("SystemUpdateID", Integer.toString(media.updateId()));
			// The initial event carries only SystemUpdateID, even for a ConnectionManager
			// subscription. UPnP has the first NOTIFY list all of the service's evented variables
			// instead. Both event URLs share one subscriber map, so camera notices go to
			// ConnectionManager subscribers too.
			notifier.execute(new Runnable() {
				public void run() {
					deliver(sub, body);
					deliver(sub, propertySet("sync", "lens_Atta"));
				}
			});
		}
		ex.getResponseHeaders().set("SID", sub.sid);
		ex.getResponseHeaders().set("TIMEOUT", "Second-" + timeout);
		ex.getResponseHeaders().set("SERVER", "Stand-in/1.0 UPnP/1.0 Camera/1.0");
		CameraStandIn.send(ex, 200, null, new byte[0]);
	}

	private void unsubscribe(HttpExchange ex) throws IOException {
		String sid = ex.getRequestHeaders().getFirst("SID");
		Subscriber sub;
		synchronized (subscribers) {
			sub = sid == null ? null : subscribers.remove(sid);
		}
		CameraStandIn.send(ex, sub == null ? 412 : 200, null, new byte[0]);
	}

	private static int timeout(String header) {
		if (header != null && header.startsWith("Second-")) {
			int t = CameraStandIn.parseInt(header.substring(7), 1800);
			return t > 0 ? t : 1800;
		}
		return 1800;
	}

	/** A camera notice (vrec, pictrec, pictbrst, sync) to every subscriber. */
	void notifyCamera(String name, String value) {
		broadcast(propertySet(name, value));
	}

	void contentChanged() {
		broadcast(propertySet("SystemUpdateID", Integer.toString(media.updateId())));
	}

	private void broadcast(final String body) {
		final List<Subscriber> subs = new ArrayList<Subscriber>();
		long now = System.currentTimeMillis();
		synchronized (subscribers) {
			for (Iterator<Subscriber> it = subscribers.values().iterator(); it.hasNext();) {
				Subscriber s = it.next();
				if (s.expires < now) {
					it.remove();
				} else {
					subs.add(s);
				}
			}
		}
		try {
			notifier.execute(new Runnable() {
				public void run() {
					for (Subscriber s : subs) {
						deliver(s, body);
					}
				}
			});
		} catch (java.util.concurrent.RejectedExecutionException e) {
			// stopped
		}
	}

	private static String propertySet(String name, String value) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<e:propertyset xmlns:e=\"urn:schemas-upnp-org:event-1-0\"><e:property><"
				+ name + ">" + CameraStandIn.xmlEscape(value) + "</" + name + "></e:property></e:propertyset>";
	}

	/** NOTIFY to the first callback that answers (written by hand: HttpURLConnection has no NOTIFY). */
	private void deliver(Subscriber sub, String body) {
		int seq;
		synchronized (sub) {
			seq = sub.seq;
			sub.seq = sub.seq == Integer.MAX_VALUE ? 1 : sub.seq + 1;
		}
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		for (String url : sub.callbacks) {
			try {
				URI uri = new URI(url);
				int port = uri.getPort() < 0 ? 80 : uri.getPort();
				String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
				try (Socket s = new Socket()) {
					s.connect(new InetSocketAddress(uri.getHost(), port), 2000);
					s.setSoTimeout(3000);
					OutputStream out = s.getOutputStream();
					String head = "NOTIFY " + path + " HTTP/1.1\r\nHOST: " + uri.getHost() + ":" + port
							+ "\r\nCONTENT-TYPE: text/xml; charset=\"utf-8\"\r\nCONTENT-LENGTH: " + data.length
							+ "\r\nNT: upnp:event\r\nNTS: upnp:propchange\r\nSID: " + sub.sid + "\r\nSEQ: " + seq
							+ "\r\nConnection: close\r\n\r\n";
					out.write(head.getBytes(StandardCharsets.ISO_8859_1));
					out.write(data);
					out.flush();
					// Only the status line is read: its code is not needed, only that it came.
					InputStream in = s.getInputStream();
					int c;
					while ((c = in.read()) >= 0 && c != '\n') {
					}
				}
				return;
			} catch (Exception e) {
				// try the next callback
			}
		}
	}

	// ---- the phone's media server, as the camera browses it --------------------------------------

	/** The titles of the items the media server at descriptionUrl lists under its root ("0"). */
	static List<String> browseServer(String descriptionUrl) throws Exception {
		java.net.URL description = new java.net.URL(descriptionUrl);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document desc;
		try (InputStream in = description.openStream()) {
			desc = f.newDocumentBuilder().parse(in);
		}
		String control = null;
		org.w3c.dom.NodeList services = desc.getElementsByTagNameNS("*", "service");
		for (int i = 0; i < services.getLength(); i++) {
			Element service = (Element) services.item(i);
			if (CDS.equals(arg(service, "serviceType"))) {
				control = arg(service, "controlURL");
			}
		}
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><u:Browse xmlns:u=\"" + CDS + "\"><ObjectID>0</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag>"
				+ "<Filter>*</Filter><StartingIndex>0</StartingIndex><RequestedCount>0</RequestedCount><SortCriteria></SortCriteria>"
				+ "</u:Browse></s:Body></s:Envelope>";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(description, control).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
		c.setRequestProperty("SOAPACTION", "\"" + CDS + "#Browse\"");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		Element response;
		try (InputStream in = c.getInputStream()) {
			response = soapAction(CameraStandIn.readAll(in));
		}
		Document didl = f.newDocumentBuilder().parse(new ByteArrayInputStream(arg(response, "Result").getBytes(StandardCharsets.UTF_8)));
		List<String> titles = new ArrayList<String>();
		org.w3c.dom.NodeList found = didl.getElementsByTagNameNS("http://purl.org/dc/elements/1.1/", "title");
		for (int i = 0; i < found.getLength(); i++) {
			titles.add(found.item(i).getTextContent());
		}
		return titles;
	}

	// ---- SSDP ----------------------------------------------------------------------------------

	void startSsdp(int port) throws IOException {
		ssdp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(CameraStandIn.LOOPBACK), port));
		ssdpPort = ssdp.getLocalPort();
		Thread t = threads.newThread(new Runnable() {
			public void run() {
				byte[] buf = new byte[2048];
				while (!ssdp.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						ssdp.receive(p);
						answer(new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1), p);
					} catch (SocketException e) {
						return;
					} catch (IOException e) {
						// a bad datagram: wait for the next
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Replies go out at once to the sender's address, without the random wait of up to MX seconds
	 * that SSDP asks of a device. No ssdp:alive or ssdp:byebye notice is ever sent, so the device
	 * is found only through M-SEARCH.
	 */
	private void answer(String msg, DatagramPacket from) throws IOException {
		if (!msg.startsWith("M-SEARCH") || !camera.isPowered()) {
			return;
		}
		String st = null;
		boolean discover = false;
		for (String line : msg.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon <= 0) {
				continue;
			}
			String key = line.substring(0, colon).trim().toUpperCase();
			String value = line.substring(colon + 1).trim();
			if (key.equals("ST")) {
				st = value;
			} else if (key.equals("MAN")) {
				discover = value.replace("\"", "").equals("ssdp:discover");
			}
		}
		if (st == null || !discover) {
			return;
		}
		List<String> targets = new ArrayList<String>();
		String udn = "uuid:" + uuid;
		if (st.equals("ssdp:all")) {
			targets.add("upnp:rootdevice");
			targets.add(udn);
			targets.add(DEVICE_TYPE);
			targets.add(CDS);
			targets.add(CMS);
		} else if (st.equals("upnp:rootdevice") || st.equals(udn) || st.equals(DEVICE_TYPE) || st.equals(CDS) || st.equals(CMS)) {
			targets.add(st);
		}
		for (String target : targets) {
			String usn = target.equals(udn) ? udn : udn + "::" + target;
			String reply = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: " + camera.descriptionUrl()
					+ "\r\nSERVER: Stand-in/1.0 UPnP/1.0 Camera/1.0\r\nST: " + target + "\r\nUSN: " + usn + "\r\n\r\n";
			byte[] data = reply.getBytes(StandardCharsets.ISO_8859_1);
			ssdp.send(new DatagramPacket(data, data.length, from.getSocketAddress()));
		}
	}
}
