/*
 * Sends a shutter-speed drum selection through valueListener.setSetting under "shtrspeed", as the
 * decimal text of the chosen item's value.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class ShutterPickerListener implements ValueSelectListener
{
    final QuickSetupLayout layout;
    
    ShutterPickerListener(final QuickSetupLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void onValueSelected(final int n) {
        // Selections are ignored unless shutterLocked is set. n must index shutterSpeedItems.
        if (this.layout.shutterLocked) {
            // For example, an item whose value is 30 is sent as "30"; an n outside
            // shutterSpeedItems throws ArrayIndexOutOfBoundsException.
            this.layout.valueListener.setSetting("shtrspeed", Integer.toString(this.layout.shutterSpeedItems[n].value));
        }
    }
}
