package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;

/**
 * An image button with no button frame. setImageResources gives it a normal image and a second
 * image that shows while it is pressed or focused.
 */
public class BaseLayout extends ImageButton {

	public BaseLayout(Context context) {
		super(context);
		// Drops the default button background so only the image shows.
		setBackgroundResource(0);
		setPadding(0, 0, 0, 0);
	}

	/**
	 * A normalId of 0 clears the image. A pressedId of 0, or the same id twice, shows the normal
	 * image in every state.
	 */
	public void setImageResources(int normalId, int pressedId) {
		if (normalId == 0) {
			setImageDrawable(null);
		} else if (pressedId == 0 || pressedId == normalId) {
			setImageResource(normalId);
		} else {
			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedId));
			states.addState(new int[] { android.R.attr.state_focused }, getResources().getDrawable(pressedId));
			states.addState(new int[] {}, getResources().getDrawable(normalId));
			setImageDrawable(states);
		}
	}
}
