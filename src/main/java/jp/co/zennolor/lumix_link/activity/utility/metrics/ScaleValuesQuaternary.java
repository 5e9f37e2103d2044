/*
 * Ratio constants, two-element Ratio arrays, and PxValue and DpValue constants that ScreenScale
 * turns into pixels. A single Ratio scales one side as side * numerator / denominator in int
 * arithmetic. An array goes through ScreenScale's Ratio[] overloads, which take index 1 on a
 * screen wider than tall and index 0 otherwise. A DpValue becomes pixels by density through
 * dpToPx, while a PxValue stays the same count everywhere. Fields with equal values are separate
 * objects, and Ratio has no equals of its own, so they compare unequal.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class ScaleValuesQuaternary {

    /**
     * 100 of 100 returns the chosen side whole; ratio100of100 through ratio100of100_6 are six
     * separate objects of that value.
     */
    public static final Ratio ratio100of100 = new Ratio(100, 100);
    public static final Ratio ratio100of100_2 = new Ratio(100, 100);
    /**
     * On a 1080x1920 screen scaleWidth takes 10 of 100 and gives 108. Turned to 1920x1080 it takes
     * 15 of 100 and gives 288.
     */
    public static final Ratio[] ratios10and15 = {new Ratio(10, 100), new Ratio(15, 100)};
    public static final Ratio[] ratios5and10 = {new Ratio(5, 100), new Ratio(10, 100)};
    public static final Ratio ratio5of100 = new Ratio(5, 100);
    public static final Ratio[] ratios3and5 = {new Ratio(3, 100), new Ratio(5, 100)};
    /**
     * Ten pixels on every screen, with no density applied.
     */
    public static final PxValue px10 = new PxValue(10);
    public static final Ratio[] ratios5and2 = {new Ratio(5, 100), new Ratio(2, 100)};
    /**
     * Thousandths leave little after truncation. A 1080 px portrait width gives 1080 / 1000 = 1, a
     * 1920 px landscape width gives 1920 / 500 = 3, and a portrait width under 1000 px gives 0.
     */
    public static final Ratio[] ratios1of1000and1of500 = {new Ratio(1, 1000), new Ratio(1, 500)};
    /**
     * ratios8and5, ratios8and5_2 and ratios8and5_3 hold equal pairs in three separate arrays.
     */
    public static final Ratio[] ratios8and5 = {new Ratio(8, 100), new Ratio(5, 100)};
    public static final Ratio[] ratios8and5_2 = {new Ratio(8, 100), new Ratio(5, 100)};
    public static final Ratio ratio100of100_3 = new Ratio(100, 100);
    public static final Ratio[] ratios20and20 = {new Ratio(20, 100), new Ratio(20, 100)};
    public static final Ratio[] ratios4and2 = {new Ratio(4, 100), new Ratio(2, 100)};
    public static final Ratio[] ratios9and10 = {new Ratio(9, 100), new Ratio(10, 100)};
    public static final Ratio[] ratios10and15_2 = {new Ratio(10, 100), new Ratio(15, 100)};
    public static final Ratio[] ratios3and2 = {new Ratio(3, 100), new Ratio(2, 100)};
    public static final Ratio[] ratios20and10 = {new Ratio(20, 100), new Ratio(10, 100)};
    public static final Ratio ratio100of100_4 = new Ratio(100, 100);
    public static final Ratio ratio100of100_5 = new Ratio(100, 100);
    public static final Ratio ratio100of100_6 = new Ratio(100, 100);
    public static final Ratio[] ratios10and13 = {new Ratio(10, 100), new Ratio(13, 100)};
    public static final Ratio ratio50of100 = new Ratio(50, 100);
    public static final Ratio ratio5of100_2 = new Ratio(5, 100);
    public static final Ratio ratio3of100 = new Ratio(3, 100);
    public static final Ratio[] ratios15and10 = {new Ratio(15, 100), new Ratio(10, 100)};
    public static final Ratio[] ratios10and7 = {new Ratio(10, 100), new Ratio(7, 100)};
    public static final Ratio[] ratios7and10 = {new Ratio(7, 100), new Ratio(10, 100)};
    public static final Ratio[] ratios7and10_2 = {new Ratio(7, 100), new Ratio(10, 100)};
    /**
     * The first value can be the larger: 30 of 100 of a 1080 px portrait width is 324, while 20 of
     * 100 of a 1920 px landscape width is 384.
     */
    public static final Ratio[] ratios30and20 = {new Ratio(30, 100), new Ratio(20, 100)};
    public static final Ratio[] ratios10and7_2 = {new Ratio(10, 100), new Ratio(7, 100)};
    public static final Ratio[] ratios10and7_3 = {new Ratio(10, 100), new Ratio(7, 100)};
    public static final Ratio[] ratios10and7_4 = {new Ratio(10, 100), new Ratio(7, 100)};
    public static final Ratio[] ratios10and7_5 = {new Ratio(10, 100), new Ratio(7, 100)};
    public static final Ratio[] ratios80and80 = {new Ratio(80, 100), new Ratio(80, 100)};
    public static final Ratio[] ratios80and80_2 = {new Ratio(80, 100), new Ratio(80, 100)};
    public static final Ratio[] ratios30and30 = {new Ratio(30, 100), new Ratio(30, 100)};
    /**
     * Fixed pixel counts, 25 and 20, the same on every screen.
     */
    public static final PxValue px25 = new PxValue(25);
    public static final PxValue px20 = new PxValue(20);
    public static final Ratio[] ratios60and60 = {new Ratio(60, 100), new Ratio(60, 100)};
    public static final Ratio[] ratios20and12 = {new Ratio(20, 100), new Ratio(12, 100)};
    public static final Ratio[] ratios30and30_2 = {new Ratio(30, 100), new Ratio(30, 100)};
    public static final Ratio[] ratios15and15 = {new Ratio(15, 100), new Ratio(15, 100)};
    public static final Ratio[] ratios8and5_3 = {new Ratio(8, 100), new Ratio(5, 100)};
    public static final Ratio[] ratios30and30_3 = {new Ratio(30, 100), new Ratio(30, 100)};
    public static final Ratio[] ratios30and30_4 = {new Ratio(30, 100), new Ratio(30, 100)};
    public static final Ratio[] ratios5and3 = {new Ratio(5, 100), new Ratio(3, 100)};
    public static final Ratio[] ratios2and2 = {new Ratio(2, 100), new Ratio(2, 100)};
    public static final Ratio[] ratios30and30_5 = {new Ratio(30, 100), new Ratio(30, 100)};
    public static final Ratio[] ratios30and30_6 = {new Ratio(30, 100), new Ratio(30, 100)};

    /**
     * dpToPx adds 0.5 before truncating, so it rounds to the nearest pixel: 8 dp at density 1.33
     * is 10.64, plus 0.5 is 11.14, giving 11 px.
     */
    public static final DpValue BAR_BUTTON_MARGIN = new DpValue(8);
    /**
     * 64 dp at density 3 is 192.5 before the cast, so 192 px.
     */
    public static final DpValue BAR_BUTTON_WIDTH = new DpValue(64);
    /**
     * 120 dp at density 2.625 gives 315 px.
     */
    public static final DpValue CONTENT_BASE_SIZE = new DpValue(120);
    public static final Ratio BUTTON_SPACING = new Ratio(2, 100);
    public static final Ratio CELL_SIZE = new Ratio(10, 100);
    public static final Ratio COMMENT_EDIT_HEIGHT = new Ratio(30, 100);
    public static final Ratio COMMENT_EDIT_MARGIN = new Ratio(2, 100);
    public static final Ratio COMMENT_EDIT_WIDTH = new Ratio(90, 100);
    public static final Ratio COMMENT_LABEL_TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio COMMENT_LABEL_WIDTH = new Ratio(30, 100);
    public static final Ratio COMMENT_MARGIN = new Ratio(2, 100);
    public static final Ratio COUNTER_MARGIN = new Ratio(2, 100);
    public static final Ratio COUNTER_WIDTH = new Ratio(15, 100);
    public static final Ratio DATE_MARGIN = new Ratio(2, 100);
    /**
     * On a 1080x1920 screen, DIALOG_WIDTH by width gives 864 and DIALOG_HEIGHT by height gives
     * 768.
     */
    public static final Ratio DIALOG_HEIGHT = new Ratio(40, 100);
    public static final Ratio DIALOG_WIDTH = new Ratio(80, 100);
    public static final Ratio DONE_BUTTON_HEIGHT = new Ratio(10, 100);
    public static final Ratio DONE_BUTTON_WIDTH = new Ratio(25, 100);
    public static final Ratio DROP_AREA_BOTTOM = new Ratio(100, 100);
    public static final Ratio DROP_AREA_SIZE = new Ratio(12, 100);
    public static final Ratio EDIT_MARGIN = new Ratio(2, 100);
    public static final Ratio FILE_ICON_HEIGHT = new Ratio(6, 100);
    public static final Ratio FILE_ICON_WIDTH = new Ratio(8, 100);
    public static final Ratio FLICK_ITEM_WIDTH = new Ratio(30, 100);
    public static final Ratio GRID_MARGIN = new Ratio(1, 100);
    public static final Ratio ICON_HEIGHT = new Ratio(8, 100);
    public static final Ratio ICON_SIZE = new Ratio(6, 100);
    public static final Ratio ICON_WIDTH = new Ratio(10, 100);
    /**
     * INFO_BAR and INFO_BAR_HEIGHT hold equal values in separate objects, as do PLAY_BAR and
     * PLAY_BAR_HEIGHT.
     */
    public static final Ratio INFO_BAR = new Ratio(10, 100);
    public static final Ratio INFO_BAR_HEIGHT = new Ratio(10, 100);
    public static final Ratio INFO_MARGIN = new Ratio(2, 100);
    public static final Ratio INFO_ROW_HEIGHT = new Ratio(6, 100);
    public static final Ratio LAYOUT_HEIGHT = new Ratio(10, 100);
    /**
     * LAYOUT_WIDTH is the full side; with LAYOUT_HEIGHT at 10 of 100, a 1080x1920 screen gives a
     * strip 1080 wide by 192 high.
     */
    public static final Ratio LAYOUT_WIDTH = new Ratio(100, 100);
    public static final Ratio MARGIN = new Ratio(2, 100);
    public static final Ratio MENU_OVERLAY = new Ratio(60, 100);
    public static final Ratio OVERLAY_SIZE = new Ratio(50, 100);
    public static final Ratio PLAY_BAR = new Ratio(12, 100);
    public static final Ratio PLAY_BAR_HEIGHT = new Ratio(12, 100);
    public static final Ratio PLAY_BAR_WIDTH = new Ratio(100, 100);
    public static final Ratio PLAY_BUTTON_HEIGHT = new Ratio(10, 100);
    public static final Ratio PLAY_BUTTON_POS_X = new Ratio(40, 100);
    public static final Ratio PLAY_BUTTON_WIDTH = new Ratio(20, 100);
    /**
     * 1080 * 17 / 100 = 18360 / 100 = 183, with the .6 dropped.
     */
    public static final Ratio PLAY_TEXT_BASE = new Ratio(17, 100);
    public static final Ratio PROTECT_ICON_HEIGHT = new Ratio(5, 100);
    public static final Ratio PROTECT_ICON_WIDTH = new Ratio(6, 100);
    /**
     * SCREEN_HEIGHT, SCREEN_WIDTH and both TAB_AREA ratios are 100 of 100 and return the side
     * unchanged.
     */
    public static final Ratio SCREEN_HEIGHT = new Ratio(100, 100);
    public static final Ratio SCREEN_WIDTH = new Ratio(100, 100);
    public static final Ratio TAB_AREA_HEIGHT = new Ratio(100, 100);
    public static final Ratio TAB_AREA_WIDTH = new Ratio(100, 100);
    public static final Ratio TAB_MARGIN = new Ratio(12, 100);
    public static final Ratio TEXT_MARGIN = new Ratio(2, 100);
    public static final Ratio TITLE_BAR_HEIGHT = new Ratio(8, 100);
    public static final Ratio TOOLBAR_HEIGHT = new Ratio(10, 100);
    public static final Ratio bottomMargin = new Ratio(2, 100);
    /**
     * dialogHeight is 15 of 100 against DIALOG_HEIGHT's 40 of 100; on a 1920 px side they give 288
     * and 768.
     */
    public static final Ratio dialogHeight = new Ratio(15, 100);
    public static final Ratio dialogWidth = new Ratio(80, 100);
    public static final Ratio fontSize = new Ratio(20, 100);
    public static final Ratio inputMargin = new Ratio(2, 100);

}
