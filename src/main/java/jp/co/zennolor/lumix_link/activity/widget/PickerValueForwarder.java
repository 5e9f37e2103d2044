/*
 * Page-change listener that reports a new page to the DrumPicker's listener, using picker.reserved
 * to suppress repeats.
 */
package jp.co.zennolor.lumix_link.activity.widget;

final class PickerValueForwarder implements PageChangeListener {
    final DrumPicker picker;
    private final int index;

    PickerValueForwarder(DrumPicker picker, int index) {
        this.picker = picker;
        this.index = index;
    }

    @Override
    public final void onPageChanged(int page) {
        // Skips when no listener is set or the page equals the last one reported.
        if (picker.listener != null && picker.reserved != page) {
            ValueSelectListener listener = picker.listener;
            int column = this.index;
            listener.onValueSelected(page);
            picker.reserved = page;
        }
    }
}
