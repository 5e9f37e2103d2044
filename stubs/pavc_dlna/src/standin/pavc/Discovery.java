/*
 * Finds UPnP media servers over SSDP. search hands at most one round at a time to a single daemon
 * thread. The devices map lasts across rounds and gives the cached description that ControlPoint
 * later connects with.
 */
package standin.pavc;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * SSDP search rounds and the devices they found. Each round sends one M-SEARCH for media servers
 * to the target, reads the replies for a moment, fetches the description of each device that
 * answered and writes its @type=add record (every round: PavcUpnp keeps each uuid once and may
 * have forgotten it since). A device that misses three rounds in a row is written as @type=del.
 */
final class Discovery {
	static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:MediaServer:1";
	private static final int WAIT_MS = 800;
	private static final int MISSES_TO_DROP = 3;

	static final class Device {
		String location;
		String uuid;
		String devtype;
		String name;
		String ipaddr;
		String modelName;
		String modelNumber;
		String firmversion;
		String camcategory;
		String modelmovie;
		String cmsEventUrl;
		String cdsControlUrl;
		int misses;

		List<String> record(String type) {
			List<String> r = new ArrayList<String>();
			r.add("@type=" + type);
			r.add("@devtype=" + nz(devtype));
			r.add("@name=" + nz(name));
			r.add("@uuid=" + uuid);
			r.add("@ipaddr=" + ipaddr);
			r.add("@modelname=" + nz(modelName));
			r.add("@modelnumber=" + nz(modelNumber));
			r.add("@firmversion=" + nz(firmversion));
			r.add("@camcategory=" + nz(camcategory));
			r.add("@modelmovie=" + (modelmovie == null ? "0" : modelmovie));
			if (cmsEventUrl != null) {
				r.add("@cms_eventsuburl=" + cmsEventUrl);
			}
			r.add("@complete");
			return r;
		}

		private static String nz(String s) {
			return s == null ? "" : s;
		}
	}

	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final ExecutorService rounds = Executors.newSingleThreadExecutor(PavcDlna.DAEMONS);
	private boolean running = false;
	private volatile boolean stopped = false;

	synchronized Device device(String uuid) {
		return uuid == null ? null : devices.get(uuid);
	}

	/** Starts a round unless one is running; the results come later as lines. */
	int search() {
		synchronized (this) {
			if (running) {
				return 0;
			}
			running = true;
			stopped = false;
		}
		rounds.execute(new Runnable() {
			public void run() {
				try {
					round();
				} finally {
					synchronized (Discovery.this) {
						running = false;
					}
				}
			}
		});
		return 0;
	}

	/**
	 * Ends the search: a round under way reports nothing. The devices described stay known, as
	 * PavcUpnp connects right after restarting the stack (playFrom with a camera that needs it).
	 */
	void stop() {
		stopped = true;
	}

