/*
 * Lays the shared widgets out in a RelativeLayout set as an activity's content, then checks their
 * sizes, drawables and the callbacks their clicks and scrolls produce. Each layout() call runs the
 * main looper so that pending layout passes and posted work finish before the assertions. The
 * heard list records callbacks in order, so the expected strings also fix the order of events.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shared widgets every screen is built from, laid out in a window. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutTest {
	private Activity activity;
	private RelativeLayout root;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new RelativeLayout(activity);
		activity.setContentView(root);
	}

	/**
	 * Running the main looper until idle completes the layout passes that setContentView and
	 * addView scheduled.
	 */
	private void layout() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each tab of the bar is the first child of its container, which is the bar's i-th child.
	 */
	private View tab(ModeButtonBar bar, int i) {
		return ((ViewGroup) bar.getChildAt(i)).getChildAt(0);
	}

	@Test
	public void tabBarSharesTheWidthAndRoutesClicks() {
		ModeButtonBar bar = new ModeButtonBar(activity);
		bar.setListener(new ModeButtonListener() {
			public void onCameraClicked() { heard.add("camera"); }
			public void onPlayClicked() { heard.add("play"); }
			public void onGeotagClicked() { heard.add("geotag"); }
			public void onSetupClicked() { heard.add("setup"); }
			public void onLockedClick() { heard.add("locked"); }
		});
		root.addView(bar, bar.getParams());
		layout();
		// The bar takes the full width of the root. Its four containers each get a quarter, with 1
		// px of slack for integer division.
		assertEquals(root.getWidth(), bar.getWidth());
		assertTrue(bar.getHeight() > 0);
		assertEquals(4, bar.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(bar.getWidth() / 4, bar.getChildAt(i).getWidth(), 1);
			assertTrue(tab(bar, i).getWidth() > 0 && tab(bar, i).getHeight() > 0);
		}
		// Tab 1 reports "play".
		tab(bar, 1).performClick();
		bar.setActiveScreen("GeotagActivity");
		// Making GeotagActivity the active screen disables tab 2.
		assertFalse(tab(bar, 2).isEnabled());
		bar.onModeChanged(1);
		// After onModeChanged(1), a click on tab 0 reports "locked" instead of "camera".
		tab(bar, 0).performClick();
		assertEquals("[play, locked]", heard.toString());
	}

	@Test
	public void relatableLayoutIsAButtonWithAPressedImage() {
		// The button is built with a width of 80 and a height of 60, and the test expects position
		// 13 to align its bottom with the root's bottom.
		RelatableLayout button = new RelatableLayout(activity, 80, 60);
		button.setImageResources(R.drawable.cmn_camera_n, R.drawable.cmn_camera_f);
		button.setPosition(13);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { heard.add("click"); }
		});
		root.addView(button, button.getRelativeParams());
		layout();
		assertEquals(80, button.getWidth());
		assertEquals(root.getHeight(), button.getBottom());
		// With two different images the drawable is stateful, so getCurrent switches with the
		// pressed state and returns the same normal drawable once pressing ends.
		Drawable normal = button.getDrawable().getCurrent();
		button.setPressed(true);
		Drawable pressed = button.getDrawable().getCurrent();
		assertNotSame(normal, pressed);
		button.setPressed(false);
		assertSame(normal, button.getDrawable().getCurrent());
		button.performClick();
		assertEquals("[click]", heard.toString());
		// the same image twice, or none, is a plain image
		button.setImageResources(R.drawable.cmn_camera_d, R.drawable.cmn_camera_d);
		button.setPressed(true);
		assertSame(button.getDrawable(), button.getDrawable().getCurrent());
		// Ids of 0 clear the image entirely.
		button.setImageResources(0, 0);
		assertEquals(null, button.getDrawable());
	}

	@Test
	public void drumPickerScrollsToAPositionAndReportsIt() {
		DrumPicker picker = new DrumPicker(activity);
		picker.setListener(new ValueSelectListener() {
			public void onValueSelected(int value) { heard.add("value " + value); }
		});
		// setTextItems returns true for these items, and its 120 and 200 arguments become the
		// picker's laid-out width and height.
		assertTrue(picker.setTextItems(new String[] { "AUTO", "200", "400", "800" }, 120, 200, 17, true));
		root.addView(picker, picker.getParams());
		layout();
		assertEquals(120, picker.getWidth());
		assertEquals(200, picker.getHeight());
		// Position 2 is reported only after the drum is drawn and the main looper runs.
		picker.setPickerPosition(2);
		// the snap waits for the next draw of the drum
		picker.draw(new Canvas(Bitmap.createBitmap(120, 200, Bitmap.Config.ARGB_8888)));
		layout();
		assertTrue(heard.contains("value 2"));
	}
}
