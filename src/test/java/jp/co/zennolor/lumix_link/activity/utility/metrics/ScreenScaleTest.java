package jp.co.zennolor.lumix_link.activity.utility.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scaling rules layouts rely on, on a 1080 x 1920 phone at density 3 turned both ways. */
@RunWith(RobolectricTestRunner.class)
public class ScreenScaleTest {
    private static DisplayMetrics metrics(int w, int h, float density) {
        DisplayMetrics m = new DisplayMetrics();
        m.widthPixels = w;
        m.heightPixels = h;
        m.density = density;
        return m;
    }

    @Test
    public void axisScalingFollowsTheOrientation() {
        Ratio tenth = new Ratio(10, 100);
        ScreenScale.init(metrics(1080, 1920, 3f));
        assertFalse(ScreenScale.isLandscape());
        assertEquals(108, ScreenScale.scaleX(tenth));
        assertEquals(192, ScreenScale.scaleY(tenth));
        assertEquals(108, ScreenScale.scale(tenth));
        assertEquals(192, ScreenScale.scaleByLongSide(tenth));
        // a pair picks its portrait entry: 25% of the width
        assertEquals(270, ScreenScale.scaleWidth(RatioPairs.ratios25and13));

        ScreenScale.setDisplayMetrics(metrics(1920, 1080, 3f));
        assertTrue(ScreenScale.isLandscape());
        assertFalse(ScreenScale.isVertical());
        assertEquals(192, ScreenScale.scaleX(tenth));
        assertEquals(108, ScreenScale.scaleY(tenth));
        // short and long side give the same size whichever way the phone is held
        assertEquals(108, ScreenScale.scale(tenth));
        assertEquals(192, ScreenScale.scaleByLongSide(tenth));
        // and the pair its landscape entry: 13% of the width
        assertEquals(249, ScreenScale.scaleWidth(RatioPairs.ratios25and13));
    }

    @Test
    public void padsScaleByDensityAndPhonesByRatio() {
        Ratio text = ScaleValuesTertiary.DRUM_PICKER_TEXT_SIZE;
        ScreenScale.init(metrics(1080, 1920, 3f));
        assertFalse(ScreenScale.isLargeLayout());
        assertTrue(ScreenScale.useRatioScaling());
        // 5% of 360 dp = 18 dp = 54 px at density 3
        assertEquals(54, ScreenScale.scaleByDensity(text));

        ScreenScale.init(metrics(1600, 2560, 2f));
        assertTrue(ScreenScale.isLargeLayout());
        assertFalse(ScreenScale.useRatioScaling());
        assertEquals(36, ScreenScale.scaleByDensity(text));
        assertEquals(80, ScreenScale.scaleByRatio(text));
        assertEquals(128, ScreenScale.getPixelSize(ScaleValuesQuaternary.BAR_BUTTON_WIDTH));
    }

    @Test
    public void offsetScalingUsesTheHeightGivenToUpdate() {
        ScreenScale.update(metrics(1080, 1920, 3f), 1500);
        assertEquals(15, ScreenScale.getScaledOffset(new Ratio(1, 100)));
        // the one-argument form keeps the offset
        ScreenScale.init(metrics(1920, 1080, 3f));
        assertEquals(15, ScreenScale.getScaledOffset(new Ratio(1, 100)));
    }
}
