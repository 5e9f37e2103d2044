/*
 * Page-change listener that passes each new page to the DrumPicker's listener, remembering it in
 * picker.reserved.
 */
package jp.co.zennolor.lumix_link.activity.widget;

final class PickerValueRelay implements PageChangeListener {

    final DrumPicker picker;
    private final int index;

    PickerValueRelay(DrumPicker picker, int index) {
        this.picker = picker;
        this.index = index;
    }

    @Override
    public final void onPageChanged(int page) {
        // Does nothing without a listener or when the page matches the one last reported.
        if (picker.listener != null && picker.reserved != page) {
            ValueSelectListener listener = picker.listener;
            int column = this.index;
            listener.onValueSelected(page);
            picker.reserved = page;
        }
    }
}
