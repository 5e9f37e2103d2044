/*
 * Ratio and PxValue constants for ScreenScale to turn into pixel sizes, many with denominators of
 * 200, 400, 1600 or 3200 for shares finer than a whole percent. A Ratio becomes side * numerator /
 * denominator in int arithmetic, multiplying before dividing and dropping the fraction. A PxValue
 * stays the same pixel count. Fields with equal values, and fractions that reduce to one another
 * such as 5 of 200 and 10 of 400, are separate objects. Ratio has no equals of its own, so they
 * compare unequal.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class ScaleValuesTertiary {

    /**
     * One of one gives the full side: 1920 on a 1920 px side.
     */
    public static final Ratio ratio1of1 = new Ratio(1, 1);
    public static final Ratio ratio12of100 = new Ratio(12, 100);
    public static final Ratio ratio14of100 = new Ratio(14, 100);
    public static final Ratio ratio18of100 = new Ratio(18, 100);
    public static final Ratio ratio10of100 = new Ratio(10, 100);
    public static final Ratio ratio2of100 = new Ratio(2, 100);
    public static final Ratio ratio2of100_2 = new Ratio(2, 100);
    public static final Ratio ratio2of100_3 = new Ratio(2, 100);
    public static final Ratio ratio55of100 = new Ratio(55, 100);
    /**
     * 94 of 100 of a 1080 px side is 1015, with the .2 dropped.
     */
    public static final Ratio ratio94of100 = new Ratio(94, 100);
    public static final Ratio ratio64of100 = new Ratio(64, 100);
    public static final Ratio ratio12of100_2 = new Ratio(12, 100);
    public static final Ratio ratio45of100 = new Ratio(45, 100);
    public static final Ratio ratio20of100 = new Ratio(20, 100);
    public static final Ratio ratio10of100_2 = new Ratio(10, 100);
    public static final Ratio ratio9of100 = new Ratio(9, 100);
    public static final Ratio ratio5of100 = new Ratio(5, 100);
    /**
     * Half-percent steps: 1080 * 3 / 200 = 3240 / 200 = 16, with the .2 dropped.
     */
    public static final Ratio ratio3of200 = new Ratio(3, 200);
    public static final Ratio ratio5of100_2 = new Ratio(5, 100);
    public static final Ratio ratio2of100_4 = new Ratio(2, 100);
    public static final Ratio ratio8of100 = new Ratio(8, 100);
    public static final Ratio ratio7of100 = new Ratio(7, 100);
    public static final Ratio ratio1of100 = new Ratio(1, 100);
    /**
     * 2.5 percent: 1080 * 5 / 200 = 27. ratio5of200_2 through ratio5of200_5 hold the same value as
     * separate objects.
     */
    public static final Ratio ratio5of200 = new Ratio(5, 200);
    public static final Ratio ratio3of100 = new Ratio(3, 100);
    public static final Ratio ratio5of100_3 = new Ratio(5, 100);
    public static final Ratio ratio5of100_4 = new Ratio(5, 100);
    public static final Ratio ratio10of100_3 = new Ratio(10, 100);
    public static final Ratio ratio5of200_2 = new Ratio(5, 200);
    public static final Ratio ratio15of100 = new Ratio(15, 100);
    public static final Ratio ratio3of100_2 = new Ratio(3, 100);
    /**
     * 1080 * 9 / 200 = 9720 / 200 = 48, with the .6 dropped.
     */
    public static final Ratio ratio9of200 = new Ratio(9, 200);
    /**
     * 1080 * 15 / 200 = 81 exactly, the same as 7.5 percent.
     */
    public static final Ratio ratio15of200 = new Ratio(15, 200);
    public static final Ratio ratio5of200_3 = new Ratio(5, 200);
    public static final Ratio ratio25of100 = new Ratio(25, 100);
    public static final Ratio ratio10of100_4 = new Ratio(10, 100);
    public static final Ratio ratio6of100 = new Ratio(6, 100);
    /**
     * Multiplying first keeps this small share: 1080 * 73 = 78840, and 78840 / 3200 = 24, with the
     * .64 dropped. Dividing 73 by 3200 first in int arithmetic would give 0.
     */
    public static final Ratio ratio73of3200 = new Ratio(73, 3200);
    /**
     * 1080 * 41 = 44280, and 44280 / 1600 = 27, with the .675 dropped. As 82 of 3200, this sits
     * just above ratio73of3200.
     */
    public static final Ratio ratio41of1600 = new Ratio(41, 1600);
    public static final Ratio ratio6of100_2 = new Ratio(6, 100);
    public static final Ratio ratio5of100_5 = new Ratio(5, 100);
    public static final Ratio ratio5of100_6 = new Ratio(5, 100);
    /**
     * Three quarters: 1920 * 3 / 4 = 1440. ratio3of4_2 and ratio3of4_3 are separate objects with
     * the same value.
     */
    public static final Ratio ratio3of4 = new Ratio(3, 4);
    public static final Ratio ratio10of100_5 = new Ratio(10, 100);
    public static final Ratio ratio14of100_2 = new Ratio(14, 100);
    /**
     * 10 of 400 reduces to 5 of 200 and gives the same pixels: 1080 * 10 / 400 = 27.
     */
    public static final Ratio ratio10of400 = new Ratio(10, 400);
    /**
     * 1080 * 9 / 400 = 9720 / 400 = 24, with the .3 dropped.
     */
    public static final Ratio ratio9of400 = new Ratio(9, 400);
    public static final Ratio ratio3of100_3 = new Ratio(3, 100);
    public static final Ratio ratio2of100_5 = new Ratio(2, 100);
    public static final Ratio ratio10of100_6 = new Ratio(10, 100);
    public static final Ratio ratio6of100_3 = new Ratio(6, 100);
    public static final Ratio ratio5of200_4 = new Ratio(5, 200);
    public static final Ratio ratio5of200_5 = new Ratio(5, 200);
    public static final Ratio ratio15of200_2 = new Ratio(15, 200);
    /**
     * 6.25 percent: 1080 * 25 / 400 = 27000 / 400 = 67, with the .5 dropped rather than rounded.
     */
    public static final Ratio ratio25of400 = new Ratio(25, 400);
    public static final Ratio ratio10of100_7 = new Ratio(10, 100);
    public static final Ratio ratio25of400_2 = new Ratio(25, 400);
    public static final Ratio ratio3of100_4 = new Ratio(3, 100);
    public static final Ratio ratio64of100_2 = new Ratio(64, 100);
    public static final Ratio ratio6of100_4 = new Ratio(6, 100);
    public static final Ratio ratio2of100_6 = new Ratio(2, 100);
    public static final Ratio ratio4of100 = new Ratio(4, 100);
    public static final Ratio ratio12of100_3 = new Ratio(12, 100);
    public static final Ratio ratio8of100_2 = new Ratio(8, 100);
    public static final Ratio ratio3of100_5 = new Ratio(3, 100);
    public static final Ratio ratio3of100_6 = new Ratio(3, 100);
    public static final Ratio ratio1of100_2 = new Ratio(1, 100);
    public static final Ratio ratio1of100_3 = new Ratio(1, 100);
    public static final Ratio ratio1of100_4 = new Ratio(1, 100);
    public static final Ratio ratio19of100 = new Ratio(19, 100);
    public static final Ratio ratio58of100 = new Ratio(58, 100);
    public static final Ratio ratio62of100 = new Ratio(62, 100);
    public static final Ratio ratio8of100_3 = new Ratio(8, 100);
    public static final Ratio ratio16of100 = new Ratio(16, 100);
    public static final Ratio ratio30of100 = new Ratio(30, 100);
    public static final Ratio ratio20of100_2 = new Ratio(20, 100);
    public static final Ratio ratio8of100_4 = new Ratio(8, 100);
    public static final Ratio ratio14of100_3 = new Ratio(14, 100);
    public static final Ratio ratio32of100 = new Ratio(32, 100);
    public static final Ratio ratio40of100 = new Ratio(40, 100);
    public static final Ratio ratio19of100_2 = new Ratio(19, 100);
    public static final Ratio ratio68of100 = new Ratio(68, 100);
    public static final Ratio ratio62of100_2 = new Ratio(62, 100);
    /**
     * ratio82of100 through ratio82of100_6 are six objects of 82 of 100, giving 885 px on a 1080 px
     * side. They sit among several 16 of 100 and 14 of 100 fields.
     */
    public static final Ratio ratio82of100 = new Ratio(82, 100);
    public static final Ratio ratio16of100_2 = new Ratio(16, 100);
    public static final Ratio ratio82of100_2 = new Ratio(82, 100);
    public static final Ratio ratio14of100_4 = new Ratio(14, 100);
    public static final Ratio ratio1of100_5 = new Ratio(1, 100);
    public static final Ratio ratio82of100_3 = new Ratio(82, 100);
    public static final Ratio ratio16of100_3 = new Ratio(16, 100);
    public static final Ratio ratio82of100_4 = new Ratio(82, 100);
    public static final Ratio ratio14of100_5 = new Ratio(14, 100);
    public static final Ratio ratio82of100_5 = new Ratio(82, 100);
    public static final Ratio ratio1of100_6 = new Ratio(1, 100);
    public static final Ratio ratio16of100_4 = new Ratio(16, 100);
    public static final Ratio ratio82of100_6 = new Ratio(82, 100);
    public static final Ratio ratio14of100_6 = new Ratio(14, 100);
    public static final Ratio ratio10of100_8 = new Ratio(10, 100);
    public static final Ratio ratio1of100_7 = new Ratio(1, 100);
    public static final Ratio ratio10of100_9 = new Ratio(10, 100);
    public static final Ratio ratio1of100_8 = new Ratio(1, 100);
    public static final Ratio ratio16of100_5 = new Ratio(16, 100);
    public static final Ratio ratio14of100_7 = new Ratio(14, 100);
    /**
     * Fixed 25 px; px25_2 and px25_3 are separate objects with the same count.
     */
    public static final PxValue px25 = new PxValue(25);
    public static final Ratio ratio3of4_2 = new Ratio(3, 4);
    /**
     * Two fifths: 1080 * 2 / 5 = 432.
     */
    public static final Ratio ratio2of5 = new Ratio(2, 5);
    public static final PxValue px25_2 = new PxValue(25);
    public static final PxValue px25_3 = new PxValue(25);
    public static final Ratio ratio18of100_2 = new Ratio(18, 100);
    public static final Ratio ratio60of100 = new Ratio(60, 100);
    public static final Ratio ratio15of100_2 = new Ratio(15, 100);
    public static final Ratio ratio3of4_3 = new Ratio(3, 4);

    public static final Ratio ARROW_SIZE = new Ratio(6, 100);
    public static final Ratio DEFAULT_LAYOUT = new Ratio(50, 100);
    public static final Ratio DRUM_PICKER_TEXT_SIZE = new Ratio(5, 100);
    public static final Ratio EXPOSURE_MARKER_WIDTH = new Ratio(1, 100);
    public static final Ratio EXPOSURE_PANEL_MARGIN = new Ratio(2, 100);
    /**
     * ICON_SIZE and ICON_SIZE_PAD differ in value, as do TEXT_SIZE and TEXT_SIZE_PAD. On a 1080 px
     * side, 8 against 6 of 100 gives 86 against 64 px, and 4 against 3 of 100 gives 43 against 32.
     */
    public static final Ratio ICON_SIZE = new Ratio(8, 100);
    public static final Ratio ICON_SIZE_PAD = new Ratio(6, 100);
    public static final Ratio INFO_MARGIN = new Ratio(1, 100);
    public static final Ratio LARGE_LAYOUT = new Ratio(40, 100);
    public static final Ratio PANEL_HEIGHT = new Ratio(30, 100);
    public static final Ratio PANEL_MARGIN = new Ratio(2, 100);
    public static final Ratio TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio TEXT_SIZE_PAD = new Ratio(3, 100);
    public static final Ratio THUMBNAIL_MARGIN = new Ratio(1, 100);
    public static final Ratio bottomMargin = new Ratio(2, 100);
    public static final Ratio drumGap = new Ratio(2, 100);
    /**
     * On a 1920x1080 screen, drumHeight of 30 of 100 gives 324 by height, and drumWidth of 25 of
     * 100 gives 480 by width.
     */
    public static final Ratio drumHeight = new Ratio(30, 100);
    public static final Ratio drumWidth = new Ratio(25, 100);
    public static final Ratio focusAssistHeight = new Ratio(10, 100);
    public static final Ratio focusAssistWidth = new Ratio(60, 100);
    public static final Ratio frameWidth = new Ratio(60, 100);
    /**
     * headerHeight is the full side, 100 of 100.
     */
    public static final Ratio headerHeight = new Ratio(100, 100);
    public static final Ratio isoSideWidth = new Ratio(10, 100);
    public static final Ratio isoWidth = new Ratio(25, 100);
    public static final Ratio labelTextSize = new Ratio(3, 100);
    public static final Ratio labelWidth = new Ratio(20, 100);
    public static final Ratio landscapeLiveViewHeight = new Ratio(12, 100);
    public static final Ratio liveViewWidth = new Ratio(60, 100);
    public static final Ratio marginGap = new Ratio(2, 100);
    /**
     * portraitFrameWidth is 62 of 100 against frameWidth's 60 of 100, giving 669 against 648 px on
     * a 1080 px side.
     */
    public static final Ratio portraitFrameWidth = new Ratio(62, 100);
    public static final Ratio portraitLiveViewHeight = new Ratio(10, 100);
    public static final Ratio portraitLiveViewWidth = new Ratio(100, 100);
    /**
     * On a 1920x1080 screen, previewHeight by height gives 1080 * 42 / 100 = 453, and previewWidth
     * by width gives 1920 * 56 / 100 = 1075.
     */
    public static final Ratio previewHeight = new Ratio(42, 100);
    public static final Ratio previewWidth = new Ratio(56, 100);
    public static final Ratio programSideWidth = new Ratio(10, 100);
    public static final Ratio sideWidth = new Ratio(8, 100);
    public static final Ratio sliderSize = new Ratio(10, 100);
    public static final Ratio textSize = new Ratio(3, 100);
    public static final Ratio topBarHeight = new Ratio(10, 100);
    /**
     * wideBaseWidth and width both return the side whole.
     */
    public static final Ratio wideBaseWidth = new Ratio(100, 100);
    public static final Ratio width = new Ratio(100, 100);

}
