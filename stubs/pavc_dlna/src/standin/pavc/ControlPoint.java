/*
 * Posts UPnP ContentDirectory Browse and DestroyObject actions as SOAP to the control URL of the
 * device given to connect. Each Browse keeps its DIDL-Lite Result for lastResult.
 */
package standin.pavc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;

/** ContentDirectory Browse and DestroyObject on the connected device, over SOAP. */
final class ControlPoint {
	private static final String CDS = "urn:schemas-upnp-org:service:ContentDirectory:1";

	private Discovery.Device device;
	private String lastResult;

	synchronized void connect(Discovery.Device d) {
		device = d;
		lastResult = null;
	}

	synchronized boolean isConnected() {
		return device != null && device.cdsControlUrl != null;
	}

	/** The ContentDirectory control URL of the connected device, or null. */
	private synchronized String controlUrl() {
		return device == null ? null : device.cdsControlUrl;
	}

	synchronized String lastResult() {
		return lastResult;
	}

	/** Direct children of id: the DIDL-Lite is kept for upnp_getNextContentString. */
	int browse(String id, int start, int count, int[] returned, int[] total) {
		String url = controlUrl();
		if (url == null) {
			return -1;
		}
		try {
			Document reply = soap(url, "Browse", "<ObjectID>" + escape(id) + "</ObjectID><BrowseFlag>BrowseDirectChildren</BrowseFlag>"
					+ "<Filter>*</Filter><StartingIndex>" + start + "</StartingIndex><RequestedCount>" + count
					+ "</RequestedCount><SortCriteria></SortCriteria>");
			String result = PavcDlna.text(reply, "Result");
			int n = Integer.parseInt(PavcDlna.text(reply, "NumberReturned"));
			int t = Integer.parseInt(PavcDlna.text(reply, "TotalMatches"));
			synchronized (this) {
				lastResult = result;
			}
			returned[0] = n;
			total[0] = t;
			return 0;
		} catch (IOException e) {
			PavcDlna.log("browse " + id + ": " + e);
		} catch (RuntimeException e) {
			PavcDlna.log("browse " + id + ": bad reply " + e);
		}
		return -1;
	}

	int destroy(String id) {
		String url = controlUrl();
		if (url == null) {
			return -1;
		}
		try {
			soap(url, "DestroyObject", "<ObjectID>" + escape(id) + "</ObjectID>");
			return 0;
		} catch (IOException e) {
			PavcDlna.log("delete " + id + ": " + e);
			return -1;
		}
	}

	/** Posts one action; a reply other than 200 (a SOAP fault) is an IOException. */
	private static Document soap(String url, String action, String args) throws IOException {
		String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
				+ "<s:Body><u:" + action + " xmlns:u=\"" + CDS + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>";
		byte[] data = body.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try {
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			c.setRequestProperty("SOAPACTION", "\"" + CDS + "#" + action + "\"");
			c.setFixedLengthStreamingMode(data.length);
			try (OutputStream out = c.getOutputStream()) {
				out.write(data);
			}
			int status = c.getResponseCode();
			// Any status other than 200 is an IOException carrying the error body; the SOAP fault
			// in it is not parsed.
			if (status != 200) {
				InputStream err = c.getErrorStream();
				String detail = err == null ? "" : new String(PavcDlna.readAll(err), StandardCharsets.UTF_8);
				throw new IOException(action + ": HTTP " + status + " " + detail);
			}
			try (InputStream in = c.getInputStream()) {
				return PavcDlna.parseXml(PavcDlna.readAll(in));
			}
		} finally {
			c.disconnect();
		}
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
