package jp.co.zennolor.lumix_link.activity.utility.metrics;

import android.util.DisplayMetrics;

/**
 * Scaling reads these static values, so all results are 0 until setMetrics runs.
 */
public final class ScreenScale {

    private static int height;
    private static int width;
    private static float density;
    private static int offset = 0;
    private static int margin;

    /**
     * This overload leaves the previously set offset unchanged.
     */
    public static void setMetrics(DisplayMetrics metrics) {
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
    }

    public static void setMetrics(DisplayMetrics metrics, int offset) {
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        density = metrics.density;
        ScreenScale.offset = offset;
    }

    public static int getMargin() {
        return margin;
    }

    public static void setMargin(int margin) {
        ScreenScale.margin = margin;
    }

    // Index 0 holds the portrait ratio, index 1 the landscape ratio
    private static Ratio selectRatio(Ratio[] ratios) {
        return isLandscape() ? ratios[1] : ratios[0];
    }

    /**
     * A square screen counts as portrait.
     */
    public static boolean isLandscape() {
        return width > height;
    }

    public static int dpToPx(DpValue dp) {
        // Adding 0.5 before truncation rounds positive values to nearest. For example, 15 dp at
        // density 1.5 is 22.5, which becomes 23.
        return (int) (dp.value * density + 0.5f);
    }

    public static int scaleWidth(Ratio ratio) {
        // Integer math multiplies before dividing so small ratios are not lost. The result
        // truncates, e.g. 1080 × 9 / 100 = 97. A zero denominator throws ArithmeticException.
        return width * ratio.numerator / ratio.denominator;
    }

    public static int scaleWidth(Ratio[] ratios) {
        return scaleWidth(selectRatio(ratios));
    }

    public static int scaleHeight(Ratio ratio) {
        return height * ratio.numerator / ratio.denominator;
    }

    public static int scaleHeight(Ratio[] ratios) {
        return scaleHeight(selectRatio(ratios));
    }

    /**
     * offset is 0 unless set through the two-argument setMetrics, so this returns 0 by default.
     */
    public static int scaleOffset(Ratio ratio) {
        return offset * ratio.numerator / ratio.denominator;
    }

    /**
     * PxValue values are returned as is, without density scaling.
     */
    public static int getPxValue(PxValue px) {
        return px.value;
    }

    public static int getPxValueAlt(PxValue px) {
        return px.value;
    }

}
