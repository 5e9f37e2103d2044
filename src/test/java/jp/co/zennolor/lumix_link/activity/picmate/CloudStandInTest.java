package jp.co.zennolor.lumix_link.activity.picmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.host.PhoneMedia;
import standin.cloud.CloudStandIn;

/**
 * The app's cloud client (PicmateService over PicmateClient) against the cloud stand-in over
 * HTTPS: a device account and its password, paged album lists, upload, download and sync.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStandInTest {
    private CloudStandIn cloud;
    private ServiceController<PicmateService> controller;
    private PicmateService service;

    @Before
    public void setUp() throws Throwable {
        // The phone's MediaStore, where synced pictures are added.
        PhoneMedia.install();
        cloud = new CloudStandIn(0);
        cloud.start();
        controller = Robolectric.buildService(PicmateService.class);
        service = controller.create().get();
        PicmateClient.setDataPath("https://127.0.0.1:" + cloud.getPort() + "/");
        // A device account of the app's own making.
        service.selectAlbum("abc12345");
    }

    @After
    public void tearDown() {
        controller.destroy();
        cloud.stop();
    }

    @Test
    public void onlyTheAccountsPasswordLogsIn() throws Throwable {
        String id = service.getAccountName();
        try {
            service.login(id, "abc99999");
            fail("a wrong password must be refused");
        } catch (LumixException e) {
            assertEquals(PicmateService.ERROR_NOT_LOGGED_IN, e.getCode());
        }
        assertFalse(service.isLoggedIn());
        service.login(id, "abc12345");
        assertTrue(service.isLoggedIn());
        // The registration page is the cloud's, and the login left the cookie it knows the user by.
        assertTrue(service.requestRegistUrl().startsWith("https://127.0.0.1:" + cloud.getPort() + "/"));
        String[] site = new String[1];
        String[] cookie = new String[1];
        service.getCookie(site, cookie);
        assertTrue(cookie[0].startsWith("session="));
    }

    @Test
    public void picturesGoUpComeBackAndSyncToOtherDevices() throws Throwable {
        service.login(service.getAccountName(), "abc12345");
        // Equipment is listed page by page (one album a page here); a second registration is refused.
        cloud.setLimits(-1, -1, -1, 1);
        service.registerAlbum(1234567890123456L, "TV", "1234");
        service.registerAlbum(2234567890123456L, "Frame", "5678");
        try {
            service.registerAlbum(1234567890123456L, "TV", "1234");
            fail("a second registration must be refused");
        } catch (LumixException e) {
            assertEquals(PicmateService.ERROR_ALREADY_REGISTERED, e.getCode());
        }
        List<AlbumInfo> equipment = service.loadAlbums(AlbumKind.ALBUM_KIND_FAVORITE_DELIVERY);
        assertEquals(2, equipment.size());
        assertEquals("Frame", equipment.get(1).description);

        File picture = PicmateServiceTest.jpeg(640, 480);
        final int[] result = PicmateServiceTest.listenForResult(service);
        service.saveSettings(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", picture.getName(), "");
        assertEquals(0, awaitResult(result));

        // The uploaded contents list it, and its bytes come back as sent.
        List<PicmateFile> contents = service.listContents();
        assertEquals(1, contents.size());
        assertEquals(picture.getName(), contents.get(0).getAlbumId());
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertEquals(200, service.client.downloadPicture(Long.parseLong(contents.get(0).getOwnerId()),
                contents.get(0).getRemoteId(), PictureSize.PICT_SIZE_ORIGINAL, back));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), back.toByteArray());

        // A full cloud album refuses the next picture with the picture-count code.
        cloud.setLimits(-1, 1, -1, -1);
        result[0] = 1;
        service.saveSettings(picture.getPath(), PicmateService.PACKAGE_CLOUD, "Cloud", picture.getName(), "");
        assertEquals(PicmateService.ERROR_MAX_NUMBER, awaitResult(result));

        // Sync offers the picture to other devices only; another device's sync takes it in once.
        service.addProgressListener(null);
        AlbumInfo album = PicmateService.findCloudAlbum(service, PicmateService.PACKAGE_CLOUD);
        assertTrue(service.listFiles(album).isEmpty());
        PicmateClient.setDirectory("0a0b0c0d0e0f");
        assertEquals(1, service.listFiles(album).size());
        final int[] synced = { 1 };
        service.startUpdate(new ProgressListener() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(int code) {
                synced[0] = code;
            }
        });
        assertEquals(0, awaitResult(synced));
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(service.downloadDir + picture.getName()).toPath()));
        assertTrue(service.listFiles(album).isEmpty());
        picture.delete();
    }

    /** Runs the main looper until the progress listener has its final code (10 s at most). */
    private static int awaitResult(int[] result) throws InterruptedException {
        for (int i = 0; i < 400 && result[0] == 1; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
