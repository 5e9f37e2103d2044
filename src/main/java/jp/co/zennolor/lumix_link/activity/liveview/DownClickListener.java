/*
 * Handles the down arrow: it steps the selection one child back in settings.children and shows
 * that child on the label and on both seek bars. It then notifies the SelectionListener. At the
 * first position it disables down and re-enables up.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * 下矢印ボタン
 */
final class DownClickListener implements View.OnClickListener {
    /**
     * Shared picker whose package fields this listener reads and writes directly.
     */
    final LanguageSelectorView outer;

    DownClickListener(LanguageSelectorView languageSelectorView) {
        outer = languageSelectorView;
    }

    @Override
    public final void onClick(View v) {
        // The step is applied before the bounds test, and hiddenBefore is the child index of
        // position 0, so a new index below it makes the click skip every update.
        outer.currentIndex = outer.currentIndex - 1;
        if (outer.currentIndex >= outer.hiddenBefore + 0) {
            outer.languageLabel.setText(((MenuItem2) outer.settings.children.get(outer.currentIndex)).title.getText(outer.languageCode));
            outer.horizontalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            outer.verticalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            outer.listener.onItemChanged(((MenuItem2) outer.settings.children.get(outer.currentIndex)).cmdType, ((MenuItem2) outer.settings.children.get(outer.currentIndex)).value);

            if (outer.currentIndex == outer.hiddenBefore + 0) {
                outer.updateDownArrow(false);
                outer.updateUpArrow(true);

            }

        }

    }
}
