/*
 * A small working replacement for the app's cloud server, for tests and for the app's start on
 * this machine.
 *
 * The app's cloud client (activity/picmate: PicMateController, Connection, the *Request and
 * *Listener classes) talks to a cloud server that cannot be had here. This program plays it on
 * 127.0.0.1 only, over HTTPS, in the wire format the client defines (picmate/WireFormat, WireRequest,
 * the *Request and *Listener classes, Connection):
 * device accounts (regists/deviceUser) that log in with a token (regists/login; a wrong password
 * is refused), terms, settings and registration pages it serves itself, web services with logos,
 * albums (the cloud album, private albums, registered AV equipment), uploads kept in a folder and
 * served back (uploads/multipost, downloads/index), picture lists, removal, and sync points per
 * album and device (syncs/setMode, syncs/setPoint), with the limits the app maps (413 file size,
 * 429 picture count of the cloud album, 507 capacity, 403 refused). Its state lives in memory
 * while it runs. It verifies no device signature and decodes nothing the app hides.
 *
 * JDK only (com.sun.net.httpserver.HttpsServer). Its key is a self-signed certificate for
 * 127.0.0.1 that Keys makes with keytool (at build or at start); the app trusts it through
 * -Djavax.net.ssl.trustStore=<keys dir>/truststore.jks. Run it with its own main (port 443 by
 * default), or start it in-process:
 *   CloudStandIn cloud = new CloudStandIn(0); cloud.start(); ... cloud.stop();
 * (port 0 picks a free port; getPort() tells which).
 */
