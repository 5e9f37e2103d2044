package jp.co.zennolor.lumix_link.activity.cameraservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.R;
import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;
import standin.pavc.PavcDlna;

/** The camera and the phone's media server, from the app's start: web albums offered to the camera, pictures it sends. */
@RunWith(RobolectricTestRunner.class)
public class CameraSendsJobTest {
	private final AppHost host = new AppHost();

	/** A camera for which the app keeps its media server on while connected (PavcUpnp.playFrom: needsRefresh). */
	private void cameraThatUsesThePhonesMediaServer() {
		host.camera.setCategory("gps cloud refresh");
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theWebServicesLinkedInTheCloudAreWhatTheCameraFindsOnThePhone() throws Throwable {
		host.withCamera().withCloud().joinCameraNetwork().startServices();
		cameraThatUsesThePhonesMediaServer();
		// logged in to the cloud before the camera connects, one web service linked on its page
		PicmateService cloud = (PicmateService) host.services.get(PicmateService.class);
		cloud.selectAlbum("abc12345");
		cloud.login(cloud.getAccountName(), "abc12345");
		AppHost.linkWebService(cloud, "familyalbum");

		LumixLinkActivity main = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		assertEquals(Arrays.asList("Family Album"), host.camera.browsePhone(PavcDlna.mediaServerUrl()));
	}

	@Test
	public void aPictureTheCameraSendsLandsInThePhonesPictures() throws Exception {
		host.withCamera().joinCameraNetwork();
		cameraThatUsesThePhonesMediaServer();
		LumixLinkActivity main = host.launch();
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
		String to = PavcDlna.uploadUrl();
		assertNotNull("the phone's media server runs", to);
		assertEquals(200, host.camera.pushItem("3", to));
		AppHost.runUntil("the picture added", 10000, () -> host.media.rows("images").getCount() == 1);
		Cursor row = host.media.rows("images");
		row.moveToFirst();
		File received = new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
		assertEquals("IMG_0003.JPG", received.getName());
		assertTrue(received.length() > 0);
		// the status poll sees the upload done, ends the receiving state and offers to show the pictures
		String offer = main.getString(R.string.cmn_msg_check_receive_image);
		AppHost.runUntil("the offer to show them", 15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& offer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertNull(ReflectionHelpers.getField(main, "timer"));
		assertNull(ReflectionHelpers.getField(main, "syncDialog"));
	}
}
