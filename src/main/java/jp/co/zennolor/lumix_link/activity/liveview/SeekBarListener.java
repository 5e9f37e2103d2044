/*
 * Follows the horizontal seek bar. Every progress change maps the position to a child and updates
 * the label, currentIndex and all four arrows. The SelectionListener is told only once, when the
 * touch ends.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.widget.SeekBar;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;

/**
 * 横シークバーListener
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    /**
     * Number of enabled choices, used to recognise the last position hiddenBefore + itemCount - 1.
     */
    private final int itemCount;
    final LanguageSelectorView outer;

    SeekBarListener(LanguageSelectorView languageSelectorView,int itemCount) {
        outer = languageSelectorView;
        this.itemCount = itemCount;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the child at currentIndex, which the last onProgressChanged set during the drag.
        outer.listener.onItemChanged(((MenuItem2) outer.settings.children.get(outer.currentIndex)).cmdType, ((MenuItem2) outer.settings.children.get(outer.currentIndex)).value);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The child index is hiddenBefore + progress; for example, hiddenBefore 1 and progress 0
        // show child 1.
        outer.languageLabel.setText(((MenuItem2) outer.settings.children.get(outer.hiddenBefore + progress)).title.getText(outer.languageCode));
        outer.currentIndex = outer.hiddenBefore + progress;

        // Unlike the click listeners, which change arrows only on reaching an end, this sets all
        // four every time, so moving off an end re-enables the disabled ones.
        if (outer.currentIndex == outer.hiddenBefore + 0) {
            outer.updateRightArrow(true);
            outer.updateLeftArrow(false);

            outer.updateUpArrow(true);
            outer.updateDownArrow(false);

        } else if ((outer.hiddenBefore + itemCount) - 1 == outer.currentIndex) {
            outer.updateRightArrow(false);
            outer.updateLeftArrow(true);

            outer.updateUpArrow(false);
            outer.updateDownArrow(true);

        } else {
            outer.updateRightArrow(true);
            outer.updateLeftArrow(true);

            outer.updateUpArrow(true);
            outer.updateDownArrow(true);
        }

    }
}
