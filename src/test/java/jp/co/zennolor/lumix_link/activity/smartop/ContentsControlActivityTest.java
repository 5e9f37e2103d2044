/*
 * Exercises the picture grid activity without a camera. The activity is built but not created, and
 * it is given a parent whose tab bar is set by reflection. It also gets a proxy cloud session that
 * records each call. Tests call loadJumpEntries, onContentClicked and handleMessage directly, then
 * read the activity's fields, the recorded calls and the latest alert dialog. The shared nextError
 * field lets a test make refresh throw on the next message.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.LumixLinkActivity;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.cameraservice.PhotoInfo;
import jp.co.zennolor.lumix_link.activity.host.Views;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;
import jp.co.zennolor.lumix_link.activity.widget.ModeButtonBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The picture grid's rules that need no camera: which jump targets it shows, what a drop on the
 * delete target leaves out, and how a drop on a share app or the cloud reaches the cloud session.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsControlActivityTest {
	/**
	 * Each proxy call is recorded as the method name plus at most its first five arguments.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * When set, the proxy's refresh throws this error.
	 */
	private LumixException nextError;
	private ContentsControlActivity activity;

	@Before
	public void setUp() {
		// Not created: each test sets the views and fields it needs itself.
		activity = Robolectric.buildActivity(ContentsControlActivity.class).get();
		LumixLinkActivity parent = Robolectric.buildActivity(LumixLinkActivity.class).get();
		// The activity needs a parent, and the parent needs a tab bar; both are set by reflection.
		ReflectionHelpers.setField(parent, "tabBar", new ModeButtonBar(parent));
		ReflectionHelpers.setField(activity, "mParent", parent);
		activity.picmateSession = (PicmateRemote) Proxy.newProxyInstance(PicmateRemote.class.getClassLoader(),
				new Class[] { PicmateRemote.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("refresh") && nextError != null) {
							throw nextError;
						}
						// Progress listener registration is left out of the record, so indices
						// into calls count only the other methods.
						if (!method.getName().equals("addProgressListener")) {
							calls.add(method.getName() + " " + (args == null ? "" : Arrays.asList(args).subList(0,
									Math.min(5, args.length))));
						}
						// Boolean methods answer false, List methods answer an empty list, and all
						// others answer null.
						if (method.getReturnType() == boolean.class) {
							return Boolean.FALSE;
						}
						return method.getReturnType() == List.class ? new ArrayList() : null;
					}
				});
	}

	/**
	 * Builds a camera item whose title holds its URL and whose path holds its file name.
	 */
	private static ContentItem picture(String url, String name, boolean locked) {
		ContentItem item = ContentItem.obtain();
		item.setTitle(url);
		item.setPath(name);
		item.setLocked(locked);
		return item;
	}

	private String keysOf(List entries) {
		StringBuilder sb = new StringBuilder();
		for (Object o : entries) {
			ContentsItem item = (ContentsItem) o;
			// The app's package prefix is dropped, so a key ending in picmate prints as picmate;
			// each entry reads index:key=label.
			sb.append(item.getIndex()).append(':').append(item.getKey().replace("jp.co.zennolor.lumix_link.activity.", ""))
					.append('=').append(item.getLabel()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void jumpTargetsDefaultToClubCopyDeleteAndOtherwiseFollowTheStoredChoice() {
		// With nothing stored, the order is index 1 the cloud, 0 copy and 3 delete; the right
		// slot, index 2, is absent.
		assertEquals("1:picmate=" + activity.getString(R.string.picmate_lumix_club)
				+ " 0:savelocal=" + activity.getString(R.string.picturejump_copy)
				+ " 3:recycle=" + activity.getString(R.string.picturejump_delete), keysOf(activity.loadJumpEntries()));

		ResolveInfo share = new ResolveInfo();
		share.nonLocalizedLabel = "Share";
		share.activityInfo = new ActivityInfo();
		share.activityInfo.packageName = "com.example.share";
		share.activityInfo.name = "com.example.share.Send";
		share.activityInfo.applicationInfo = new ApplicationInfo();
		share.activityInfo.applicationInfo.packageName = "com.example.share";
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, share);
		// The share app becomes the activity's list of image receivers through the package manager
		// query.
		activity.imageList = activity.getPackageManager().queryIntentActivities(send, 0);
		activity.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0).edit()
				.putString("PlayPictureJumpPackageTop", activity.recyclePackage)
				.putString("PlayPictureJumpPackageRight", "com.example.share")
				.putString("PlayPictureJumpLabelRight", "Share").commit();

		// The top slot now holds delete and the right slot holds the share app, and only these two
		// entries come back.
		List entries = activity.loadJumpEntries();
		assertEquals("1:recycle=" + activity.getString(R.string.picturejump_delete) + " 2:com.example.share=Share",
				keysOf(entries));
		// The share entry carries an icon.
		assertNotNull(((ContentsItem) entries.get(1)).getIcon());
	}

	@Test
	public void deleteLeavesProtectedPicturesOutAndAWriteProtectedCardRefuses() {
		activity.contentsView = new ContentsLayout(activity, activity.loadJumpEntries());
		activity.contentsView.setScale(4.6);
		ContentsItem delete = new ContentsItem(activity, activity.recyclePackage, "", 0);
		ContentItem open = picture("http://127.0.0.1/DO2.JPG", "P2.JPG", false);
		activity.selectedContents = new ArrayList(Arrays.asList(picture("u1", "P1.JPG", true), open,
				picture("u3", "P3.JPG", true)));

		activity.onScrollEnd();
		// A click on the delete entry at index 3, the bottom slot.
		activity.onContentClicked(delete, 3);
		// Both locked pictures are taken out of the selection; the flag and the protect
		// confirmation show that some were left out.
		assertEquals(Arrays.asList(open), activity.selectedContents);
		assertTrue(activity.protectedSelection);
		assertEquals(activity.getText(R.string.play_delete_confirm_for_protect).toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Card status 1 (write-protected) from the camera refuses the delete with dialog 23.
		PhotoInfo info = PhotoInfo.obtain();
		info.setFrameType((byte) 1);
		Message status = Message.obtain();
		status.what = 0;
		status.obj = info;
		// Status message 0 carries the photo info.
		activity.handleMessage(status);
		activity.onScrollEnd();
		activity.onContentClicked(delete, 3);
		assertEquals(activity.getText(R.string.geotag_msg_sdcard_is_protected_gps).toString(),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The refused delete leaves the selection as it was.
		assertEquals(1, activity.selectedContents.size());
	}

	@Test
	public void shareAppGetsAllUrlsAtOnceWhileTheCloudTakesOnePerMessage() {
		activity.queuedContents = new ArrayList(Arrays.asList(picture("http://127.0.0.1/DO1.JPG", "P1.JPG", false),
				picture("http://127.0.0.1/DO2.JPG", "P2.JPG", false)));
		activity.currentPackage = "com.example.share";
		activity.currentTitle = "Share";
		Message share = Message.obtain();
		share.what = 24;
		// With a share app as the target, a single call hands over every queued URL.
		activity.handleMessage(share);
		assertEquals("startDownload [0, [http://127.0.0.1/DO1.JPG, http://127.0.0.1/DO2.JPG], com.example.share, Share, ]",
				calls.get(0));

		calls.clear();
		activity.currentPackage = "jp.co.panaconic.lumix_link.activity.picmatecloud";
		Message cloud = Message.obtain();
		cloud.what = 24;
		activity.handleMessage(cloud);
		// For the cloud package, saveSettings is the second recorded call after the clear, and it
		// carries only the first picture's URL and name.
		assertEquals("saveSettings [http://127.0.0.1/DO1.JPG, jp.co.panaconic.lumix_link.activity.picmatecloud, Share,"
				+ " P1.JPG, ]", calls.get(1));
		// One picture is taken from the queue per message, so two became one.
		assertEquals(1, activity.queuedContents.size());

		// refresh now throws; the message sets errorMessage to the size-over text, and the queue
		// keeps its one picture.
		nextError = new LumixException(-2147024892);
		Message full = Message.obtain();
		full.what = 24;
		activity.handleMessage(full);
		assertEquals(activity.getText(R.string.ply_msg_cannot_upload_cloud_size_over).toString(), activity.errorMessage);
		assertEquals(1, activity.queuedContents.size());
	}

	/**
	 * Delivers a message straight to handleMessage with only what and arg1 set, with no looper
	 * involved.
	 */
	private void send(int what, int arg1) {
		Message message = Message.obtain();
		message.what = what;
		message.arg1 = arg1;
		activity.handleMessage(message);
	}

	@Test
	public void startUpFinishesWhenTheTotalComesBeforeTheCurrentNumberOrRightAfterIt() {
		activity.contentsView = new ContentsLayout(activity, activity.loadJumpEntries());
		activity.contentsView.setScale(4.6);
		// total (17), current number (16), then the mode (2)
		send(17, 12);
		send(16, 3);
		send(2, 0);
		// The total, then the current number, then the mode ends with initState 6.
		assertEquals(6, (int) ReflectionHelpers.getField(activity, "initState"));

		// current number, total, then the mode
		ReflectionHelpers.setField(activity, "initState", 7);
		send(16, 3);
		send(17, 12);
		send(2, 0);
		assertEquals(6, (int) ReflectionHelpers.getField(activity, "initState"));
	}

	@Test
	public void theLoginPasswordIsTypedMasked() {
		LoginDialog login = new LoginDialog(activity);
		login.show();
		List<EditText> fields = Views.all(login.getWindow().getDecorView(), EditText.class);
		// Two fields, the second of which uses a password transformation.
		assertEquals(2, fields.size());
		assertTrue(fields.get(1).getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void aDraggedPictureTwiceTheItemSizeIsShownNotRecycled() {
		FlickableView preview = new FlickableView(activity);
		assertTrue(preview.itemWidth > 0);
		// A bitmap twice the item size in each direction.
		preview.showItems(Bitmap.createBitmap(preview.itemWidth * 2, preview.itemHeight * 2, Bitmap.Config.ARGB_8888));
		List<ImageView> layers = Views.all(preview.items[0], ImageView.class);
		Bitmap shown = ((BitmapDrawable) layers.get(layers.size() - 1).getDrawable()).getBitmap();
		// The last ImageView layer shows it scaled down to the item width, and the bitmap is not
		// recycled.
		assertEquals(preview.itemWidth, shown.getWidth());
		assertFalse(shown.isRecycled());
	}
}
