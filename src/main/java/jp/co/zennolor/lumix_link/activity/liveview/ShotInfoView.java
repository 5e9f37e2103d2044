/*
 * Shows a strip of shot information: a title, a thumbnail, a remaining-count or elapsed-time text
 * and a battery indicator, all created as children in the constructor. Each setter stores its
 * value and then calls updateVisibility, which recomputes every child's visibility from mode,
 * status, layout and the last count and time, so the setters can be called in any order.
 * configureSize sets sizes, text sizes and anchors: the title takes the left half, the indicator
 * the edge, the count or time text sits against the indicator, and the thumbnail sits against the
 * count text.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.BatteryIndicator;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

public final class ShotInfoView extends ParamRelativeLayout {
	private ParamTextView titleView;

	private ParamTextView timeView;

	private LiveViewBitmapView thumbnailView;

	private ParamTextView countView;

	private BatteryIndicator indicatorView;

	/**
	 * Last count passed to setRemainingCount. A negative value hides the count text, while the
	 * default of zero shows it.
	 */
	private int remainingCount;

	/**
	 * Last value passed to setElapsedTime. Any value of zero or more shows the time text in layout
	 * 2, so zero shows it with an empty string.
	 */
	private long elapsedTime;

	/**
	 * Mode, status and layout start at 1, 0 and 1. Mode 1 and status 0 each hide the whole strip,
	 * so setMode and setStatus both have to move away from these values before anything appears.
	 */
	private byte mode = 1;

	private byte status = 0;

	private byte layout = 1;

	public ShotInfoView(final Context context) {
		super(context);
		this.titleView = new ParamTextView(context);
		this.addView(this.titleView, this.titleView.getParams());
		this.thumbnailView = new LiveViewBitmapView(context);
		this.addView(this.thumbnailView, this.thumbnailView.getRelativeLayoutParams());
		this.countView = new ParamTextView(context);
		this.addView(this.countView, this.countView.getParams());
		this.timeView = new ParamTextView(context);
		this.addView(this.timeView, this.timeView.getParams());
		this.indicatorView = new BatteryIndicator(context);
		this.addView(this.indicatorView, this.indicatorView.getRelativeLayoutParams());
	}

	/**
	 * Mode 1, 3 or 4, or status 0, hides every child and blanks the indicator level with -1.
	 * Otherwise the title and indicator show, and the thumbnail shows unless status is 3. Layout 2
	 * shows the time text in place of the count, and each text shows only when its stored value is
	 * not negative.
	 */
	private void updateVisibility() {
		if (this.mode == 1
				|| this.mode == 3
				|| this.mode == 4
				|| this.status == 0) {
			this.titleView.setVisibility(INVISIBLE);
			this.thumbnailView.setVisibility(INVISIBLE);
			this.indicatorView.setVisibility(INVISIBLE);
			this.countView.setVisibility(INVISIBLE);
			this.timeView.setVisibility(INVISIBLE);
			this.indicatorView.setLevel(-1);
		} else {
			this.titleView.setVisibility(VISIBLE);
			if (this.status == 3) {
				this.thumbnailView.setVisibility(INVISIBLE);
			} else {
				this.thumbnailView.setVisibility(VISIBLE);
			}
			this.indicatorView.setVisibility(VISIBLE);
			if (this.layout == 2) {
				if (this.elapsedTime >= 0L) {
					this.timeView.setVisibility(VISIBLE);
				} else {
					this.timeView.setVisibility(INVISIBLE);
				}
				this.countView.setVisibility(INVISIBLE);
			} else {
				if (this.remainingCount >= 0) {
					this.countView.setVisibility(VISIBLE);
				} else {
					this.countView.setVisibility(INVISIBLE);
				}
				this.timeView.setVisibility(INVISIBLE);
			}
		}
	}

	public final void setMode(final byte mode) {
		this.mode = mode;
		this.updateVisibility();
	}

	/**
	 * Modes 1 and 4 always blank the indicator with -1, whatever level arrives. Other modes pass
	 * the level on, including mode 3, where updateVisibility keeps the indicator hidden.
	 */
	public final void setIndicatorLevel(final int level) {
		if (this.mode == 1
				|| this.mode == 4) {
			this.indicatorView.setLevel(-1);
		} else {
			this.indicatorView.setLevel(level);
		}
	}

	/**
	 * Text and icon sizes switch to the pad values whenever ScreenScale.isPad() is true. The title
	 * gets the full height and half the width.
	 */
	public final void configureSize(final int width, final int height) {
		this.titleView.setHeight(height);
		this.titleView.setWidth(width / 0x02);
		if (ScreenScale.isPad()) { // landscape
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE_PAD));
		} else {
			this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE));
		}
		this.titleView.setRuleValue(11);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL);

		if (ScreenScale.isPad()) // landscape
		{
			// The thumbnail is four thirds as wide as the icon size and padded above and below by
			// a tenth of it. An icon size of 60 gives 80 by 60 with 6 pixels of padding, and the
			// int cast drops any fraction.
			this.thumbnailView.setLayoutSize(ScreenScale
					.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD) * 0x04 / 0x03,
					ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD));
			this.thumbnailView.setPadding(0x00,
					(int) (ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD) *
							0.1),
					0x00,
					(int) (ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD) *
							0.1));

		} else {
			this.thumbnailView.setLayoutSize(ScreenScale
					.getScaledSize(ScaleValuesTertiary.ICON_SIZE) * 0x04 / 0x03,
					ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE));
			this.thumbnailView.setPadding(0x00,
					(int) (ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE) *
							0.1),
					0x00,
					(int) (ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE) *
							0.1));
		}

		this.thumbnailView.setLayoutRuleAnchor(6, this.countView,
				ScreenScale.getScaledOffset(ScaleValuesTertiary.THUMBNAIL_MARGIN));

		this.countView.setHeight(height);
		if (ScreenScale.isPad()) { // landscape
			this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE_PAD));
		} else {
			this.countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE));
		}
		// The cast applies to the text size before the multiply, so a text size of 24.6 gives a
		// width of 24 times 5, which is 120.
		this.countView.setWidth((int) this.countView.getTextSize() * 0x05);
		this.countView.addAnchorRule(6, this.indicatorView,
				ScreenScale.getScaledOffset(ScaleValuesTertiary.INFO_MARGIN));

		this.timeView.setHeight(height);
		if (ScreenScale.isPad()) { // landscape
			this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE_PAD));
		} else {
			this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenScale
					.getScaledSize(ScaleValuesTertiary.TEXT_SIZE));
		}
		// The time text shares the count's width and anchor, so both occupy the same spot.
		// updateVisibility never shows them together.
		this.timeView.setWidth((int) this.timeView.getTextSize() * 0x05);
		this.timeView.addAnchorRule(6, this.indicatorView,
				ScreenScale.getScaledOffset(ScaleValuesTertiary.INFO_MARGIN));
		if (ScreenScale.isPad()) { // landscape
			// The indicator uses the same four-thirds box as the thumbnail.
			this.indicatorView.setLayoutSize(ScreenScale
					.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD) * 0x04 / 0x03,
					ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE_PAD));
		} else {
			this.indicatorView.setLayoutSize(ScreenScale
					.getScaledSize(ScaleValuesTertiary.ICON_SIZE) * 0x04 / 0x03,
					ScreenScale.getScaledSize(ScaleValuesTertiary.ICON_SIZE));
		}
		this.indicatorView.setLayoutRuleSingle(10);
		this.indicatorView.setLayoutRuleSingle(9);
	}

	public final void setElapsedTime(final long time) {
		this.elapsedTime = time;
		// Formats the time as h:mm:ss, empty when not positive
		String text = "";
		// Treating the value as seconds, 3725 gives hours "1", a rest of 125, minutes "02" and
		// seconds "05", which makes "1:02:05". A value of 75 gives "0:01:15". Hours are not
		// padded, so 36000 gives "10:00:00".
		if (0L < this.elapsedTime) {
			final String hours = this.elapsedTime < 3600L ? "0"
					: String.valueOf(this.elapsedTime / 3600L);
			final long rest = this.elapsedTime % 3600L;
			final String minutes = rest / 60L < 10L ? "0" + String.valueOf(rest / 60L)
					: String.valueOf(rest / 60L);
			final String seconds = rest % 60L < 10L ? "0" + String.valueOf(rest % 60L)
					: String.valueOf(rest % 60L);
			text = hours + ":" + minutes + ":" + seconds;
		}
		this.timeView.setText(text);
		this.timeView.setGravity(Gravity.RIGHT);
		this.updateVisibility();
	}

	public final void setThumbnail(final Bitmap thumbnail) {
		this.thumbnailView.setBitmap2(thumbnail);
	}

	public final void setTitle(final String title) {
		this.titleView.setText(title);
		// The title stays on one line, and a long one is cut with an ellipsis at its end.
		this.titleView.setSingleLine();
		this.titleView.setEllipsize(TextUtils.TruncateAt.END);
	}

	public final void setStatus(final byte status) {
		this.status = status;
		this.updateVisibility();
	}

	public final void setRemainingCount(final int count) {
		this.remainingCount = count;
		String text;
		// Counts above 99999 show as "+99999", so 123456 reads "+99999". A negative count still
		// gets its text, but updateVisibility hides the view.
		if (this.remainingCount > 99999) {
			text = "+" + String.valueOf(99999);
		} else {
			text = String.valueOf(this.remainingCount);
		}
		this.countView.setText(text);
		this.countView.setGravity(Gravity.RIGHT);
		this.updateVisibility();
	}

	public final void setLayoutMode(final byte layoutMode) {
		this.layout = layoutMode;
		this.updateVisibility();
	}

}
