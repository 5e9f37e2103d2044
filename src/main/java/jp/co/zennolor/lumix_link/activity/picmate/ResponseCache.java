package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Reply bodies kept per command path and request body. Volatile entries are every path except
 * the terms and the service logos; dependent entries are the album and picture lists, which a
 * changing command makes stale.
 */
final class ResponseCache {
    private final LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();

    private static String keyOf(String path, String json) {
        return path + "\n" + (json != null ? json : "");
    }

    private static String pathOf(String key) {
        return key.substring(0, key.indexOf('\n'));
    }

    final synchronized int size() {
        return entries.size();
    }

    final synchronized void clear() {
        entries.clear();
    }

    final synchronized void clearVolatile() {
        for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
            String path = pathOf(it.next());
            if (!path.equals("infos/getTermsOfService") && !path.equals("externals/getServiceLogo")) {
                it.remove();
            }
        }
    }

    final synchronized void clearDependent() {
        for (Iterator<String> it = entries.keySet().iterator(); it.hasNext();) {
            String path = pathOf(it.next());
            if (path.equals("albums/getList") || path.equals("picts/getList")
                    || path.equals("infos/getMyCapacity")) {
                it.remove();
            }
        }
    }

    /**
     * Writes the cached body into out; out stays untouched when nothing is cached.
     */
    final synchronized void get(String path, String json, ByteArrayOutputStream out) {
        byte[] body = entries.get(keyOf(path, json));
        if (body != null) {
            out.write(body, 0, body.length);
        }
    }

    final synchronized void store(String path, String json, ByteArrayOutputStream body) {
        entries.put(keyOf(path, json), body.toByteArray());
    }
}
