/*
 * Vertical seek bar that reports to a PickerCallback. After each setPositionFraction has moved the
 * thumb, it sends the current progress to onValueChanged, and the end of a touch, by release or
 * cancel, sends onSettled. Both calls are skipped while no listener is set.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

public class CustomSeekBar
        extends PreCustomSeekBar {


    public CustomSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Goes through the three-argument constructor, because that is the one that reads the thumb
     * and disabled-alpha attributes.
     */
    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    private PickerCallback seekListener;

    @Override
    final void setPositionFraction(float fraction, boolean notifyListener) {
        super.setPositionFraction(fraction, notifyListener);

        if (seekListener != null) {
            seekListener.onValueChanged(getProgress());
        }
    }

    public final void setSeekListener(PickerCallback seekListener) {
        this.seekListener = seekListener;
    }

    @Override
	final void onPressStart() {
        if (seekListener != null) {
            PickerCallback listener = seekListener;
        }
    }

    @Override
	final void onPressEnd() {
        if (seekListener != null) {
            seekListener.onSettled();
        }
    }

}
