/*
 * Wraps one static PicMateController so the app can log in, configure the server, list, create and
 * link albums, upload and download pictures, and fetch account pages. Methods that call the
 * controller check it for null first and return 0 or false when it is absent. Most request methods
 * call setConnected(false), although login, FQDN resolution and device registration pass true.
 * They then build a request object and a listener, hand both to the controller, and copy listener
 * fields into the caller's one-element arrays. init must run before any call does work, and
 * release tears it down. Controller callbacks arrive through the PicmateCallback methods, which
 * feed the static progress listener and the last-entry arrays.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class PicmateClient implements PicmateCallback {

    /**
     * コントローラ管理変数
     */
    private static PicMateController engine = null;

    /**
     * Receives progress from both onProgress and onUpdate; release clears it only when a
     * controller exists.
     */
    private static ProgressNotifier listener = null;
    /**
     * Set by enableFlag, cleared by release and disconnect, and returned by isStarted.
     */
    private static boolean started = false;

    /**
     * Filled by setLastEntries; getLastNames reads only the last element of each.
     */
    private static String[] lastNames = null;
    private static String[] lastPaths = null;

    // 対象が見つからなかった場合、成功コード200を -1 に置き換える
    private static int toResultCode(int value) {
        // Callers apply this only when their lookup produced nothing. A successful but empty
        // result of 200 therefore becomes -1, while an error code such as 404 passes through
        // unchanged.
        return value == 200 ? -1 : value;
    }
    /**
     * Backs fetchAlbum (needSync false, mode 0) and getDate (needSync true, mode 1). The
     * listener's date is copied to dateResult[0] whatever code setSyncMode returned.
     */
    private synchronized int queryDate(long albumId, boolean needSync, Date[] dateResult) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            SyncModeRequest request = new SyncModeRequest(engine);
            request.albumId = albumId;
            request.mode = needSync ? 1 : 0;
            SyncModeListener listener = new SyncModeListener(engine);
            code = engine.setSyncMode(request, listener);

            if (dateResult != null) {
                dateResult[0] = listener.date;
            }
        }
        return code;
    }

    /**
     * Shared by listAlbums (checkDeviceInfo), listPictures (neither flag) and
     * listPicturesRecursive (recursive). checkDeviceInfo wins when both flags are set and adds a
     * NotFromDeviceInfo key with an empty value. recursive adds a PossibleType key carrying the
     * accepted types. With neither flag the source lists stay unset and mode keeps its default.
     * The caller's list is handed to the listener as its albums target.
     */
    private synchronized int queryAlbums(long albumId, boolean checkDeviceInfo, boolean recursive, List result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            PictureListRequest request = new PictureListRequest(engine);
            request.albumId = albumId;
            request.folderName = null;
            request.offset = 0;
            request.limit = 0;
            if (checkDeviceInfo) {
                request.sourceTypes = new ArrayList();
                request.sourceValues = new ArrayList();
                request.mode = 1;
                request.sourceTypes.add(SearchKey.NotFromDeviceInfo);
                request.sourceValues.add("");
            } else if (recursive) {
                request.sourceTypes = new ArrayList();
                request.sourceValues = new ArrayList();
                request.mode = 1;
                request.sourceTypes.add(SearchKey.PossibleType);
                request.sourceValues.add(PicMateController.getAcceptTypes());
            }
            PictureListListener listener = new PictureListListener(engine);
            listener.albums = result;
            code = engine.getPictureList(request, listener);
        }
        return code;
    }

    /**
     * For ALBUM_KIND_SYNCHRONIZED the filter is FromDeviceInfo when pictureOnly is true and
     * NotFromDeviceInfo otherwise, and value is ignored. For other kinds a non-null value of
     * nonzero length adds an AlbumTitle filter; otherwise no filter is sent.
     */
    private synchronized int loadAlbumsByKind(AlbumKind type, boolean pictureOnly, String value, List result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            AlbumListRequest request = new AlbumListRequest(engine);
            request.kind = type;
            request.offset = 0;
            request.limit = 0;
            if (type == AlbumKind.ALBUM_KIND_SYNCHRONIZED) {
                request.sourceTypes = new ArrayList();
                request.sourceValues = new ArrayList();
                request.mode = 1;
                if (pictureOnly) {
                    request.sourceTypes.add(SearchKey.FromDeviceInfo);
                } else {
                    request.sourceTypes.add(SearchKey.NotFromDeviceInfo);
                }
                request.sourceValues.add("");
            } else if (value != null && value.length() > 0) {
                request.sourceTypes = new ArrayList();
                request.sourceValues = new ArrayList();
                request.mode = 1;
                request.sourceTypes.add(SearchKey.AlbumTitle);
                request.sourceValues.add(value);
            }
            AlbumListListener listener = new AlbumListListener(engine);
            listener.albums = result;
            code = engine.listAlbums(request, listener);
        }
        return code;
    }

    /**
     * Creates an album of the given kind with value as its title and no description. Its only
     * caller is findAlbumByTitle, after a lookup finds no match.
     */
    private synchronized int createAlbum(AlbumKind type, String value) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            CreateAlbumRequest request = new CreateAlbumRequest(engine);
            request.kind = type;
            request.title = value;
            request.description = null;
            CreateAlbumListener listener = new CreateAlbumListener(engine);
            code = engine.createAlbum(request, listener);
        }
        return code;
    }

    /**
     * uploadFile passes the file's own name as name. Here originName becomes the title, explain
     * the comment, index the width and lastIndex the height. elements must hold PictureEntry
     * objects or the cast throws ClassCastException. A null or empty elements gives count 0 and
     * leaves the id, name and path lists unset. The options object goes to the listener, and
     * withOptions records only whether it was supplied.
     */
    private synchronized int sendPicture(InputStream input, List elements, String name, String originName, String explain, int index, int lastIndex, DisplayOptions options, List result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            MultiPostRequest request = new MultiPostRequest(engine);
            request.count = (elements != null) ? elements.size() : 0;
            if (request.count > 0) {
                request.ids = new ArrayList();
                request.names = new ArrayList();
                request.paths = new ArrayList();
                // The three lists are kept in step, one entry per element in the same order.
                for (int i = 0; i < request.count; i++) {
                    request.ids.add(((PictureEntry) elements.get(i)).id);
                    request.names.add(((PictureEntry) elements.get(i)).name);
                    request.paths.add(((PictureEntry) elements.get(i)).path);
                }
            }
            request.fileName = name;
            request.title = originName;
            request.comment = explain;
            request.stream = input;
            request.width = index;
            request.height = lastIndex;
            request.withOptions = options != null;
            MultiPostListener listener = new MultiPostListener(engine);
            listener.results = result;
            listener.options = options;
            code = engine.uploadPictures(request, listener);
        }
        return code;
    }

    /**
     * Fetches albums through getServiceLogo, handing the caller's list to the listener;
     * getFirstAlbum is its only caller.
     */
    private synchronized int removeAlbums(List result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            ServiceLogoListener listener = new ServiceLogoListener(engine);
            listener.albums = result;
            code = engine.getServiceLogo(listener);
        }
        return code;
    }

    /**
     * リスナーの設定
     * @param value リスナークラス
     */
    public static void setListener(ProgressNotifier value) {
        // Static, so one listener serves all instances until it is replaced or cleared by release.
        listener = value;
    }

    /**
     * Passes the date parts straight to setDeviceInfo without range checks; returns false only
     * when no controller exists.
     */
    public static boolean setDateTime(int year, int month, int day) {
        boolean result = false;
        if (engine != null) {
            engine.setDeviceInfo(year, month, day);
            result = true;
        }
        return result;
    }

    /**
     * 言語コードを付加したベースURLの設定
     * @param path ベースURL
     * @return true/false
     */
    public static boolean setDataPath(String path) {
        boolean result = false;
        if (engine != null) {
            // The current session is logged out before the base URL changes.
            engine.logout();

            // Picks a three-letter code from the default locale, testing in order. Canadian French
            // is matched by full locale before the generic French test. Chinese and Brazilian
            // Portuguese need an exact locale match, so zh_HK or pt_PT falls back to eng, as does
            // any unlisted language.
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String code;
            if (lang.equals(Locale.JAPANESE.toString())) {
                code = "jpn";
            } else if (lang.equals(Locale.ENGLISH.toString())) {
                code = "eng";
            } else if (lang.equals(Locale.GERMAN.toString())) {
                code = "ger";
            } else if (locale.equals(Locale.CANADA_FRENCH)) {
                code = "cfr";
            } else if (lang.equals(Locale.FRENCH.toString())) {
                code = "fre";
            } else if (lang.equals(Locale.ITALIAN.toString())) {
                code = "ita";
            } else if (lang.equals("es")) {
                code = "spa";
            } else if (lang.equals("ru")) {
                code = "rus";
            } else if (locale.equals(Locale.SIMPLIFIED_CHINESE)) {
                code = "sch";
            } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                code = "tch";
            } else if (lang.equals("nl")) {
                code = "ned";
            } else if (locale.toString().equals("pt_BR")) {
                code = "bra";
            } else if (lang.equals(Locale.KOREAN.toString())) {
                code = "kor";
            } else {
                code = "eng";
            }

            String url;
            // path must not be null. A slash is added only when missing, so with a Japanese locale
            // both "base" and "base/" become "base/jpn".
            if (path.endsWith("/")) {
                url = path + code;
            } else {
                url = path + "/" + code;
            }
            engine.setBaseUrl(url);
            result = true;
        }
        return result;
    }

    /**
     * The controller is disconnected before setProxy receives the host and port; returns false
     * when no controller exists.
     */
    public static boolean setServerAddress(String hostName, int port) {
        boolean result = false;
        if (engine != null) {
            engine.disconnect();
            engine.setProxy(hostName, port);
            result = true;
        }
        return result;
    }

    public static boolean setDirectory(String dir) {
        boolean result = false;
        if (engine != null) {
            engine.setMacAddress(dir);
            result = true;
        }
        return result;
    }

    /**
     * 終了処理
     */
    public static void release() {
        if (engine != null) {
            // The controller logs out before its reference is dropped. listener and started are
            // reset only in this branch, so calling release with no controller leaves them as they
            // were.
            engine.logout();
            engine = null;
            listener = null;
            started = false;
        }
    }

    /**
     * release runs first, so any previous controller is logged out. The new controller gets this
     * instance as its callback, and because the field is static, the latest init decides which
     * instance receives callbacks.
     */
    public final void init() {
        release();
        engine = new PicMateController(this);
    }

    /**
     * Returns 200 without a request once the controller reports its FQDN resolved. Otherwise it
     * switches to connected mode and returns resolveFqdn's code for value.
     */
    public final synchronized int checkFile(String value) {
        int code = 0;
        if (engine != null) {
            if (engine.isFqdnResolved()) {
                code = 200;
            } else {
                engine.setConnected(true);
                code = engine.resolveFqdn(value);
            }
        }
        return code;
    }

    /**
     * Stores value as the controller's server URL; returns false only without a controller.
     */
    public static boolean removeEntry(String value) {
        boolean result = false;
        if (engine != null) {
            engine.setServerUrl(value);
            result = true;
        }
        return result;
    }

    /**
     * Sends a remove-picture request for album value with name set and path null, and returns the
     * controller's code.
     */
    public final synchronized int renameAlbum(long value, String name) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            RemovePictureRequest request = new RemovePictureRequest(engine);
            request.albumId = value;
            request.path = null;
            request.name = name;
            RemovePictureListener listener = new RemovePictureListener(engine);
            code = engine.removePicture(request, listener);
        }
        return code;
    }

    /**
     * Runs queryDate with needSync false and no date output.
     */
    public final int fetchAlbum(long value) {
        return queryDate(value, false, null);
    }

    /**
     * Lists ALBUM_KIND_SYNC_FOR_OTHER albums without filters and takes the first whose folderName
     * equals value exactly; a null folderName in the list throws NullPointerException. When record
     * is supplied and nothing matched, a 200 code becomes -1. When record is null, the raw code is
     * returned.
     */
    public final int findAlbumByName(String value, AlbumInfo[] record) {
        AlbumInfo albumInfo = null;

        List albums = new ArrayList();
        int code = loadAlbumsByKind(AlbumKind.ALBUM_KIND_SYNC_FOR_OTHER, false, null, albums);
        for (int i = 0; i < albums.size(); i++) {
            if (((AlbumInfo)albums.get(i)).folderName.equals(value)) {
                albumInfo = (AlbumInfo)albums.get(i);
                break;
            }
        }
        if (record != null) {
            record[0] = albumInfo;
            if (record[0] == null) {
                code = toResultCode(code);
            }
        }
        return code;
    }

    /**
     * Sends a set-album-link request with parentId, title and folderName, leaving albumId at the
     * request's default. The listener's newAlbumId goes to result[0] whatever the code.
     */
    public final synchronized int addAlbumItem(long parentId, String title, String folderName, long[] result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            SetAlbumLinkRequest request = new SetAlbumLinkRequest(engine);
            request.parentId = parentId;
            request.title = title;
            request.folderName = folderName;
            SetAlbumLinkListener listener = new SetAlbumLinkListener(engine);
            code = engine.setAlbumLink(request, listener);

            if (result != null) {
                result[0] = listener.newAlbumId;
            }
        }
        return code;
    }

    /**
     * An albumId of 0 skips the lookup, returns 0 and leaves record untouched. Otherwise it lists
     * ALBUM_KIND_FAVORITE_DELIVERY albums through listAlbumsOfKind and matches on albumId. No
     * match with a 200 code gives -1 when record is supplied.
     */
    public final int findAlbumById(long albumId, AlbumInfo[] record) {
        AlbumInfo albumInfo = null;
        AlbumKind kind = AlbumKind.ALBUM_KIND_FAVORITE_DELIVERY;

        int code = 0;
        if (albumId != 0) {
            List albums = new ArrayList();
            code = listAlbumsOfKind(kind, albums);
            for (int i = 0; i < albums.size(); i++) {
                if (((AlbumInfo)albums.get(i)).albumId == albumId) {
                    albumInfo = (AlbumInfo)albums.get(i);
                    break;
                }
            }
            if (record != null) {
                record[0] = albumInfo;
                if (record[0] == null) {
                    code = toResultCode(code);
                }
            }
        }
        return code;
    }

    /**
     * Requests the picture named path in album value at the given size, with request.path left
     * null, and passes output to downloadIndex. This method does not close output.
     */
    public final synchronized int downloadPicture(long value, String path, PictureSize size, OutputStream output) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            DownloadIndexRequest request = new DownloadIndexRequest(engine);
            request.albumId = value;
            request.path = null;
            request.fileName = path;
            request.size = size;
            code = engine.downloadIndex(request, output);
        }
        return code;
    }

    /**
     * Unlinks album value; no listener is involved, so only the controller's code comes back.
     */
    public final synchronized int deleteAlbum(long value) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            UnlinkAlbumRequest request = new UnlinkAlbumRequest(engine);
            request.albumId = value;
            code = engine.unlinkAlbum(request);
        }
        return code;
    }

    public final synchronized int getAlbumId(long value, String title, long[] result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            SetAlbumLinkRequest request = new SetAlbumLinkRequest(engine);
            request.albumId = value;
            request.title = title;
            SetAlbumLinkListener listener = new SetAlbumLinkListener(engine);
            code = engine.setAlbumLink(request, listener);

            if (result != null) {
                result[0] = listener.newAlbumId;
            }
        }
        return code;
    }

    /**
     * Opens a connection and checks it. On a positive non-200 code or -3 it falls back to
     * checkHost. The controller is disconnected before returning, and only a final 200 counts as
     * reachable. For example, 500 triggers the fallback, while -1 or 0 gives false directly.
     */
    public final synchronized boolean isConnectionOk() {
        boolean result = false;
        int code = 0;

        if (engine != null) {
            engine.openConnection(false, true);
            code = engine.checkConnection();
            if ((code > 0 && code != 200) || code == -3) {
                code = engine.checkHost("http://reachability.example");
            }
            engine.disconnect();
        }

        if (code == 200) {
            result = true;
        }
        return result;
    }

    /**
     * Asks the controller for the setting URL named name and copies the listener's url into
     * result[0].
     */
    public final synchronized int getAlbumTitle(String name, String[] result) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            SettingUrlListener listener = new SettingUrlListener(engine);
            code = engine.getSettingUrl(name, listener);

            if (result != null) {
                result[0] = listener.url;
            }
        }
        return code;
    }

    /**
     * Switches to connected mode and returns the code from login with the given login and
     * password.
     */
    public final synchronized int updateAlbum(String login, String password) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(true);
            code = engine.login(login, password);
        }
        return code;
    }

    /**
     * Fetches terms-of-service data. url1 receives the listener's termsUrl and url2 its policyUrl,
     * each only when that array is non-null.
     */
    public final synchronized int getDeviceInfo(String[] url1, String[] url2) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(false);

            TermsOfServiceListener listener = new TermsOfServiceListener(engine);
            code = engine.getTermsOfService(listener);

            if (url1 != null) {
                url1[0] = listener.termsUrl;
            }
            if (url2 != null) {
                url2[0] = listener.policyUrl;
            }
        }
        return code;
    }

    /**
     * queryAlbums with the NotFromDeviceInfo filter.
     */
    public final int listAlbums(long value, List result) {
        return queryAlbums(value, true, false, result);
    }

    /**
     * queryDate with needSync true; result[0] receives the listener's date.
     */
    public final int getDate(long albumIndex, Date[] result) {
        return queryDate(albumIndex, true, result);
    }

    /**
     * Sends no filter for most kinds. ALBUM_KIND_SYNCHRONIZED still gets the NotFromDeviceInfo
     * filter, because loadAlbumsByKind treats that kind specially.
     */
    public final int listAlbumsOfKind(AlbumKind type, List result) {
        return loadAlbumsByKind(type, false, null, result);
    }

    /**
     * Lists ALBUM_KIND_SYNCHRONIZED albums filtered by FromDeviceInfo and returns the first. An
     * empty list turns 200 into -1 when result is supplied.
     */
    public final int getDefaultAlbum(AlbumInfo[] result) {
        List albums = new ArrayList();
        int code = loadAlbumsByKind(AlbumKind.ALBUM_KIND_SYNCHRONIZED, true, null, albums);
        if (result != null) {
            if (!albums.isEmpty()) {
                result[0] = (AlbumInfo)albums.get(0);
            } else {
                result[0] = null;
                code = toResultCode(code);
            }
        }
        return code;
    }

    /**
     * queryAlbums with no source filter.
     */
    public final int listPictures(long value, List result) {
        return queryAlbums(value, false, false, result);
    }

    /**
     * queryAlbums filtered by the controller's accepted types.
     */
    public final int listPicturesRecursive(long value, List result) {
        return queryAlbums(value, false, true, result);
    }

    /**
     * Registers the device given by path in connected mode and copies the listener's result string
     * into type[0].
     */
    public final synchronized int getPictureTitle(String path, String[] type) {
        int code = 0;
        if (engine != null) {
            engine.setConnected(true);
            RegisterDeviceListener listener = new RegisterDeviceListener(engine);
            code = engine.registerDevice(path, listener);

            if (type != null) {
                type[0] = listener.result;
            }
        }
        return code;
    }

    /**
     * Looks up, creates if missing, then looks up again. The title-filtered list is searched for
     * an exact title match. If none is found and the list call returned 200, the album is created;
     * if that also returns 200, the list is reloaded and searched again. With three 200 codes and
     * still no match, result[0] is null and -1 is returned. A null title in any listed album
     * throws NullPointerException.
     */
    public final int findAlbumByTitle(AlbumKind type, String value, AlbumInfo[] result) {
        int code;
        AlbumInfo albumInfo = null;

        List albums = new ArrayList();
        code = loadAlbumsByKind(type, false, value, albums);
        for (int i = 0; i < albums.size(); i++) {
            if (((AlbumInfo) albums.get(i)).title.equals(value)) {
                albumInfo = (AlbumInfo) albums.get(i);
                break;
            }
        }
        if (albumInfo == null) {
            if (code == 200) {
                code = createAlbum(type, value);
            }
            if (code == 200) {
                // Cleared so the second search sees only the reloaded albums.
                albums.clear();
                code = loadAlbumsByKind(type, false, value, albums);
                for (int i = 0; i < albums.size(); i++) {
                    if (((AlbumInfo) albums.get(i)).title.equals(value)) {
                        albumInfo = (AlbumInfo) albums.get(i);
                        break;
                    }
                }
            }
        }
        if (result != null) {
            result[0] = albumInfo;
            if (result[0] == null) {
                code = toResultCode(code);
            }
        }
        return code;
    }

    /**
     * Sets a sync point for albumId with path as its title; result[0] receives the listener's
     * syncPoint.
     */
    public final synchronized int getPictureName(long albumId, String path, String[] result) {
        int code = 0;

        if (engine != null) {
            engine.setConnected(false);

            SyncPointRequest request = new SyncPointRequest(engine);
            request.albumId = albumId;
            request.title = path;
            SyncPointListener listener = new SyncPointListener(engine);
            code = engine.setSyncPoint(request, listener);

            if (result != null) {
                result[0] = listener.syncPoint;
            }
        }
        return code;
    }

    /**
     * Returns the first album filled in by removeAlbums. An empty list turns 200 into -1 when
     * result is supplied.
     */
    public final int getFirstAlbum(AlbumInfo[] result) {
        List albums = new ArrayList();
        int code = removeAlbums(albums);
        if (result != null) {
            if (!albums.isEmpty()) {
                result[0] = (AlbumInfo)albums.get(0);
            } else {
                result[0] = null;
                code = toResultCode(code);
            }
        }
        return code;
    }

    /**
     * Returns -1 when the file cannot be read, 0 when no stream could be opened, and otherwise the
     * upload code. sendPicture receives the file's own name as name, this method's name as
     * originName and originName as explain.
     */
    public final int uploadFile(String path, List elements, String name, String originName, int index, int lastIndex, DisplayOptions options, boolean expected, List result) {
        int code;

        File file = new File(path);
        if (file.canRead()) {
            String fileName = file.getName();

            String ext;
            // The extension is the text after the last dot, so "a.b.mp4" gives "mp4", and a name
            // with no dot gives an empty extension.
            int offset = fileName.lastIndexOf(".");
            if (offset < 0) {
                ext = "";
            } else {
                ext = fileName.substring(offset + 1);
            }

            boolean usePlainStream = false;
            // The non-short-circuit & evaluates isMp4 even when expected is false.
            // Mp4GpsRemoveInputStream is chosen only when both are true.
            if (PicMateController.isMp4(ext) & expected) {
                usePlainStream = true;
            }
            InputStream stream = null;
            try {
                if (usePlainStream) {
                    stream = new Mp4GpsRemoveInputStream(file);
                } else {
                    stream = new FileInputStream(file);
                }
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (stream != null) {
                code = sendPicture(stream, elements, fileName, name, originName, index, lastIndex, options, result);

                try {
                    // Closed after sendPicture returns; a close failure is printed and does not
                    // change the code.
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                code = 0;
            }
        } else {
            code = -1;
        }
        return code;
    }

    @Override
    public final void onProgress(int index, int value) {
        // Forwards to the static listener only if one is set.
        if (listener != null) {
            listener.notifyProgress(index, value);
        }
    }

    @Override
    public final void onUpdate(int index, int value) {
        // Makes the same notifyProgress call, with the same arguments, as onProgress.
        if (listener != null) {
            listener.notifyProgress(index, value);
        }
    }

    @Override
    public final void setLastEntries(String[] names, String[] paths) {
        // Stores the arrays by reference in static fields shared by every instance.
        lastNames = names;
        lastPaths = paths;
    }

    @Override
    public final boolean isStarted() {
        return started;
    }

    /**
     * Gives the last element of each stored array, so stored names {"a","b"} yield "b". Returns
     * false and writes nothing until both arrays are set. An empty stored array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean getLastNames(String[] names, String[] paths) {
        boolean result = false;
        if ((lastNames != null) && (lastPaths != null)) {
            if (names != null) {
                names[0] = lastNames[lastNames.length - 1];
            }
            if (paths != null) {
                paths[0] = lastPaths[lastPaths.length - 1];
            }
            result = true;
        }
        return result;
    }

    public static void disconnect() {
        // started is cleared only when a controller exists.
        if (engine != null) {
            engine.disconnect();
            started = false;
        }
    }

    public static void enableFlag() {
        // Needs no controller; the flag stays set until disconnect or release clears it.
        started = true;
    }

    /**
     * True only when a controller exists and reports being logged in.
     */
    public static boolean isReady() {
        boolean result = false;
        if (engine != null) {
            result = engine.isLoggedIn();
        }
        return result;
    }

    /**
     * Without a controller the result is ERR_DETAIL_NOT_DEFINED; otherwise the controller's error
     * message is matched by fromMessage.
     */
    public static ErrorDetail getErrorDetail() {
        String message;
        if (engine != null) {
            message = engine.getErrorMessage();
        } else {
            message = "";
        }
        return ErrorDetail.fromMessage(message);
    }
}
