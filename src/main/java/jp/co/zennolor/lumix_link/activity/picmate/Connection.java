/*
 * The connection is set up once by open and setListener, then used one exchange at a time. start
 * allows sending, request or requestMultipart stores the target and body, and execute performs the
 * exchange. stop may cut the exchange off from another thread through the volatile current field.
 * execute never calls reset, so the prepared request stays set and a second execute sends it
 * again. The listener is read into a local before each use, both for progress and cookies and to
 * ask whether an upload may go on.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.NoRouteToHostException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * One HTTP(S) exchange at a time for PicMateController. request or requestMultipart prepares it,
 * execute sends it and copies the reply body to the given stream. execute returns the HTTP status,
 * -1 for a failed exchange, -2 when the exchange was stopped or cancelled (no reply to read) and
 * -3 when the host could not be reached at all.
 */
final class Connection {
    private PicmateCallback listener = null;
    private Proxy proxy = Proxy.NO_PROXY;
    private String userAgent = null;
    private int timeout = 60000;
    private boolean longTimeout = false;
    private RequestMethod method = RequestMethod.REQUEST_POST;
    private boolean running = false;

    private URI uri = null;
    private String body = null;
    private InputStream[] parts = null;
    private String contentType = null;
    private volatile HttpURLConnection current = null;

    Connection() {
    }

    final void setListener(PicmateCallback listener) {
        this.listener = listener;
    }

    /**
     * The proxy is used only when it is enabled and has a host; otherwise connections go direct.
     * timeoutMs serves as both the connect timeout and the base read timeout.
     */
    final void open(boolean proxyEnabled, String proxyHost, int proxyPort, String userAgent, int timeoutMs) {
        if (proxyEnabled && proxyHost != null) {
            this.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        } else {
            this.proxy = Proxy.NO_PROXY;
        }
        this.userAgent = userAgent;
        this.timeout = timeoutMs;
    }

    final void start() {
        running = true;
    }

    /**
     * Aborts the exchange in progress, from any thread.
     */
    final void stop() {
        // running is cleared before the disconnect, so the IOException the disconnect raises
        // inside execute is reported through isCancelled as -2 rather than -1.
        running = false;
        HttpURLConnection c = current;
        if (c != null) {
            c.disconnect();
        }
    }

    final void close() {
        reset();
    }

    final void release() {
        listener = null;
    }

    final void reset() {
        uri = null;
        body = null;
        parts = null;
        contentType = null;
    }

    final void setMethod(RequestMethod method) {
        this.method = method;
    }

    /**
     * The long timeout (five times the normal one) covers index downloads and multipart uploads.
     */
    final void setLongTimeout(boolean longTimeout) {
        this.longTimeout = longTimeout;
    }

    final void request(URI uri, String body) {
        this.uri = uri;
        this.body = body;
        this.parts = null;
        this.contentType = "application/json; charset=UTF-8";
    }

    /**
     * The parts are sent one after the other as the body; together they form the multipart body
     * with the given boundary. contentType null means multipart/form-data.
     */
    final void requestMultipart(URI uri, InputStream[] parts, String contentType, String boundary) {
        this.uri = uri;
        this.body = null;
        this.parts = parts;
        // Example: contentType null with boundary END_OF_PART gives "multipart/form-data;
        // boundary=END_OF_PART".
        this.contentType = (contentType != null ? contentType : "multipart/form-data") + "; boundary=" + boundary;
    }

    /**
     * A JSON request is cancelled only by stop; an upload is also cancelled once the listener
     * reports it is no longer started.
     */
    private boolean isCancelled() {
        PicmateCallback l = listener;
        return !running || (parts != null && l != null && !l.isStarted());
    }

