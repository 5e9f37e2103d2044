/*
 * Finds one named part in a multipart/form-data body by taking the boundary from the Content-Type,
 * scanning the raw bytes for each delimiter, and returning the bytes between the blank line after
 * a part's headers and the next CRLF delimiter.
 */
package standin.camera;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Reads one named part out of a multipart/form-data body. */
final class Multipart {
	private Multipart() {
	}

	/** The body of the part whose Content-Disposition names it, or null. */
	static byte[] part(String contentType, byte[] body, String name) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return null;
		}
		int b = contentType.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = contentType.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return null;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headersEnd < 0) {
				return null;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersEnd + 4);
			if (next < 0) {
				return null;
			}
			for (String line : headers.split("\r\n")) {
				String l = line.toLowerCase();
				if (l.startsWith("content-disposition:") && (l.contains("name=\"" + name.toLowerCase() + "\"")
						|| l.contains("name=" + name.toLowerCase() + ";"))) {
					return Arrays.copyOfRange(body, headersEnd + 4, next);
				}
			}
			pos = next + 2;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
