/*
 * Handles the right arrow: it steps the selection to the next child and shows it on the label and
 * on both seek bars. It then notifies the SelectionListener. At the last position it disables
 * right and re-enables left.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * 右矢印ボタン
 */

final class NextClickListener implements View.OnClickListener {
    /**
     * Number of enabled choices, fixed at construction; the last valid child index is hiddenBefore
     * + itemCount - 1.
     */
    private final int itemCount;
    final LanguageSelectorView outer;

    NextClickListener(LanguageSelectorView languageSelectorView, int itemCount) {
        outer = languageSelectorView;
        this.itemCount = itemCount;
    }

    @Override
    public final void onClick(View v) {
        outer.currentIndex = outer.currentIndex + 1;
        // Example: with hiddenBefore 1 and itemCount 13, indices up to 13 are accepted, which is
        // position 12.
        if (outer.currentIndex < outer.hiddenBefore + itemCount) {
            outer.languageLabel.setText(((MenuItem2) outer.settings.children.get(outer.currentIndex)).title.getText(outer.languageCode));
            outer.horizontalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            outer.verticalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            // The listener hears every accepted click at once, unlike the seek bars, which report
            // only when the touch ends.
            outer.listener.onItemChanged(((MenuItem2) outer.settings.children.get(outer.currentIndex)).cmdType, ((MenuItem2) outer.settings.children.get(outer.currentIndex)).value);

            if (outer.currentIndex == outer.hiddenBefore + itemCount - 1) {
                outer.updateLeftArrow(true);
                outer.updateRightArrow(false);
            }

        }

    }
}
