/*
 * Picker callback for the aperture list that forwards the chosen item only while the layout's
 * apertureLocked flag is set.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class AperturePickerListener implements ValueSelectListener
{
    final QuickSetupLayout layout;
    
    AperturePickerListener(final QuickSetupLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void onValueSelected(final int n) {
        // When unlocked, a selection sends nothing; when locked, n must index apertureItems and
        // its value goes out as decimal text.
        if (this.layout.apertureLocked) {
            this.layout.valueListener.setSettingAlt("focal", Integer.toString(this.layout.apertureItems[n].value));
        }
    }
}
