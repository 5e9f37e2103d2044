/*
 * Two-element Ratio arrays for ScreenScale's Ratio[] overloads. These read index 1 when the screen
 * is wider than tall and index 0 otherwise, so a square screen takes the first entry.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

// Each pair holds the portrait ratio first and the landscape ratio second
public final class RatioPairs {

    public static final Ratio[] ratios25and13 = {new Ratio(25, 100), new Ratio(13, 100)};
    public static final Ratio[] ratios35and50 = {new Ratio(35, 100), new Ratio(50, 100)};
    public static final Ratio[] ratios10and15 = {new Ratio(10, 100), new Ratio(15, 100)};
    /**
     * Holds the same values as ratios10and15 but in a separate array of separate Ratio objects;
     * Ratio has no equals of its own, so they compare unequal.
     */
    public static final Ratio[] ratios10and15_2 = {new Ratio(10, 100), new Ratio(15, 100)};
    public static final Ratio[] ratios8and5 = {new Ratio(8, 100), new Ratio(5, 100)};
    public static final Ratio[] ratios8and5_2 = {new Ratio(8, 100), new Ratio(5, 100)};
    public static final Ratio[] ratios25and25 = {new Ratio(25, 100), new Ratio(25, 100)};
    public static final Ratio[] ratios5and5 = {new Ratio(5, 100), new Ratio(5, 100)};
    public static final Ratio[] ratios2and2 = {new Ratio(2, 100), new Ratio(2, 100)};
    public static final Ratio[] ratios2and4 = {new Ratio(2, 100), new Ratio(4, 100)};
    public static final Ratio[] ratios100and100 = {new Ratio(100, 100), new Ratio(100, 100)};
    public static final Ratio[] ratios100and100_2 = {new Ratio(100, 100), new Ratio(100, 100)};

    /**
     * On a 1080x1920 screen scaleWidth gives 1080 * 90 / 100 = 972. Turned to 1920x1080 it gives
     * 1920 * 92 / 100 = 1766, with the fraction dropped.
     */
    public static final Ratio[] CONTENT_WIDTH = {new Ratio(90, 100), new Ratio(92, 100)};
    public static final Ratio[] PICKER_WIDTH = {new Ratio(30, 100), new Ratio(18, 100)};
    public static final Ratio[] PICKER_HEIGHT = {new Ratio(30, 100), new Ratio(50, 100)};
    public static final Ratio[] MARGIN = {new Ratio(2, 100), new Ratio(2, 100)};
    public static final Ratio[] SMALL_MARGIN = {new Ratio(1, 100), new Ratio(1, 100)};

}
