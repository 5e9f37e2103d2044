/*
 * Acts as a bound service that keeps a queue of local and camera files to upload to a cloud
 * server, downloads and lists cloud pictures, and lists and registers web services and AV
 * equipment, mostly through one PicmateClient. Calls that may block are posted as tasks to the
 * single worker HandlerThread. Their results come back through MainCallback or tellListener, which
 * post to the main looper. The tasks reach shared state through the package-private fields and
 * static helpers: the account, the cancel and syncing flags, the progress listener and the folder
 * and type filters. onCreate builds the handlers, database, store and client and registers the two
 * receivers; onDestroy unregisters them and releases the rest.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.KeyValue;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

/**
 * The cloud service. Screens bind it and reach it as a PicmateRemote through PicmateBinder. It
 * keeps the cloud client (PicmateClient), the queue of files to send (database picmate_link_db),
 * a worker thread for the network tasks, and the battery and connectivity receivers that start the
 * background sync. Results of the asynchronous calls arrive on the main looper. The cloud's base
 * URL is the string resource picmate_server_url.
 */
public final class PicmateService extends Service implements PicmateRemote {
    /** Send targets, as the screens name them. */
    static final String PACKAGE_PICMATE = "jp.co.panaconic.lumix_link.activity.picmate";
    /**
     * Within this class these strings are only compared with a file's app package, to choose how
     * targetsOf finds the album and which size setting prepareUpload reads; PACKAGE_PICMATE is
     * also the source of each PicmateInfo.
     */
    static final String PACKAGE_CLOUD = "jp.co.panaconic.lumix_link.activity.picmatecloud";
    static final String PACKAGE_EQUIPMENT = "jp.co.panaconic.lumix_link.activity.picmatequipment";

    /**
     * APP_PREFS holds the user's settings read here: send and receive sizes, auto-sync, Wi-Fi-only
     * and charging rules. SERVICE_PREFS holds what the service writes itself: the generated device
     * address and the sync time.
     */
    private static final String APP_PREFS = "jp.co.zennolor.lumix_link.activity";
    private static final String SERVICE_PREFS = "jp.co.zennolor.lumix_link.activity.service";

    /** Result codes (LumixException.getCode) the screens tell apart. */
    static final int ERROR_FAIL = 0x80004005;
    /**
     * toResultCode maps client statuses onto these codes. ERROR_NO_SYNC_LIST comes only from
     * findCloudAlbum, and ERROR_CANCELLED also comes from the uploadCancelled checks in fetch and
     * prepareUpload.
     */
    static final int ERROR_CAPACITY_OVER = 0x80070004;
    static final int ERROR_ACCESS_DENIED = 0x80070005;
    static final int ERROR_MAX_NUMBER = 0x80070006;
    static final int ERROR_FILE_SIZE_OVER = 0x80070007;
    static final int ERROR_ALREADY_REGISTERED = 0x8007000A;
    static final int ERROR_NO_SYNC_LIST = 0x80070099;
    static final int ERROR_NOT_LOGGED_IN = 0x80070103;
    static final int ERROR_CANCELLED = 0x80070104;

    PicmateClient client;
    /**
     * handler posts to the main looper, worker to the one PicmateWorker thread; since that thread
     * has one looper, posted tasks run one at a time in posting order.
     */
    Handler handler;
    private HandlerThread workerThread;
    private Handler worker;
    PicmateDatabase dbHelper;
    PicmateFileStore store;
    /** Where cloud pictures are downloaded; ends with a separator. */
    String downloadDir;
    /**
     * charging is read by procConnectivity to hold back a background sync while the phone is not
     * charging. This class does not set it; the service is handed to BatteryReceiver. ready is
     * true from the end of onCreate until the start of onDestroy.
     */
    volatile boolean charging = false;
    volatile boolean ready = false;
    /** The cloud was reachable at the last check. */
    volatile boolean loggedIn = false;
    /**
     * cancelled is set by cancelUpdate and cleared by startUpdate, startBackgroundSync and
     * endSync; the sync tasks receive the service and reach it from there.
     */
    volatile boolean cancelled = false;
    final Object syncLock = new Object();
    ConnectivityTask connectivityTask = null;
    /**
     * procConnectivity posts a new ResetSessionTask only while this field is null.
     */
    Runnable pendingTask = null;
    /**
     * Only one listener is kept, so a later addProgressListener replaces the earlier one.
     * startUpload reads it when it builds an UploadTask, and tellListener reads it again on the
     * main looper at delivery time.
     */
    volatile ProgressListener progressListener = null;

    private BatteryReceiver batteryReceiver;
    private WifiStateReceiver wifiReceiver;
    /**
     * uploadCancelled is set by disconnect and cleared by connect and startUpload. It is checked
     * before an upload starts, between buffers in fetch, and after a failed upload to tell a
     * cancel from a failure. syncing keeps startBackgroundSync from posting a second sync until
     * endSync clears it.
     */
    private volatile boolean uploadCancelled = false;
    private volatile boolean syncing = false;
    /**
     * accountId and accountPassword are set by a successful login and by renameFile. loginStored
     * prefers them to the stored credentials.
     */
    private String accountId = null;
    private String accountPassword = null;
    /**
     * newUserId is set by selectAlbum, cleared by reset, and reported first by getAccountName.
     */
    private String newUserId = null;
    /**
     * Prefix lists used by writeCursor. A null filter places no limit, while a null exclusion list
     * excludes nothing.
     */
    private String[] filterFolders = null;
    private String[] filterTypes = null;
    private String[] excludedFolders = null;
    private String[] excludedTypes = null;
    /**
     * The set is synchronized because removeCallback may add to it from a screen's thread while
     * MainCallback reads it on the main looper. onMain takes a callback out again when it is
     * handed to a new request, so it receives that request's result.
     */
    private final Set<ResultCallback> removedCallbacks = Collections.synchronizedSet(new HashSet<ResultCallback>());

    /**
     * Hands a result to its callback on the main looper, unless the callback was removed.
     */
    private final class MainCallback implements ResultCallback {
        /**
         * May be null; results for a null target are dropped on delivery.
         */
        private final ResultCallback target;

        MainCallback(ResultCallback target) {
            this.target = target;
        }

