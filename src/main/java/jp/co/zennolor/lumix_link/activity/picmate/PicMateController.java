/*
 * Sends JSON commands to a photo-service server over one shared Connection and parses the replies
 * through response handlers. Each public operation builds a request object and checks that a
 * connection exists; most also check that a login token is held. The request then goes through
 * sendRequest to sendCachedRequest, which may answer from the response cache. Otherwise
 * requestCommand resolves the path against baseUri, invalidates cache entries and calls
 * executeRequest. All state is static, so every instance shares one connection, base URI, token,
 * response buffer and cache. Most operations return 0 without sending anything when no connection
 * is open.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

public final class PicMateController {
	/**
	 * Set by resolveFqdn after it replaces the base host and cleared by setBaseUrl; while true,
	 * resolveFqdn sends nothing.
	 */
	private static boolean fqdnResolved = false;
	private static boolean proxyEnabled = false;
	private static String proxyHost = null;
	private static int proxyPort = 0;
	private static String userAgent = "X_LUMIXLINK2_Android(LC2.5)";
	/**
	 * Version and build numbers are set by setDeviceInfo and are used only to build the link code
	 * for registration and the logo request.
	 */
	private static int majorVersion = 0;
	private static int minorVersion = 0;
	private static int buildNumber = 0;
	private static String macAddress;
	/**
	 * Set by the last listAlbums call; when true, list replies are not served from cache, and only
	 * login and logo replies are.
	 */
	private static boolean syncAlbumMode = false;
	/**
	 * When true, the last reply stays in responseBuffer after sendCachedRequest returns and is
	 * cleared at the start of the next request instead.
	 */
	private static boolean keepResponseBuffer = false;
	/**
	 * One buffer for all requests; it receives either a cached reply or the server reply, which is
	 * then passed to the response handler as a string.
	 */
	private static ByteArrayOutputStream responseBuffer = new ByteArrayOutputStream();
	
	private static Connection connection = null;
	/**
	 * Empty means logged out: isLoggedIn tests its length, login stores the token and logout
	 * clears it.
	 */
	static String mAuthToken = "";
	/**
	 * Kept after a successful login because getSettingUrl sends it again.
	 */
	private static String loginPassword = "";
	/**
	 * Cleared by every executeRequest, then set from the handler after each parsed reply.
	 */
	private static String errorMessage = "";
	static PicmateClient client = null;
	private static ResponseCache responseCache = null;

	/**
	 * The client is stored in a static field and becomes the listener of each Connection created
	 * later in openConnection, so the client of the last constructed controller is the one used.
	 */
	public PicMateController(PicmateClient client) {
		PicMateController.client = client;
	}

	private int sendRequest(String path, String jsonData, ResponseHandler2 handler) {
		return sendCachedRequest(path, jsonData, (InputStream[]) null, handler);
	}

	private synchronized int requestCommand(String path, String jsonData, InputStream[] inputStreams, OutputStream outputStream) {
		// These two transfers get the long timeout only for the duration of the call; it is
		// switched off again right after.
		boolean flag = path.equals("downloads/index") || path.equals("uploads/multipost");
		// session and setting commands are always sent over https
		boolean canCache = true;
		if (path.equals("regists/deviceUser")
				|| path.equals("regists/login")
				|| path.equals("infos/getSettingUrl")
				|| path.equals("externals/getServiceLogo")
				) {
			canCache = true;
		} else {
			canCache = false;
		}
		
		// Invalidation runs before sending. A registration path (DNS lookup, device registration,
		// login, logout) empties the whole cache. Any command other than the listed read commands
		// drops only the volatile entries.
		if (responseCache != null && responseCache.size() > 0) {
			if (isRegistrationPath(path)) {
				responseCache.clear();
				DebugLog.debug("PicMateCtrlUtil","Cache (clear all): total count=" + responseCache.size());
			} else {
				boolean clearVolatile = true;
				if (path.equals("albums/getList")
						|| path.equals("picts/getList")
						|| path.equals("infos/getMyCapacity")
						|| path.equals("infos/getTermsOfService")
						|| path.equals("downloads/index")
						|| path.equals("externals/getServiceLogo")
						|| path.equals("infos/getControlStatus")) {
					clearVolatile = false;
				}
				if (clearVolatile) {
					responseCache.clearVolatile();
					DebugLog.debug("PicMateCtrlUtil","Cache (clear): total count=" + responseCache.size());
				}
			}
		}
		URI uri = baseUri.resolve(path);
		if (canCache && uri.getScheme().equals("http")) {
			try {
				// The four-argument constructor keeps only scheme, host, path and fragment.
				uri = new URI("https", uri.getHost(),
						uri.getPath(), uri.getFragment());
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
		connection.setLongTimeout(flag);
		int ret = executeRequest(
				uri, jsonData, inputStreams, outputStream);
		connection.setLongTimeout(false);
		
		// After a 200, dependent entries are dropped unless the command was a registration path or
		// one of three informational reads, so albums/create and albums/getList both drop them.
		if (ret == 200 && responseCache != null
				&& responseCache.size() > 0) {
			boolean clearFlag = true;
			if (isRegistrationPath(path)
					|| path.equals("infos/getTermsOfService")
					|| path.equals("externals/getServiceLogo")
					|| path.equals("infos/getControlStatus")) {
				clearFlag = false;
			}
			if (clearFlag) {
				responseCache.clearDependent();
			}
		}
		return ret;
	}

	/**
	 * Decides whether the path is cacheable and tries the cache; otherwise it sends the request
	 * and stores a 200 reply, then hands the buffer to the handler.
	 */
	private synchronized int sendCachedRequest(String path, String jsonData, InputStream[] inputStreams, ResponseHandler2 responseHandler) {
		// only a few read commands are served from the response cache
		boolean canCache = false;
		// In synchronized-album mode, album and picture lists are always fetched fresh; login and
		// logo replies stay cacheable in both modes.
		if (syncAlbumMode) {
			if (path.equals("regists/login")
					|| path.equals("externals/getServiceLogo")) {
				canCache = true;
			}
		} else {
			if (path.equals("regists/login")
					|| path.equals("albums/getList")
					|| path.equals("picts/getList")
					|| path.equals("externals/getServiceLogo")) {
				canCache = true;
			}
		}
		// Clearing here matters only when the previous call kept its reply; otherwise the buffer
		// was already reset at the end of that call.
		if (keepResponseBuffer) {
			responseBuffer.reset();
		}
		int statusCode = 0;
		if (responseCache != null && canCache) {
			responseCache.get(path, jsonData, responseBuffer);
			// A hit is recognised by a non-empty buffer, so an empty cached reply counts as a miss
			// and the request is sent again.
			if (responseBuffer.size() > 0) {
				DebugLog.debug("PicMateCtrlUtil", "Cache (get: " + path + "): binary size=" + responseBuffer.size());
				statusCode = 200;
			}
		}
		if (statusCode != 200) {
			statusCode = requestCommand(path, jsonData, inputStreams, responseBuffer);
			// Only a 200 reply to a cacheable path is stored, keyed by path and JSON body.
			if (statusCode == 200 && responseCache != null
					&& canCache) {
				responseCache.store(path, jsonData, responseBuffer);
			}
		}
		// A status of -2 skips the handler and leaves errorMessage as executeRequest cleared it.
		// Every other status, errors included, is parsed, so the handler sees error bodies too.
		if (statusCode != -2) {
			responseHandler.handleResponse(responseBuffer.toString());
			// Copied into the shared field, so getErrorMessage reports the last parsed reply.
			errorMessage = responseHandler.errorMessage;
			if (errorMessage != null && errorMessage.length() > 0) {
				DebugLog.debug("PicMateCtrlUtil", "SendRequest (error): " + errorMessage);
			}
		}
		if (!keepResponseBuffer) {
			responseBuffer.reset();
		}
		return statusCode;
	}

	/**
	 * Sends either the JSON body or the multipart streams, never both; the streams take precedence
	 * when present, with "END_OF_PART" as the part separator.
	 */
	private synchronized int executeRequest(URI uri, String jsonData, InputStream[] inputStreams, OutputStream outputStream) {
		if (inputStreams != null) {
			connection.requestMultipart(uri,
					inputStreams, null, "END_OF_PART");
		} else {
			connection.request(uri, jsonData);
		}
		// execute writes the reply into outputStream and returns the status; reset follows every
		// request.
		int statusCode = connection.execute(outputStream);
		connection.reset();
		errorMessage = "";
		return statusCode;
	}

	/**
	 * Sends a body-less request to a full URI with no output stream; checkHost and checkConnection
	 * switch the method to GET around this call.
	 */
	private int requestUri(URI uri) {
		return executeRequest(uri, null, null, null);
	}

	public static String getAcceptTypes() {
		return "video/mp4,image/jpeg";
	}

	/**
	 * Builds a 40-character code from four pieces: the first 12 characters of "Link-", two-digit
	 * major and minor and padding; 16 characters of version plus MAC; a four-digit build; then
	 * eight zero hex digits. Example: 2, 5, 12, "a1b2c3d4e5f6" gives "Link-0205***" +
	 * "0205a1b2c3d4e5f6" + "0012" + "00000000".
	 */
	private static String makeLinkCode(int versionMajor, int versionMinor, int build, String macAddress) {
		String prefix = "Link-" + String.format("%02d%02d", versionMajor, versionMinor) + "************";
		String body = String.format("%02d%02d", versionMajor, versionMinor) + macAddress + "0000000000000000";
		
		prefix = prefix.substring(0, 12) + body.substring(0, 16) + String.format("%04d", build)
				+ String.format("%02x", 0) + String.format("%06x", 0);
		return prefix;
	}

	static String formatNumber(long value) {
		return String.format("%d", value);
	}

	/**
	 * Stored for makeLinkCode; set these before registerDevice or getServiceLogo, or zeros are
	 * used.
	 */
	public static void setDeviceInfo(int versionMajor, int versionMinor, int build) {
		majorVersion = versionMajor;
		minorVersion = versionMinor;
		buildNumber = build;
	}

	/**
	 * Takes effect on the next openConnection; once set, the proxy stays enabled for every later
	 * connection.
	 */
	public static void setProxy(String host, int port) {
		proxyEnabled = true;
		proxyHost = host;
		proxyPort = port;
	}

	/**
	 * Case-insensitive, so "mp4" and "Mp4" both match; a null kind throws.
	 */
	public static boolean isMp4(String kind) {
		return kind.compareToIgnoreCase("MP4") == 0;
	}

	private static URI baseUri = null;

	public static void setBaseUrl(String baseUrl) {
		try {
			if (baseUrl.endsWith("/")) {
				baseUri = new URI(baseUrl);
			} else {
				baseUri = new URI(baseUrl + "/");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
			baseUri = null;
		}
		fqdnResolved = false;
	}

	public static boolean isFqdnResolved() {
		return fqdnResolved;
	}

	/**
	 * Input longer than the pattern is first cut to the pattern's length, so a 10-character
	 * pattern reads only the first 10 characters of a longer timestamp. Returns null for null or
	 * empty input or on a parse failure.
	 */
	static Date parseDate(String format, String date) {
		Date tmp = null;

		if (date != null && date.length() != 0) {
			if (date.length() > format.length()) {
				date = date.substring(0, format.length());
			}

			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			try {
				tmp = dateFormat.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return tmp;
	}

	/**
	 * Strips hyphens and colons and lowercases, so "A1-B2-C3-D4-E5-F6" becomes "a1b2c3d4e5f6"; the
	 * result feeds makeLinkCode and makeLinkId.
	 */
	public static void setMacAddress(String macAddress) {
		PicMateController.macAddress = macAddress.replaceAll("[-:]", "").toLowerCase();
	}

	public static boolean isLoggedIn() {
		return mAuthToken.length() > 0;
	}

	public static String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Returns an empty string for null or for any kind other than JPG, JPEG or MP4, compared
	 * ignoring case.
	 */
	static String getMimeType(String kind) {
		if (kind != null) {
			if (kind.compareToIgnoreCase("JPG") == 0 || kind.compareToIgnoreCase("JPEG") == 0) {
				return "image/jpeg";
			}
			if (isMp4(kind)) {
				return "video/mp4";
			}
		}
		return "";
	}

	/**
	 * Paths that establish or end the session; requestCommand empties the whole cache before
	 * sending them and keeps dependent entries after them.
	 */
	private static boolean isRegistrationPath(String path) {
		return path.equals("dns/?getfqdn=") || path.equals("regists/deviceUser")
				|| path.equals("regists/login")
				|| path.equals("regists/logout");
	}

	// Each 8-digit hex word is byte-swapped and XOR-masked, then read as four characters; 0xff ends the text.
	private static String decodeHexString(String hexString) {
		// Each 8 hex digits form one 32-bit word, so any other length, or null, returns null.
		if (hexString != null && hexString.length() % 8 == 0) {
			StringBuilder sb = new StringBuilder();
			long tmp;
			int pos;
			for (pos = 0; pos < hexString.length(); pos += 8) {
				tmp = Long.valueOf(hexString.substring(pos, pos + 8), 16)
						.longValue();
				// A word 0x11223344 becomes 0x44332211 before the mask is applied.
				tmp = tmp >> 24 & 0xffL
						| (tmp << 24 & 0xff000000L | tmp << 8 & 0xff0000L | tmp >> 8 & 0xff00L);
				tmp ^= 0xdb7798a4L;
				// The four bytes, high to low, each become one character.
				sb.append(String.format("%c%c%c%c",
						new Object[] { Integer.valueOf((int) (tmp >> 24 & 0xffL)),
								Integer.valueOf((int) (tmp >> 16 & 0xffL)),
								Integer.valueOf((int) (tmp >> 8 & 0xffL)),
								Integer.valueOf((int) (tmp & 0xffL)) }));
			}

			// Everything from the first 0xff character onward is cut off.
			pos = sb.indexOf(String.format("%c", new Object[] { Character
					.valueOf('\u00ff') }));
			if (pos >= 0) {
				sb.setLength(pos);
			}
			return sb.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns a 32-hex-digit random nonce followed by the 40-hex-digit SHA-1 digest of nonce, link
	 * code and a decoded constant, 72 characters in all. The nonce is sent in clear ahead of the
	 * digest it went into.
	 */
	private static String makeSignature(String linkCode) {
		StringBuilder sb = new StringBuilder();

		Random r = new SecureRandom();
		int rand1 = r.nextInt();
		int rand2 = r.nextInt();
		int rand3 = r.nextInt();
		int rand4 = r.nextInt();
		// %08x prints negative ints in unsigned form, so each of the four values gives exactly 8
		// digits.
		String nonceStr = String.format("%08x%08x%08x%08x",
				new Object[] { Integer.valueOf(rand1), Integer.valueOf(rand2),
						Integer.valueOf(rand3), Integer.valueOf(rand4) });

		String encodedStr = decodeHexString("8fea008dcfaf3cbdf1f23fedede0199cf4fd13f0d4cb2681c2c8138df1ee1feacde11ce8fee127efcccd36afe1f52682e3d305baf5e23beeddac368a91df0d9e");
		encodedStr = nonceStr + linkCode + encodedStr;
		
		try {
			// "SHA" names SHA-1 in standard Java providers, giving 20 bytes; the text is hashed in
			// the platform default charset. If the algorithm is missing, the result is an empty
			// string.
			MessageDigest digest = MessageDigest.getInstance("SHA");
			digest.update(encodedStr.getBytes());
			byte[] digestCode = digest.digest();
			sb.append(nonceStr);
			for (int i = 0; i < digestCode.length; ++i) {
				// For a Byte, %02x prints negative values as unsigned, so each byte gives two
				// digits.
				sb.append(String.format("%02x", new Object[] { Byte.valueOf(digestCode[i]) }));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sb.setLength(0);
		}
		
		return sb.toString();
	}

	/**
	 * Only checks that a Connection object exists, not that the server is reachable.
	 */
	private static boolean isConnected() {
		return connection != null;
	}

	/**
	 * "Link-" plus the MAC, padded with asterisks and cut to 20 characters: a 12-digit MAC gives
	 * "Link-a1b2c3d4e5f6***".
	 */
	private static String makeLinkId(String macAddress) {
		String mime = "Link-" + macAddress + "********************";
		return mime.substring(0, 20);
	}

	/**
	 * Tries the machine user type first and, on any status other than 200, retries once as a
	 * registered user with the same handler. Only a 200 stores the token and password; otherwise
	 * the previous token stays. Returns 0 when not connected.
	 */
	public final int login(String id, String password) {
		int statusCode = 0;
		if (isConnected()) {
			LoginRequest loginRequest = new LoginRequest(this, (byte) 0);
			loginRequest.userId = id;
			loginRequest.password = password;
			LoginResponse handler = new LoginResponse(this, (byte) 0);
			loginRequest.userType = UserType.USER_TYPE_MACHINE;
			statusCode = sendRequest("regists/login", loginRequest.toString(), handler);
			if (statusCode != 200) {
				loginRequest.userType = UserType.USER_TYPE_REGISTERED;
				statusCode = sendRequest("regists/login", loginRequest.toString(), handler);
			}

			if (statusCode == 200) {
				mAuthToken = handler.authToken;
				loginPassword = password;
			}
		}

		return statusCode;
	}

	public final int getSettingUrl(String transType, SettingUrlListener handler) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			SettingUrlRequest settingUrlRequest = new SettingUrlRequest(this,
					(byte) 0);
			settingUrlRequest.transType = transType;
			settingUrlRequest.password = loginPassword;
			statusCode = sendRequest("infos/getSettingUrl", settingUrlRequest.toString(),
					handler);
		}

		return statusCode;
	}

	public final int registerDevice(String mini, RegisterDeviceListener handler) {
		int statusCode = 0;
		if (isConnected()) {
			// Checks run in order: -101 for a length outside 6 to 16, -102 for characters other
			// than ASCII letters and digits, -103 for digits only, -104 for letters only. So
			// "123456" gives -103, and "abc123" passes and is sent.
			if (mini.length() >= 6 && 16 >= mini.length()) {
				if (!mini.matches("[a-zA-Z0-9]+")) {
					statusCode = -102;
				} else if (mini.matches("[0-9]+")) {
					statusCode = -103;
				} else if (mini.matches("[a-zA-Z]+")) {
					statusCode = -104;
				} else {
					statusCode = 200;
				}
			} else {
				statusCode = -101;
			}

			if (statusCode == 200) {
				RegisterDeviceRequest registerDeviceRequest = new RegisterDeviceRequest(
						this, (byte) 0);
				// The link code comes from the device info and MAC set earlier; a fresh nonce
				// makes each signature different.
				String linkCode = makeLinkCode(majorVersion, minorVersion, buildNumber, macAddress);
				registerDeviceRequest.linkCode = linkCode;
				registerDeviceRequest.signature = makeSignature(linkCode);
				registerDeviceRequest.userName = mini;
				statusCode = sendRequest("regists/deviceUser",
						registerDeviceRequest.toString(), handler);
			}
		}

		return statusCode;
	}

	public final int createAlbum(CreateAlbumRequest request, CreateAlbumListener handler) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			statusCode = sendRequest("albums/create", request.toString(), handler);
		}

		return statusCode;
	}

	/**
	 * Pages through albums/getList in requests of at most 1000, advancing offset by each returned
	 * count, until the caller's limit or the server total is reached. Example: limit 2500, total
	 * 3000 gives requests of 1000, 1000 and 500, then stops at 2500. A limit of 0 or less sets no
	 * cap on the total. The request is changed in place, and listener.count ends as the sum of all
	 * pages.
	 */
	public final int listAlbums(AlbumListRequest request, AlbumListListener listener) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			int totalCount = 0;
			// Decides which paths sendCachedRequest may answer from cache, for this and later
			// calls.
			syncAlbumMode = request.kind == AlbumKind.ALBUM_KIND_SYNCHRONIZED;
			DebugLog.debug("PicMateCtrlUtil", "Mode: SyncAlbum=" + syncAlbumMode);
			// Values for the two device-info search keys are replaced by this device's link id.
			for (int m = 0; request.sourceTypes != null && m < request.sourceTypes.size(); ++m) {
				SearchKey file = (SearchKey) request.sourceTypes.get(m);
				if (file == SearchKey.FromDeviceInfo
						|| file == SearchKey.NotFromDeviceInfo) {
					request.sourceValues.set(m, makeLinkId(macAddress));
				}
			}

			// Cleared once before paging so albums from earlier calls do not remain.
			if (listener.albums != null) {
				listener.albums.clear();
			}

			int keywordRequestLimit = request.limit;
			if (request.offset < 0) {
				request.offset = 0;
			}

			// page through the list, at most 1000 albums per request
			int result;
			do {
				if (request.limit > 1000) {
					request.limit = 1000;
				}

				result = sendRequest("albums/getList", request.toString(), listener);
				if (result != 200) {
					break;
				}

				totalCount += listener.count;
				if (keywordRequestLimit > 0 && totalCount >= keywordRequestLimit) {
					break;
				}
				request.offset += listener.count;
				if (keywordRequestLimit > 0) {
					request.limit = keywordRequestLimit - totalCount;
				}
			} while (request.offset < listener.totalCount);

			listener.count = totalCount;
			statusCode = result;
		}

		return statusCode;
	}

	public final int setAlbumLink(SetAlbumLinkRequest request, SetAlbumLinkListener listener) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			statusCode = sendRequest("albums/setLink", request.toString(), listener);
		}

		return statusCode;
	}

	public final int unlinkAlbum(UnlinkAlbumRequest request) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			ResponseHandler2 responseHandler;
			// A plain handler, so only the status and the error message are kept.
			responseHandler = new ResponseHandler2(this, '\0');
			statusCode = sendRequest("albums/unlink", request.toString(),
					responseHandler);
		}

		return statusCode;
	}

	/**
	 * Bypasses cache and handler: the reply is written straight to the caller's stream with the
	 * long timeout, and login is not checked.
	 */
	public final int downloadIndex(DownloadIndexRequest request, OutputStream outputStream) {
		int statusCode = 0;
		if (!isConnected()) {
			return statusCode;
		} else {
			statusCode = requestCommand("downloads/index", request.toString(),
					(InputStream[]) null, outputStream);
			return statusCode;
		}
	}

	/**
	 * Needs only a connection, not a login; logo replies are cacheable in both album modes.
	 */
	public final int getServiceLogo(ServiceLogoListener logoListener) {
		int statusCode = 0;
		if (isConnected()) {
			ServiceLogoRequest serviceLogoRequest = new ServiceLogoRequest(
					this, (byte) 0);
			String linkCode = makeLinkCode(majorVersion, minorVersion, buildNumber, macAddress);
			serviceLogoRequest.linkCode = linkCode;
			statusCode = sendRequest("externals/getServiceLogo",
					serviceLogoRequest.toString(), logoListener);
		}

		return statusCode;
	}

	public final int getTermsOfService(TermsOfServiceListener method) {
		int statusCode = 0;
		if (isConnected()) {
			TermsOfServiceRequest termsOfServiceRequest = new TermsOfServiceRequest(
					this, (byte) 0);
			// Always asks for the machine-user terms.
			termsOfServiceRequest.userType = "MachineUser";
			statusCode = sendRequest("infos/getTermsOfService",
					termsOfServiceRequest.toString(), method);
		}

		return statusCode;
	}

	public final int setSyncMode(SyncModeRequest request, SyncModeListener respHandler) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			String _id = makeLinkId(macAddress);
			request.linkId = _id;
			statusCode = sendRequest("syncs/setMode", request.toString(),
					respHandler);
		}

		return statusCode;
	}

	public final int setSyncPoint(SyncPointRequest request, SyncPointListener method) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			String _id = makeLinkId(macAddress);
			request.linkId = _id;
			statusCode = sendRequest("syncs/setPoint", request.toString(), method);
		}

		return statusCode;
	}

	/**
	 * Unlike listAlbums, sends a single request, does not require login and leaves syncAlbumMode
	 * unchanged.
	 */
	public final int getPictureList(PictureListRequest request, PictureListListener respHandler) {
		int statusCode = 0;
		if (isConnected()) {
			String _id;
			for (int m = 0; request.sourceTypes != null && m < request.sourceTypes.size(); ++m) {
				SearchKey file = (SearchKey) request.sourceTypes.get(m);
				if (file == SearchKey.FromDeviceInfo
						|| file == SearchKey.NotFromDeviceInfo) {
					_id = makeLinkId(macAddress);
					request.sourceValues.set(m, _id);
				}
			}

			return sendRequest("picts/getList", request.toString(),
					respHandler);
		}

		return statusCode;
	}

	public final int removePicture(RemovePictureRequest request, RemovePictureListener listener) {
		int statusCode = 0;
		if (isConnected() && isLoggedIn()) {
			statusCode = sendRequest("picts/remove", request.toString(), listener);
		}

		return statusCode;
	}

	/**
	 * Sends the body as multipart streams with no JSON; the path is never cacheable, so the
	 * request always goes out, with the long timeout. Login is not checked.
	 */
	public final int uploadPictures(MultiPostRequest request, MultiPostListener handler) {
		int statusCode = 0;
		if (!isConnected()) {
			return statusCode;
		} else {
			String _id = makeLinkId(macAddress);
			request.linkId = _id;
			InputStream[] inputStreams;
			inputStreams = request.buildBody();
			statusCode = sendCachedRequest("uploads/multipost", (String) null,
					inputStreams, handler);
			return statusCode;
		}
	}

	/**
	 * Opens a connection if none exists; with reset, logs out and reconnects.
	 */
	public final synchronized void setConnected(boolean reset) {
		this.openConnection(reset, false);
	}

	/**
	 * With reset, logout discards the connection and a new one is built. With saveCookie, the
	 * existing Connection is stopped and closed, then the same object is reopened with 30000
	 * instead of 60000. Otherwise an open connection is left as it is. Each connection starts with
	 * POST.
	 */
	public final synchronized void openConnection(boolean reset, boolean saveCookie) {
		if (reset) {
			this.logout();
		} else if (saveCookie) {
			if (isConnected()) {
				connection.stop();
				connection.close();
			}
		} else if (isConnected()) {
			return;
		}

		if (connection == null) {
			connection = new Connection();
			connection.setListener(client);
		}
		if (saveCookie) {
			connection.open(proxyEnabled, proxyHost, proxyPort, // proxy
					userAgent, 30000);
		} else {
			connection.open(proxyEnabled, proxyHost, proxyPort, // proxy
					userAgent, 60000);
		}
		connection.start();
		connection.setMethod(RequestMethod.REQUEST_POST);
	}

	public final void disconnect() {
		Connection c = connection;
		if (c != null) {
			// stop aborts a request in progress from any thread. The connection is closed and
			// released only once that request has left, and before the reference is cleared, so
			// isConnected stays true until release has run.
			c.stop();
			synchronized (this) {
				if (isConnected()) {
					connection.close();
					connection.release();
					connection = null;
				}
			}
		}
	}

	/**
	 * Clears the credentials before disconnecting, so isLoggedIn turns false at once; no logout
	 * command is sent to the server.
	 */
	public final void logout() {
		mAuthToken = "";
		loginPassword = "";
		disconnect();
	}

	/**
	 * A null or empty URL drops the response cache instead of changing the base URL.
	 */
	public final synchronized void setServerUrl(String serverUrl) {
		if (serverUrl != null && serverUrl.length() > 0) {
			if (!serverUrl.endsWith("/")) {
				serverUrl = serverUrl + "/";
			}
			setBaseUrl(serverUrl);
		} else if (responseCache != null) {
			responseCache.clear();
			responseCache = null;
		}
	}

	/**
	 * Probes any URL: a DNS lookup first (-105 if the host is unknown), then a body-less GET,
	 * after which the method goes back to POST. An unparsable URL returns 0.
	 */
	public final synchronized int checkHost(String serverUrl) {
		int statusCode = 0;
		if (isConnected()) {
			URI uri = null;
			try {
				uri = new URI(serverUrl);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			if (uri == null) {
				return statusCode;
			}

			try {
				InetAddress.getByName(uri.getHost());
			} catch (UnknownHostException e) {
				DebugLog.error("PicMateCtrlUtil", "UnknownHostException: " + uri.getHost());
				return -105;
			}
			connection.setMethod(RequestMethod.REQUEST_GET);
			statusCode = requestUri(uri);
			connection.setMethod(RequestMethod.REQUEST_POST);
		}
		return statusCode;
	}

	/**
	 * Asks the current server for the host of fqdn and, on a 200, rebuilds baseUri as that host
	 * with path "/", keeping only the scheme. This runs once per base URL until setBaseUrl re-arms
	 * it.
	 */
	public final int resolveFqdn(String fqdn) {
		int statusCode = 0;
		if (isConnected() && !fqdnResolved) {
			DnsListener dnsListener = new DnsListener(this, (byte) 0);
			statusCode = sendRequest("dns/?getfqdn=" + fqdn,
					"", dnsListener);
			if (statusCode == 200) {
				try {
					baseUri = new URI(baseUri.getScheme(), dnsListener.host,
							"/", (String) null);
					fqdnResolved = true;
				} catch (URISyntaxException e) {
					e.printStackTrace();
					fqdnResolved = false;
				}
			}
		}

		return statusCode;
	}

	/**
	 * Same DNS check and GET probe as checkHost, but against the root of the current base host.
	 */
	public final synchronized int checkConnection() {
		int statusCode = 0;
		if (isConnected()) {
			try {
				InetAddress.getByName(baseUri.getHost());
			} catch (UnknownHostException e) {
				DebugLog.error("PicMateCtrlUtil", "UnknownHostException: " + baseUri.getHost());
				return -105;
			}

			URI uri = null;
			try {
				uri = new URI(baseUri.getScheme(), baseUri.getHost(),
						(String) null, (String) null);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

			if (uri != null) {
				connection.setMethod(RequestMethod.REQUEST_GET);
				statusCode = requestUri(uri);
				connection.setMethod(RequestMethod.REQUEST_POST);
			}
		}

		return statusCode;
	}
}
