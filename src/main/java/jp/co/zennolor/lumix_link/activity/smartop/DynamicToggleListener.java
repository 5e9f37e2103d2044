/*
 * Flips the owner grid's scrollListener flag on each click and relabels the button to match:
 * DYNAMIC when the flag becomes true, Normal when false. The flag lives on the grid, so any other
 * listener built with the same owner toggles the same value.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.View;

import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;

final class DynamicToggleListener implements View.OnClickListener {

    /**
     * The label.
     */
    private final LayoutButton label;

    /**
     * Owner control.
     */
    final ContentsGridView owner;

    /**
     * Constructor.
     * @param owner   the owner grid
     * @param label   the label
     */
    DynamicToggleListener(final ContentsGridView owner,
            final LayoutButton label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onClick(final View v) {
        owner.scrollListener = !owner.scrollListener;
        if (owner.scrollListener) {
            label.setText("DYNAMIC");
        } else {
            label.setText("Normal");
        }
    }
}
