package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.widget.Scroller;

/**
 * Base of the drum picker's scroller on platforms without OverScroller (before 2.3): the
 * platform Scroller, which a ScrollView of that age drives.
 */
class DrumPickerBaseScroller extends Scroller {

    public DrumPickerBaseScroller(Context context) {
        super(context);
    }

}
