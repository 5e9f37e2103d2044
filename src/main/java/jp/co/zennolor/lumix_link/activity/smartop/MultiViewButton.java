/*
 * Image button that flips between its inactive and active images on each touch-down, keeping its
 * state in a toggled flag that ViewModeBar can also flip through toggle.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

public final class MultiViewButton extends RelatableLayout {
    final ViewModeBar parent;
    private boolean toggled = false;
    private int activeValue = 0;
    private int inactiveValue = 0;

    public MultiViewButton(ViewModeBar parent, Context context, int width) {
        super(context, width, ViewGroup.LayoutParams.FILL_PARENT);
        this.parent = parent;
    }

    public void reset() {
        toggled = false;
    }

    @Override
    public void setImageResources(int inactiveId, int activeId) {
        inactiveValue = inactiveId;
        activeValue = activeId;
        // Both ids are stored, but the base shows the inactive image in both of its slots until a
        // touch or toggle.
        super.setImageResources(inactiveValue, inactiveValue);
    }

    public void toggle() {
        toggled = !toggled;
        // Always shows the active image, whatever the new flag value; the next touch-down flips
        // the flag again and picks images from it.
        super.setImageResources(activeValue, activeValue);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            toggled = !toggled;
            if (toggled) {
                super.setImageResources(activeValue, activeValue);
            } else {
                super.setImageResources(inactiveValue, inactiveValue);
            }
        }
        return super.onTouchEvent(event);
    }
}
