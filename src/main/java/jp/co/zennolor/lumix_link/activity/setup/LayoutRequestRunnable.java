/*
 * Runnable that asks the given agreement layout to measure and lay itself out again.
 */
package jp.co.zennolor.lumix_link.activity.setup;

final class LayoutRequestRunnable implements Runnable {
    final AgreementLayout view;

    LayoutRequestRunnable(AgreementLayout layout) {
        view = layout;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }
}
