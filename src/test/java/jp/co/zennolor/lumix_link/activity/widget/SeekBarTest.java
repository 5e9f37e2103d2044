/*
 * Builds a LayoutSeekBar with max 10, 10 px of padding at top and bottom, and a fixed 40 x 220
 * layout, then drives it with touches, direct progress calls, a background thread and a
 * saved-state parcel. The listener records each value change and each settle in order. The usable
 * track runs from y 210 at the bottom (progress 0) to y 10 at the top (progress 10), so y 110 maps
 * to (210 − 110) / 200 × 10 = 5. Touches outside the track clamp to the ends.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The vertical seek bar the picture style and exposure screens use (LayoutSeekBar on CustomProgressBar). */
@RunWith(RobolectricTestRunner.class)
public class SeekBarTest {
	private LayoutSeekBar bar;
	private final List<String> heard = new ArrayList<String>();

	@Before
	public void setUp() {
		bar = new LayoutSeekBar(RuntimeEnvironment.getApplication());
		// A progress drawable must be set, because the drag test reads its level.
		bar.setProgressDrawable(new ColorDrawable(0xff0000ff));
		bar.setPadding(0, 10, 0, 10);
		bar.setMax(10);
		bar.setSeekListener(new PickerCallback() {
			public void onSettled() {
				heard.add("settled");
			}

			public void onValueChanged(int index) {
				heard.add("value " + index);
			}
		});
		// Exact measure specs make the bar 220 px tall, which fixes the touch-to-progress mapping.
		bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 40, 220);
	}

	private void touch(int action, float y) {
		// x 20 is the horizontal middle of the 40 px wide bar. Only y decides the progress.
		MotionEvent e = MotionEvent.obtain(0, 0, action, 20, y, 0);
		bar.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void dragRunsFromBottomToTopAndReportsEachValue() {
		// y 215 lies below the track, so it clamps to 0. No "value 0" is reported because progress
		// does not change.
		touch(MotionEvent.ACTION_DOWN, 215);
		assertEquals(0, bar.getProgress());
		touch(MotionEvent.ACTION_MOVE, 110);
		assertEquals(5, bar.getProgress());
		touch(MotionEvent.ACTION_UP, 0);
		assertEquals(10, bar.getProgress());
		// A value is reported for each change, and "settled" comes only with the up event.
		assertEquals("[value 5, value 10, settled]", heard.toString());
		// the drawable's level follows progress / max
		assertEquals(10000, bar.getProgressDrawable().getLevel());
	}

	@Test
	public void progressStaysWithinZeroAndMax() {
		bar.setProgress(8);
		// A negative progress clamps to 0. Lowering max below the current progress pulls progress
		// down to the new max.
		bar.setProgress(-3);
		assertEquals(0, bar.getProgress());
		bar.setProgress(8);
		bar.setMax(4);
		assertEquals(4, bar.getProgress());
		// A disabled bar ignores touches and keeps its progress.
		bar.setEnabled(false);
		touch(MotionEvent.ACTION_DOWN, 215);
		assertEquals(4, bar.getProgress());
	}

	@Test
	public void changeFromAnotherThreadReachesTheListenerOnTheUiThread() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		// The bar is attached to a window, so a change made off the UI thread can be posted to it.
		root.addView(bar, bar.getParams());
		activity.setContentView(root);
		heard.clear();
		Thread t = new Thread(new Runnable() {
			public void run() {
				bar.setProgress(7);
			}
		});
		t.start();
		t.join();
		// The change from the other thread is not delivered until the main looper runs.
		assertTrue(heard.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[value 7]", heard.toString());
	}

	@Test
	public void progressIsKeptAcrossSavedState() {
		bar.setProgress(6);
		Parcelable state = bar.onSaveInstanceState();
		Parcel p = Parcel.obtain();
		// The state goes through a real Parcel and comes back through SavedState.CREATOR. The
		// target bar has max 10, so the restored 6 is within range.
		state.writeToParcel(p, 0);
		p.setDataPosition(0);
		Parcelable restored = (Parcelable) CustomProgressBar.SavedState.CREATOR.createFromParcel(p);
		p.recycle();
		LayoutSeekBar other = new LayoutSeekBar(RuntimeEnvironment.getApplication());
		other.setMax(10);
		other.onRestoreInstanceState(restored);
		assertEquals(6, other.getProgress());
	}
}
