/*
 * Splits a multipart/form-data body at its boundary into parts, each with its form name, file
 * name, content type and bytes.
 */
package standin.cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A multipart/form-data body split into its parts (name, file name, content type, bytes).
 */
final class Multipart {
	static final class Part {
		String name;
		String fileName;
		String contentType;
		byte[] data;
	}

	private Multipart() {
	}

	/** The boundary named in a Content-Type header, or null. */
	static String boundary(String contentType) {
		if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
			return null;
		}
		for (String param : contentType.split(";")) {
			String p = param.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				String b = p.substring(9).trim();
				if (b.startsWith("\"") && b.endsWith("\"") && b.length() > 1) {
					b = b.substring(1, b.length() - 1);
				}
				return b.isEmpty() ? null : b;
			}
		}
		return null;
	}

	static List<Part> parse(byte[] body, String boundary) {
		List<Part> parts = new ArrayList<Part>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		if (pos < 0) {
			return parts;
		}
		pos += delimiter.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			// the rest of the delimiter line
			int lineEnd = indexOf(body, new byte[] { '\r', '\n' }, pos);
			if (lineEnd < 0) {
				break;
			}
			int headEnd = indexOf(body, new byte[] { '\r', '\n', '\r', '\n' }, lineEnd);
			if (headEnd < 0) {
				break;
			}
			Part part = new Part();
			String head = new String(body, lineEnd + 2, Math.max(0, headEnd - lineEnd - 2), StandardCharsets.UTF_8);
			for (String line : head.split("\r\n")) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
				String value = line.substring(colon + 1).trim();
				if (name.equals("content-type")) {
					part.contentType = value;
				} else if (name.equals("content-disposition")) {
					part.name = param(value, "name");
					part.fileName = param(value, "filename");
				}
			}
			int dataStart = headEnd + 4;
			int dataEnd = indexOf(body, next, dataStart);
			if (dataEnd < 0) {
				break;
			}
			part.data = new byte[dataEnd - dataStart];
			System.arraycopy(body, dataStart, part.data, 0, part.data.length);
			parts.add(part);
			pos = dataEnd + next.length;
		}
		return parts;
	}

	private static String param(String header, String key) {
		for (String p : header.split(";")) {
			String t = p.trim();
			if (t.toLowerCase(Locale.ROOT).startsWith(key + "=")) {
				String v = t.substring(key.length() + 1).trim();
				// Only the outer quotes are stripped, so a backslash escape inside a quoted value
				// stays as written rather than being unescaped as RFC 2046 quoted strings allow.
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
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
