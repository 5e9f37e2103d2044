/*
 * Follows the vertical seek bar through PickerCallback and mirrors SeekBarListener. onValueChanged
 * maps each position to a child and refreshes the label, currentIndex and all four arrows.
 * onSettled reports the final choice to the SelectionListener.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.PickerCallback;

/**
 * 縦シークバーListener
 */

final class VerticalSeekListener implements PickerCallback {
    final LanguageSelectorView outer;
    private final int itemCount;

    VerticalSeekListener(LanguageSelectorView languageSelectorView, int itemCount) {
        outer = languageSelectorView;
        this.itemCount = itemCount;

    }

    @Override
    public final void onSettled() {
        // Reports whatever currentIndex the last onValueChanged left.
        outer.listener.onItemChanged(((MenuItem2) outer.settings.children.get(outer.currentIndex)).cmdType, ((MenuItem2) outer.settings.children.get(outer.currentIndex)).value);
    }

    @Override
    public final void onValueChanged(int progress) {
        // hiddenBefore + progress turns the bar position back into a child index; for example,
        // hiddenBefore 2 and progress 3 give child 5.
        outer.languageLabel.setText(((MenuItem2) outer.settings.children.get(outer.hiddenBefore + progress)).title.getText(outer.languageCode));
        outer.currentIndex = outer.hiddenBefore + progress;
        // Both arrow pairs are set, so the left/right arrows match the choice even though they are
        // not laid out in landscape.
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
