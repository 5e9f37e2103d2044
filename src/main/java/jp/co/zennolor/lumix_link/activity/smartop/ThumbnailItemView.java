/*
 * Row view for the unsent-image list, built from a thumbnail, a file-name caption, an
 * untransmit-detail button and a right-aligned stack of date and time. PlayThumbAdapter fills it
 * through the set methods on each bind. The button's ItemClickListener reads position when clicked
 * and reports it to the host's callback.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.LayoutButton;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.ParamThumbnailView;

final class ThumbnailItemView extends RelativeLayout {

	final UnsentImageListView host;
	/**
	 * Row index written by the adapter on each bind, so a reused view reports the row it last
	 * showed.
	 */
	int position;
	private TextView date;
	private LayoutButton untransmitButton;
	private TextView time;
	private ParamThumbnailView thumbnail;
	private ParamTextView caption;

	public ThumbnailItemView(UnsentImageListView parent, Context context) {
		super(context);
		host = parent;
		ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
		thumbnail = new ParamThumbnailView(context);
		thumbnail.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
		thumbnail.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

		addView(thumbnail, thumbnail.getParams());

		caption = new ParamTextView(context);
		// The caption gets a second anchor rule, to the time box, at the end of the constructor,
		// because that box does not exist yet here.
		caption.addAnchorRule(RelativeLayout.ALIGN_RIGHT, thumbnail, ScreenScale
				.scale(ScaleValuesSecondary.MARGIN_MEDIUM));
		caption.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
		caption.setTextSize(ScreenScale.scale(ScaleValuesSecondary.TEXT_SIZE_SMALL));
		addView(caption, caption.getParams());

		untransmitButton = new LayoutButton(context);
		untransmitButton.setText(R.string.play_btn_untransmit_detail);
		untransmitButton.setRule(RelativeLayout.ALIGN_PARENT_TOP);
		untransmitButton.setRule(RelativeLayout.ALIGN_PARENT_LEFT);
		untransmitButton.setOnClickListener(new ItemClickListener(this));
		addView(untransmitButton, untransmitButton.getParams());

		// Vertical box with the date above the time, anchored to the untransmit button with the
		// large margin.
		ParamLinearLayout timeBox = new ParamLinearLayout(context);
		timeBox.addAnchorRule(RelativeLayout.ALIGN_TOP, untransmitButton, ScreenScale
				.scale(ScaleValuesSecondary.MARGIN_LARGE));
		timeBox.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
		timeBox.setOrientation(LinearLayout.VERTICAL);
		{
			date = new TextView(context);
			date.setTextSize(ScreenScale.scale(ScaleValuesSecondary.TEXT_SIZE_SMALL));
			date.setGravity(Gravity.RIGHT);
			timeBox.addView(date);

			time = new TextView(context);
			time.setTextSize(ScreenScale.scale(ScaleValuesSecondary.TEXT_SIZE_SMALL));
			time.setGravity(Gravity.RIGHT);
			timeBox.addView(time);
		}
		addView(timeBox, timeBox.getParams());

		// Added only once timeBox has been built and attached, since the rule needs that view to
		// anchor to.
		caption.addAnchorRule(RelativeLayout.ALIGN_TOP, timeBox, ScreenScale
				.scale(ScaleValuesSecondary.MARGIN_MEDIUM));
	}

	public final void setPosition(int i) {
		position = i;
	}

	public final void setThumbnail(Bitmap bmp) {
		thumbnail.setBitmap(bmp);
	}

	public final void setCaption(CharSequence charsequence) {
		caption.setText(charsequence);
	}

	public final void setDate(String s) {
		date.setText(s);
	}

	public final void setTime(String s) {
		time.setText(s);
	}
}
