/*
 * Handles the left arrow with the same backward step as the down arrow. At position 0, however, it
 * disables left and re-enables right instead of the vertical pair.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * 左矢印ボタン
 */
final class PrevClickListener implements View.OnClickListener {
    final LanguageSelectorView outer;

    PrevClickListener(LanguageSelectorView languageSelectorView) {
        outer = languageSelectorView;
    }

    @Override
    public final void onClick(View v) {
        // The child index of position 0 is hiddenBefore, so the step is accepted only while the
        // new index stays at or above it.
        outer.currentIndex = outer.currentIndex - 1;
        if (outer.currentIndex >= outer.hiddenBefore + 0) {
            outer.languageLabel.setText(((MenuItem2) outer.settings.children.get(outer.currentIndex)).title.getText(outer.languageCode));
            outer.horizontalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            outer.verticalSeekBar.setProgress(outer.currentIndex - outer.hiddenBefore);
            // The listener is notified on every accepted click, whereas the seek bars report only
            // when the touch ends.
            outer.listener.onItemChanged(((MenuItem2) outer.settings.children.get(outer.currentIndex)).cmdType, ((MenuItem2) outer.settings.children.get(outer.currentIndex)).value);

            if (outer.currentIndex == outer.hiddenBefore + 0) {
                outer.updateLeftArrow(false);
                outer.updateRightArrow(true);

            }

        }

    }
}
