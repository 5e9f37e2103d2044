/*
 * Turns each selection on the program drum into relative steps, one stepDrum call per notch
 * between the last index and the new one.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import jp.co.zennolor.lumix_link.activity.widget.ValueSelectListener;

final class ProgramPickerListener implements ValueSelectListener
{
    final QuickSetupLayout layout;
    
    ProgramPickerListener(final QuickSetupLayout layout) {
        super();
        this.layout = layout;
    }
    
    @Override
    public final void onValueSelected(int pendingIndex) {
        int n = 0;
        int n2 = 0;
        // Selections not made by the user's scrolling send nothing; the drum is reset and
        // pendingIndex is kept.
        if (!this.layout.userScrolled) {
            QuickSetupLayout.resetDrumPosition(this.layout);
            return;
        }
        // Step the drum one notch at a time towards the selected index.
        if (this.layout.pendingIndex > pendingIndex) {
            n = -1;
            n2 = this.layout.pendingIndex - pendingIndex;
        }
        else if (this.layout.pendingIndex < pendingIndex) {
            n = 1;
            n2 = pendingIndex - this.layout.pendingIndex;
        }
        else if (this.layout.pendingIndex == pendingIndex) {
            return;
        }
        this.layout.pendingIndex = pendingIndex;
        // Example: pendingIndex 2 and selection 5 give three stepDrum(1) calls; from 5 back to 2
        // gives three stepDrum(-1).
        for (int i = 0; i < n2; ++i) {
            this.layout.valueListener.stepDrum(n);
        }
    }
}
