/*
 * Forwards each value picked on the minute drum to the owning picker view as index 1, where it is
 * stored and the total is checked.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class MinuteChangeListener implements ValueSelectListener {
    final RecTimePickerView owner;

    MinuteChangeListener(RecTimePickerView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(int value) {
        RecTimePickerView.applyPickerValue(owner, value, 1);
    }

}
