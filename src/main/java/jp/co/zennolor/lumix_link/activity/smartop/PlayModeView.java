package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Date;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.ContentItem;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * Semi-transparent overlay bar holding the camera-off button, the unsent badge, the protected and
 * file-type icons, and the caption and date row. The constructor only creates the children for the
 * current orientation. Call applyLayout() afterwards to apply their layout rules.
 */
public final class PlayModeView extends ParamRelativeLayout implements
		View.OnClickListener {

	// Layout Paramaters
	@SuppressWarnings("unused")
	private RelatableLayout closeButton;
	private UnsentBadgeView unsentButton;
	private RelatableLayout cameraButton;
	private ParamImageView protectedIcon;
	private ParamImageView fileTypeIcon;

	private ParamTextView dateView;
	private ParamTextView captionText;

	private ParamRelativeLayout infoLayout;
	private ParamRelativeLayout bottomRow;
	private ParamRelativeLayout contentRow;
	private int rowWidth = 0;

	@SuppressWarnings("unused")
	private float textSize = 10.5f;

	/**
	 * Anything that needs to inform the creator of a user interaction should
	 * implemented this interface.
	 */
	PlayModeListener listener;

	private Paint paint = new Paint();

	private boolean enabled = true;
	private boolean cameraDisabled = false;

	public PlayModeView(Context context, final int height) {
		super(context, LayoutParams.FILL_PARENT, height);
		// Alpha 190 of 255 keeps the black bar see-through over the image behind it.
		setBackgroundColor(Color.argb(190, 0, 0, 0));
		if (ScreenScale.isLandscape()) {
			cameraButton = new RelatableLayout(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH),
					LayoutParams.FILL_PARENT);
			cameraButton.setImageResources(R.drawable.play_camera_off_d,
					R.drawable.play_camera_off_d);
			// The camera button starts disabled, with the disabled image for both states. Only
			// setCameraEnabled(true) gives it the clickable images.
			cameraButton.setEnabled(false);
			cameraButton.setOnClickListener(this);
			addView(cameraButton, cameraButton.getRelativeParams());

			protectedIcon = new ParamImageView(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PROTECT_ICON_WIDTH),
					LayoutParams.FILL_PARENT);
			protectedIcon.setImageResourceId(R.drawable.play_ind_protected_img);
			protectedIcon.setVisibility(View.INVISIBLE);
			addView(protectedIcon, protectedIcon.getRelativeLayoutParams());

			// Passing this as owner lets the badge forward its clicks through this view's
			// listener.
			unsentButton = new UnsentBadgeView(this, context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH),
					LayoutParams.FILL_PARENT);
			unsentButton.setBadgeState(R.drawable.play_unsent_d);
			unsentButton.setOnClickListener(this);
			unsentButton.setVisibility(View.INVISIBLE);
			addView(unsentButton, unsentButton.getParams());
			final int rowHeight = ScreenScale.scaleByHeight(ScaleValuesQuaternary.INFO_ROW_HEIGHT);

			infoLayout = new ParamRelativeLayout(context,
					LayoutParams.FILL_PARENT, rowHeight);
			addView(infoLayout, infoLayout.getParams());
			fileTypeIcon = new ParamImageView(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.FILE_ICON_WIDTH),
					(ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_TEXT_BASE) / 3));
			fileTypeIcon
					.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);

			bottomRow = new ParamRelativeLayout(context,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(bottomRow, bottomRow.getParams());
			bottomRow.addView(fileTypeIcon, fileTypeIcon.getRelativeLayoutParams());
			captionText = new ParamTextView(context);
			captionText.setTextSize(0,
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_TEXT_BASE) / 3);
			captionText.addAnchorRule(RelativeLayout.ALIGN_RIGHT, fileTypeIcon, 0);
			bottomRow.addView(captionText, captionText.getParams());
			dateView = new ParamTextView(context);
			dateView.setTextSize(0,
					(ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_TEXT_BASE) / 3));
			bottomRow.addView(dateView, dateView.getParams());

			// The middle row gets the bar width minus everything else on it: two buttons, three
			// spacings, the protect icon and the file icon. For example, 1000 - 2*100 - 3*10 - 50
			// - 40 = 680 px.
			rowWidth = ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BAR_WIDTH)
					- (ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH) * 2)
					- (ScreenScale.scaleByHeight(ScaleValuesQuaternary.BUTTON_SPACING) * 3)
					- ScreenScale.scaleByWidth(ScaleValuesQuaternary.PROTECT_ICON_WIDTH)
					- ScreenScale.scaleByWidth(ScaleValuesQuaternary.FILE_ICON_WIDTH);
			contentRow = new ParamRelativeLayout(context, rowWidth,
					LayoutParams.FILL_PARENT);
			addView(contentRow, contentRow.getParams());

		} else {
			cameraButton = new RelatableLayout(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH),
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_BUTTON_HEIGHT));
			cameraButton.setImageResources(R.drawable.play_camera_off_d,
					R.drawable.play_camera_off_d);
			cameraButton.setEnabled(false);
			cameraButton.setOnClickListener(this);
			addView(cameraButton, cameraButton.getRelativeParams());

			unsentButton = new UnsentBadgeView(this, context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PLAY_BUTTON_WIDTH),
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_BUTTON_HEIGHT));
			unsentButton.setBadgeState(R.drawable.play_unsent_f);
			unsentButton.setOnClickListener(this);
			unsentButton.setVisibility(View.INVISIBLE);
			addView(unsentButton, unsentButton.getParams());

			protectedIcon = new ParamImageView(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.PROTECT_ICON_WIDTH),
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.PROTECT_ICON_HEIGHT));
			protectedIcon.setImageResourceId(R.drawable.play_ind_protected_img);
			protectedIcon.setVisibility(View.INVISIBLE);
			addView(protectedIcon, protectedIcon.getRelativeLayoutParams());

			fileTypeIcon = new ParamImageView(context,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.FILE_ICON_WIDTH),
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.FILE_ICON_HEIGHT));
			addView(fileTypeIcon, fileTypeIcon.getRelativeLayoutParams());

			bottomRow = new ParamRelativeLayout(context,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(bottomRow, bottomRow.getParams());

			captionText = new ParamTextView(context);
			captionText.setTextSize(0,
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_TEXT_BASE) / 6);
			bottomRow.addView(captionText, captionText.getParams());

			dateView = new ParamTextView(context);
			dateView.setTextSize(0,
					(ScreenScale.scaleByHeight(ScaleValuesQuaternary.PLAY_TEXT_BASE) / 6));
			bottomRow.addView(dateView, dateView.getParams());

			// In portrait, contentRow is not added to this view, and rowWidth stays 0.
			contentRow = new ParamRelativeLayout(context);
		}

	}

	/**
	 * Applies the layout rules of the child views.
	 */
	public final void applyLayout() {
		// Must run after the constructor, with the same orientation it saw. The landscape branch
		// uses infoLayout, which only the landscape constructor creates.
		if (ScreenScale.isLandscape()) {
			cameraButton.setPosition(RelativeLayout.ALIGN_PARENT_TOP);
			unsentButton.addAnchorRule(RelativeLayout.BELOW, cameraButton,
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.BUTTON_SPACING));
			protectedIcon.setLayoutRuleAnchor(RelativeLayout.BELOW,
					unsentButton, ScreenScale.scaleByHeight(ScaleValuesQuaternary.BUTTON_SPACING));

			infoLayout.setRuleValue(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomRow.setRuleValue(RelativeLayout.CENTER_IN_PARENT);

			captionText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);

			dateView.addAnchorRule(RelativeLayout.RIGHT_OF, captionText,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.DATE_MARGIN));

			// These anchors stretch the content row from this view's left edge to the right edge
			// of fileTypeIcon.
			contentRow.addAnchorRule(RelativeLayout.ALIGN_BASELINE, bottomRow, 0);
			contentRow.addAnchorRule(RelativeLayout.ALIGN_LEFT, this, 0);
			contentRow.addAnchorRule(RelativeLayout.ALIGN_RIGHT, fileTypeIcon, 0);
		} else {
			fileTypeIcon
					.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
			fileTypeIcon
					.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_RIGHT);
			cameraButton.setPosition(RelativeLayout.ALIGN_PARENT_TOP);
			cameraButton.setPosition(RelativeLayout.ALIGN_PARENT_LEFT);
			unsentButton.addAnchorRule(RelativeLayout.BELOW, cameraButton,
					ScreenScale.scaleByHeight(ScaleValuesQuaternary.BUTTON_SPACING));
			protectedIcon.setLayoutRuleSingle(RelativeLayout.ALIGN_PARENT_LEFT);
			protectedIcon.setLayoutRuleAnchor(RelativeLayout.BELOW, unsentButton, ScreenScale.scaleByHeight(ScaleValuesQuaternary.BUTTON_SPACING));
			bottomRow.setRuleValue(RelativeLayout.CENTER_IN_PARENT);
			captionText.setRuleValue(RelativeLayout.ALIGN_PARENT_LEFT);
			dateView.addAnchorRule(RelativeLayout.RIGHT_OF, captionText,
					ScreenScale.scaleByWidth(ScaleValuesQuaternary.DATE_MARGIN));
		}
	}

	/**
	 * Shows the given date and time on the date placard, or hides the placard
	 * when the date is null.
	 * @param date The date to display.
	 */
	public final void setDate(Date date) {
		// A null date hides the placard, so no stale date from an earlier item stays on screen.
		if ( date == null ) {
			DebugLog.error("PlayModeActivity", "date is null");
			dateView.setVisibility(View.INVISIBLE);

		} else {
			dateView.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			// Date and time use the device's locale formats, joined by one space.
			sb.append(DateFormat.getDateFormat(getContext()).format(date))
					.append(" ")
					.append(DateFormat.getTimeFormat(getContext()).format(date));
			dateView.setText(sb);

			dateView.setSingleLine(true);
		}
	}

	/**
	 * Sets the text on the caption placard to the given string.
	 * @param text The string to display.
	 */
	public final void setCaption(String text) {
		captionText.setText(text);
	}

	/**
	 * Set a view to occupy the middle area of the overlay.
	 * @param view The view to display.
	 */
	public final void setListener(View view) {
		((ParamRelativeLayout) view).resetParams(rowWidth,
				LayoutParams.FILL_PARENT);
		// The view was first resized to rowWidth by full height. The cast above means any view
		// that is not a ParamRelativeLayout throws ClassCastException.
		contentRow.addView(view, view.getLayoutParams());
	}

	/**
	 * Configures the enabled state of the widget
	 * @param enabled true sets the widget to be enabled, false is disabled.
	 */
	public final void setCameraEnabled(boolean enabled) {
		// Clickability always follows the argument. While a camera-off click is being handled,
		// though, the images stay disabled even when enabled again.
		this.enabled = enabled;
		cameraButton.setEnabled(enabled);
		if (enabled) {
			if (!cameraDisabled)
				cameraButton.setImageResources(R.drawable.play_camera_off_n,
						R.drawable.play_camera_off_f);
			else
				cameraButton.setImageResources(R.drawable.play_camera_off_d,
						R.drawable.play_camera_off_d);
		} else {
			cameraButton.setImageResources(R.drawable.play_camera_off_d,
					R.drawable.play_camera_off_d);
		}
	}

	/**
	 * Shows the number of unsent items; the button is hidden when there are none.
	 * @param count The number of unsent items.
	 */
	public final void setUnsentCount(int count) {
		// The count text is updated even for 0, but the button is then hidden and disabled. Any
		// non-zero value, negative included, shows it.
		unsentButton.setCount(count);
		if (count == 0) {
			unsentButton.setEnabled(false);
			unsentButton.setVisibility(View.INVISIBLE);
		} else {
			unsentButton.setEnabled(true);
			unsentButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Sets the file type icon to match the current image or movie.
	 */
	public final void setFileType(ContentItem content) {
		// Kind 2 gets the photo icon and kind 1 the animation icon. Any other kind keeps the
		// previous icon, and a null content throws NullPointerException.
		if (content.getKind() == 2) {
			fileTypeIcon.setImageResourceId(R.drawable.play_ind_file_photo);
		} else if (content.getKind() == 1) {
			fileTypeIcon
					.setImageResourceId(R.drawable.play_ind_file_animation);
		}

	}

	/**
	 * Hides the file type icon.
	 */
	public final void hideFileType() {
		// GONE, unlike the INVISIBLE used for the other indicators, frees the icon's space.
		// Nothing in this class makes it visible again.
		fileTypeIcon.setVisibility(View.GONE);

	}

	/**
	 * Sets the view to display as a protected or regular fileType.
	 * @param protectState The new state.
	 */
	public final void setProtected(boolean protectState) {
		if (protectState) {
			// The image is set again on every show, so the icon always displays the protected
			// image.
			protectedIcon.setImageResource(R.drawable.play_ind_protected_img);
			protectedIcon.setVisibility(View.VISIBLE);
		} else {
			protectedIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * This listener also receives the unsent badge's clicks, through its owner field.
	 */
	public final void setListener(PlayModeListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are dropped while no listener is set.
		if (listener != null) {
			if (v.equals(closeButton)) {
				listener.onInfoClick();
			} else if (v.equals(cameraButton)) {
				// The flag is set before setCameraEnabled(false) and cleared once the listener
				// returns, so setCameraEnabled(true) calls meanwhile keep the disabled camera images.
				cameraDisabled = true;
				this.setCameraEnabled(false);
				listener.onCameraOffClick();
				cameraDisabled = false;
			}
		}

	}

}