	private void round() {
		Map<String, String> found = new LinkedHashMap<String, String>();
		try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(PavcDlna.bindHost()), 0))) {
			// One M-SEARCH to each target (several are separated by commas), the replies read together.
			for (String each : System.getProperty("pavc_dlna.ssdp", "127.0.0.1:1900").split(",")) {
				String[] target = each.trim().split(":");
				String msg = "M-SEARCH * HTTP/1.1\r\nHOST: " + target[0] + ":" + target[1] + "\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\nST: "
						+ SEARCH_TARGET + "\r\n\r\n";
				byte[] data = msg.getBytes(StandardCharsets.ISO_8859_1);
				socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(target[0]), Integer.parseInt(target[1])));
			}
			// Replies are read for only 800 ms, while MX: 1 lets a device delay its answer by up
			// to a second. A late reply is missed and counts toward the device's misses.
			long end = System.currentTimeMillis() + WAIT_MS;
			byte[] buf = new byte[2048];
			while (!stopped) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					break;
				}
				socket.setSoTimeout((int) left);
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(p);
				} catch (SocketTimeoutException e) {
					break;
				}
				String reply = new String(p.getData(), 0, p.getLength(), StandardCharsets.ISO_8859_1);
				String location = header(reply, "LOCATION");
				String usn = header(reply, "USN");
				if (reply.startsWith("HTTP/1.1 200") && location != null && usn != null && usn.startsWith("uuid:")) {
					String uuid = usn.substring(5).split("::")[0];
					found.put(uuid, location);
				}
			}
		} catch (IOException e) {
			PavcDlna.log("search: " + e);
		} catch (RuntimeException e) {
			PavcDlna.log("search target pavc_dlna.ssdp must be host:port: " + e);
		}
		if (stopped) {
			return;
		}
		List<List<String>> records = new ArrayList<List<String>>();
		for (Map.Entry<String, String> e : found.entrySet()) {
			Device d;
			synchronized (this) {
				d = devices.get(e.getKey());
			}
			if (d == null || !d.location.equals(e.getValue())) {
				try {
					d = describe(e.getValue());
				} catch (IOException ex) {
					PavcDlna.log("description " + e.getValue() + ": " + ex);
					continue;
				}
				if (!e.getKey().equals(d.uuid)) {
					continue;
				}
			}
			d.misses = 0;
			synchronized (this) {
				devices.put(d.uuid, d);
			}
			records.add(d.record("add"));
		}
		synchronized (this) {
			for (java.util.Iterator<Device> it = devices.values().iterator(); it.hasNext();) {
				Device d = it.next();
				if (!found.containsKey(d.uuid) && ++d.misses >= MISSES_TO_DROP) {
					it.remove();
					records.add(d.record("del"));
				}
			}
		}
		if (stopped) {
			return;
		}
		for (List<String> r : records) {
			PavcDlna.deliver(r);
		}
		PavcDlna.deliver("@searchend");
	}

	private static String header(String reply, String name) {
		for (String line : reply.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	/** Fetches and reads a device description. */
	static Device describe(String location) throws IOException {
		URL url = new URL(location);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setConnectTimeout(3000);
		c.setReadTimeout(3000);
		byte[] body;
		try (InputStream in = c.getInputStream()) {
			body = PavcDlna.readAll(in);
		} finally {
			c.disconnect();
		}
		Document doc = PavcDlna.parseXml(body);
		Element device = first(doc.getDocumentElement(), "device");
		if (device == null) {
			throw new IOException("no device element");
		}
		String base = PavcDlna.text(doc, "URLBase");
		URL baseUrl = base != null && base.length() > 0 ? new URL(base) : url;
		Device d = new Device();
		d.location = location;
		d.devtype = childText(device, "deviceType");
		d.name = childText(device, "friendlyName");
		String udn = childText(device, "UDN");
		if (udn == null) {
			throw new IOException("no UDN");
		}
		d.uuid = udn.startsWith("uuid:") ? udn.substring(5) : udn;
		d.ipaddr = InetAddress.getByName(url.getHost()).getHostAddress();
		d.modelName = childText(device, "modelName");
		d.modelNumber = childText(device, "modelNumber");
		d.firmversion = childText(device, "firmversion");
		d.camcategory = childText(device, "camcategory");
		d.modelmovie = childText(device, "modelmovie");
		if (d.modelmovie != null) {
			try {
				Integer.parseInt(d.modelmovie);
			} catch (NumberFormatException e) {
				d.modelmovie = "0";
			}
		}
		Element list = first(device, "serviceList");
		if (list != null) {
			// The search takes in every service element under the device, those of embedded
			// devices included, so a later ContentDirectory or ConnectionManager entry overwrites
			// an earlier one.
			NodeList services = list.getElementsByTagNameNS("*", "service");
			for (int i = 0; i < services.getLength(); i++) {
				Element s = (Element) services.item(i);
				String type = childText(s, "serviceType");
				if (type == null) {
					continue;
				}
				if (type.startsWith("urn:schemas-upnp-org:service:ContentDirectory:")) {
					String control = childText(s, "controlURL");
					d.cdsControlUrl = control == null ? null : new URL(baseUrl, control).toString();
				} else if (type.startsWith("urn:schemas-upnp-org:service:ConnectionManager:")) {
					String event = childText(s, "eventSubURL");
					d.cmsEventUrl = event == null || event.length() == 0 ? null : new URL(baseUrl, event).toString();
				}
			}
		}
		return d;
	}

	private static Element first(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	/** Text of a direct child element by local name, or null. */
	private static String childText(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}
}
