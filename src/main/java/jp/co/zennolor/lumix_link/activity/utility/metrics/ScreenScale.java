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

    public static void init(DisplayMetrics metrics) {
        setMetrics(metrics);
    }

    public static void setDisplayMetrics(DisplayMetrics metrics) {
        setMetrics(metrics);
    }

    // offset holds the height left for the layout, e.g. the visible window less the header
    public static void update(DisplayMetrics metrics, int offset) {
        setMetrics(metrics, offset);
    }

    // The tab bar above the screens is the margin the layouts leave at the top
    public static void setTabBarHeight(int height) {
        setMargin(height);
    }

    public static int getOffsetHeight() {
        return margin;
    }

    public static int getTopInset() {
        return margin;
    }

    public static int getHeaderHeight() {
        return margin;
    }

    public static int getStatusBarHeight() {
        return margin;
    }

    public static boolean isVertical() {
        return !isLandscape();
    }

    public static boolean isPortraitLayout() {
        return !isLandscape();
    }

    public static boolean usePrimary() {
        return !isLandscape();
    }

    /**
     * The layouts that set their controls in a column beside the picture (the screen held landscape) lay their
     * zoom bar and exposure strip out along that column.
     */
    public static boolean isPad() {
        return isLandscape();
    }

    public static boolean isLargeScreen() {
        return isLandscape();
    }

    /**
     * A pad has a short side of at least 600 dp; it is false until setMetrics runs.
     */
    public static boolean isLargeLayout() {
        return Math.min(width, height) / density >= 600;
    }

    // Phones scale by the screen ratio, pads by the density
    public static boolean useRatioScaling() {
        return !isLargeLayout();
    }

    // Along the screen width
    public static int scaleX(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int scaleByWidth(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int toWidth(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int scaledWidth(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int forHorizontal(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int scalePrimary(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int scalePortrait(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int scaledPortrait(Ratio ratio) {
        return scaleWidth(ratio);
    }

    public static int getQuaternaryValue(Ratio ratio) {
        return scaleWidth(ratio);
    }

    // Along the screen height
    public static int scaleY(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaleByHeight(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int toHeight(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaledHeight(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaledHeight() {
        return height;
    }

    public static int forVertical(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaleSecondary(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaleLandscape(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaled(Ratio ratio) {
        return scaleHeight(ratio);
    }

    public static int scaleRaw(Ratio ratio) {
        return scaleHeight(ratio);
    }

    /**
     * Scales by the longer screen side, so the result is the same in portrait and landscape.
     */
    public static int scaleByLongSide(Ratio ratio) {
        return isLandscape() ? scaleWidth(ratio) : scaleHeight(ratio);
    }

    /**
     * Scales by the shorter screen side, so the result is the same in portrait and landscape.
     */
    public static int scaleByShortSide(Ratio ratio) {
        return isLandscape() ? scaleHeight(ratio) : scaleWidth(ratio);
    }

    public static int scale(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int scaleSize(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int scaleLength(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int scaleFit(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int getScaledSize(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int getScaledValue(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int getSecondaryValue(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int toPixels(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int toHeaderSize(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int scaleByRatio(Ratio ratio) {
        return scaleByShortSide(ratio);
    }

    public static int getScaledOffset(Ratio ratio) {
        return scaleOffset(ratio);
    }

    /**
     * Takes the ratio of a 360 dp short side, whatever the real screen size. For example, 5 of 100 at
     * density 3 gives 18 dp = 54 px.
     */
    public static int scaleByDensity(Ratio ratio) {
        return dpToPx(new DpValue(360 * ratio.numerator / ratio.denominator));
    }

    public static int toScaledPixels(Ratio ratio) {
        return scaleByDensity(ratio);
    }

    public static int getPixelSize(DpValue dp) {
        return dpToPx(dp);
    }

}
