/*
 * Every constant is a Ratio built with 100 as its second argument, so its first argument reads as
 * hundredths; on a 1000-pixel side, for instance, 56 of 100 would be 560 pixels. Each constant is
 * a separate object, so two equal values can be changed apart.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

// Live view layout fractions: the LANDSCAPE_ values scale the landscape screen, the PORTRAIT_ values the portrait one
public final class ScaleValues {

    /**
     * Auto review, SD lock and status text share one size, 3 of 100.
     */
    public static final Ratio AUTO_REVIEW_TEXT_SIZE = new Ratio(3, 100);
    public static final Ratio SD_LOCK_TEXT_SIZE = new Ratio(3, 100);
    public static final Ratio STATUS_TEXT_SIZE = new Ratio(3, 100);
    /**
     * 100 of 100, the whole of the measure.
     */
    public static final Ratio SCREEN_BASE = new Ratio(100, 100);
    /**
     * The message box is 60 of 100 wide and 10 of 100 high.
     */
    public static final Ratio MESSAGE_WIDTH = new Ratio(60, 100);
    public static final Ratio MESSAGE_HEIGHT = new Ratio(10, 100);
    /**
     * Frame and video share a width of 56; their heights, 16 and 64, add up to 80 of 100.
     */
    public static final Ratio LANDSCAPE_FRAME_WIDTH = new Ratio(56, 100);
    public static final Ratio LANDSCAPE_FRAME_HEIGHT = new Ratio(16, 100);
    public static final Ratio LANDSCAPE_VIDEO_WIDTH = new Ratio(56, 100);
    public static final Ratio LANDSCAPE_VIDEO_HEIGHT = new Ratio(64, 100);
    /**
     * 12 of 100, the same figure as the button and mode heights.
     */
    public static final Ratio LANDSCAPE_CONTROL_WIDTH = new Ratio(12, 100);
    public static final Ratio LANDSCAPE_CONTROL_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_BUTTON_HEIGHT = new Ratio(12, 100);
    public static final Ratio LANDSCAPE_MODE_HEIGHT = new Ratio(12, 100);
    public static final Ratio LANDSCAPE_SHUTTER_HEIGHT = new Ratio(20, 100);
    /**
     * Recording controls take half, 50 of 100.
     */
    public static final Ratio LANDSCAPE_REC_CONTROL_HEIGHT = new Ratio(50, 100);
    public static final Ratio LANDSCAPE_REC_CONTROL_MARGIN = new Ratio(14, 100);
    public static final Ratio LANDSCAPE_SIDE_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_INFO_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_MOVIE_MARGIN = new Ratio(14, 100);
    public static final Ratio LANDSCAPE_ZOOM_OUT_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_QUICK_MENU_SIDE_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_QUICK_MENU_TOP_MARGIN = new Ratio(14, 100);
    /**
     * 42 and the shutter's 40 are the largest landscape top margins.
     */
    public static final Ratio LANDSCAPE_MODE_TOP_MARGIN = new Ratio(42, 100);
    public static final Ratio LANDSCAPE_SHUTTER_SIDE_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_SHUTTER_TOP_MARGIN = new Ratio(40, 100);
    public static final Ratio LANDSCAPE_REC_SHUTTER_SIDE_MARGIN = new Ratio(14, 100);
    public static final Ratio LANDSCAPE_REC_SHUTTER_TOP_MARGIN = new Ratio(30, 100);
    public static final Ratio LANDSCAPE_SUB_BUTTON_MARGIN = new Ratio(2, 100);
    public static final Ratio LANDSCAPE_REC_SUB_BUTTON_MARGIN = new Ratio(2, 100);
    /**
     * Touch shutter, MF end and magnify end use 28 at the top; both resets use 14.
     */
    public static final Ratio LANDSCAPE_TOUCH_SHUTTER_TOP_MARGIN = new Ratio(28, 100);
    public static final Ratio LANDSCAPE_MF_RESET_TOP_MARGIN = new Ratio(14, 100);
    public static final Ratio LANDSCAPE_MF_END_SIDE_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_MF_END_TOP_MARGIN = new Ratio(28, 100);
    public static final Ratio LANDSCAPE_MAGNIFY_RESET_TOP_MARGIN = new Ratio(14, 100);
    public static final Ratio LANDSCAPE_MAGNIFY_END_SIDE_MARGIN = new Ratio(1, 100);
    public static final Ratio LANDSCAPE_MAGNIFY_END_TOP_MARGIN = new Ratio(28, 100);
    /**
     * In portrait, frame 14 and video 42 add up to 56 of 100.
     */
    public static final Ratio PORTRAIT_FRAME_HEIGHT = new Ratio(14, 100);
    public static final Ratio PORTRAIT_VIDEO_HEIGHT = new Ratio(42, 100);
    public static final Ratio PORTRAIT_FRAME_MARGIN = new Ratio(2, 100);
    /**
     * Button and mode widths are both 15; the shutter is wider at 25.
     */
    public static final Ratio PORTRAIT_BUTTON_WIDTH = new Ratio(15, 100);
    public static final Ratio PORTRAIT_CONTROL_HEIGHT = new Ratio(8, 100);
    public static final Ratio PORTRAIT_MODE_WIDTH = new Ratio(15, 100);
    public static final Ratio PORTRAIT_SHUTTER_WIDTH = new Ratio(25, 100);
    /**
     * 66 of 100, against 50 for the landscape recording controls.
     */
    public static final Ratio PORTRAIT_REC_CONTROL_WIDTH = new Ratio(66, 100);
    public static final Ratio PORTRAIT_SIDE_MARGIN = new Ratio(2, 100);
    public static final Ratio PORTRAIT_SUB_BUTTON_MARGIN = new Ratio(2, 100);
    public static final Ratio PORTRAIT_SHUTTER_MARGIN = new Ratio(2, 100);
    /**
     * Recording shutter and movie margins are 12 here, where landscape uses 14 for both.
     */
    public static final Ratio PORTRAIT_REC_SHUTTER_MARGIN = new Ratio(12, 100);
    public static final Ratio PORTRAIT_MOVIE_MARGIN = new Ratio(12, 100);
    public static final Ratio PORTRAIT_QUICK_MENU_MARGIN = new Ratio(2, 100);
    public static final Ratio PORTRAIT_TOUCH_SHUTTER_MARGIN = new Ratio(17, 100);
    public static final Ratio PORTRAIT_MF_END_MARGIN = new Ratio(12, 100);
    /**
     * Magnify end matches MF end at 12, as their landscape top margins match at 28.
     */
    public static final Ratio PORTRAIT_MAGNIFY_END_MARGIN = new Ratio(12, 100);

}
