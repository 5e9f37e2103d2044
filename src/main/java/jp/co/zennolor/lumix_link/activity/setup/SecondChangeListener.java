/*
 * Forwards each value picked on the second drum to the owning picker view as index 2, where it is
 * stored and the total is checked.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class SecondChangeListener implements ValueSelectListener {
    final RecTimePickerView owner;

    SecondChangeListener(RecTimePickerView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onValueSelected(int value) {
        RecTimePickerView.applyPickerValue(owner, value, 2);
    }

}
