/*
 * Picker callback for white balance: the selected index first goes to updateWhiteBalanceDetail,
 * then the chosen entry's setting is sent raw.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class WbPickerListener implements ValueSelectListener
{
    final QuickSetupLayout layout;
    
    WbPickerListener(final QuickSetupLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void onValueSelected(final int n) {
        this.layout.updateWhiteBalanceDetail(n);
        // n indexes filteredItems, whose entries must be MenuItem2; cmdType and value are passed
        // on unchanged.
        this.layout.valueListener.setSettingRaw(((MenuItem2) this.layout.filteredItems.get(n)).cmdType, ((MenuItem2) this.layout.filteredItems.get(n)).value);
    }
}
