/*
 * Handles cloud requests over in-memory accounts. registerDevice creates a machine account, and
 * login maps a fresh random token to it in sessions, which session later resolves. Handlers take
 * the parsed JSON request and the session's account, and most answer with a Reply made by ok or
 * error. One counter numbers pictures across all albums, and that number is also each picture's
 * name and its sync point. listPictures compares it with the point that setPoint stores per link
 * id to return only newer pictures from other devices. upload and remove keep account.used in step
 * with the picture files they write and delete.
 */
package standin.cloud;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud's state (accounts, sessions, albums, pictures, sync points) and the commands of the
 * wire format (the app's picmate/WireFormat and request classes) that work on it. Everything is
 * kept while the stand-in runs; picture files are kept in the data folder. All methods run under
 * this object's lock.
 */
final class Cloud {
	static final int KIND_SERVICE_LINK = 1;
	static final int KIND_PRIVATE = 4;
	static final int KIND_EQUIPMENT = 10;
	static final int KIND_SERVICE = 33;
	static final int KIND_CLOUD = 34;

	static final String DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	static final String TYPE_JPEG = "image/jpeg";
	static final String TYPE_MP4 = "video/mp4";

	static final String TERMS_TITLE = "Terms of service";
	static final String TERMS_TEXT = "This cloud keeps the pictures and movies you send to it, the albums you make and the "
			+ "equipment you register, for as long as your account exists. You may delete them at any time. "
			+ "Do not upload pictures you have no right to share.";

	/** An answer: status with a JSON object, or raw bytes; a cookie to set, if any. */
	static final class Reply {
		final int status;
		final Map<String, Object> json;
		byte[] raw;
		String rawType;
		String cookie;

		Reply(int status, Map<String, Object> json) {
			this.status = status;
			this.json = json;
		}
	}

	static final class Account {
		final String id;
		String password;
		String linkCode;
		/** The name set on the registration page; a registered user logs in with it. */
		String registeredName;
		final Map<Long, Album> albums = new LinkedHashMap<Long, Album>();
		long used = 0;

		Account(String id, String password) {
			this.id = id;
			this.password = password;
		}
	}

	static final class Album {
		long albumId;
		int kind;
		String title;
		String folderName = "";
		String description = "";
		long parentId = 0;
		int orderIndex;
		final List<Picture> pictures = new ArrayList<Picture>();
		/** Per device link id: the sequence number of the last picture it took in. */
		final Map<String, Long> syncPoints = new HashMap<String, Long>();
		/** Per device link id: when it started syncing. */
		final Map<String, Date> syncStarts = new HashMap<String, Date>();
		byte[] logo;
	}

	static final class Picture {
		String name;
		long seq;
		Album album;
		String owner;
		String type;
		String comment;
		String fileName;
		Date date;
		long size;
		int width;
		int height;
		File file;
	}

	private final File dataDir;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> registered = new HashMap<String, Account>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<Long, Album> services = new LinkedHashMap<Long, Album>();
	private long nextAlbumId = 1000;
	private long nextPicture = 1;
	private long nextUser = 100000001L;

	long maxFileSize = 200L * 1024 * 1024;
	int maxCloudPictures = 1000;
	long capacity = 5L * 1024 * 1024 * 1024;
	int pageSize = 100;

	Cloud(File dataDir) {
		this.dataDir = dataDir;
		addService(101, "Photo Board", "photoboard", "Share pictures on your board", 0x2a7ab0);
		addService(102, "Family Album", "familyalbum", "An album for the family", 0x3c9a4c);
		addService(103, "Print Shop", "printshop", "Order prints of your pictures", 0xc0562c);
	}

	private void addService(long id, String name, String key, String description, int colour) {
		Album album = new Album();
		album.albumId = id;
		album.kind = KIND_SERVICE;
		album.title = name;
		album.folderName = key;
		album.description = description;
		album.orderIndex = services.size();
		album.logo = Images.logo(colour);
		services.put(id, album);
	}

	// ------------------------------------------------------------------ replies

	static Reply ok(Object... pairs) {
		return new Reply(200, Json.object(pairs));
	}

	static Reply error(int status, String message) {
		return new Reply(status, Json.object("errorMessage", message));
	}

	private static String format(Date date) {
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	private static Map<String, Object> json(Album a) {
		return Json.object("albumId", a.albumId, "id", a.albumId, "title", a.title, "folderName", a.folderName,
				"parentId", a.parentId, "description", a.description, "kind", a.kind, "count", a.pictures.size(),
				"flags", 0, "orderIndex", a.orderIndex);
	}

	private static Map<String, Object> json(Picture p) {
		return Json.object("name", p.name, "path", String.valueOf(p.album.albumId), "albumName", p.owner,
				"album", p.album.title, "title", p.type, "comment", p.comment, "date", format(p.date), "size", p.size,
				"width", p.width, "height", p.height, "thumbnailPath", "", "kind", TYPE_MP4.equals(p.type) ? 1 : 0,
				"owner", p.owner, "quality", 0, "order", p.seq, "note", "", "location", "", "pictureCount", 1,
				"flags", 0, "rating", 0);
	}

	// ------------------------------------------------------------------ sessions

	/** The account of a session token, or null. */
	synchronized Account session(String token) {
		return token != null ? sessions.get(token) : null;
	}

	private String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** regists/login: a machine user logs in with its id, a registered user with its name. */
	synchronized Reply login(Map<String, Object> req) {
		String userId = Json.text(req, "userId");
		String password = Json.text(req, "password");
		Account account = "RegisteredUser".equals(Json.text(req, "userType")) ? registered.get(userId) : accounts.get(userId);
		if (account == null || password == null || !password.equals(account.password)) {
			return error(401, "Invalid Password");
		}
		String token = newToken();
		sessions.put(token, account);
		Reply reply = ok("authToken", token);
		reply.cookie = "session=" + token + "; Path=/; Secure; HttpOnly";
		return reply;
	}

	static boolean isPasswordRule(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16 && password.matches("[a-zA-Z0-9]+")
				&& !password.matches("[0-9]+") && !password.matches("[a-zA-Z]+");
	}

	/** regists/deviceUser: a new machine user whose password is userName. The signature is not verified. */
	synchronized Reply registerDevice(Map<String, Object> req) {
		String linkCode = Json.text(req, "linkCode");
		String signature = Json.text(req, "signature");
		String password = Json.text(req, "userName");
		if (linkCode == null || linkCode.length() != 40 || !linkCode.startsWith("Link-")) {
			return error(400, "Invalid link code");
		}
		if (signature == null || !signature.matches("[0-9a-fA-F]{72}")) {
			return error(400, "Invalid signature");
		}
		if (!isPasswordRule(password)) {
			return error(400, "Invalid Password");
		}
		Account account = new Account("U" + nextUser++, password);
		account.linkCode = linkCode;
		accounts.put(account.id, account);
		return ok("result", account.id);
	}

	/** The registration page: the account gets a name and becomes a registered user. Null when done. */
	synchronized String registerName(Account account, String name) {
		if (name == null || !name.matches("[A-Za-z0-9._@+-]{3,64}")) {
			return "The name must be 3 to 64 letters, digits or . _ @ + -";
		}
		Account other = registered.get(name);
		if (other != null && other != account) {
			return "This name is taken.";
		}
		if (account.registeredName != null) {
			registered.remove(account.registeredName);
		}
		account.registeredName = name;
		registered.put(name, account);
		return null;
	}

	// ------------------------------------------------------------------ infos and services

	synchronized Reply terms(Map<String, Object> req) {
		return ok("termsUrl", TERMS_TITLE, "policyUrl", TERMS_TEXT);
	}

	Album service(String key) {
		for (Album s : services.values()) {
			if (s.folderName.equals(key)) {
				return s;
			}
		}
		return null;
	}

	List<Album> serviceList() {
		return new ArrayList<Album>(services.values());
	}

	/** infos/getSettingUrl: the registration page, or a web service's settings page. */
	synchronized Reply settingUrl(Account account, Map<String, Object> req, String base) {
		String password = Json.text(req, "password");
		if (password == null || !password.equals(account.password)) {
			return error(401, "Invalid Password");
		}
		String type = Json.text(req, "transType");
		if ("Regist".equals(type)) {
			return ok("url", base + "/pages/regist");
		}
		if (type != null && service(type) != null) {
			return ok("url", base + "/pages/service/" + type);
		}
		return error(404, "Unknown service");
	}

	synchronized Reply serviceLogo(Map<String, Object> req) {
		List<Object> list = new ArrayList<Object>();
		for (Album s : services.values()) {
			list.add(json(s));
		}
		return ok("albums", list);
	}

	/** The account's link album of a service (kind 1, folderName = the service's key), or null. */
	synchronized Album serviceLink(Account account, String key) {
		for (Album a : account.albums.values()) {
			if (a.kind == KIND_SERVICE_LINK && a.folderName.equals(key)) {
				return a;
			}
		}
		return null;
	}

	/** The service page's link/unlink. */
	synchronized void linkService(Account account, String key, boolean link) {
		Album existing = serviceLink(account, key);
		Album s = service(key);
		if (link && existing == null && s != null) {
			Album a = newAlbum(account, KIND_SERVICE_LINK, s.title);
			a.folderName = key;
			a.description = s.description;
		} else if (!link && existing != null) {
			remove(account, existing);
		}
	}

	// ------------------------------------------------------------------ albums

	private Album newAlbum(Account account, int kind, String title) {
		Album a = new Album();
		a.albumId = nextAlbumId++;
		a.kind = kind;
		a.title = title;
		a.orderIndex = account.albums.size();
		account.albums.put(a.albumId, a);
		return a;
	}

	/** The account's cloud album, made on first use. */
	private Album cloudAlbum(Account account) {
		for (Album a : account.albums.values()) {
			if (a.kind == KIND_CLOUD) {
				return a;
			}
		}
		Album a = newAlbum(account, KIND_CLOUD, "Cloud");
		a.folderName = "cloud";
		a.description = "Pictures kept in step between your devices";
		return a;
	}

	private Album album(Account account, long id) {
		return account.albums.get(id);
	}

	private void remove(Account account, Album album) {
		for (Picture p : album.pictures) {
			account.used -= p.size;
			p.file.delete();
		}
		album.pictures.clear();
		account.albums.remove(album.albumId);
	}

	/** The conditions of a list request as key to value. */
	private static Map<String, String> conditions(Map<String, Object> req) {
		Map<String, String> map = new HashMap<String, String>();
		for (Object c : Json.list(req, "conditions")) {
			if (c instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) c;
				String key = Json.text(m, "key");
				if (key != null) {
					map.put(key, Json.text(m, "value"));
				}
			}
		}
		return map;
	}

	synchronized Reply createAlbum(Account account, Map<String, Object> req) {
		int kind = (int) Json.number(req, "kind", -1);
		String title = Json.text(req, "title");
		if (title == null || title.isEmpty()) {
			return error(400, "No title");
		}
		if (kind < 0 || kind == KIND_EQUIPMENT || kind == KIND_SERVICE || kind == KIND_CLOUD || kind == KIND_SERVICE_LINK) {
			return error(403, "This kind of album cannot be made");
		}
		for (Album a : account.albums.values()) {
			if (a.kind == kind && a.title.equals(title)) {
				return error(409, "Have the same album");
			}
		}
		Album a = newAlbum(account, kind, title);
		String description = Json.text(req, "description");
		a.description = description != null ? description : "";
		return ok("albumId", a.albumId);
	}

	/** albums/getList, a page at a time: count is the albums in this page, totalCount all of them. */
	synchronized Reply listAlbums(Account account, Map<String, Object> req) {
		int kind = (int) Json.number(req, "kind", -1);
		Map<String, String> conditions = conditions(req);
		List<Album> all = new ArrayList<Album>();
		if (kind == KIND_SERVICE) {
			all.addAll(services.values());
		} else if (kind == KIND_CLOUD) {
			all.add(cloudAlbum(account));
		} else {
			for (Album a : account.albums.values()) {
				if (kind == -1 || a.kind == kind) {
					all.add(a);
				}
			}
		}
		String title = conditions.get("AlbumTitle");
		if (title != null) {
			all.removeIf(a -> !title.equals(a.title));
		}
		int offset = (int) Math.max(0, Json.number(req, "offset", 0));
		int limit = (int) Json.number(req, "limit", 0);
		if (limit <= 0) {
			limit = pageSize;
		}
		limit = Math.min(limit, 1000);
		List<Object> page = new ArrayList<Object>();
		for (int i = offset; i < all.size() && page.size() < limit; i++) {
			page.add(json(all.get(i)));
		}
		return ok("albums", page, "count", page.size(), "totalCount", all.size());
	}

	/**
	 * albums/setLink: albumId 0 registers equipment (its album id is its address, parentId);
	 * otherwise the album is renamed.
	 */
	synchronized Reply setLink(Account account, Map<String, Object> req) {
		long albumId = Json.number(req, "albumId", 0);
		String title = Json.text(req, "title");
		if (albumId == 0) {
			long address = Json.number(req, "parentId", 0);
			String access = Json.text(req, "folderName");
			if (address <= 0) {
				return error(400, "Invalid address");
			}
			if (access == null || !access.matches("[0-9]{4}")) {
				return error(400, "Invalid access number");
			}
			if (account.albums.containsKey(address)) {
				return error(409, "Have the same album");
			}
			Album a = new Album();
			a.albumId = address;
			a.parentId = address;
			a.kind = KIND_EQUIPMENT;
			a.title = title != null ? title : "";
			a.description = a.title;
			a.folderName = access;
			a.orderIndex = account.albums.size();
			account.albums.put(address, a);
			return ok("newAlbumId", address);
		}
		Album a = album(account, albumId);
		if (a == null) {
			return error(400, "Invalid AID");
		}
		if (title != null) {
			a.title = title;
			a.description = title;
		}
		return ok("newAlbumId", a.albumId);
	}

	synchronized Reply unlink(Account account, Map<String, Object> req) {
		Album a = album(account, Json.number(req, "albumId", 0));
		if (a == null) {
			return error(400, "Invalid AID");
		}
		if (a.kind == KIND_CLOUD) {
			return error(403, "The cloud album cannot be removed");
		}
		remove(account, a);
		return ok();
	}

	// ------------------------------------------------------------------ pictures and sync

	/**
	 * picts/getList. NotFromDeviceInfo: only pictures of other devices newer than that device's
	 * sync point; FromDeviceInfo: only that device's pictures; PossibleType: only those types.
	 */
	synchronized Reply listPictures(Account account, Map<String, Object> req) {
		Album a = album(account, Json.number(req, "albumId", 0));
		if (a == null) {
			return error(400, "Invalid AID");
		}
		Map<String, String> conditions = conditions(req);
		String notFrom = conditions.get("NotFromDeviceInfo");
		String from = conditions.get("FromDeviceInfo");
		String types = conditions.get("PossibleType");
		long point = notFrom != null && a.syncPoints.containsKey(notFrom) ? a.syncPoints.get(notFrom) : 0;
		List<Picture> all = new ArrayList<Picture>();
		for (Picture p : a.pictures) {
			if (notFrom != null && (notFrom.equals(p.owner) || p.seq <= point)) {
				continue;
			}
			if (from != null && !from.equals(p.owner)) {
				continue;
			}
			if (types != null && !(',' + types.replace(" ", "") + ',').contains(',' + p.type + ',')) {
				continue;
			}
			all.add(p);
		}
		int offset = (int) Math.max(0, Json.number(req, "offset", 0));
		int limit = (int) Json.number(req, "limit", 0);
		List<Object> page = new ArrayList<Object>();
		for (int i = offset; i < all.size() && (limit <= 0 || page.size() < limit); i++) {
			page.add(json(all.get(i)));
		}
		return ok("albums", page, "count", page.size(), "totalCount", all.size());
	}

	private static Picture picture(Album a, String name) {
		for (Picture p : a.pictures) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		return null;
	}

	synchronized Reply removePicture(Account account, Map<String, Object> req) {
		Album a = album(account, Json.number(req, "albumId", 0));
		if (a == null) {
			return error(400, "Invalid AID");
		}
		Picture p = picture(a, Json.text(req, "name"));
		if (p == null) {
			return error(404, "No such picture");
		}
		a.pictures.remove(p);
		account.used -= p.size;
		p.file.delete();
		return ok();
	}

	/** syncs/setMode: 1 starts keeping the device in step (answers when it started), 0 ends it. */
	synchronized Reply setMode(Account account, Map<String, Object> req) {
		Album a = album(account, Json.number(req, "albumId", 0));
		if (a == null) {
			return error(400, "Invalid AID");
		}
		String linkId = Json.text(req, "linkId");
		if (linkId == null || linkId.isEmpty()) {
			return error(400, "No link id");
		}
		Date date;
		if (Json.number(req, "mode", 0) == 1) {
			date = a.syncStarts.get(linkId);
			if (date == null) {
				date = new Date();
				a.syncStarts.put(linkId, date);
			}
		} else {
			a.syncStarts.remove(linkId);
			date = new Date();
		}
		return ok("date", format(date));
	}

	/** syncs/setPoint: the device has taken in the named picture and everything before it. */
	synchronized Reply setPoint(Account account, Map<String, Object> req) {
		Album a = album(account, Json.number(req, "albumId", 0));
		if (a == null) {
			return error(400, "Invalid AID");
		}
		String linkId = Json.text(req, "linkId");
		Picture p = picture(a, Json.text(req, "title"));
		if (linkId == null || linkId.isEmpty()) {
			return error(400, "No link id");
		}
		if (p == null) {
			return error(404, "No such picture");
		}
		a.syncPoints.put(linkId, p.seq);
		return ok("syncPoint", p.name);
	}

	private static String typeOf(String declared, String partType, String fileName) {
		for (String t : new String[] { declared, partType }) {
			if (TYPE_JPEG.equals(t) || TYPE_MP4.equals(t)) {
				return t;
			}
		}
		String lower = fileName != null ? fileName.toLowerCase() : "";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return TYPE_JPEG;
		}
		return lower.endsWith(".mp4") ? TYPE_MP4 : null;
	}

	/**
	 * uploads/multipost: the file goes into every target album, or into none when a limit
	 * refuses it (413 file size, 429 picture count of the cloud album, 507 capacity, 403 an album
	 * that takes no pictures or a type it does not take).
	 */
	synchronized Reply upload(Account account, Map<String, Object> req, Multipart.Part file) throws IOException {
		if (file == null || file.data == null) {
			return error(400, "No file");
		}
		List<Album> targets = new ArrayList<Album>();
		for (Object id : Json.list(req, "ids")) {
			Album a = id instanceof Number ? album(account, ((Number) id).longValue()) : null;
			if (a == null) {
				return error(400, "Invalid AID");
			}
			if (a.kind == KIND_SERVICE_LINK) {
				return error(403, "This album takes no pictures");
			}
			targets.add(a);
		}
		if (targets.isEmpty()) {
			return error(400, "No target");
		}
		String fileName = Json.text(req, "fileName");
		if (fileName == null || fileName.isEmpty()) {
			fileName = file.fileName != null ? file.fileName : "file";
		}
		String type = typeOf(Json.text(req, "title"), file.contentType, fileName);
		if (type == null) {
			return error(403, "Unsupported type");
		}
		long size = file.data.length;
		if (size > maxFileSize) {
			return error(413, "File size over");
		}
		for (Album a : targets) {
			if (a.kind == KIND_CLOUD && a.pictures.size() >= maxCloudPictures) {
				return error(429, "Max number");
			}
		}
		if (account.used + size * targets.size() > capacity) {
			return error(507, "Capacity over");
		}
		String comment = Json.text(req, "comment");
		List<Object> results = new ArrayList<Object>();
		for (Album a : targets) {
			Picture p = new Picture();
			p.seq = nextPicture++;
			p.name = String.valueOf(p.seq);
			p.album = a;
			p.owner = Json.text(req, "linkId");
			p.type = type;
			p.comment = comment != null ? comment : fileName;
			p.fileName = fileName;
			p.date = new Date();
			p.size = size;
			p.width = (int) Json.number(req, "width", 0);
			p.height = (int) Json.number(req, "height", 0);
			p.file = new File(dataDir, p.name + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
			Files.write(p.file.toPath(), file.data);
			a.pictures.add(p);
			account.used += size;
			results.add(Json.object("id", a.albumId, "name", p.name, "path", String.valueOf(a.albumId), "label", a.title));
		}
		boolean withOptions = Boolean.TRUE.equals(req.get("withOptions"));
		return ok("results", results, "flags", withOptions ? 0 : -1);
	}

	/** Another device of the account (link id device) puts a JPEG into the account's cloud album. */
	synchronized void uploadFromDevice(String accountId, String device, String fileName, byte[] data) throws IOException {
		Account account = accounts.get(accountId);
		Album a = cloudAlbum(account);
		Picture p = new Picture();
		p.seq = nextPicture++;
		p.name = String.valueOf(p.seq);
		p.album = a;
		p.owner = device;
		p.type = TYPE_JPEG;
		p.comment = fileName;
		p.fileName = fileName;
		p.date = new Date();
		p.size = data.length;
		p.file = new File(dataDir, p.name + "-" + fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
		Files.write(p.file.toPath(), data);
		a.pictures.add(p);
		account.used += p.size;
	}

	private static int side(long size) {
		switch ((int) size) {
		case 1: return 1920;
		case 2: return 800;
		case 3: return 640;
		case 4: return 320;
		case 5:
		case 6: return 160;
		default: return 0;
		}
	}

	/**
	 * downloads/index: the picture's bytes at the size asked for (0 the file as sent; smaller
	 * sizes of a JPEG are scaled, a movie's thumbnail sizes give a plain frame). No file name
	 * asks for the album's cover: a service's logo, else its newest picture.
	 */
	synchronized Reply download(Account account, Map<String, Object> req) throws IOException {
		long id = Json.number(req, "albumId", 0);
		Album a = album(account, id);
		if (a == null) {
			a = services.get(id);
		}
		if (a == null) {
			return error(404, "Invalid AID");
		}
		String name = Json.text(req, "fileName");
		int side = side(Json.number(req, "size", 0));
		Reply reply = ok();
		if ((name == null || name.isEmpty()) && a.logo != null) {
			reply.raw = a.logo;
			reply.rawType = "image/png";
			return reply;
		}
		Picture p = null;
		if (name == null || name.isEmpty()) {
			for (Picture q : a.pictures) {
				if (TYPE_JPEG.equals(q.type)) {
					p = q;
				}
			}
		} else {
			p = picture(a, name);
		}
		if (p == null) {
			return error(404, "No such picture");
		}
		if (TYPE_MP4.equals(p.type) && side == 160) {
			reply.raw = Images.movieFrame();
			reply.rawType = TYPE_JPEG;
			return reply;
		}
		byte[] scaled = TYPE_JPEG.equals(p.type) && side > 0 ? Images.scaled(p.file, side) : null;
		reply.raw = scaled != null ? scaled : Files.readAllBytes(p.file.toPath());
		reply.rawType = p.type;
		return reply;
	}
}
