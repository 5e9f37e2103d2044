/*
 * Fixed Ratio constants, plus one PxValue, for ScreenScale to turn into pixel sizes. A Ratio
 * becomes side * numerator / denominator in int arithmetic, multiplying first and dropping the
 * fraction; the ScreenScale method called chooses the side. A PxValue stays the same pixel count
 * on every screen. Each field is its own object, made once at class load. Fields with equal
 * values, such as ratio10of100 and ratio10of100_2, are separate instances, and since Ratio has no
 * equals of its own they compare unequal.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class ScaleValuesPrimary {

    /**
     * Through scaleWidth on a 1080 px wide screen: 1080 * 9 / 100 = 9720 / 100 = 97, with the .2
     * dropped.
     */
    public static final Ratio ratio9of100 = new Ratio(9, 100);
    /**
     * One of one gives the full side: scaleHeight on a 1920 px tall screen returns 1920.
     */
    public static final Ratio ratio1of1 = new Ratio(1, 1);
    /**
     * Two fifths is the same share as 40 of 100: 1080 * 2 / 5 = 432.
     */
    public static final Ratio ratio2of5 = new Ratio(2, 5);
    /**
     * Thirds are truncated: 1080 / 3 = 360 exactly, but a 1000 px side gives 333.
     */
    public static final Ratio ratio1of3 = new Ratio(1, 3);
    public static final Ratio ratio3of100 = new Ratio(3, 100);
    public static final Ratio ratio70of100 = new Ratio(70, 100);
    public static final Ratio ratio5of100 = new Ratio(5, 100);
    public static final Ratio ratio12of100 = new Ratio(12, 100);
    public static final Ratio ratio8of100 = new Ratio(8, 100);
    /**
     * Twenty pixels at every screen size and density; getPxValue returns 20.
     */
    public static final PxValue px20 = new PxValue(20);
    public static final Ratio ratio2of100 = new Ratio(2, 100);
    public static final Ratio ratio30of100 = new Ratio(30, 100);
    public static final Ratio ratio15of100 = new Ratio(15, 100);
    /**
     * 1080 * 3 / 8 = 3240 / 8 = 405.
     */
    public static final Ratio ratio3of8 = new Ratio(3, 8);
    public static final Ratio ratio10of100 = new Ratio(10, 100);
    public static final Ratio ratio10of100_2 = new Ratio(10, 100);
    public static final Ratio ratio5of100_2 = new Ratio(5, 100);
    /**
     * Three quarters of a 1920 px side: 1920 * 3 / 4 = 1440.
     */
    public static final Ratio ratio3of4 = new Ratio(3, 4);
    public static final Ratio ratio5of100_3 = new Ratio(5, 100);
    public static final Ratio ratio10of100_3 = new Ratio(10, 100);
    public static final Ratio ratio5of100_4 = new Ratio(5, 100);
    public static final Ratio ratio7of100 = new Ratio(7, 100);
    public static final Ratio ratio5of100_5 = new Ratio(5, 100);
    public static final Ratio ratio5of100_6 = new Ratio(5, 100);
    public static final Ratio ratio3of100_2 = new Ratio(3, 100);
    public static final Ratio ratio2of100_2 = new Ratio(2, 100);
    public static final Ratio ratio3of100_3 = new Ratio(3, 100);
    public static final Ratio ratio5of100_7 = new Ratio(5, 100);
    /**
     * On a 720 px side this gives 7, with the .2 dropped, and any side under 100 px gives 0.
     */
    public static final Ratio ratio1of100 = new Ratio(1, 100);
    public static final Ratio ratio43of100 = new Ratio(43, 100);
    public static final Ratio ratio35of100 = new Ratio(35, 100);
    public static final Ratio ratio14of100 = new Ratio(14, 100);
    public static final Ratio ratio4of100 = new Ratio(4, 100);
    public static final Ratio ratio75of100 = new Ratio(75, 100);
    public static final Ratio ratio10of100_4 = new Ratio(10, 100);
    public static final Ratio ratio65of100 = new Ratio(65, 100);
    public static final Ratio ratio4of100_2 = new Ratio(4, 100);
    public static final Ratio ratio55of100 = new Ratio(55, 100);
    public static final Ratio ratio50of100 = new Ratio(50, 100);
    public static final Ratio ratio9of100_2 = new Ratio(9, 100);
    public static final Ratio ratio7of100_2 = new Ratio(7, 100);
    public static final Ratio ratio1of100_2 = new Ratio(1, 100);
    public static final Ratio ratio2of100_3 = new Ratio(2, 100);
    public static final Ratio ratio2of100_4 = new Ratio(2, 100);
    public static final Ratio ratio75of100_2 = new Ratio(75, 100);
    public static final Ratio ratio70of100_2 = new Ratio(70, 100);
    public static final Ratio ratio4of100_3 = new Ratio(4, 100);
    public static final Ratio ratio5of100_8 = new Ratio(5, 100);
    public static final Ratio ratio6of100 = new Ratio(6, 100);
    public static final Ratio ratio12of100_2 = new Ratio(12, 100);

    public static final Ratio BUTTON_MARGIN = new Ratio(1, 100);
    public static final Ratio BUTTON_TEXT_SIZE = new Ratio(2, 100);
    public static final Ratio CONTROL_MARGIN = new Ratio(2, 100);
    public static final Ratio CUSTOM_PANEL_MARGIN = new Ratio(2, 100);
    public static final Ratio DRUM_EDGE_WIDTH = new Ratio(3, 100);
    /**
     * DRUM_HEIGHT and DRUM_WIDTH share 40 of 100. On a 1080x1920 screen scaleWidth gives 432 and
     * scaleHeight gives 768, so the same ratio only yields a square when both go through one side.
     */
    public static final Ratio DRUM_HEIGHT = new Ratio(40, 100);
    public static final Ratio DRUM_WIDTH = new Ratio(40, 100);
    public static final Ratio HORIZONTAL_LABEL_MARGIN = new Ratio(2, 100);
    public static final Ratio HORIZONTAL_SEEK_BAR_WIDTH = new Ratio(70, 100);
    public static final Ratio HORIZONTAL_SLIDER_LENGTH = new Ratio(70, 100);
    public static final Ratio ICON_SIZE = new Ratio(8, 100);
    public static final Ratio LABEL_MARGIN = new Ratio(2, 100);
    public static final Ratio LABEL_TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio LABEL_WIDTH = new Ratio(20, 100);
    public static final Ratio LIST_TEXT_SIZE = new Ratio(5, 100);
    /**
     * With LIVE_VIEW_WIDTH on a 1920x1080 screen, the height is 1080 * 42 / 100 = 453 and the
     * width is 1920 * 55 / 100 = 1056.
     */
    public static final Ratio LIVE_VIEW_HEIGHT = new Ratio(42, 100);
    public static final Ratio LIVE_VIEW_WIDTH = new Ratio(55, 100);
    public static final Ratio PANEL_WIDTH = new Ratio(40, 100);
    public static final Ratio SCALE_MARGIN = new Ratio(1, 100);
    public static final Ratio SCALE_TEXT_SIZE = new Ratio(3, 100);
    public static final Ratio SLIDER_ROW_SIZE = new Ratio(10, 100);
    public static final Ratio TITLE_HEIGHT = new Ratio(6, 100);
    public static final Ratio TITLE_TEXT_SIZE = new Ratio(4, 100);
    public static final Ratio VERTICAL_LABEL_MARGIN = new Ratio(2, 100);
    public static final Ratio VERTICAL_SEEK_BAR_HEIGHT = new Ratio(60, 100);
    public static final Ratio VERTICAL_SLIDER_LENGTH = new Ratio(60, 100);
    /**
     * The item and title sizes share values: both land pairs are 11 and 12 of 100, and both port
     * heights are 8 of 100. However, titlePortWidth spans the whole side while itemPortWidth is 14
     * of 100.
     */
    public static final Ratio itemLandHeight = new Ratio(11, 100);
    public static final Ratio itemLandWidth = new Ratio(12, 100);
    public static final Ratio itemPortHeight = new Ratio(8, 100);
    public static final Ratio itemPortWidth = new Ratio(14, 100);
    public static final Ratio narrowHeight = new Ratio(8, 100);
    public static final Ratio narrowWidth = new Ratio(50, 100);
    public static final Ratio panelWidth = new Ratio(38, 100);
    public static final Ratio pictureHeight = new Ratio(70, 100);
    public static final Ratio pictureWidth = new Ratio(16, 100);
    /**
     * 100 of 100 returns the side itself: 1080 on a 1080 px wide screen.
     */
    public static final Ratio portraitWidth = new Ratio(100, 100);
    public static final Ratio rowSpacing = new Ratio(2, 100);
    public static final Ratio titleLandHeight = new Ratio(11, 100);
    public static final Ratio titleLandWidth = new Ratio(12, 100);
    public static final Ratio titlePortHeight = new Ratio(8, 100);
    public static final Ratio titlePortWidth = new Ratio(100, 100);
    public static final Ratio wideHeight = new Ratio(15, 100);
    public static final Ratio wideWidth = new Ratio(38, 100);

}