    final int execute(OutputStream out) {
        // With no prepared request, execute returns -1 without opening anything. start must have
        // been called first, or the result is -2.
        if (uri == null) {
            return -1;
        }
        if (!running) {
            return -2;
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) uri.toURL().openConnection(proxy);
            // current is published before any I/O, so stop can disconnect while the connection is
            // still connecting or writing.
            current = c;
            c.setConnectTimeout(timeout);
            // Example: with timeout 60000, the long read timeout is 300000 ms, while the connect
            // timeout stays at 60000.
            c.setReadTimeout(longTimeout ? timeout * 5 : timeout);
            // Redirects are not followed, so a 3xx status and its body are returned as they are.
            c.setInstanceFollowRedirects(false);
            c.setUseCaches(false);
            if (userAgent != null) {
                c.setRequestProperty("User-Agent", userAgent);
            }
            c.setRequestMethod(method.toString());
            if (method == RequestMethod.REQUEST_POST) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                if (parts != null) {
                    sendParts(c);
                } else {
                    // A null body is sent as empty. The fixed length sends an exact
                    // Content-Length.
                    byte[] data = (body != null ? body : "").getBytes("UTF-8");
                    c.setFixedLengthStreamingMode(data.length);
                    OutputStream os = c.getOutputStream();
                    os.write(data);
                    os.close();
                }
                // This check runs after the body is written, so an upload that sendParts left
                // early reads no reply and yields -2.
                if (isCancelled()) {
                    return -2;
                }
            } else {
                // Methods other than POST send no body.
                c.connect();
            }
            int status = c.getResponseCode();
            keepCookies(c);
            // From status 400 up, the error stream is read, so a failed request's reply body still
            // reaches out.
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in != null) {
                try {
                    // getContentLength gives -1 for a reply of unknown length, and then no
                    // progress is reported.
                    int total = c.getContentLength();
                    int received = 0;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (out != null) {
                            out.write(buffer, 0, n);
                        }
                        received += n;
                        // Reply progress is a download's progress; an upload's reply is not counted.
                        PicmateCallback l = listener;
                        if (l != null && total > 0 && parts == null) {
                            l.onUpdate(received, total);
                        }
                    }
                } finally {
                    in.close();
                }
            }
            return status;
        } catch (UnknownHostException e) {
            DebugLog.error("Connection", "Unknown host: " + uri.getHost());
            return -3;
        } catch (ConnectException e) {
            DebugLog.error("Connection", "Cannot connect: " + uri);
            return -3;
        } catch (NoRouteToHostException e) {
            return -3;
        } catch (SocketTimeoutException e) {
            DebugLog.error("Connection", "Timeout: " + uri);
            // A timeout after stop or cancellation counts as -2, not as a failure.
            return isCancelled() ? -2 : -1;
        } catch (IOException e) {
            DebugLog.error("Connection", "IOException: " + e.getMessage());
            return isCancelled() ? -2 : -1;
        } finally {
            // Clearing current stops a late stop from disconnecting a finished connection. The
            // disconnect here runs on every return path.
            current = null;
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void sendParts(HttpURLConnection c) throws IOException {
        // total is the sum of available() over the parts, taken before any part is read. A total
        // of 0 turns progress reporting off.
        long total = 0;
        for (InputStream part : parts) {
            total += part.available();
        }
        // Chunked streaming sends no Content-Length, so the summed available() need not be exact.
        c.setChunkedStreamingMode(8192);
        OutputStream os = c.getOutputStream();
        long processed = 0;
        byte[] buffer = new byte[8192];
        for (InputStream part : parts) {
            int n;
            while ((n = part.read(buffer)) > 0) {
                // Cancellation is checked once per buffer of up to 8192 bytes. Returning here
                // leaves the output open, and execute then returns -2.
                if (isCancelled()) {
                    return;
                }
                os.write(buffer, 0, n);
                processed += n;
                PicmateCallback l = listener;
                if (l != null && total > 0) {
                    // processed is capped at total; for example, 10000 bytes written against a
                    // total of 9000 reports 9000 of 9000.
                    l.onProgress((int) Math.min(processed, total), (int) total);
                }
            }
        }
        os.close();
    }

    private void keepCookies(HttpURLConnection c) {
        List<String> cookies = null;
        // Header names may come in any case.
        for (Map.Entry<String, List<String>> header : c.getHeaderFields().entrySet()) {
            // If several keys match, the last one iterated wins.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                cookies = header.getValue();
            }
        }
        PicmateCallback l = listener;
        if (cookies == null || cookies.isEmpty() || l == null) {
            return;
        }
        // Each cookie is reported as the site it belongs to and its "name=value" pair.
        String site = uri.getScheme() + "://" + uri.getHost();
        List<String> values = new ArrayList<String>();
        for (String cookie : cookies) {
            int end = cookie.indexOf(';');
            values.add(end >= 0 ? cookie.substring(0, end) : cookie);
        }
        String[] names = new String[values.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = site;
        }
        // The two arrays run in step, and every entry carries the same site.
        l.setLastEntries(names, values.toArray(new String[values.size()]));
    }
}
