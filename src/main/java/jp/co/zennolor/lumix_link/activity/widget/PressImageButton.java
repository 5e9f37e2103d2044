/*
 * An ImageButton without the default background that swaps between a normal and a pressed image as
 * the finger goes down and up.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageButton;
import android.widget.ImageView;

public class PressImageButton extends ImageButton {
	private int normalResId;
	private int pressedResId;
	
	
	public PressImageButton(Context context) {
		super(context);
		
		
		setBackgroundResource(0);
		
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		setPadding(0, 0, 0, 0);
	}
	/**
	 * The normal image is shown at once. Passing the same id twice, as ModeButtonBar does for the
	 * active screen, makes touches show no change.
	 */
	public void setImageResources(int normalId, int pressedId) {
		normalResId = normalId;
		pressedResId = pressedId;
		setImageResource(normalResId);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Images swap only when the button is enabled and both ids are set. The event always
		// reaches super, so click handling runs as usual.
		if (isEnabled() && (normalResId != 0) && (pressedResId != 0)) {
			if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	            setImageResource(pressedResId);
	        } else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ) {
	            setImageResource(normalResId);
	        }
		}
		return super.onTouchEvent(event);
	}
	
	
}