        @Override
        public final void onResult(final Object data, final int result) {
            // onResult is called on the worker thread. The removal test runs when the posted
            // runnable runs, not when it is posted, so removeCallback also stops results already
            // on their way.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (target != null && !removedCallbacks.contains(target)) {
                        target.onResult(data, result);
                    }
                }
            });
        }
    }

    // ------------------------------------------------------------------ lifecycle

    @Override
    public final void onCreate() {
        super.onCreate();
        // Created first, because every delivery of a result posts through it.
        handler = new Handler(Looper.getMainLooper());
        // One thread for all worker tasks, so uploads, syncs and list fetches queue behind each
        // other rather than overlapping.
        workerThread = new HandlerThread("PicmateWorker");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        dbHelper = new PicmateDatabase(this);
        store = new PicmateFileStore(dbHelper);
        // getExternalFilesDir returns null when shared storage is not available; the app's
        // internal files folder then holds the Pictures folder.
        File pictures = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (pictures == null) {
            pictures = new File(getFilesDir(), "Pictures");
        }
        File cloudDir = new File(pictures, "cloud");
        cloudDir.mkdirs();
        // The trailing separator makes writeCursor's startsWith test match only files inside this
        // folder; without it, a sibling folder named cloud2 would match too.
        downloadDir = cloudDir.getAbsolutePath() + File.separator;

        client = new PicmateClient();
        // The client is initialised before the static settings, which are applied in this order:
        // server URL, device address, then the version triple.
        client.init();
        PicmateClient.setDataPath(getString(R.string.picmate_server_url));
        PicmateClient.setDirectory(deviceAddress());
        // For example, versionName "2.1" with versionCode 35 gives setDateTime(2, 1, 35).
        int[] version = appVersion();
        PicmateClient.setDateTime(version[0], version[1], version[2]);

        batteryReceiver = new BatteryReceiver(this);
        // The battery and connectivity receivers get the service, which is what lets them start
        // background work; both are unregistered in onDestroy.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        wifiReceiver = new WifiStateReceiver(this);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
        // Set only after both receivers are registered.
        ready = true;
        DebugLog.debug("Picmate", "PicmateService created");
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // A new binder is made for each bind; each wraps the same service.
        return new PicmateBinder(this);
    }

    @Override
    public final void onDestroy() {
        // ready is cleared and the receivers are removed first, so no battery or connectivity
        // event can start new work while the rest is torn down.
        ready = false;
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wifiReceiver);
        // Drops results and progress reports still waiting on the main looper, so no screen is
        // called after destruction.
        handler.removeCallbacksAndMessages(null);
        PicmateClient.release();
        // quitSafely lets tasks already due run before the looper ends; it does not wait for them,
        // and later posts are dropped.
        workerThread.quitSafely();
        dbHelper.close();
        super.onDestroy();
    }

    private SharedPreferences appPrefs() {
        return getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences servicePrefs() {
        return getSharedPreferences(SERVICE_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The Wi-Fi MAC address, which makes the device's link id. Where the system hides it, a random
     * address made once and kept in the service's preferences stands for it.
     */
    private String deviceAddress() {
        // The WifiManager call can throw SecurityException without the needed permission; that
        // case falls back to the kept address like a missing one.
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            mac = info != null ? info.getMacAddress() : null;
        } catch (SecurityException e) {
            mac = null;
        }
        // A null, empty or "02:00:00:00:00:00" value counts as unusable and falls back to the
        // address kept in the service's preferences.
        if (mac == null || mac.length() == 0 || mac.equals("02:00:00:00:00:00")) {
            SharedPreferences prefs = servicePrefs();
            mac = prefs.getString("PicmateDeviceAddress", null);
            if (mac == null) {
                // Six random bytes become 12 lowercase hex digits without separators. The "& 0xff"
                // makes a byte of -1 print as "ff" rather than a sign-extended value.
                byte[] bytes = new byte[6];
                new SecureRandom().nextBytes(bytes);
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                mac = sb.toString();
                // commit writes at once, so later starts of the service read the same address and
                // the link id stays stable.
                prefs.edit().putString("PicmateDeviceAddress", mac).commit();
            }
        }
        return mac;
    }

    /** major, minor and build of the app, from versionName "major.minor" and versionCode. */
    private int[] appVersion() {
        // Starts at zeros, so any part that cannot be read stays 0 in what is passed to
        // setDateTime.
        int[] version = new int[] { 0, 0, 0 };
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version[2] = info.versionCode;
            if (info.versionName != null) {
                // Non-digits are stripped from each part. For example, "1.10-beta" splits into "1"
                // and "10-beta", giving 1 and 10, while "3" alone gives 3 and 0.
                String[] parts = info.versionName.split("\\.");
                version[0] = Integer.parseInt(parts[0].replaceAll("\\D", "").isEmpty() ? "0" : parts[0].replaceAll("\\D", ""));
                if (parts.length > 1 && !parts[1].replaceAll("\\D", "").isEmpty()) {
                    version[1] = Integer.parseInt(parts[1].replaceAll("\\D", ""));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Taking the callback out of removedCallbacks makes a callback removed earlier receive this
     * request's result. A null callback is still wrapped; its result is dropped.
     */
    private ResultCallback onMain(ResultCallback callback) {
        if (callback != null) {
            removedCallbacks.remove(callback);
        }
        return new MainCallback(callback);
    }

    // ------------------------------------------------------------------ result codes

    /**
     * Maps a status of PicmateClient (an HTTP status, or one of its own codes) to a result code:
     * 200 is 0; 0 (no connection or no session) and 401 are "not logged in"; -2 (the transfer was
     * stopped) is "cancelled"; 403, 409, 413, 429 and 507 are the refusals the server answers for
     * access, an existing album, file size, picture count and capacity. Anything else is a
     * failure.
     */
    static int toResultCode(int status) {
        switch (status) {
        case 200:
            return 0;
        case 0:
        case 401:
            return ERROR_NOT_LOGGED_IN;
        case -2:
            return ERROR_CANCELLED;
        case 403:
            return ERROR_ACCESS_DENIED;
        case 409:
            return ERROR_ALREADY_REGISTERED;
        case 413:
            return ERROR_FILE_SIZE_OVER;
        case 429:
            return ERROR_MAX_NUMBER;
        case 507:
            return ERROR_CAPACITY_OVER;
        // Any status not listed, such as 404 or 500, is a plain failure.
        default:
            return ERROR_FAIL;
        }
    }

    /**
     * Every status other than 200 throws, so a client answer of 0 becomes ERROR_NOT_LOGGED_IN for
     * the caller.
     */
    private static void check(int status) throws LumixException {
        if (status != 200) {
            throw new LumixException(toResultCode(status));
        }
    }

    /**
     * Album and owner ids travel as strings in PicmateFile. A null or non-numeric id makes
     * Long.parseLong throw, and that becomes ERROR_FAIL.
     */
    private static long parseId(String id) throws LumixException {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new LumixException(ERROR_FAIL);
        }
    }

    // ------------------------------------------------------------------ session

    boolean hasSession() {
        // The session belongs to the static client state, not to this service instance.
        return PicmateClient.isReady();
    }

    /** Logs in with the account handed over by renameFile, or else the stored one. */
    private void loginStored() throws LumixException {
        // The handed-over account wins only when its id is non-empty. The password may be empty
        // but not null.
        String id = accountId;
        String password = accountPassword;
        if (id == null || id.length() == 0) {
            CredentialStore credentials = new CredentialStore(getApplicationContext());
            id = credentials.getId();
            password = credentials.getPassword();
        }
        if (id == null || id.length() == 0 || password == null) {
            throw new LumixException(ERROR_NOT_LOGGED_IN);
        }
        login(id, password);
    }

    /**
     * Logs in only when the client has no session; a failed login throws to the caller.
     */
    private void ensureSession() throws LumixException {
        if (!hasSession()) {
            loginStored();
        }
    }

    /**
     * Re-checks that the cloud can be reached; loggedIn holds the answer. Without any network it
     * is false at once.
     */
    static void clearSession(PicmateService service, Context context) {
        // Without an active, connected network, loggedIn becomes false without asking the server;
        // otherwise isConnectionOk gives the answer.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            service.loggedIn = false;
            return;
        }
        service.loggedIn = service.client.isConnectionOk();
        DebugLog.debug("Picmate", "Cloud reachable: " + service.loggedIn);
    }

    @Override
    public final void login(String id, String password) throws LumixException {
        // A null id or password fails before any network call.
        if (id == null || password == null) {
            throw new LumixException(ERROR_NOT_LOGGED_IN);
        }
        // The account is stored only after the server accepts it, so a failed login keeps the
        // previous account for later background logins.
        check(client.updateAlbum(id, password));
        accountId = id;
        accountPassword = password;
    }

    @Override
    public final boolean isLoggedIn() {
        // isLoggedIn reports the client's session, while isConnected reports the last reachability
        // check; the two can differ.
        return hasSession();
    }

    @Override
    public final boolean isConnected() {
        return loggedIn;
    }

    @Override
    public final void renameFile(String id, String password) {
        // The account the camera and the screens agree on; the background sync logs in with it.
        if (accountId != null && !accountId.equals(id)) {
            // The client's data path is set again only when one known account is replaced by
            // another; a first assignment or the same id leaves it alone.
            PicmateClient.setDataPath(getString(R.string.picmate_server_url));
        }
        accountId = id;
        accountPassword = password;
    }

    @Override
    public final void reset() {
        // Clears reachability and the account made by selectAlbum, sets the data path again and
        // empties the queue; accountId and accountPassword stay.
        loggedIn = false;
        newUserId = null;
        PicmateClient.setDataPath(getString(R.string.picmate_server_url));
        store.clear();
    }

    @Override
    public final void selectAlbum(String password) throws LumixException {
        // userId is a one-element out array. A 200 answer with no id still counts as a failure.
        String[] userId = new String[1];
        check(client.getPictureTitle(password, userId));
        if (userId[0] == null || userId[0].length() == 0) {
            throw new LumixException(ERROR_FAIL);
        }
        newUserId = userId[0];
    }

    /**
     * The id of the account made by selectAlbum, else the account in use. (A Service cannot carry
     * the name getUserId, which Context uses.)
     */
    @Override
    public final String getAccountName() throws LumixException {
        // The account made by selectAlbum comes first, then the one in use; with neither, the
        // caller is told it is not logged in.
        if (newUserId != null) {
            return newUserId;
        }
        if (accountId != null) {
            return accountId;
        }
        throw new LumixException(ERROR_NOT_LOGGED_IN);
    }

    @Override
    public final void getTerms(String[] title, String[] body) {
        // title and body are one-element out arrays filled by the client; either may be null.
        int code = client.getDeviceInfo(title, body);
        // An empty body tells the caller there are no terms to show.
        if (title != null && (code != 200 || title[0] == null)) {
            title[0] = "";
        }
        if (body != null && (code != 200 || body[0] == null)) {
            body[0] = "";
        }
    }

    @Override
    public final String requestRegistUrl() throws LumixException {
        // Returns whatever the client put into url[0], which stays null if the client set nothing.
        String[] url = new String[1];
        check(client.getAlbumTitle("Regist", url));
        return url[0];
    }

    @Override
    public final void getCookie(String[] domain, String[] value) {
        // When the client has no cookie, both out values are blanked rather than left as they
        // were.
        if (!PicmateClient.getLastNames(domain, value)) {
            if (domain != null) {
                domain[0] = "";
            }
            if (value != null) {
                value[0] = "";
            }
        }
    }

    @Override
    public final void addCallback(ResultCallback callback) {
        // Posts a StartCheckTask, handing this service in both of its roles, and clears any
        // earlier removal of the callback through onMain.
        worker.post(new StartCheckTask(this, this, onMain(callback)));
    }

    @Override
    public final void removeCallback(ResultCallback callback) {
        // Only marks the callback; MainCallback drops its results at delivery time.
        removedCallbacks.add(callback);
    }

    @Override
    public final void queryAsync(ResultCallback callback) {
        // The FetchCountTask runs on the worker; getPictureCount counts the files waiting in the
        // queue.
        worker.post(new FetchCountTask(this, onMain(callback)));
    }

    Integer getPictureCount() throws LumixException {
        return Integer.valueOf(getFiles().size());
    }

    @Override
    public final String getServerName() {
        try {
            // Gives the host part of the configured server URL. A malformed URL makes the
            // constructor throw, and a URL without a host makes getHost return null; both give
            // null.
            return new URI(getString(R.string.picmate_server_url)).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    String fetchServerName() throws LumixException {
        // Turns a missing host into ERROR_FAIL for task code that reports through exceptions.
        String name = getServerName();
        if (name == null) {
            throw new LumixException(ERROR_FAIL);
        }
        return name;
    }

    // ------------------------------------------------------------------ the queue of files to send

    @Override
    public final List getFiles() throws LumixException {
        return store.loadPending(this, false);
    }

    @Override
    public final void removeFile(PicmateFile file) {
        store.remove(file);
    }

    @Override
    public final void removeContent(String title) {
        store.removeByName(title);
    }

    /**
     * An access of 0 means no album id. The item gets the title, the current date and the status
     * the uploads expect, and the comment is stored with it in the queue.
     */
    private PicmateFile queue(String url, String pkg, String title, long access, String comment) {
        PicmateFile item = new PicmateFile(this, url, access != 0 ? String.valueOf(access) : null, null, pkg);
        item.setTitle(title);
        item.setDate(new Date());
        item.setStatus(true, false);
        store.addPending(item, comment);
        return item;
    }

    private void startUpload(PicmateFile item) {
        // Clears a cancel left over from an earlier disconnect, so it does not stop this new
        // upload. The UploadTask gets the listener current at posting time.
        uploadCancelled = false;
        worker.post(new UploadTask(this, item, progressListener, true));
    }

    @Override
    public final void updateRecord(String url, String pkg, String title, long access, String fileName, String comment) {
        // Queues only; notifyUpload and saveSettings queue and start the upload at once.
        queue(url, pkg, title, access, comment);
    }

    @Override
    public final void notifyUpload(String url, String pkg, String title, long access, String fileName, String comment) {
        startUpload(queue(url, pkg, title, access, comment));
    }

    @Override
    public final void saveSettings(String url, String pkg, String title, String fileName, String comment) {
        startUpload(queue(url, pkg, title, 0, comment));
    }

    @Override
    public final void send(PicmateFile file) throws LumixException {
        // A null file fails at once. Otherwise its status is reset before it is sent again.
        if (file == null) {
            throw new LumixException(ERROR_FAIL);
        }
        file.setStatus(true, false);
        startUpload(file);
    }

    /**
     * The answer "yes" to the picture-count question: the oldest picture in the cloud album is
     * removed, then the file is sent again.
     */
    @Override
    public final void deleteFile(PicmateFile file) throws LumixException {
        // Needs a session and the device's cloud album before making room in it.
        ensureSession();
        removeOldest(findCloudAlbum(this, PACKAGE_CLOUD));
        send(file);
    }

    private void removeOldest(AlbumInfo album) throws LumixException {
        // The pictures are listed recursively, and the one chosen as oldest is removed from the
        // album.
        List<PictureDetail> pictures = new ArrayList<PictureDetail>();
        check(client.listPicturesRecursive(album.albumId, pictures));
        PictureDetail oldest = null;
        for (PictureDetail detail : pictures) {
            // The first picture is the starting choice, and a later one replaces it only when both
            // have dates and it is earlier. For example, with dates Mar, none, Jan the Jan picture
            // is chosen; a dateless picture is chosen only when it comes first.
            if (oldest == null || (detail.date != null && oldest.date != null && detail.date.before(oldest.date))) {
                oldest = detail;
            }
        }
        // An empty album leaves nothing to remove, so the picture-count refusal is reported again.
        if (oldest == null) {
            throw new LumixException(ERROR_MAX_NUMBER);
        }
        // renameAlbum, given the album id and a picture's name, is the removal call here and in
        // openContent.
        check(client.renameAlbum(album.albumId, oldest.name));
    }

    @Override
    public final void connect() {
        // Clears the cancel flag and lets the client transfer again.
        uploadCancelled = false;
        PicmateClient.enableFlag();
    }

    @Override
    public final void disconnect() {
        // Stops the transfer in progress; it ends with ERROR_CANCELLED.
        uploadCancelled = true;
        // The flag is set before the client disconnects, so prepareUpload sees it when the
        // interrupted upload returns and reports a cancel.
        PicmateClient.disconnect();
    }

    @Override
    public final void addProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public final void removeProgressListener(ProgressListener listener) {
        // Only the listener in place is removed, so a stale screen cannot clear a newer screen's
        // listener.
        if (progressListener == listener) {
            progressListener = null;
        }
    }

    static void reportProgress(PicmateService service, int percent) {
        tellListener(service, true, percent);
    }

    /**
     * A final result, including success as 0, reaches the listener through onError.
     */
    static void finishUpload(PicmateService service, int result) {
        tellListener(service, false, result);
    }

    /** Hands progress or a final result to the progress listener on the main looper. */
    private static void tellListener(final PicmateService service, final boolean progress, final int value) {
        // The listener is read when the runnable runs, so one removed before then gets nothing.
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                ProgressListener listener = service.progressListener;
                if (listener != null && progress) {
                    listener.onProgress(value);
                } else if (listener != null) {
                    listener.onError(value);
                }
            }
        });
    }

    static void releaseUpload(PicmateService service) {
        // Clears the client's progress listener and stops its connection when an upload ends.
        PicmateClient.setListener((ProgressNotifier) null);
        PicmateClient.disconnect();
    }

    /**
     * A file still on the camera (an http URL) is fetched into the cache first; the queue then
     * refers to the local copy.
     */
    void prepareFile(PicmateFile item) throws LumixException {
        // A camera file is downloaded into the cache under its own file name, so a later file with
        // the same name overwrites it. store.rename is given the old URL so the queue record
        // follows the new local path.
        String path = item.getFullPath();
        if (path.startsWith("http://") || path.startsWith("https://")) {
            File dir = new File(getCacheDir(), "picmate");
            dir.mkdirs();
            File local = new File(dir, item.getFileName());
            fetch(path, local);
            item.setPath(local.getAbsolutePath());
            item.setSize(local.length());
            store.rename(item, path);
        } else if (!new File(path).canRead()) {
            throw new LumixException(ERROR_FAIL);
        }
    }

    /**
     * Connect timeout 30 s, read timeout 60 s; the connection is closed on every path by the outer
     * finally.
     */
    private void fetch(String url, File target) throws LumixException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(30000);
            c.setReadTimeout(60000);
            // Any status other than 200 is a failure before anything is written.
            if (c.getResponseCode() != 200) {
                throw new LumixException(ERROR_FAIL);
            }
            InputStream in = c.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    // The cancel flag is checked once per 8 KiB chunk; the partial file is deleted
                    // before the cancel is reported.
                    if (uploadCancelled) {
                        target.delete();
                        throw new LumixException(ERROR_CANCELLED);
                    }
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // On an I/O error the partial file is removed, so no truncated copy is later taken as
            // complete.
            target.delete();
            throw new LumixException(ERROR_FAIL);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    /** The albums a file goes to, by its send target. */
    private List<PictureEntry> targetsOf(PicmateFile item) throws LumixException {
        // Cloud files go to the device's sync album, equipment files to the album whose numeric id
        // the file holds, and web-service files to the private album with the file's title. Any
        // other package fails.
        AlbumInfo album;
        String pkg = item.getAppPackage();
        if (PACKAGE_CLOUD.equals(pkg)) {
            album = findCloudAlbum(this, pkg);
        } else if (PACKAGE_EQUIPMENT.equals(pkg)) {
            AlbumInfo[] found = new AlbumInfo[1];
            check(client.findAlbumById(parseId(item.getAlbumId()), found));
            album = found[0];
        } else if (PACKAGE_PICMATE.equals(pkg)) {
            AlbumInfo[] found = new AlbumInfo[1];
            // A null or empty title falls back to "Camera".
            String title = item.getTitle() != null && item.getTitle().length() > 0 ? item.getTitle() : "Camera";
            check(client.findAlbumByTitle(AlbumKind.ALBUM_KIND_PRIVATE, title, found));
            album = found[0];
        } else {
            throw new LumixException(ERROR_FAIL);
        }
        if (album == null) {
            throw new LumixException(ERROR_FAIL);
        }
        // A one-entry target list is built from the album's id, title and folder name.
        PictureEntry entry = new PictureEntry(client);
        entry.id = album.albumId;
        entry.name = album.title;
        entry.path = album.folderName;
        List<PictureEntry> targets = new ArrayList<PictureEntry>();
        targets.add(entry);
        return targets;
    }

    private static String mimeOf(PicmateFile item) {
        // Anything not reported as an image is sent as mp4.
        return item.isImage() ? "image/jpeg" : "video/mp4";
    }

    /**
     * Sends one queued file with uploads/multipost. The title is the file's MIME type and the
     * comment its name (for the cloud, whose sync reads them so) or the user's comment. When the
     * cloud answers the picture-count refusal and the setting says overwrite, the oldest picture is
     * removed and the file sent once more.
     */
    static void prepareUpload(PicmateService service, PicmateFile item) throws LumixException {
        // Checked before logging in, so a cancelled upload makes no network call.
        if (service.uploadCancelled) {
            throw new LumixException(ERROR_CANCELLED);
        }
        service.ensureSession();
        List<PictureEntry> targets = service.targetsOf(item);
        String path = item.getFullPath();
        // The comment is the file name. A non-empty user comment replaces it only for targets
        // other than the cloud.
        String comment = item.getFileName();
        String userComment = service.store.getComment(item);
        if (!PACKAGE_CLOUD.equals(item.getAppPackage()) && userComment != null && userComment.length() > 0) {
            comment = userComment;
        }
        SharedPreferences prefs = service.appPrefs();
        // GPS stripping is read from the default preferences and is on unless turned off; the size
        // settings come from APP_PREFS.
        boolean stripGps = PreferenceManager.getDefaultSharedPreferences(service).getBoolean("PlaySendingDeletGps", true);
        // A bounds-only decode reads the picture's size without loading its pixels. A failed
        // decode sets both sizes to -1, which Math.max later turns into 0.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (item.isImage()) {
            try {
                BitmapFactory.decodeFile(path, bounds);
            } catch (RuntimeException e) {
                // A picture that cannot be read is sent without its size.
                bounds.outWidth = 0;
                bounds.outHeight = 0;
            }
        }
        // Only pictures for the cloud or a web service are scaled; equipment uploads and movies go
        // at their original size.
        if (PACKAGE_CLOUD.equals(item.getAppPackage()) && item.isImage()) {
            path = service.scaledForSending(path, bounds, prefs.getString("CloudSendPicsize", "PalyPicsizeLarge"));
        } else if (PACKAGE_PICMATE.equals(item.getAppPackage()) && item.isImage()) {
            path = service.scaledForSending(path, bounds, prefs.getString("PlayWebSendPicsize", "PalyPicsizeRMD"));
        }
        // enableFlag runs before each upload attempt, the retry included, undoing any earlier
        // disconnect.
        PicmateClient.enableFlag();
        int code = service.client.uploadFile(path, targets, mimeOf(item), comment, Math.max(bounds.outWidth, 0),
                Math.max(bounds.outHeight, 0), null, stripGps, new ArrayList());
        // Exactly one retry, and only for a 429 answer to a cloud upload when the setting says
        // overwrite. With the default CloudActionConfirm, a 429 becomes ERROR_MAX_NUMBER, and the
        // screen can answer through deleteFile.
        if (code == 429 && PACKAGE_CLOUD.equals(item.getAppPackage())
                && "CloudActionOverwrite".equals(prefs.getString("CloudCapaOver", "CloudActionConfirm"))) {
            service.removeOldest(findCloudAlbum(service, PACKAGE_CLOUD));
            PicmateClient.enableFlag();
            code = service.client.uploadFile(path, targets, mimeOf(item), comment, Math.max(bounds.outWidth, 0),
                    Math.max(bounds.outHeight, 0), null, stripGps, new ArrayList());
        }
        if (code != 200) {
            // A failure after a disconnect, or while the client is not started, is reported as a
            // cancel rather than by its status.
            if (service.uploadCancelled || !service.client.isStarted()) {
                throw new LumixException(ERROR_CANCELLED);
            }
            throw new LumixException(toResultCode(code));
        }
    }

    /**
     * The picture at the send size setting names (CloudSendPicsize for the cloud, PlayWebSendPicsize
     * for a web service: middle is 1920 and small 800 pixels on the longer side, large and
     * recommended the original), as a file in the cache. bounds then hold the size sent.
     */
    private String scaledForSending(String path, BitmapFactory.Options bounds, String setting) throws LumixException {
        // Middle maps to 1920 and Small to 800; any other setting gives 0 and the original path. A
        // picture of 1600 x 1200 with Middle is also sent unchanged.
        int side = "PalyPicsizeMiddle".equals(setting) ? 1920 : "PalyPicsizeSmall".equals(setting) ? 800 : 0;
        if (side == 0 || Math.max(bounds.outWidth, bounds.outHeight) <= side) {
            return path;
        }
        // For example, 4000 x 3000 with Middle decodes at sample 2 to 2000 x 1500. The scale is
        // then 1920 / 2000 = 0.96, giving 1920 x 1440, and those sizes are copied into bounds.
        Bitmap sampled = decodeSampled(path, null, side);
        // If the sampled decode fails, the original is sent with its original size.
        if (sampled == null) {
            return path;
        }
        float scale = Math.min(1f, (float) side / Math.max(sampled.getWidth(), sampled.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(sampled, Math.max(1, Math.round(sampled.getWidth() * scale)),
                Math.max(1, Math.round(sampled.getHeight() * scale)), true);
        File dir = new File(getCacheDir(), "picmate-send");
        dir.mkdirs();
        // The scaled copy takes the original's file name, so an earlier scaled file with the same
        // name is overwritten.
        File target = new File(dir, new File(path).getName());
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new LumixException(ERROR_FAIL);
        }
        bounds.outWidth = scaled.getWidth();
        bounds.outHeight = scaled.getHeight();
        return target.getAbsolutePath();
    }

    @Override
    public final Bitmap getThumbnail(PicmateFile file, int kind) throws LumixException {
        // The two cover kinds decode at 160 pixels; every other kind decodes at 1920.
        int side = kind == PictureSize.PICT_SIZE_COVER1.ordinal() || kind == PictureSize.PICT_SIZE_COVER2.ordinal() ? 160 : 1920;
        String path = file.getFullPath();
        Bitmap bitmap = null;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            File dir = new File(getCacheDir(), "picmate");
            dir.mkdirs();
            File local = new File(dir, file.getFileName());
            // A cached copy fetched earlier is reused without asking the camera again.
            if (!local.exists()) {
                fetch(path, local);
            }
            path = local.getAbsolutePath();
        }
        if (file.isImage()) {
            bitmap = decodeSampled(path, null, side);
        } else {
            // Movies get the system's mini video thumbnail; the side is not used for them.
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }
        if (bitmap == null) {
            throw new LumixException(ERROR_FAIL);
        }
        return bitmap;
    }

    /** Decodes a file or bytes to a bitmap whose longer side is about side pixels at most. */
    private static Bitmap decodeSampled(String path, byte[] data, int side) {
        // Decoding errors become null, which each caller turns into ERROR_FAIL or a missing logo.
        try {
            return decodeSampledOrThrow(path, data, side);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decodeSampledOrThrow(String path, byte[] data, int side) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (data != null) {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } else {
            BitmapFactory.decodeFile(path, options);
        }
        int sample = 1;
        // The sample size is the largest power of two that keeps the decoded longer side at least
        // side. For example, 4000 with side 160 gives sample 16 and 250 pixels. A source at or
        // below side, or one whose bounds failed, decodes at sample 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= side) {
            sample *= 2;
        }
        // New options, so inJustDecodeBounds is off and the second decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return data != null ? BitmapFactory.decodeByteArray(data, 0, data.length, options)
                : BitmapFactory.decodeFile(path, options);
    }

    @Override
    public final void uploadFile(PicmateFile file, ResultCallback callback) {
        // The unsent list asks here for the file's thumbnail.
        worker.post(new BitmapLoadTask(this, file, onMain(callback)));
    }

    // ------------------------------------------------------------------ cloud sync

    /**
     * The cloud album of this device (kind SYNCHRONIZED, made from this device). None is reported
     * as ERROR_NO_SYNC_LIST.
     */
    static AlbumInfo findCloudAlbum(PicmateService service, String pkg) throws LumixException {
        AlbumInfo[] album = new AlbumInfo[1];
        // -1, or 200 with no album, means the device has no sync album. That case is tested before
        // check, which would otherwise report ERROR_FAIL.
        int code = service.client.getDefaultAlbum(album);
        if (code == -1 || (code == 200 && album[0] == null)) {
            throw new LumixException(ERROR_NO_SYNC_LIST);
        }
        check(code);
        return album[0];
    }

    /** The cloud pictures of other devices newer than this device's sync point. */
    List<PictureDetail> listFiles(AlbumInfo album) throws LumixException {
        // A null album gives null rather than an empty list.
        if (album == null) {
            return null;
        }
        List<PictureDetail> pictures = new ArrayList<PictureDetail>();
        check(client.listAlbums(album.albumId, pictures));
        return pictures;
    }

    private PictureSize receiveSize() {
        // The default Large and any unknown value download the original size; Middle maps to
        // PICT_SIZE_FULL_HD and Small to PICT_SIZE_SVGA.
        String size = appPrefs().getString("CloudRecievePicsize", "PalyPicsizeLarge");
        if ("PalyPicsizeMiddle".equals(size)) {
            return PictureSize.PICT_SIZE_FULL_HD;
        } else if ("PalyPicsizeSmall".equals(size)) {
            return PictureSize.PICT_SIZE_SVGA;
        }
        return PictureSize.PICT_SIZE_ORIGINAL;
    }

    void downloadFile(PicmateFile item) throws LumixException {
        File file = new File(item.getFullPath());
        // Creates the parent folders so the FileOutputStream can open the target.
        file.getParentFile().mkdirs();
        long albumId = parseId(item.getAlbumId());
        int code;
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                PicmateClient.enableFlag();
                code = client.downloadPicture(albumId, item.getRemoteId(), receiveSize(), out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // An I/O error while opening or closing the file counts as -1, which toResultCode maps
            // to ERROR_FAIL.
            code = -1;
        }
        if (code != 200) {
            // The incomplete file is deleted before the error is thrown.
            file.delete();
            throw new LumixException(toResultCode(code));
        }
        item.setSize(file.length());
        // Added to the phone's pictures as the camera copies are (CameraService2).
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, item.isImage() ? "image/jpeg" : "video/mp4");
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        getContentResolver().insert(item.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    static void endSync(PicmateService service) {
        // Clearing syncing lets the next connectivity event or camera picture start a background
        // sync.
        service.cancelled = false;
        service.syncing = false;
    }

    /**
     * The check before sending to the cloud: a session and a cloud album for this device.
     */
    @Override
    public final void refresh() throws LumixException {
        // Either step throws, ERROR_NO_SYNC_LIST when the device has no cloud album.
        ensureSession();
        findCloudAlbum(this, PACKAGE_CLOUD);
    }

    @Override
    public final void setCloudEnabled(boolean enable) throws LumixException {
        // Enabling only checks that the session and album exist. Disabling calls fetchAlbum with
        // the album's id field, not its albumId.
        ensureSession();
        AlbumInfo album = findCloudAlbum(this, PACKAGE_CLOUD);
        if (!enable) {
            // Sync mode 0: this device no longer syncs with the cloud album.
            check(client.fetchAlbum(album.id));
        }
    }

    @Override
    public final boolean isCloudEnabled() {
        try {
            ensureSession();
            // Counts as enabled only when the album lists at least one picture; any LumixException
            // is logged and read as disabled.
            List<PictureDetail> pictures = listFiles(findCloudAlbum(this, PACKAGE_CLOUD));
            return pictures != null && !pictures.isEmpty();
        } catch (LumixException e) {
            e.logError("Picmate", "Cloud check failed");
            return false;
        }
    }

    @Override
    public final void startUpdate(ProgressListener listener) {
        // Unlike startBackgroundSync it does not test syncing, so it posts a SyncTask even while
        // another is queued; the single worker runs them one after the other.
        cancelled = false;
        syncing = true;
        worker.post(new SyncTask(this, listener));
    }

    @Override
    public final void cancelUpdate() {
        // Only sets the flag.
        cancelled = true;
    }

    @Override
    public final void sync() throws LumixException {
        ensureSession();
        AlbumInfo album = findCloudAlbum(this, PACKAGE_CLOUD);
        Date[] date = new Date[1];
        // Sync mode 1: the server keeps this device in step from the date it answers.
        check(client.getDate(album.id, date));
        // The server's date is stored when it gives one, else the current time; openMedia queries
        // from this point on.
        setSyncTime(date[0] != null ? date[0].getTime() : System.currentTimeMillis());
    }

    @Override
    public final void setSyncTime(long time) throws LumixException {
        // commit writes at once, so an openMedia call right after reads the new time.
        servicePrefs().edit().putLong("PicmateSyncTime", time).commit();
    }

    @Override
    public final void setFilters(String[] folders, String[] types) {
        // Stored as given; null lifts the limit.
        filterFolders = folders;
        filterTypes = types;
    }

    @Override
    public final void setExclusions(String[] folders, String[] types) {
        excludedFolders = folders;
        excludedTypes = types;
    }

    private boolean autoSyncEnabled() {
        SharedPreferences prefs = appPrefs();
        // The setting may be stored as a Long or a Boolean, and getAll avoids the
        // ClassCastException getBoolean would throw on a Long. Any other type counts as off; Long
        // 1 is on and Boolean false is off. CloudEnable and PicmateEnable must also be true.
        Object autoSync = prefs.getAll().get("CloudAutoSync");
        boolean on = (autoSync instanceof Long && ((Long) autoSync).longValue() != 0)
                || (autoSync instanceof Boolean && ((Boolean) autoSync).booleanValue());
        return on && prefs.getBoolean("CloudEnable", false) && prefs.getBoolean("PicmateEnable", false);
    }

    /**
     * After a connectivity change: with auto-sync on, a network up (Wi-Fi only, unless the setting
     * allows any) and the phone charging (unless the setting says otherwise), a background sync
     * runs, and the cloud's reachability is checked again.
     */
    void procConnectivity(Context context) {
        // The reachability check is posted before the auto-sync tests, so it runs even when
        // auto-sync is off.
        if (pendingTask == null) {
            pendingTask = new ResetSessionTask(this, context);
            worker.post(pendingTask);
        }
        if (!autoSyncEnabled()) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return;
        }
        SharedPreferences prefs = appPrefs();
        // Wi-Fi-only is on unless set otherwise, so on mobile data with the setting unset no sync
        // starts.
        if (prefs.getBoolean("PlayWifiConnecting", true) && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        // The charging rule is also on by default; charging comes from the battery receiver.
        if (prefs.getBoolean("PlayCharging", true) && !charging) {
            return;
        }
        startBackgroundSync();
    }

    private void startBackgroundSync() {
        // syncing is tested and set on the caller's thread before posting, so a second event
        // arriving before endSync posts nothing.
        if (syncing) {
            return;
        }
        syncing = true;
        cancelled = false;
        worker.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed login is only logged, and the SyncTask still runs without a
                    // listener.
                    ensureSession();
                } catch (LumixException e) {
                    e.logError("Picmate", "Background login failed");
                }
                new SyncTask(PicmateService.this, null).run();
            }
        });
    }

    static void prepareDatabase(PicmateService service) {
        // Opening the writable database makes the helper create or upgrade it on the calling
        // thread.
        service.dbHelper.getWritableDatabase();
    }

    private Cursor openMedia(Uri uri) {
        // Callers get null when auto-sync is off or the query fails, and must check for it.
        if (!autoSyncEnabled()) {
            return null;
        }
        // With no sync time stored, only media added from now on count. The millisecond time is
        // divided by 1000 because DATE_ADDED is in seconds; for example 90000 ms becomes "90".
        long since = servicePrefs().getLong("PicmateSyncTime", System.currentTimeMillis());
        try {
            return getContentResolver().query(uri,
                    new String[] { MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE },
                    MediaStore.MediaColumns.DATE_ADDED + " >= ?", new String[] { String.valueOf(since / 1000) }, null);
        } catch (RuntimeException e) {
            // No media store, or no permission to read it.
            e.printStackTrace();
            return null;
        }
    }

    /** The phone's pictures added since the sync time, for the auto-sync upload. */
    Cursor openCursor() {
        return openMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** The phone's movies added since the sync time. */
    Cursor openSecondCursor() {
        return openMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    private static boolean matches(String[] prefixes, String value) {
        // Prefix matching: "image/" matches "image/jpeg". A null list, null value or null entry
        // never matches.
        for (int i = 0; prefixes != null && value != null && i < prefixes.length; i++) {
            if (prefixes[i] != null && value.startsWith(prefixes[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queues every media file of the cursor for the cloud, except the cloud's own downloads,
     * excluded or unfiltered folders and types, and files already known.
     */
    static void writeCursor(PicmateService service, Cursor cursor) {
        // Column 0 is the path and column 1 the MIME type, in the order openMedia projects them.
        while (cursor.moveToNext()) {
            String path = cursor.getString(0);
            String type = cursor.getString(1);
            // Rows without a path and the cloud's own downloads are skipped before any other test.
            if (path == null || path.startsWith(service.downloadDir)) {
                continue;
            }
            // Exclusions are tested before filters; a path in an excluded folder is skipped even
            // if a filter names it.
            if (matches(service.excludedFolders, path) || matches(service.excludedTypes, type)) {
                continue;
            }
            // A non-null filter must match. A non-null but empty filter array therefore skips
            // every row.
            if ((service.filterFolders != null && !matches(service.filterFolders, path))
                    || (service.filterTypes != null && !matches(service.filterTypes, type))) {
                continue;
            }
            // Paths already in the store are not queued twice.
            if (service.store.contains(path)) {
                continue;
            }
            PicmateFile item = new PicmateFile(service, path, null, null, PACKAGE_CLOUD);
            // The title holds the MIME type from the media store; prepareUpload sends the type
            // from mimeOf, not this title.
            item.setTitle(type);
            item.setDate(new Date());
            service.store.addPending(item, null);
        }
    }

    /**
     * A picture the camera sent on its own: with auto-sync on it is queued for the cloud and a
     * sync starts.
     */
    @Override
    public final void setListener(KeyValue received) throws LumixException {
        // The key is the picture's path or URL; without one the call fails.
        if (received == null || received.key == null) {
            throw new LumixException(ERROR_FAIL);
        }
        // With auto-sync off, or for a path already known, the picture is ignored without an
        // error.
        if (autoSyncEnabled() && !store.contains(received.key)) {
            PicmateFile item = new PicmateFile(this, received.key, null, null, PACKAGE_CLOUD);
            item.setDate(new Date());
            store.addPending(item, null);
            startBackgroundSync();
        }
    }

    // ------------------------------------------------------------------ uploaded contents

    @Override
    public final void getStatus(ResultCallback callback) {
        // The FetchListTask in CONTENTS mode builds its list through listContents on the worker.
        worker.post(new FetchListTask(this, FetchListTask.CONTENTS, onMain(callback)));
    }

    /**
     * The pictures in the cloud album, as files the contents screen shows: it shows the album id
     * as the name and the path as the date, so they hold the file name and the date; the owner id
     * holds the cloud album's id and the remote id the picture's.
     */
    List<PicmateFile> listContents() throws LumixException {
        AlbumInfo album = findCloudAlbum(this, PACKAGE_CLOUD);
        List<PictureDetail> pictures = new ArrayList<PictureDetail>();
        check(client.listPicturesRecursive(album.albumId, pictures));
        List<PicmateFile> files = new ArrayList<PicmateFile>();
        for (PictureDetail detail : pictures) {
            // The name prefers the picture's comment, which for cloud uploads prepareUpload set to
            // the file name, over its server name.
            String name = detail.comment != null ? detail.comment : detail.name;
            // A picture without a date gets an empty date string.
            String date = detail.date != null ? WireFormat.format(detail.date) : "";
            PicmateFile file = new PicmateFile(this, date, name,
                    detail.path != null ? detail.path : String.valueOf(album.albumId), PACKAGE_CLOUD);
            // The remote id is the picture's server name, which downloads and removals use to pick
            // it.
            file.setRemoteId(detail.name);
            file.setTitle(detail.title);
            file.setDate(detail.date);
            file.setSize(detail.size);
            files.add(file);
        }
        return files;
    }

    @Override
    public final void requestContent(PicmateFile file, int kind, ResultCallback callback) {
        // FetchThumbnailTask runs on the worker; its result reaches the callback through
        // MainCallback.
        worker.post(new FetchThumbnailTask(this, onMain(callback), file, kind));
    }

    /** A cloud picture (a file of listContents) at the given PictureSize code. */
    Bitmap loadThumbnail(PicmateFile file, int kind) throws LumixException {
        PictureSize[] sizes = PictureSize.values();
        // A kind outside the enum's range downloads the original.
        PictureSize size = kind >= 0 && kind < sizes.length ? sizes[kind] : PictureSize.PICT_SIZE_ORIGINAL;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        check(client.downloadPicture(parseId(file.getOwnerId()), file.getRemoteId(), size, out));
        byte[] data = out.toByteArray();
        // Kind codes 5 and 6 decode at 160 pixels and others at 1920; the whole download is held
        // in memory before decoding.
        Bitmap bitmap = decodeSampled(null, data, kind == 5 || kind == 6 ? 160 : 1920);
        if (bitmap == null) {
            throw new LumixException(ERROR_FAIL);
        }
        return bitmap;
    }

    @Override
    public final void openContent(PicmateFile file) throws LumixException {
        // Removes the picture from the cloud.
        check(client.renameAlbum(parseId(file.getOwnerId()), file.getRemoteId()));
    }

    // ------------------------------------------------------------------ web services

    @Override
    public final void requestServiceList(ResultCallback callback) {
        // The FetchListTask in SERVICES mode lists the web services on the worker.
        worker.post(new FetchListTask(this, FetchListTask.SERVICES, onMain(callback)));
    }

    List<AlbumInfo> loadAlbums(AlbumKind kind) throws LumixException {
        // Any status other than 200 throws, so callers never see a partial list.
        List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
        check(client.listAlbumsOfKind(kind, albums));
        return albums;
    }

    private Bitmap logoOf(AlbumInfo album) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Downloads the album's cover with no picture id. A non-200 answer or a failed decode
        // gives null, which serviceInfos treats as no logo.
        if (client.downloadPicture(album.albumId, null, PictureSize.PICT_SIZE_COVER1, out) == 200) {
            return decodeSampled(null, out.toByteArray(), 160);
        }
        return null;
    }

    /** The web services (name, logo, id; the path is the service's folder name). */
    List<PicmateItem> listServices() throws LumixException {
        List<PicmateItem> items = new ArrayList<PicmateItem>();
        // The name falls back to the description through String.valueOf, so when both are null the
        // name reads "null". The folder name becomes the path, empty when missing.
        for (AlbumInfo album : loadAlbums(AlbumKind.ALBUM_KIND_EXTERNAL_SERVICE_LOGO)) {
            PicmateItem item = new PicmateItem(this);
            item.setName(album.title != null ? album.title : String.valueOf(album.description));
            item.setPath(album.folderName != null ? album.folderName : "");
            item.setSize(album.albumId);
            item.setThumbnail(logoOf(album));
            items.add(item);
        }
        return items;
    }

    /** Whether the service is registered to the account: it then has an album of its folder. */
    @Override
    public final boolean deleteItem(PicmateItem item) throws LumixException {
        // -1 means the account has no album for that folder, so false. 200 means true, and any
        // other status throws.
        int code = client.findAlbumByName(item.getPath(), new AlbumInfo[1]);
        if (code == -1) {
            return false;
        }
        check(code);
        return true;
    }

    @Override
    public final String getServiceUrl(PicmateItem item) throws LumixException {
        String[] url = new String[1];
        check(client.getAlbumTitle(item.getPath(), url));
        return url[0];
    }

    /** The registered services with their logos, as the camera takes them. */
    private List<PicmateInfo> serviceInfos() throws LumixException {
        List<PicmateInfo> infos = new ArrayList<PicmateInfo>();
        for (PicmateItem item : listServices()) {
            // Services without a logo, or not registered to the account, are left out; each test
            // costs a network call per service.
            if (item.getThumbnail() == null || !deleteItem(item)) {
                continue;
            }
            PicmateInfo info = new PicmateInfo();
            info.id = String.valueOf(item.getId());
            info.title = item.getName();
            info.folder = item.getPath();
            info.thumbnail = item.getThumbnail();
            info.source = PACKAGE_PICMATE;
            // Each entry gets the same kind of current date, formatted in the wire format whose
            // pattern it also carries.
            info.date = WireFormat.format(new Date());
            info.datePattern = WireFormat.DATE_FORMAT;
            info.content = item.getName();
            infos.add(info);
        }
        // Each album names the dates of its neighbours in the list.
        for (int i = 0; i < infos.size(); i++) {
            // For example, with three entries the first has an empty prevDate and the last an
            // empty nextDate.
            infos.get(i).prevDate = i > 0 ? infos.get(i - 1).date : "";
            infos.get(i).nextDate = i + 1 < infos.size() ? infos.get(i + 1).date : "";
        }
        return infos;
    }

    @Override
    public final List getAlbums() throws LumixException {
        // Offered to the camera at connection time; nothing while there is no session.
        if (!hasSession()) {
            return null;
        }
        return serviceInfos();
    }

    @Override
    public final List getServiceList() throws LumixException {
        // Unlike getAlbums, this logs in first when there is no session.
        ensureSession();
        return serviceInfos();
    }

    // ------------------------------------------------------------------ AV equipment

    @Override
    public final void requestEquipmentList(ResultCallback callback) {
        // The LoadAlbumTask runs on the worker; its result reaches the callback on the main
        // looper.
        worker.post(new LoadAlbumTask(this, onMain(callback)));
    }

    @Override
    public final void registerAlbum(long address, String name, String access) throws LumixException {
        int code = client.addAlbumItem(address, name, access, new long[1]);
        // The client's error detail is read only after a failure; a same-album detail becomes
        // ERROR_ALREADY_REGISTERED before check maps the status.
        if (code != 200 && PicmateClient.getErrorDetail() == ErrorDetail.ERR_DETAIL_HAVE_SAME_ALBUM) {
            throw new LumixException(ERROR_ALREADY_REGISTERED);
        }
        check(code);
    }

    @Override
    public final void registerDevice(long address, String name) throws LumixException {
        // The id the client writes into the one-element array is not kept.
        check(client.getAlbumId(address, name, new long[1]));
    }

    @Override
    public final void deleteEquipment(long id) throws LumixException {
        // Any status other than 200 throws through check.
        check(client.deleteAlbum(id));
    }

    // ------------------------------------------------------------------ share apps

    private static String typeOf(List urls) {
        String type = null;
        for (Object url : urls) {
            String lower = String.valueOf(url).toLowerCase();
            String t = lower.endsWith("mp4") ? "video/mp4" : "image/jpeg";
            if (type == null) {
                type = t;
            } else if (!type.equals(t)) {
                return "*/*";
            }
        }
        return type != null ? type : "*/*";
    }

    /** Whether the app pkg takes these files. */
    @Override
    public final boolean hasFile(List urls, String pkg, String label) {
        // Builds a send intent for the app, single or multiple as the list size dictates, and
        // reports whether that app has an activity that accepts it; a null or empty list fails at
        // once.
        if (urls == null || urls.isEmpty() || pkg == null) {
            return false;
        }
        Intent intent = new Intent(urls.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(typeOf(urls));
        intent.setPackage(pkg);
        return !getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    @Override
    public final void startDownload(int source, List urls, String pkg, String type, String comment, ResultCallback callback) {
        // PostAlbumTask carries the arguments to postAlbum on the worker and reports through the
        // wrapped callback.
        worker.post(new PostAlbumTask(this, source, urls, pkg, type, comment, onMain(callback)));
    }

    /**
     * Fetches the files from the camera and hands them to the app pkg.
     */
    void postAlbum(List urls, String pkg, String type, String tag, String comment) throws LumixException {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (Object url : urls) {
            PicmateFile file = new PicmateFile(this, String.valueOf(url), null, null, pkg);
            String path = file.getFullPath();
            if (path.startsWith("http://") || path.startsWith("https://")) {
                // The external cache is used when available, else the internal one; a file with
                // the same name overwrites an earlier shared copy.
                File dir = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "share");
                dir.mkdirs();
                File local = new File(dir, file.getFileName());
                fetch(path, local);
                path = local.getAbsolutePath();
            }
            // Local paths, and fetched camera files, are handed over as file URIs.
            uris.add(Uri.fromFile(new File(path)));
        }
        // An empty list gives no intent to send.
        if (uris.isEmpty()) {
            throw new LumixException(ERROR_FAIL);
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The given type is used only when it has a '/' after its first character, so "image/jpeg"
        // is kept while "jpeg" is replaced by typeOf's answer.
        intent.setType(type != null && type.indexOf('/') > 0 ? type : typeOf(urls));
        intent.setPackage(pkg);
        if (comment != null && comment.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, comment);
        }
        // NEW_TASK is needed because the activity is started from a service context; the read
        // grant goes with the file URIs.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The intent is started from the main looper rather than the worker thread.
        handler.post(new StartActivityTask(this, intent));
    }
}