package standin.cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class CloudStandIn {
	static final String LOOPBACK = "127.0.0.1";

	/** "/eng/albums/getList" -> "albums/getList": every command comes under a language code. */
	private static final Pattern LANGUAGE = Pattern.compile("^/[a-z]{3}/(.+)$");

	private int port;
	private final File keyDir;
	private File dataDir;
	private boolean ownDataDir = false;
	private boolean verbose = false;

	private HttpsServer server;
	private ExecutorService pool;
	private Cloud cloud;

	private long maxFileSize = -1;
	private int maxCloudPictures = -1;
	private long capacity = -1;
	private int pageSize = -1;

	/** Keys from the folder named by -Dcloud.keys (default target/cloud), files in a temporary folder. */
	public CloudStandIn(int port) {
		this(port, new File(System.getProperty("cloud.keys", "target/cloud")), null);
	}

	public CloudStandIn(int port, File keyDir, File dataDir) {
		this.port = port;
		this.keyDir = keyDir;
		this.dataDir = dataDir;
	}

	/**
	 * The limits (a negative value keeps the default): bytes per file (413), pictures in a cloud
	 * album (429), bytes per account (507), albums per page of albums/getList.
	 */
	public synchronized void setLimits(long maxFileSize, int maxCloudPictures, long capacity, int pageSize) {
		this.maxFileSize = maxFileSize;
		this.maxCloudPictures = maxCloudPictures;
		this.capacity = capacity;
		this.pageSize = pageSize;
		applyLimits();
	}

	private void applyLimits() {
		if (cloud == null) {
			return;
		}
		synchronized (cloud) {
			if (maxFileSize >= 0) {
				cloud.maxFileSize = maxFileSize;
			}
			if (maxCloudPictures >= 0) {
				cloud.maxCloudPictures = maxCloudPictures;
			}
			if (capacity >= 0) {
				cloud.capacity = capacity;
			}
			if (pageSize > 0) {
				cloud.pageSize = pageSize;
			}
		}
	}

	/** Another device of the account (its link id) uploads a JPEG to the account's cloud album, as the app's sync would find it. */
	public void uploadFromOtherDevice(String accountId, String device, String fileName, byte[] jpeg) throws IOException {
		cloud.uploadFromDevice(accountId, device, fileName, jpeg);
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public int getPort() {
		return port;
	}

	public synchronized void start() throws IOException {
		if (dataDir == null) {
			dataDir = Files.createTempDirectory("cloud-standin").toFile();
			ownDataDir = true;
		}
		dataDir.mkdirs();
		cloud = new Cloud(dataDir);
		applyLimits();
		SSLContext ssl;
		try {
			KeyStore keys = Keys.load(Keys.ensure(keyDir));
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, Keys.PASSWORD);
			ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		server = HttpsServer.create(new InetSocketAddress(LOOPBACK, port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "cloud-standin");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		port = server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (pool != null) {
			pool.shutdownNow();
			pool = null;
		}
		if (ownDataDir && dataDir != null) {
			File[] files = dataDir.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
			dataDir.delete();
			dataDir = null;
			ownDataDir = false;
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			if (verbose) {
				System.out.println("cloud: " + method + " " + ex.getRequestURI());
			}
			Matcher m = LANGUAGE.matcher(path);
			String command = m.matches() ? m.group(1) : path.substring(1);
			if (command.startsWith("pages/") || command.equals("pages")) {
				page(ex, method, command);
			} else if (method.equals("GET") && command.isEmpty()) {
				// The reachability check asks for the bare host.
				sendPage(ex, 200, "Cloud", "<p>The cloud is here.</p>", null);
			} else if (method.equals("POST")) {
				command(ex, command);
			} else {
				drain(ex.getRequestBody(), -1, null);
				send(ex, Cloud.error(404, "Not found"));
			}
		} catch (RuntimeException | IOException e) {
			if (verbose) {
				e.printStackTrace();
			}
			try {
				send(ex, Cloud.error(500, String.valueOf(e)));
			} catch (IOException | RuntimeException again) {
				// the reply was under way or the client has gone
			}
		} finally {
			ex.close();
		}
	}

	/** Reads the body; more than limit bytes are read and dropped, and null is returned. */
	private static byte[] drain(InputStream in, long limit, ByteArrayOutputStream out) throws IOException {
		byte[] buffer = new byte[65536];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) > 0) {
			total += n;
			if (out != null && (limit < 0 || total <= limit)) {
				out.write(buffer, 0, n);
			}
		}
		return out != null && (limit < 0 || total <= limit) ? out.toByteArray() : null;
	}

	/** "https://<host the client named>", the base of the pages' URLs. */
	private String site(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null || host.isEmpty()) {
			host = LOOPBACK + (port == 443 ? "" : ":" + port);
		}
		return "https://" + host;
	}

	private void command(HttpExchange ex, String command) throws IOException {
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = Multipart.boundary(contentType);
		long limit;
		synchronized (cloud) {
			limit = cloud.maxFileSize + 1024 * 1024;
		}
		byte[] body = drain(ex.getRequestBody(), boundary != null ? limit : 16 * 1024 * 1024, new ByteArrayOutputStream());
		if (body == null) {
			send(ex, Cloud.error(413, "File size over"));
			return;
		}
		Map<String, Object> req;
		Multipart.Part file = null;
		try {
			if (boundary != null) {
				req = null;
				for (Multipart.Part part : Multipart.parse(body, boundary)) {
					if ("json".equals(part.name)) {
						req = Json.parseObject(new String(part.data, StandardCharsets.UTF_8));
					} else if ("file".equals(part.name)) {
						file = part;
					}
				}
				if (req == null) {
					send(ex, Cloud.error(400, "No json part"));
					return;
				}
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				req = text.isEmpty() ? new java.util.HashMap<String, Object>() : Json.parseObject(text);
			}
		} catch (IllegalArgumentException e) {
			send(ex, Cloud.error(400, "Bad request"));
			return;
		}

		// Commands that need no session.
		switch (command) {
		case "regists/login":
			send(ex, cloud.login(req));
			return;
		case "regists/deviceUser":
			send(ex, cloud.registerDevice(req));
			return;
		case "infos/getTermsOfService":
			send(ex, cloud.terms(req));
			return;
		case "externals/getServiceLogo":
			send(ex, cloud.serviceLogo(req));
			return;
		case "dns/":
			send(ex, Cloud.ok("host", LOOPBACK));
			return;
		default:
			break;
		}

		Cloud.Account account = cloud.session(Json.text(req, "authToken"));
		if (account == null) {
			send(ex, Cloud.error(401, "Not logged in"));
			return;
		}
		Cloud.Reply reply;
		switch (command) {
		case "infos/getSettingUrl":
			reply = cloud.settingUrl(account, req, site(ex));
			break;
		case "albums/create":
			reply = cloud.createAlbum(account, req);
			break;
		case "albums/getList":
			reply = cloud.listAlbums(account, req);
			break;
		case "albums/setLink":
			reply = cloud.setLink(account, req);
			break;
		case "albums/unlink":
			reply = cloud.unlink(account, req);
			break;
		case "picts/getList":
			reply = cloud.listPictures(account, req);
			break;
		case "picts/remove":
			reply = cloud.removePicture(account, req);
			break;
		case "syncs/setMode":
			reply = cloud.setMode(account, req);
			break;
		case "syncs/setPoint":
			reply = cloud.setPoint(account, req);
			break;
		case "uploads/multipost":
			reply = cloud.upload(account, req, file);
			break;
		case "downloads/index":
			reply = cloud.download(account, req);
			break;
		default:
			reply = Cloud.error(404, "Unknown command");
		}
		send(ex, reply);
	}

	private void send(HttpExchange ex, Cloud.Reply reply) throws IOException {
		byte[] data;
		if (reply.raw != null) {
			data = reply.raw;
			ex.getResponseHeaders().set("Content-Type", reply.rawType);
		} else {
			data = Json.write(reply.json).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		}
		if (reply.cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
		}
		ex.sendResponseHeaders(reply.status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	// ------------------------------------------------------------------ web pages

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private Cloud.Account pageAccount(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		for (int i = 0; cookies != null && i < cookies.size(); i++) {
			for (String c : cookies.get(i).split(";")) {
				String t = c.trim();
				if (t.startsWith("session=")) {
					Cloud.Account a = cloud.session(t.substring(8));
					if (a != null) {
						return a;
					}
				}
			}
		}
		return null;
	}

	private static String formValue(String form, String key) {
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(key)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/**
	 * The pages: pages/terms, pages/regist (an account logged in from the app gets a name and
	 * becomes a registered user) and pages/service/KEY (a web service linked to the account or
	 * unlinked). They know the user by the session cookie the login set.
	 */
	private void page(HttpExchange ex, String method, String command) throws IOException {
		byte[] body = drain(ex.getRequestBody(), 64 * 1024, new ByteArrayOutputStream());
		String form = body != null ? new String(body, StandardCharsets.UTF_8) : "";
		if (command.equals("pages/terms")) {
			sendPage(ex, 200, Cloud.TERMS_TITLE, "<p>" + escape(Cloud.TERMS_TEXT) + "</p>", null);
			return;
		}
		Cloud.Account account = pageAccount(ex);
		if (account == null) {
			sendPage(ex, 401, "Not logged in", "<p>Please log in from the app first.</p>", null);
			return;
		}
		String self = site(ex) + ex.getRequestURI().getPath();
		if (command.equals("pages/regist")) {
			String message = "";
			if (method.equals("POST")) {
				String error = cloud.registerName(account, formValue(form, "name"));
				message = error != null ? "<p class=\"error\">" + escape(error) + "</p>"
						: "<p>Registered. You can now log in as " + escape(account.registeredName) + ".</p>";
			}
			String name = account.registeredName;
			sendPage(ex, 200, "Registration",
					message + "<p>Your ID: " + escape(account.id) + "</p>"
							+ "<form method=\"post\" action=\"" + escape(self) + "\">"
							+ "<label>Name (e-mail address) <input name=\"name\" value=\"" + escape(name) + "\"></label>"
							+ "<button type=\"submit\">Register</button></form>", null);
			return;
		}
		if (command.startsWith("pages/service/")) {
			String key = command.substring("pages/service/".length());
			Cloud.Album service = cloud.service(key);
			if (service == null) {
				sendPage(ex, 404, "Not found", "<p>No such service.</p>", null);
				return;
			}
			if (method.equals("POST")) {
				cloud.linkService(account, key, "link".equals(formValue(form, "action")));
			}
			boolean linked = cloud.serviceLink(account, key) != null;
			sendPage(ex, 200, service.title,
					"<p>" + escape(service.description) + "</p><p>" + (linked ? "Linked to your account." : "Not linked.")
							+ "</p><form method=\"post\" action=\"" + escape(self) + "\">"
							+ "<input type=\"hidden\" name=\"action\" value=\"" + (linked ? "unlink" : "link") + "\">"
							+ "<button type=\"submit\">" + (linked ? "Unlink" : "Link") + "</button></form>", null);
			return;
		}
		sendPage(ex, 404, "Not found", "<p>No such page.</p>", null);
	}

	private static void sendPage(HttpExchange ex, int status, String title, String body, String cookie) throws IOException {
		byte[] data = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		if (cookie != null) {
			ex.getResponseHeaders().add("Set-Cookie", cookie);
		}
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	// ------------------------------------------------------------------ main

	public static void main(String[] args) throws Exception {
		int port = 443;
		File keys = new File("target/cloud");
		File data = null;
		long maxFile = -1;
		int maxPictures = -1;
		long capacity = -1;
		int pageSize = -1;
		for (int i = 0; i + 1 < args.length; i += 2) {
			switch (args[i]) {
			case "--port": port = Integer.parseInt(args[i + 1]); break;
			case "--keys": keys = new File(args[i + 1]); break;
			case "--data": data = new File(args[i + 1]); break;
			case "--max-file": maxFile = Long.parseLong(args[i + 1]); break;
			case "--max-pictures": maxPictures = Integer.parseInt(args[i + 1]); break;
			case "--capacity": capacity = Long.parseLong(args[i + 1]); break;
			case "--page-size": pageSize = Integer.parseInt(args[i + 1]); break;
			default:
				System.err.println("unknown option " + args[i]);
				System.exit(2);
			}
		}
		CloudStandIn cloud = new CloudStandIn(port, keys, data);
		cloud.setLimits(maxFile, maxPictures, capacity, pageSize);
		cloud.setVerbose(true);
		cloud.start();
		System.out.println("cloud stand-in on https://" + LOOPBACK + ":" + cloud.getPort() + "/ (trust store "
				+ new File(keys, Keys.TRUSTSTORE).getAbsolutePath() + ")");
		Runtime.getRuntime().addShutdownHook(new Thread(cloud::stop));
		Thread.currentThread().join();
	}
}
