/*
 * Exercises the app's dialogs one by one on a plain Robolectric activity, plus DataClearActivity.
 * Each test wires a listener that writes what it hears into the shared heard list as text, so the
 * outcome is checked with one comparison against a string such as "[cancelled]". The main looper
 * is idled, or moved forward in time, wherever the dialog's work is posted instead of run at once.
 * The two menu-driven dialogs need loadBundledMenu called first, since what they list comes from
 * the menu setup it loads.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static jp.co.zennolor.lumix_link.activity.host.Views.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.MenuConfigTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app's dialogs and the data clearing screen. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	/**
	 * Filled in the order callbacks arrive; toString gives the bracketed form the asserts compare
	 * against.
	 */
	private final List<String> heard = new ArrayList<String>();

	@Test
	public void dataClearDeletesTheAppDataThenClosesOnOk() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// A stored UUID and a file in the files directory are set up first so the clearing has
		// something to delete.
		context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE).edit().putString("UUID", "x").commit();
		File file = new File(context.getFilesDir(), "log.bin");
		new FileOutputStream(file).close();
		// setup runs the activity through create, start and resume, and the confirm dialog is
		// already showing afterwards.
		DataClearActivity activity = Robolectric.buildActivity(DataClearActivity.class).setup().get();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets posted work finish before the deletions are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE).contains("UUID"));
		assertFalse(file.exists());
		AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
		// A second, different dialog must be up; the screen stays open until its OK is pressed.
		assertTrue(done != confirm && done.isShowing());
		assertFalse(activity.isFinishing());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void drivePickerListsEnabledOptionsAndReportsTheTappedSetting() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new MenuConfigTest().loadBundledMenu();
		// With burst as the item, four enabled options are expected, the first labelled "SH".
		ItemPickerDialog dialog = new ItemPickerDialog(activity, "menu_item_id_burst", "h");
		dialog.setListener(new ItemSelectListener() {
			public void onItemSelected(String type, String key, String value) {
				heard.add(type + " " + key + " " + value);
			}
		});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.hasEntries());
		ListView list = dialog.listView;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("SH", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// Tapping row 0 reports the type, the key and the value in lower case: "setsetting",
		// "burst", "sh".
		assertEquals("[setsetting burst sh]", heard.toString());
	}

	@Test
	public void cameraMenuListsEnabledQuickItemsAndReportsTheKindPicked() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new MenuConfigTest().loadBundledMenu();
		LanguageDialog dialog = new LanguageDialog(activity);
		dialog.setListener(new TextSelectListener() {
			public void onTextSelected(CharSequence data) {
				heard.add(data.toString());
			}
		});
		// Builds the row views without showing the dialog, so their count and labels can be
		// checked first.
		List views = dialog.buildItems();
		// program shift, exposure, ISO and white balance; aperture, shutter and both are off
		assertEquals(4, views.size());
		assertEquals("Exposure compensation", ((android.widget.TextView) views.get(1)).getText().toString());
		dialog.show();
		// Position 1 is the exposure compensation row; it is reported by its data string and the
		// dialog closes.
		dialog.onItemClick(null, null, 1, 1);
		assertEquals("[sp_embeded_exposure2]", heard.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void waitDialogLaysOutAndItsCancelTellsTheCaller() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WaitDialog dialog = new WaitDialog(activity);
		dialog.setCallback(new WaitCancelListener() {
			public void onCancelled() {
				heard.add("cancelled");
			}
		});
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		View content = dialog.getWindow().getDecorView();
		// A width and height above zero show that the dialog's layout has really run after the
		// idle.
		assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
		// The first Button in the window is the cancel button, and pressing it both tells the
		// listener and closes the dialog.
		find(content, Button.class).performClick();
		assertEquals("[cancelled]", heard.toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void connectionErrorBackClosesTheScreenBehind() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ConnectionErrorDialog dialog = new ConnectionErrorDialog(activity);
		dialog.setOwnerActivity(activity);
		dialog.show();
		// The back key is consumed: the owner activity finishes while the dialog itself stays
		// showing.
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void recordingTimerCountsDownThenCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(activity).edit();
		// The timer reads hours, minutes and seconds from the default preferences; here 0, 0 and 2
		// make a two-second countdown.
		prefs.putInt("RecTimeHour", 0).putInt("RecTimeMin", 0).putInt("RecTimeSec", 2).commit();
		RecordingTimerDialog dialog = new RecordingTimerDialog(activity);
		dialog.setListener(new TimeUpListener() {
			public void onTimeUp() {
				heard.add("time up");
			}
		});
		dialog.show();
		// After exactly two seconds the dialog is still up and silent; one second more closes it
		// and the listener fires once.
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(dialog.isShowing());
		assertTrue(heard.isEmpty());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
		assertEquals("[time up]", heard.toString());
	}
}
