package standin.pavc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;

/**
 * The phone-side media server: it lists the web albums the app added (ContentDirectory Browse of
 * "0", each album's file served at /dms/album/<n>) and takes the pictures a camera sends: a POST
 * to /dms/upload with the file name in X-FILE_NAME (or as the last path segment) is written into
 * the upload folder, told as @upload=<file> when it starts and @up-complete=<file> when written,
 * and its progress is what upnp_get_upload_status reports.
 */
final class Dms {
	private static final class Album {
		final String path;
		final int length;
		final String date;
		final String content;

		Album(String path, int length, String date, String content) {
			this.path = path;
			this.length = length;
			this.date = date;
			this.content = content;
		}
	}

	private String name = "";
	private File uploadDir;
	private boolean running = false;
	private final List<Album> albums = new ArrayList<Album>();
	private int status = 0;
	private int progress = 0;

	synchronized int init(String friendlyName, String uploadPath) {
		name = friendlyName == null ? "" : friendlyName;
		uploadDir = uploadPath == null ? null : new File(uploadPath);
		albums.clear();
		return 0;
	}

	synchronized int addAlbum(String path, int length, String date, String datePattern, String prevDate, String nextDate,
			String content) {
		if (path == null) {
			return -1;
		}
		albums.add(new Album(path, length, date, content));
		return 0;
	}

	synchronized int start() {
		running = true;
		return 0;
	}

	synchronized int stop() {
		running = false;
		albums.clear();
		return 0;
	}

	synchronized boolean isRunning() {
		return running;
	}

	synchronized int uploadStatus(int[] s, int[] p) {
		s[0] = status;
		p[0] = progress;
		return running ? 0 : -1;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!isRunning()) {
			PavcDlna.send(ex, 503, null, new byte[0]);
		} else if (path.startsWith("/dms/upload") && ex.getRequestMethod().equals("POST")) {
			upload(ex, path);
		} else if (path.equals("/dms/description.xml")) {
			PavcDlna.send(ex, 200, "text/xml; charset=\"utf-8\"", description().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/dms/control/ContentDirectory") && ex.getRequestMethod().equals("POST")) {
			browse(ex);
		} else if (path.startsWith("/dms/album/")) {
			album(ex, path.substring(11));
		} else {
			PavcDlna.send(ex, 404, null, new byte[0]);
		}
	}

	private void upload(HttpExchange ex, String path) throws IOException {
		String fileName = ex.getRequestHeaders().getFirst("X-FILE_NAME");
		if (fileName == null && path.length() > "/dms/upload/".length()) {
			fileName = path.substring("/dms/upload/".length());
		}
		File dir;
		synchronized (this) {
			dir = uploadDir;
		}
		if (fileName == null || dir == null || fileName.contains("/") || fileName.contains("\\") || fileName.startsWith(".")) {
			PavcDlna.send(ex, 400, null, new byte[0]);
			return;
		}
		File target = new File(dir, fileName);
		long length = -1;
		String cl = ex.getRequestHeaders().getFirst("Content-Length");
		if (cl != null) {
			try {
				length = Long.parseLong(cl.trim());
			} catch (NumberFormatException e) {
				length = -1;
			}
		}
		synchronized (this) {
			status = 1;
			progress = 0;
		}
		PavcDlna.deliver("@upload=" + target.getPath());
		long[] written = { 0 };
		try (InputStream in = ex.getRequestBody(); OutputStream out = PavcDlna.create(target)) {
			byte[] buf = new byte[16384];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				written[0] += n;
				if (length > 0) {
					synchronized (this) {
						progress = (int) Math.min(99, written[0] * 100 / length);
					}
				}
			}
		} catch (IOException e) {
			target.delete();
			synchronized (this) {
				status = 0;
			}
			PavcDlna.send(ex, 500, null, new byte[0]);
			return;
		}
		synchronized (this) {
			status = 2;
			progress = 100;
		}
		PavcDlna.deliver("@up-complete=" + target.getAbsolutePath());
		PavcDlna.send(ex, 200, null, new byte[0]);
	}

	private synchronized String description() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<root xmlns=\"urn:schemas-upnp-org:device-1-0\">"
				+ "<specVersion><major>1</major><minor>0</minor></specVersion><device>"
				+ "<deviceType>urn:schemas-upnp-org:device:MediaServer:1</deviceType><friendlyName>"
				+ ControlPoint.escape(name) + "</friendlyName><UDN>uuid:" + java.util.UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8))
				+ "</UDN><serviceList><service><serviceType>urn:schemas-upnp-org:service:ContentDirectory:1</serviceType>"
				+ "<serviceId>urn:upnp-org:serviceId:ContentDirectory</serviceId><controlURL>/dms/control/ContentDirectory</controlURL>"
				+ "</service></serviceList></device></root>";
	}

	private void browse(HttpExchange ex) throws IOException {
		Document req = PavcDlna.parseXml(PavcDlna.readAll(ex.getRequestBody()));
		String id = PavcDlna.text(req, "ObjectID");
		List<Album> list;
		synchronized (this) {
			list = new ArrayList<Album>(albums);
		}
		StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
				+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
		int n = 0;
		if ("0".equals(id)) {
			String host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
			for (int i = 0; i < list.size(); i++) {
				Album a = list.get(i);
				didl.append("<item id=\"album-").append(i).append("\" parentID=\"0\" restricted=\"1\"><dc:title>")
						.append(ControlPoint.escape(a.content != null ? a.content : new File(a.path).getName()))
						.append("</dc:title>");
				if (a.date != null) {
					didl.append("<dc:date>").append(ControlPoint.escape(a.date)).append("</dc:date>");
				}
				didl.append("<upnp:class>object.item.imageItem.photo</upnp:class><res protocolInfo=\"http-get:*:image/jpeg:*\" size=\"")
						.append(a.length).append("\">http://").append(host).append("/dms/album/").append(i).append("</res></item>");
				n++;
			}
		}
		didl.append("</DIDL-Lite>");
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><u:BrowseResponse xmlns:u=\"urn:schemas-upnp-org:service:ContentDirectory:1\"><Result>"
				+ ControlPoint.escape(didl.toString()) + "</Result><NumberReturned>" + n + "</NumberReturned><TotalMatches>" + n
				+ "</TotalMatches><UpdateID>1</UpdateID></u:BrowseResponse></s:Body></s:Envelope>";
		PavcDlna.send(ex, 200, "text/xml; charset=\"utf-8\"", xml.getBytes(StandardCharsets.UTF_8));
	}

	private void album(HttpExchange ex, String index) throws IOException {
		Album a = null;
		synchronized (this) {
			try {
				int i = Integer.parseInt(index);
				if (i >= 0 && i < albums.size()) {
					a = albums.get(i);
				}
			} catch (NumberFormatException e) {
				a = null;
			}
		}
		File f = a == null ? null : new File(a.path);
		if (f == null || !f.isFile()) {
			PavcDlna.send(ex, 404, null, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "image/jpeg");
		ex.sendResponseHeaders(200, f.length());
		try (InputStream in = new FileInputStream(f)) {
			PavcDlna.copy(in, ex.getResponseBody(), new long[1]);
		}
	}
}
