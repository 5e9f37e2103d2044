package jp.co.zennolor.lumix_link.activity.setup;

/**
 * Requests a new layout of ContentViewLayout in portrait orientation
 */
final class ContentLayoutPortraitRunner implements Runnable {
    final ContentViewLayout layout;

    ContentLayoutPortraitRunner(ContentViewLayout contentviewlayout) {
        layout = contentviewlayout;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        // Run from a posted message, so the layout is requested after onSizeChanged has returned.
        layout.requestLayout();
    }
}
