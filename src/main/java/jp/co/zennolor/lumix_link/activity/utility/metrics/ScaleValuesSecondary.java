/*
 * Ratio, Ratio pair, PxValue and DpValue constants for ScreenScale to turn into pixels. A Ratio
 * becomes side * numerator / denominator in int arithmetic, and a pair picks index 1 on a screen
 * wider than tall and index 0 otherwise. A DpValue is multiplied by density and rounded, while a
 * PxValue is used as given. Fields with equal values are separate objects, except that
 * ratio9of100_2 is the same object as ratio9of100. Since Ratio has no equals of its own, only that
 * pair compares equal.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class ScaleValuesSecondary {

    /**
     * One of one returns the side whole; ratio1of1_2 is a separate object with the same value.
     */
    public static final Ratio ratio1of1 = new Ratio(1, 1);
    public static final Ratio ratio9of100 = new Ratio(9, 100);
    public static final Ratio ratio7of100 = new Ratio(7, 100);
    public static final Ratio ratio48of100 = new Ratio(48, 100);
    public static final Ratio ratio90of100 = new Ratio(90, 100);
    /**
     * A single pixel at every screen size and density, where a ratio of a side would vary.
     */
    public static final PxValue px1 = new PxValue(1);
    public static final Ratio ratio75of100 = new Ratio(75, 100);
    /**
     * On a 1080x1920 screen scaleWidth takes 6 of 100 and gives 64. On 1920x1080 it takes 3 of 100
     * and gives 57.
     */
    public static final Ratio[] ratios6and3 = { new Ratio(6, 100), new Ratio(3, 100) };
    public static final PxValue px8 = new PxValue(8);
    public static final PxValue px2 = new PxValue(2);
    /**
     * 20 dp at density 2.625 is exactly 52.5; adding 0.5 makes the cast give 53 px.
     */
    public static final DpValue dp20 = new DpValue(20);
    public static final Ratio ratio1of1_2 = new Ratio(1, 1);
    /**
     * Refers to ratio9of100 instead of making a new Ratio, so both names hold one object. It must
     * stay after that field, because an initializer cannot read a static field by simple name
     * before its declaration.
     */
    public static final Ratio ratio9of100_2 = ratio9of100;
    /**
     * ratio2of100 through ratio2of100_13 are thirteen separate objects of 2 of 100. Each gives 21
     * px on a 1080 px side, with the .6 dropped.
     */
    public static final Ratio ratio2of100 = new Ratio(2, 100);
    public static final Ratio ratio2of100_2 = new Ratio(2, 100);
    public static final Ratio ratio2of100_3 = new Ratio(2, 100);
    public static final Ratio ratio2of100_4 = new Ratio(2, 100);
    public static final Ratio ratio2of100_5 = new Ratio(2, 100);
    public static final Ratio ratio2of100_6 = new Ratio(2, 100);
    public static final Ratio ratio2of100_7 = new Ratio(2, 100);
    public static final Ratio ratio2of100_8 = new Ratio(2, 100);
    /**
     * Fixed pixel counts, from 116 down to 42, that stay the same at every screen size and
     * density.
     */
    public static final PxValue px116 = new PxValue(116);
    public static final PxValue px87 = new PxValue(87);
    public static final PxValue px76 = new PxValue(76);
    public static final PxValue px57 = new PxValue(57);
    public static final PxValue px56 = new PxValue(56);
    public static final PxValue px42 = new PxValue(42);
    public static final Ratio ratio2of100_9 = new Ratio(2, 100);
    public static final Ratio ratio2of100_10 = new Ratio(2, 100);
    public static final PxValue px2_2 = new PxValue(2);
    public static final PxValue px2_3 = new PxValue(2);
    /**
     * 30 dp at density 1.5 is 45.5 before the cast, so 45 px.
     */
    public static final DpValue dp30 = new DpValue(30);
    public static final PxValue px73 = new PxValue(73);
    public static final Ratio ratio9of100_3 = new Ratio(9, 100);
    public static final Ratio ratio6of100 = new Ratio(6, 100);
    public static final Ratio ratio5of100 = new Ratio(5, 100);
    public static final Ratio ratio4of100 = new Ratio(4, 100);
    public static final Ratio ratio15of100 = new Ratio(15, 100);
    public static final Ratio ratio60of100 = new Ratio(60, 100);
    public static final Ratio ratio4of100_2 = new Ratio(4, 100);
    public static final Ratio ratio2of100_11 = new Ratio(2, 100);
    public static final Ratio ratio3of100 = new Ratio(3, 100);
    public static final Ratio ratio3of100_2 = new Ratio(3, 100);
    public static final Ratio ratio2of100_12 = new Ratio(2, 100);
    public static final Ratio ratio5of100_2 = new Ratio(5, 100);
    public static final Ratio ratio1of100 = new Ratio(1, 100);
    public static final Ratio ratio2of100_13 = new Ratio(2, 100);
    public static final Ratio ratio3of100_3 = new Ratio(3, 100);
    public static final Ratio ratio4of100_3 = new Ratio(4, 100);
    public static final Ratio ratio3of100_4 = new Ratio(3, 100);
    public static final Ratio ratio6of100_2 = new Ratio(6, 100);
    public static final Ratio ratio5of100_3 = new Ratio(5, 100);
    public static final PxValue px16 = new PxValue(16);
    public static final Ratio ratio90of100_2 = new Ratio(90, 100);
    public static final Ratio ratio30of100 = new Ratio(30, 100);
    public static final Ratio ratio35of100 = new Ratio(35, 100);
    public static final PxValue px20 = new PxValue(20);
    public static final Ratio ratio5of100_4 = new Ratio(5, 100);
    public static final Ratio ratio1of100_2 = new Ratio(1, 100);
    public static final Ratio ratio3of100_5 = new Ratio(3, 100);
    public static final Ratio ratio1of100_3 = new Ratio(1, 100);
    public static final Ratio ratio5of100_5 = new Ratio(5, 100);
    public static final Ratio ratio1of100_4 = new Ratio(1, 100);
    public static final Ratio ratio4of100_4 = new Ratio(4, 100);
    public static final Ratio ratio4of100_5 = new Ratio(4, 100);
    public static final Ratio ratio5of100_6 = new Ratio(5, 100);
    public static final Ratio ratio10of100 = new Ratio(10, 100);
    /**
     * 48 dp at density 3 gives 144 px.
     */
    public static final DpValue dp48 = new DpValue(48);
    public static final PxValue px96 = new PxValue(96);

    /**
     * BUTTON_MARGIN, MARGIN and many other margins below share 2 of 100 but are separate objects.
     */
    public static final Ratio BATTERY_OFFSET = new Ratio(2, 100);
    public static final Ratio BOTTOM_BAR_HEIGHT = new Ratio(8, 100);
    public static final Ratio BUTTON_HEIGHT = new Ratio(8, 100);
    public static final Ratio BUTTON_MARGIN = new Ratio(2, 100);
    public static final Ratio BUTTON_WIDTH = new Ratio(40, 100);
    public static final Ratio CANCEL_BUTTON_MARGIN = new Ratio(2, 100);
    public static final Ratio CAPTION_MARGIN = new Ratio(2, 100);
    public static final Ratio CELL_TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio CELL_TOP_MARGIN = new Ratio(2, 100);
    public static final Ratio CHECKBOX_SIZE = new Ratio(8, 100);
    public static final Ratio DELETE_BUTTON_HEIGHT = new Ratio(8, 100);
    /**
     * Half a percent: 1920 * 1 / 200 = 9 on a 1920 px side, 5 on a 1080 px side, and 0 on any side
     * under 200 px.
     */
    public static final Ratio DIVIDER_HEIGHT = new Ratio(1, 200);
    public static final Ratio DIVIDER_MARGIN = new Ratio(2, 100);
    /**
     * 1080 * 96 / 100 = 1036, which leaves 44 px of a 1080 px side.
     */
    public static final Ratio DIVIDER_WIDTH = new Ratio(96, 100);
    public static final Ratio GRID_HEADER_HEIGHT = new Ratio(8, 100);
    public static final Ratio HEADER_HEIGHT = new Ratio(8, 100);
    public static final Ratio HEADER_TEXT_SIZE = new Ratio(5, 100);
    public static final Ratio LABEL_MARGIN = new Ratio(2, 100);
    public static final Ratio LARGE_HEIGHT = new Ratio(30, 100);
    public static final Ratio LARGE_TEXT_SIZE = new Ratio(5, 100);
    public static final Ratio LARGE_WIDTH = new Ratio(45, 100);
    public static final Ratio MARGIN = new Ratio(2, 100);
    public static final Ratio MARGIN_LARGE = new Ratio(4, 100);
    public static final Ratio MARGIN_MEDIUM = new Ratio(2, 100);
    public static final Ratio MEDIUM_HEIGHT = new Ratio(20, 100);
    public static final Ratio MEDIUM_WIDTH = new Ratio(30, 100);
    /**
     * MODE_BUTTON_HEIGHT and ROW_HEIGHT share 12 of 100, which gives 230 px on a 1920 px side.
     */
    public static final Ratio MODE_BUTTON_HEIGHT = new Ratio(12, 100);
    public static final Ratio ROW_HEIGHT = new Ratio(12, 100);
    public static final Ratio ROW_MARGIN = new Ratio(2, 100);
    public static final Ratio ROW_SIDE_MARGIN = new Ratio(3, 100);
    public static final Ratio ROW_TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio ROW_TOP_MARGIN = new Ratio(2, 100);
    public static final Ratio SECOND_ROW_MARGIN = new Ratio(2, 100);
    public static final Ratio SECTION_MARGIN = new Ratio(4, 100);
    public static final Ratio SEND_BUTTON_MARGIN = new Ratio(2, 100);
    public static final Ratio SMALL_HEIGHT = new Ratio(12, 100);
    public static final Ratio SMALL_TEXT_SIZE = new Ratio(3, 100);
    public static final Ratio SMALL_WIDTH = new Ratio(22, 100);
    public static final Ratio SYNC_TIME_MARGIN = new Ratio(2, 100);
    public static final Ratio TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio TEXT_SIZE_SMALL = new Ratio(3, 100);
    public static final Ratio THUMBNAIL_MARGIN = new Ratio(2, 100);
    public static final Ratio TITLE_HEIGHT = new Ratio(8, 100);
    public static final Ratio TITLE_SIZE = new Ratio(5, 100);
    /**
     * TITLE_WIDTH and titleWidth both span the whole side, and TITLE_HEIGHT and titleHeight are
     * both 8 of 100, each in its own object.
     */
    public static final Ratio TITLE_WIDTH = new Ratio(100, 100);
    public static final Ratio VALUE_MARGIN = new Ratio(2, 100);
    public static final Ratio itemThumbnail = new Ratio(20, 100);
    public static final Ratio listItemHeight = new Ratio(10, 100);
    public static final Ratio loginTitleWidth = new Ratio(8, 100);
    public static final Ratio titleHeight = new Ratio(8, 100);
    public static final Ratio titleWidth = new Ratio(100, 100);

}
