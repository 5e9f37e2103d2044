/*
 * Runs PicmateService inside Robolectric against a local HttpServer that records each request's
 * command path and body and answers from the replies map, which each test fills before calling the
 * service. The tests check album paging and the login gate, the mapping of HTTP statuses to result
 * codes, equipment and service registration, the upload queue kept in the database, and cloud sync
 * downloads. Asynchronous answers come back through callbacks or progress listeners on the main
 * looper, and awaitMain polls for them.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.host.PhoneMedia;

/**
 * The cloud client's rules against a small local HTTP server that answers each command path the
 * way the test sets: paging, the login gate, result codes and the upload queue in the database.
 */
@RunWith(RobolectricTestRunner.class)
public class PicmateServiceTest {
    private HttpServer server;
    /**
     * The handler runs on the server's own thread while the test reads these lists, so both are
     * synchronized; paths and bodies are appended in the same order, one entry per request.
     */
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    /** Reply per path: status, then body. */
    private final java.util.Map<String, Object[]> replies = new java.util.concurrent.ConcurrentHashMap<String, Object[]>();
    private ServiceController<PicmateService> controller;
    private PicmateService service;

    @Before
    public void setUp() throws Exception {
        // The phone's MediaStore, where synced pictures are added.
        PhoneMedia.install();
        // Port 0 lets the system pick a free port, which is read back below to build the data
        // path.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                // Drops a leading three-lowercase-letter segment, so "/xyz/albums/getList" becomes
                // "albums/getList" and replies are keyed by the command path alone.
                String path = exchange.getRequestURI().getPath().replaceFirst("^/[a-z]{3}/", "");
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream body = exchange.getRequestBody();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = body.read(buffer)) > 0) {
                    in.write(buffer, 0, n);
                }
                paths.add(path);
                bodies.add(in.toString("UTF-8"));
                Object[] reply = replies.get(path);
                // A path the test did not set gets a 404 with an errorMessage, so an unexpected
                // request fails visibly.
                if (reply == null) {
                    reply = new Object[] { 404, "{\"errorMessage\":\"Not found\"}" };
                }
                if (reply[1] instanceof Pager) {
                    try {
                        // The offset comes from the request's JSON body; optInt gives 0 when it is
                        // missing, and a body that is not JSON gets a 400.
                        reply = ((Pager) reply[1]).page(new JSONObject(in.toString("UTF-8")).optInt("offset"));
                    } catch (org.json.JSONException e) {
                        reply = new Object[] { 400, "{}" };
                    }
                }
                if (reply.length > 2) {
                    // A third element in the reply is sent as the session cookie, scoped to the
                    // whole site.
                    exchange.getResponseHeaders().add("Set-Cookie", reply[2] + "; Path=/");
                }
                byte[] out = String.valueOf(reply[1]).getBytes("UTF-8");
                // The exact body length is declared before the body is written.
                exchange.sendResponseHeaders((Integer) reply[0], out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();
        controller = Robolectric.buildService(PicmateService.class);
        service = controller.create().get();
        // The local server stands for the cloud; the session token is set as a login leaves it.
        PicmateClient.setDataPath("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        PicMateController.mAuthToken = "token1";
    }

    @After
    public void tearDown() {
        // The service is destroyed before the server stops, so it makes no request to a closed
        // port.
        controller.destroy();
        server.stop(0);
    }

    /** albums/getList pages of two out of five, answered by offset. */
    private static final class Pager {
        Object[] page(int offset) {
            StringBuilder albums = new StringBuilder();
            // Offsets 0, 2 and 4 give 2, 2 and 1 albums with ids 100+offset+i, so a full listing
            // takes three requests and ends at id 104.
            int count = Math.min(2, 5 - offset);
            for (int i = 0; i < count; i++) {
                albums.append(i > 0 ? "," : "").append("{\"albumId\":").append(100 + offset + i)
                        .append(",\"title\":\"A").append(offset + i).append("\",\"kind\":34,\"description\":\"d\"}");
            }
            return new Object[] { 200, "{\"albums\":[" + albums + "],\"count\":" + count + ",\"totalCount\":5}" };
        }
    }

    private void reply(String path, int status, String body) {
        replies.put(path, new Object[] { status, body });
    }

    @Test
    public void listsPageByPageAndNeedsASession() throws Throwable {
        replies.put("albums/getList", new Object[] { 200, new Pager() });
        List<AlbumInfo> albums = service.loadAlbums(AlbumKind.ALBUM_KIND_SYNCHRONIZED);
        assertEquals(5, albums.size());
        assertEquals(104, albums.get(4).albumId);
        // Three pages mean three requests; the third was sent with offset 4.
        assertEquals(3, paths.size());
        JSONObject last = new JSONObject(bodies.get(2));
        assertEquals(4, last.getInt("offset"));
        assertEquals("token1", last.getString("authToken"));
        // The device condition carries the device's 20-character link id.
        String linkId = last.getJSONArray("conditions").getJSONObject(0).getString("value");
        assertEquals("NotFromDeviceInfo", last.getJSONArray("conditions").getJSONObject(0).getString("key"));
        assertTrue(linkId.startsWith("Link-"));
        assertEquals(20, linkId.length());

        // Without a session nothing is sent and the call reports "not logged in".
        PicMateController.mAuthToken = "";
        paths.clear();
        try {
            service.loadAlbums(AlbumKind.ALBUM_KIND_FAVORITE_DELIVERY);
            assertTrue("no session must fail", false);
        } catch (LumixException e) {
            assertEquals(PicmateService.ERROR_NOT_LOGGED_IN, e.getCode());
        }
        // The session check happens before any request, so the server saw nothing.
        assertTrue(paths.isEmpty());
    }

    @Test
    public void mapsServerRefusalsToResultCodes() throws Throwable {
        assertEquals(0, PicmateService.toResultCode(200));
        assertEquals(PicmateService.ERROR_NOT_LOGGED_IN, PicmateService.toResultCode(401));
        assertEquals(PicmateService.ERROR_ACCESS_DENIED, PicmateService.toResultCode(403));
        assertEquals(PicmateService.ERROR_FILE_SIZE_OVER, PicmateService.toResultCode(413));
        assertEquals(PicmateService.ERROR_MAX_NUMBER, PicmateService.toResultCode(429));
        assertEquals(PicmateService.ERROR_CAPACITY_OVER, PicmateService.toResultCode(507));
        // -2 is the code for a cancelled transfer; a status with no mapping of its own, such as
        // 500, gives ERROR_FAIL.
        assertEquals(PicmateService.ERROR_CANCELLED, PicmateService.toResultCode(-2));
        assertEquals(PicmateService.ERROR_FAIL, PicmateService.toResultCode(500));
    }

    @Test
    public void equipmentAndServicesFollowTheServer() throws Throwable {
        // The equipment list shows each album's description with its album id.
        reply("albums/getList", 200, "{\"albums\":[{\"albumId\":1234567890123456,\"title\":\"TV\",\"description\":\"TV\",\"kind\":10}],\"count\":1,\"totalCount\":1}");
        final Object[] answer = new Object[1];
        service.requestEquipmentList(new ResultCallback() {
            @Override
            public void onResult(Object data, int result) {
                // On success the list is kept; otherwise the boxed code is kept, so a failure
                // shows up as a ClassCastException below rather than as a timeout.
                answer[0] = result == 0 ? data : Integer.valueOf(result);
            }
        });
        awaitMain(() -> answer[0] != null);
        PicmateItem equipment = (PicmateItem) ((List) answer[0]).get(0);
        assertEquals("TV", equipment.getName());
        // The 16-digit album id comes back through getSize, which is why it is compared as a long.
        assertEquals(1234567890123456L, equipment.getSize());
        // The equipment listing asks the server for albums of kind 10.
        assertEquals(10, new JSONObject(bodies.get(0)).getInt("kind"));
        bodies.clear();

        // An equipment registered twice: the server's "Have the same album" message decides.
        reply("albums/setLink", 400, "{\"errorMessage\":\"Have the same album\"}");
        try {
            service.registerAlbum(1234567890123456L, "TV", "1234");
            assertTrue("a second registration must fail", false);
        } catch (LumixException e) {
            assertEquals(PicmateService.ERROR_ALREADY_REGISTERED, e.getCode());
        }
        JSONObject sent = new JSONObject(bodies.get(0));
        // The address number goes out as parentId and the access number as folderName.
        assertEquals(1234567890123456L, sent.getLong("parentId"));
        assertEquals("1234", sent.getString("folderName"));

        // A service with no album of its folder is not registered; a failed listing throws.
        // The session cookie of a reply is kept for the web pages.
        replies.put("albums/getList", new Object[] { 200,
                "{\"albums\":[{\"albumId\":7,\"folderName\":\"other\",\"kind\":1}],\"count\":1,\"totalCount\":1}", "session=s1" });
        PicmateItem item = new PicmateItem(service);
        item.setPath("svc");
        // No album has folderName "svc", so deleteItem returns false; "other" matches album 7 and
        // returns true.
        assertFalse(service.deleteItem(item));
        item.setPath("other");
        assertTrue(service.deleteItem(item));
        String[] site = new String[1];
        String[] cookie = new String[1];
        service.getCookie(site, cookie);
        // The site is the scheme and host without the port, and the cookie is the one the listing
        // reply set.
        assertEquals("http://127.0.0.1", site[0]);
        assertEquals("session=s1", cookie[0]);
        reply("albums/getList", 500, "{}");
        try {
            service.deleteItem(item);
            assertTrue("a failed listing must throw", false);
        } catch (LumixException e) {
            assertEquals(PicmateService.ERROR_FAIL, e.getCode());
        }
    }

    /** Runs the main looper until the worker's answer has arrived there (5 s at most). */
    private static void awaitMain(java.util.function.BooleanSupplier arrived) throws InterruptedException {
        // 200 passes of 25 ms give 5 seconds; each pass idles the main looper so callbacks posted
        // by the worker run.
        for (int i = 0; i < 200 && !arrived.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the final code delivered to the progress listener. */
    private int awaitUpload(final int[] result) throws InterruptedException {
        // 1 marks "no answer yet", because 0 means success and error codes differ from 1.
        awaitMain(() -> result[0] != 1);
        return result[0];
    }

    /** A JPEG file of the given size, as a picture copied from the camera. */
    static File jpeg(int width, int height) throws IOException {
        File picture = File.createTempFile("P100", ".jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // The 1000×750 pictures used below are real JPEGs at quality 90, so the service can read
        // their size and scale them.
        android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picture;
    }

    /** The service's upload result code lands in [0] (1 until it comes). */
    static int[] listenForResult(PicmateService service) {
        final int[] result = { 1 };
        service.addProgressListener(recording(result));
        return result;
    }

    /** A progress listener that keeps the result code it is told in result[0]. */
    static ProgressListener recording(final int[] result) {
        return new ProgressListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(int code) {
                result[0] = code;
            }
        };
    }

    @Test
    public void queueKeepsUnsentFilesUntilSent() throws Throwable {
        File picture = jpeg(1000, 750);
        final int[] result = listenForResult(service);
        reply("albums/getList", 200, "{\"albums\":[{\"albumId\":42,\"title\":\"Cloud\",\"kind\":34}],\"count\":1,\"totalCount\":1}");

        // Queued without sending: it is in the unsent list; removing by name takes it out.
        service.updateRecord(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", 0, picture.getName(), "hi");
        List files = service.getFiles();
        assertEquals(1, files.size());
        assertEquals(PicmateService.PACKAGE_CLOUD, ((PicmateFile) files.get(0)).getState());
        service.removeContent(picture.getName());
        assertTrue(service.getFiles().isEmpty());

        // Refused for the picture count: the file stays in the list as failed.
        reply("uploads/multipost", 429, "{\"errorMessage\":\"Max number\"}");
        // saveSettings records the file and starts the upload; the 429 refusal comes back as
        // ERROR_MAX_NUMBER.
        service.saveSettings(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", picture.getName(), "");
        assertEquals(PicmateService.ERROR_MAX_NUMBER, awaitUpload(result));
        files = service.getFiles();
        assertEquals(1, files.size());
        // The failed entry stays listed but is no longer active.
        assertFalse(((PicmateFile) files.get(0)).isActive());

        // Sent again at the small cloud size and accepted: the list is empty and the body names
        // the cloud album.
        reply("uploads/multipost", 200, "{\"results\":[{\"id\":42}]}");
        // The small cloud size scales 1000×750 to 800×600, keeping the 4:3 ratio, as the width and
        // height checks below show.
        service.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit()
                .putString("CloudSendPicsize", "PalyPicsizeSmall").commit();
        // The marker is reset so awaitUpload waits for this send and not the earlier failure.
        result[0] = 1;
        service.send((PicmateFile) files.get(0));
        assertEquals(0, awaitUpload(result));
        assertTrue(service.getFiles().isEmpty());
        String body = bodies.get(bodies.size() - 1);
        assertTrue(body.contains("boundary") || body.contains("--END_OF_PART"));
        // The JSON part lies between the first brace and the closing "--END_OF_PART" boundary of
        // the multipart body.
        JSONObject json = new JSONObject(body.substring(body.indexOf('{'), body.indexOf("\r\n--END_OF_PART")));
        assertEquals(42, json.getJSONArray("ids").getLong(0));
        // The upload's title carries the MIME type and its comment carries the file name.
        assertEquals("image/jpeg", json.getString("title"));
        assertEquals(picture.getName(), json.getString("comment"));
        assertEquals(800, json.getInt("width"));
        assertEquals(600, json.getInt("height"));
        picture.delete();
    }

    @Test
    public void syncDownloadsNewCloudPicturesAndMovesTheSyncPoint() throws Throwable {
        final int[] result = { 1 };
        ProgressListener listener = recording(result);
        // Without a session the sync ends at once with "not logged in".
        PicMateController.mAuthToken = "";
        service.startUpdate(listener);
        assertEquals(PicmateService.ERROR_NOT_LOGGED_IN, awaitUpload(result));
        assertTrue(paths.isEmpty());

        PicMateController.mAuthToken = "token1";
        reply("albums/getList", 200, "{\"albums\":[{\"albumId\":42,\"kind\":34}],\"count\":1,\"totalCount\":1}");
        reply("picts/getList", 200, "{\"albums\":["
                + "{\"name\":\"p1\",\"path\":\"42\",\"albumName\":\"Link-other\",\"title\":\"image/jpeg\",\"comment\":\"IMG.jpg\"},"
                + "{\"name\":\"p2\",\"path\":\"42\",\"albumName\":\"Link-other\",\"title\":\"image/jpeg\",\"comment\":\"a/b.jpg\"}]}");
        reply("downloads/index", 200, "JPEGDATA");
        reply("syncs/setPoint", 200, "{\"syncPoint\":\"p1\"}");
        // A file of the same name is kept: the download gets the next free name.
        new File(service.downloadDir + "IMG.jpg").createNewFile();
        result[0] = 1;
        service.startUpdate(listener);
        assertEquals(0, awaitUpload(result));
        File downloaded = new File(service.downloadDir + "IMG(1).jpg");
        // 8 bytes is the length of the "JPEGDATA" reply.
        assertEquals(8, downloaded.length());
        JSONObject download = new JSONObject(bodies.get(paths.indexOf("downloads/index")));
        assertEquals("p1", download.getString("fileName"));
        // The download request is sent with size 0 and names the picture by its cloud name p1.
        assertEquals(0, download.getInt("size"));
        // The picture with a path in its name is skipped, so the sync point moves once.
        assertEquals(1, Collections.frequency(paths, "syncs/setPoint"));
        JSONObject point = new JSONObject(bodies.get(paths.indexOf("syncs/setPoint")));
        assertEquals(42, point.getLong("albumId"));
        // The sync point records the last picture taken in (p1), its album id and this device's
        // link id.
        assertEquals("p1", point.getString("title"));
        assertTrue(point.getString("linkId").startsWith("Link-"));
    }

    @Test
    public void aFileSentBeforeAndRefusedNowIsListedOnceAsUnsent() throws Throwable {
        File picture = jpeg(1000, 750);
        final int[] result = listenForResult(service);
        reply("albums/getList", 200, "{\"albums\":[{\"albumId\":42,\"title\":\"Cloud\",\"kind\":34}],\"count\":1,\"totalCount\":1}");
        reply("uploads/multipost", 200, "{\"results\":[{\"id\":42}]}");
        service.saveSettings(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", picture.getName(), "");
        assertEquals(0, awaitUpload(result));
        assertTrue(service.getFiles().isEmpty());

        // The same file once more, refused for the picture count: only this send is unsent.
        reply("uploads/multipost", 429, "{\"errorMessage\":\"Max number\"}");
        result[0] = 1;
        service.saveSettings(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", picture.getName(), "");
        assertEquals(PicmateService.ERROR_MAX_NUMBER, awaitUpload(result));
        // After a successful send and a refused resend of the same file, only the refused send is
        // listed.
        assertEquals(1, service.getFiles().size());
        picture.delete();
    }

    @Test
    public void syncTakesInACloudPictureWhoseNameHasNoDot() throws Throwable {
        final int[] result = { 1 };
        ProgressListener listener = recording(result);
        reply("albums/getList", 200, "{\"albums\":[{\"albumId\":42,\"kind\":34}],\"count\":1,\"totalCount\":1}");
        reply("picts/getList", 200, "{\"albums\":["
                + "{\"name\":\"p1\",\"path\":\"42\",\"albumName\":\"Link-other\",\"title\":\"image/jpeg\",\"comment\":\"IMG\"}]}");
        reply("downloads/index", 200, "JPEGDATA");
        reply("syncs/setPoint", 200, "{\"syncPoint\":\"p1\"}");
        service.startUpdate(listener);
        assertEquals(0, awaitUpload(result));
        // A comment with no extension is used as the file name as it stands.
        assertEquals(8, new File(service.downloadDir + "IMG").length());
    }

    @Test
    public void reachabilityAnswersOnTheMainLooper() throws Throwable {
        // With no network the check answers false at once, without a request.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) service
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network the reachability check needs no server at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Object[] answer = new Object[2];
        service.addCallback(new ResultCallback() {
            @Override
            public void onResult(Object data, int result) {
                answer[0] = data;
                // Records whether the callback ran on the main thread, which is what the test
                // requires.
                answer[1] = Thread.currentThread() == Looper.getMainLooper().getThread();
            }
        });
        awaitMain(() -> answer[0] != null);
        assertEquals(Boolean.FALSE, answer[0]);
        assertEquals(Boolean.TRUE, answer[1]);
        assertTrue(paths.isEmpty());
    }
}
