package jp.co.zennolor.lumix_link.activity.picmate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;
import static jp.co.zennolor.lumix_link.activity.host.Views.showsText;
import static jp.co.zennolor.lumix_link.activity.host.Views.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.MediaStore;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.host.AppHost;
import jp.co.zennolor.lumix_link.activity.liveview.LiveViewActivity;
import jp.co.zennolor.lumix_link.activity.smartop.ContentsControlActivity;
import jp.co.zennolor.lumix_link.activity.smartop.LocalPlaybackJobTest;
import jp.co.zennolor.lumix_link.activity.smartop.PlaybackJobTest;
import jp.co.zennolor.lumix_link.activity.setup.CredentialStore;

/**
 * Sending camera and phone pictures to the cloud from the app's start: the Play tab's jump targets, the
 * cloud's limits and the unsent list.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSendJobTest {
	static final String PASSWORD = "abc12345";
	final AppHost host = new AppHost();
	LumixLinkActivity main;
	/** The camera's categories: no cloud of its own, so the phone sends its pictures. */
	String cameraCategory = "gps";
	/** false: the account's ID and password are on the camera (set there), not on the phone. */
	boolean idOnThePhone = true;
	/** A web service (its key) the account linked on the cloud's page before the app starts, if any. */
	String linkedService = null;
	/** false: the camera is off, so the app finds none and the Play tab shows the phone's pictures. */
	boolean cameraOn = true;
	/** The address of a TV registered to the account before the app starts (0: none). */
	long equipment = 0;
	PicmateService service;

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Starts the app with the cloud and a camera that has no cloud of its own (so the phone sends its
	 * pictures), with the service on and a device account stored as the login screen leaves it.
	 * idSyncAsked: the once-a-day ID question was answered today already.
	 */
	void start(boolean idSyncAsked) throws Throwable {
		host.withCloud().joinCameraNetwork();
		if (cameraOn) {
			host.withCamera().camera.setCategory(cameraCategory);
		}
		// The phone has room for thumbnails and copies.
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		ServiceController<PicmateService> signUp = Robolectric.buildService(PicmateService.class);
		PicmateService first = signUp.create().get();
		first.selectAlbum(PASSWORD);
		CredentialStore credentials = new CredentialStore(host.app);
		credentials.setId(first.getAccountName());
		credentials.setPassword(PASSWORD);
		if (equipment != 0) {
			first.login(credentials.getId(), PASSWORD);
			first.registerAlbum(equipment, "TV", "1234");
		}
		if (linkedService != null) {
			first.login(credentials.getId(), PASSWORD);
			AppHost.linkWebService(first, linkedService);
		}
		if (idOnThePhone) {
			credentials.save();
		} else {
			HttpURLConnection set = (HttpURLConnection) new URL(host.camera.baseUrl() + "/cam.cgi?mode=setsetting&type=pa&value="
					+ credentials.getEncodedId() + "/" + credentials.getEncodedPassword()).openConnection();
			assertEquals(200, set.getResponseCode());
		}
		signUp.destroy();
		Calendar today = Calendar.getInstance();
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CommonPlayMode", false)
				.putBoolean("PicmateEnable", true).putInt("CommonYear", idSyncAsked ? today.get(Calendar.YEAR) : 2012)
				.putInt("CommonMonth", today.get(Calendar.MONTH) + 1).putInt("CommonDay", today.get(Calendar.DAY_OF_MONTH)).commit();
		main = host.launch();
		if (idSyncAsked) {
			liveView();
		}
		final PicmateBinder[] bound = new PicmateBinder[1];
		host.app.bindService(new Intent(host.app, PicmateService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = (PicmateBinder) binder;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		AppHost.runUntil("the cloud service", 10000, () -> bound[0] != null);
		service = bound[0].service;
	}

	void liveView() throws Throwable {
		AppHost.runUntil("live view", 30000,
				() -> main.getLocalActivityManager().getCurrentActivity() instanceof LiveViewActivity);
	}

	/** Taps the Play tab and waits until the grid holds the camera's contents, the first with its thumbnail. */
	ContentsControlActivity openPlayTab() throws Throwable {
		ContentsControlActivity play = PlaybackJobTest.openPlayTab(host, main);
		AppHost.runUntil("the first thumbnail", 30000, () -> PlaybackJobTest.picture(play, 0).getThumbnail() != null);
		return play;
	}

	/** Drops the grid's first picture on the jump target named by the activity's field, as the user drags it. */
	static ContentItem drop(ContentsControlActivity play, String targetField) {
		return drop(play, targetField, 0L);
	}

	/** … on a target whose access value (a registered device's address) is given. */
	static ContentItem drop(ContentsControlActivity play, String targetField, long access) {
		return PlaybackJobTest.drop(play, 0, ReflectionHelpers.getField(play, targetField), access);
	}

	/** Waits for the dialog showing this text and returns it. */
	static Dialog await(final String text) throws Throwable {
		final Dialog[] found = new Dialog[1];
		final StringBuilder shown = new StringBuilder();
		try {
			AppHost.runUntil("\"" + text + "\"", 30000, () -> {
				shown.setLength(0);
				for (Dialog dialog : ShadowDialog.getShownDialogs()) {
					if (showsText(dialog, text)) {
						found[0] = dialog;
					} else if (dialog.isShowing()) {
						shown.append(dialog.getClass().getSimpleName()).append(' ').append(texts(dialog.getWindow().getDecorView()));
					}
				}
				return found[0] != null;
			});
		} catch (AssertionError e) {
			throw new AssertionError(e.getMessage() + "; showing: " + shown);
		}
		return found[0];
	}

	/** The pictures in the account's albums of this kind, each with its album's id, as the cloud lists them. */
	Map<PictureDetail, Long> sentPictures(AlbumKind kind) throws Throwable {
		Map<PictureDetail, Long> pictures = new java.util.LinkedHashMap<PictureDetail, Long>();
		for (AlbumInfo album : service.loadAlbums(kind)) {
			List<PictureDetail> listed = new ArrayList<PictureDetail>();
			assertEquals(200, service.client.listPicturesRecursive(album.albumId, listed));
			for (PictureDetail picture : listed) {
				pictures.put(picture, album.albumId);
			}
		}
		return pictures;
	}

	/** The bytes of a picture in the cloud. */
	byte[] download(Map.Entry<PictureDetail, Long> picture) throws Throwable {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(200, service.client.downloadPicture(picture.getValue(), picture.getKey().name, PictureSize.PICT_SIZE_ORIGINAL, out));
		return out.toByteArray();
	}

	/** The picture the copy added to the phone's media. */
	File phoneCopy() {
		Cursor row = host.media.rows("images");
		row.moveToLast();
		return new File(row.getString(row.getColumnIndex(MediaStore.Images.Media.DATA)));
	}

	/** Drops the grid's first picture on the web service, lets it come to the phone and sends it with the comment. */
	void sendWithComment(ContentsControlActivity play, String text) throws Throwable {
		drop(play, "picmatePackage");
		((AlertDialog) await(main.getString(R.string.smartop_msg_comp_copying))).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		comment(text);
	}

	/** Writes the comment where the app asks for one and sends. */
	void comment(String text) throws Throwable {
		AlertDialog comment = (AlertDialog) await(main.getString(R.string.setup_picmate_label_comment_input));
		find(comment.getWindow().getDecorView(), EditText.class).setText(text);
		comment.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.runUntil("the comment taken", 10000, () -> !comment.isShowing());
	}

	/** Waits until the app shows this screen. */
	Activity screen(final String name) throws Throwable {
		AppHost.runUntil(name, 30000, () -> main.getLocalActivityManager().getCurrentActivity() != null
				&& main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName().equals(name));
		return main.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void aCameraPictureSentWithACommentLandsInTheAccount() throws Throwable {
		start(true);
		sendWithComment(openPlayTab(), "At the lake");
		await(main.getString(R.string.play_msg_send_comp));
		Map<PictureDetail, Long> sent = sentPictures(AlbumKind.ALBUM_KIND_PRIVATE);
		assertEquals(1, sent.size());
		assertEquals("At the lake", sent.keySet().iterator().next().comment);
		assertArrayEquals(Files.readAllBytes(phoneCopy().toPath()), download(sent.entrySet().iterator().next()));
		assertTrue(service.getFiles().isEmpty());
	}

	@Test
	public void aPictureSentToTheWebServiceAtTheSmallSizeArrivesSmaller() throws Throwable {
		cameraOn = false;
		File picture = LocalPlaybackJobTest.addToPhone(host, "P1000001.JPG", false, 1600, 1200);
		// on an earlier run the Play tab was the last screen and "Small" was chosen as the size for web upload
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putString("CommonLastActivity", "ContentsControlActivity")
				.putString("PlayWebSendPicsize", "PalyPicsizeSmall").commit();
		start(false);
		ContentsControlActivity play = LocalPlaybackJobTest.leaveSearch(main, 1);
		AppHost.runUntil("the thumbnail", 30000, () -> PlaybackJobTest.picture(play, 0).getThumbnail() != null);
		drop(play, "picmatePackage");
		comment("Small");
		await(main.getString(R.string.play_msg_send_comp));
		Map<PictureDetail, Long> sent = sentPictures(AlbumKind.ALBUM_KIND_PRIVATE);
		assertEquals(1, sent.size());
		// 800 pixels on the longer side
		assertEquals(800, sent.keySet().iterator().next().width);
		assertEquals(600, sent.keySet().iterator().next().height);
		assertTrue(download(sent.entrySet().iterator().next()).length < picture.length());
	}

	@Test
	public void aCameraPictureSentToARegisteredTvLandsInItsAlbum() throws Throwable {
		equipment = 1234567890123456L;
		start(true);
		drop(openPlayTab(), "picmateEquipmentPackage", equipment);
		((AlertDialog) await(main.getString(R.string.smartop_msg_comp_copying))).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		await(main.getString(R.string.play_msg_send_comp));
		Map<PictureDetail, Long> sent = sentPictures(AlbumKind.ALBUM_KIND_FAVORITE_DELIVERY);
		assertEquals(1, sent.size());
		assertEquals(Long.valueOf(equipment), sent.values().iterator().next());
		assertArrayEquals(Files.readAllBytes(phoneCopy().toPath()), download(sent.entrySet().iterator().next()));
	}

	@Test
	public void aPictureTheCloudRefusesStaysUnsentUntilResent() throws Throwable {
		start(true);
		ContentsControlActivity play = openPlayTab();
		// The cloud takes files of 1000 bytes at most.
		host.cloud.setLimits(1000, -1, -1, -1);
		sendWithComment(play, "Too big");
		closeRefusal();
		// Dropped again, it is refused as well: both stay unsent.
		sendWithComment(play, "Still too big");
		closeRefusal();
		assertTrue(sentPictures(AlbumKind.ALBUM_KIND_PRIVATE).isEmpty());
		assertEquals(2, service.getFiles().size());

		// The limit is lifted; the unsent list sends it again.
		host.cloud.setLimits(10 << 20, -1, -1, -1);
		resendFirstUnsent(play);
		await(main.getString(R.string.play_msg_send_comp));
		Map<PictureDetail, Long> sent = sentPictures(AlbumKind.ALBUM_KIND_PRIVATE);
		assertEquals(1, sent.size());
		assertArrayEquals(Files.readAllBytes(phoneCopy().toPath()), download(sent.entrySet().iterator().next()));
		assertEquals(1, service.getFiles().size());
	}

	/**
	 * A phone picture the auto sync could not put into the full cloud album stays unsent; sent again and
	 * answered "yes" to making room, with no picture in the album to remove, it shows the send error.
	 */
	@Test
	public void aFullCloudAlbumWithNothingToRemoveShowsTheSendError() throws Throwable {
		// On an earlier run cloud sync and its auto sync (charging or not) were turned on, and the phone synced.
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit().putBoolean("CloudEnable", true)
				.putLong("CloudAutoSync", 1L).putBoolean("PlayCharging", false).commit();
		host.app.getSharedPreferences("jp.co.zennolor.lumix_link.activity.service", 0).edit().putLong("PicmateSyncTime", 0L).commit();
		start(true);
		ContentsControlActivity play = openPlayTab();
		// The cloud album takes no picture; the phone takes one, and the auto sync on the next network change is refused.
		host.cloud.setLimits(-1, 0, -1, -1);
		LocalPlaybackJobTest.addToPhone(host, "P1000001.JPG", false, 64, 48);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.runUntil("the picture queued for the cloud", 30000, () -> !service.store.loadPending(service, true).isEmpty());
		resendFirstUnsent(play);
		((AlertDialog) await(main.getString(R.string.ply_msg_ask_cloud_upload_max_num))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(main.getString(R.string.play_msg_send_err));
	}

	/** Opens the first picture of the unsent list and sends it again, as the user confirms. */
	void resendFirstUnsent(ContentsControlActivity play) throws Throwable {
		ReflectionHelpers.callInstanceMethod(play, "onDismissRequested");
		ReflectionHelpers.callInstanceMethod(screen("PicmateSendActivity"), "onPositionSelected", ReflectionHelpers.ClassParameter.from(int.class, 0));
		final Activity detail = screen("PicmateSendDetailActivity");
		AppHost.runUntil("the unsent picture", 10000, () -> ReflectionHelpers.getField(detail, "currentItem") != null);
		ReflectionHelpers.callInstanceMethod(detail, "onSendCurrent");
		((AlertDialog) await(main.getString(R.string.play_msg_send_one))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Waits for the cloud's size refusal and closes it. */
	void closeRefusal() throws Throwable {
		AlertDialog refused = (AlertDialog) await(main.getString(R.string.ply_msg_cannot_upload_file_size_over));
		refused.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.runUntil("the error closed", 10000, () -> !refused.isShowing());
	}
}
