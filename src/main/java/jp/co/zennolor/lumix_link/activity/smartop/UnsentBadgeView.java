package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * A button with a count label in its top-left corner. Icon clicks go to the owning PlayModeView's
 * listener.
 */
public final class UnsentBadgeView extends ParamRelativeLayout implements
		View.OnClickListener {

	private RelatableLayout iconButton;
	private ParamTextView countText;
	/**
	 * Based on the button height; the label uses one sixth of it. For example, a height of 120 px
	 * gives 20.
	 */
	private int textSize = ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_BUTTON_HEIGHT);

	private int badgeWidth = ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH);
	final PlayModeView owner;

	/**
	 * Construct a new Badged Button.
	 *
	 * @param owner The PlayModeView which contains the button.
	 * @param context The Application Context.
	 * @param width The width of the button.
	 * @param height The height of the button.
	 */
	public UnsentBadgeView(PlayModeView owner, Context context, int width,
			int height) {
		super(context, width, height);
		this.owner = owner;
		iconButton = new RelatableLayout(context, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		iconButton.setPosition(RelativeLayout.ALIGN_PARENT_LEFT);
		iconButton.setOnClickListener(this);
		addView(iconButton, iconButton.getRelativeParams());

		// The count label is half the button width wide.
		countText = new ParamTextView(context, badgeWidth / 2);
		countText.setRuleValue(RelativeLayout.ALIGN_PARENT_TOP);
		countText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
		countText.setTextSize(textSize / 6);
		addView(countText, countText.getParams());


	}

	/**
	 * Sets the Background image of the button.
	 * @param disabledId The second image id of the button.
	 */
	public final void setBadgeState(int disabledId) {
		// Only the second image varies per orientation; the first is always play_unsent_n.
		iconButton.setImageResources(R.drawable.play_unsent_n, disabledId);
	}

	/**
	 * Sets the number to display in the badge.
	 * @param count The number to display.
	 */
	public final void setCount(int count) {
		// The count is shown as a plain decimal, so 0 shows as "0".
		countText.setGravity(Gravity.CENTER);
		countText.setText(Integer.toString(count));
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(iconButton)) {
			// The owner must have a listener set before this button can be clicked; otherwise this
			// throws NullPointerException.
			owner.listener.onUnsentClick();
		}
	}

}
