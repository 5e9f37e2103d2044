package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class IsoPickerListener implements ValueSelectListener
{
    final QuickSetupLayout layout;
    
    IsoPickerListener(final QuickSetupLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void onValueSelected(final int n) {
        // n indexes filteredItems, whose entries must be MenuItem2. The setting type and value are
        // passed on unchanged.
        this.layout.valueListener.setScaledSetting(((MenuItem2) this.layout.filteredItems.get(n)).cmdType, ((MenuItem2) this.layout.filteredItems.get(n)).value);
    }
}
