/*
 * Reads JSON text into LinkedHashMaps, Lists, Strings, Longs, Doubles, Booleans and null with one
 * cursor over the text; write gives compact JSON back, with keys in the map's order.
 */
package standin.cloud;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Just enough JSON for the wire format: objects are LinkedHashMaps, arrays Lists, numbers Long
 * (Double with a fraction or exponent), plus String, Boolean and null.
 */
final class Json {
	private final String text;
	private int pos = 0;

	private Json(String text) {
		this.text = text;
	}

	/** The object the text holds; anything else (or bad JSON) gives an IllegalArgumentException. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> parseObject(String text) {
		Json json = new Json(text);
		Object value = json.value();
		json.space();
		if (!(value instanceof Map) || json.pos != text.length()) {
			throw new IllegalArgumentException("not a JSON object");
		}
		return (Map<String, Object>) value;
	}

	private void space() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}

	private IllegalArgumentException error() {
		return new IllegalArgumentException("bad JSON at " + pos);
	}

	private Object value() {
		space();
		if (pos >= text.length()) {
			throw error();
		}
		char c = text.charAt(pos);
		if (c == '{') {
			pos++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			space();
			if (pos < text.length() && text.charAt(pos) == '}') {
				pos++;
				return map;
			}
			while (true) {
				space();
				if (pos >= text.length() || text.charAt(pos) != '"') {
					throw error();
				}
				String key = string();
				space();
				expect(':');
				map.put(key, value());
				space();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				} else {
					expect('}');
					return map;
				}
			}
		} else if (c == '[') {
			pos++;
			List<Object> list = new ArrayList<Object>();
			space();
			if (pos < text.length() && text.charAt(pos) == ']') {
				pos++;
				return list;
			}
			while (true) {
				list.add(value());
				space();
				if (pos < text.length() && text.charAt(pos) == ',') {
					pos++;
				} else {
					expect(']');
					return list;
				}
			}
		} else if (c == '"') {
			return string();
		} else if (text.startsWith("true", pos)) {
			pos += 4;
			return Boolean.TRUE;
		} else if (text.startsWith("false", pos)) {
			pos += 5;
			return Boolean.FALSE;
		} else if (text.startsWith("null", pos)) {
			pos += 4;
			return null;
		}
		int start = pos;
		// The number scan is looser than RFC 8259: a leading '+' or leading zeros pass, so "+5"
		// and "007" both give 5 or 7 as a Long.
		while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
			pos++;
		}
		String number = text.substring(start, pos);
		try {
			if (number.indexOf('.') >= 0 || number.indexOf('e') >= 0 || number.indexOf('E') >= 0) {
				return Double.valueOf(number);
			}
			return Long.valueOf(number);
		} catch (NumberFormatException e) {
			throw error();
		}
	}

	private void expect(char c) {
		if (pos >= text.length() || text.charAt(pos) != c) {
			throw error();
		}
		pos++;
	}

	private String string() {
		expect('"');
		StringBuilder sb = new StringBuilder();
		while (pos < text.length()) {
			char c = text.charAt(pos++);
			if (c == '"') {
				return sb.toString();
			}
			if (c != '\\') {
				// Raw control characters inside a string are taken as they are, where RFC 8259
				// requires them to be escaped.
				sb.append(c);
				continue;
			}
			if (pos >= text.length()) {
				break;
			}
			char e = text.charAt(pos++);
			switch (e) {
			case 'b': sb.append('\b'); break;
			case 'f': sb.append('\f'); break;
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				if (pos + 4 > text.length()) {
					throw error();
				}
				sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
				pos += 4;
				break;
			// An unknown escape such as \x keeps only the letter, where RFC 8259 rejects it.
			default: sb.append(e);
			}
		}
		throw error();
	}

	/** value as JSON text. */
	static String write(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			Iterator<Map.Entry<String, Object>> it = ((Map<String, Object>) value).entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> e = it.next();
				quote(sb, e.getKey());
				sb.append(':');
				write(sb, e.getValue());
				if (it.hasNext()) {
					sb.append(',');
				}
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			List<Object> list = (List<Object>) value;
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(',');
				}
				write(sb, list.get(i));
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			quote(sb, value.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		sb.append('"');
	}

	// Typed reads of a request's fields.

	static String text(Map<String, Object> json, String key) {
		Object v = json.get(key);
		return v != null ? v.toString() : null;
	}

	static long number(Map<String, Object> json, String key, long fallback) {
		Object v = json.get(key);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		if (v instanceof String) {
			try {
				return Long.parseLong(((String) v).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
		return fallback;
	}

	static List<?> list(Map<String, Object> json, String key) {
		Object v = json.get(key);
		return v instanceof List ? (List<?>) v : new ArrayList<Object>();
	}

	/** A reply object built from key, value pairs. */
	static Map<String, Object> object(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}
}
