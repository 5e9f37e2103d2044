/*
 * Vertical seek bar on CustomProgressBar, with 0 at the bottom and the maximum at the top.
 * onTouchEvent passes each touch to moveThumbTo, which turns the finger's height into a progress
 * value for setProgress. setPositionFraction moves the thumb vertically through layoutThumb, while
 * onSizeChanged fixes its horizontal place and onDraw paints it.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PreCustomSeekBar extends CustomProgressBar {
	private Drawable thumb;
	private int thumbOffset;
	/**
	 * Progress units moved by one D-pad press; setMax raises it so the whole range takes about 20
	 * presses.
	 */
	private int keyStep = 1;

	private float disabledAlpha;

	public PreCustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public PreCustomSeekBar(Context context, AttributeSet attrs,
							int defStyle) {
		super(context, attrs, defStyle);

		// The order in THUMB_ATTRS fixes the indexes: 0 is the thumb and 1 its offset. setThumb
		// runs first, so half the thumb height becomes the fallback offset.
		TypedArray a = context.obtainStyledAttributes(attrs, THUMB_ATTRS,
				defStyle, 0);
		setThumb(a.getDrawable(0));

		// Guess thumb center
		this.setThumbOffset(a.getDimensionPixelOffset(1, thumbOffset));

		a.recycle();

		a = context.obtainStyledAttributes(attrs, DISABLED_ALPHA_ATTRS,
				0, 0);
		disabledAlpha = a.getFloat(0, 0.5f);

		a.recycle();
	}

	/**
	 * @param x        height of the view
	 * @param thumb
	 * @param position
	 * @param offset   A offset value to scroll the thumb to its edge.
	 */
	private void layoutThumb(int x, Drawable thumb,
							 float position, int offset) {
		// Worked case with no padding, height 200 and a 20 px thumb with offset 10: the span is
		// 200, so fraction 0 puts the thumb top at 200, 1 at 0 and 0.25 at 150; onDraw then lifts
		// it by the offset, so its centre runs from the bottom edge to the top edge.
		int available = x - paddingTop
				- paddingBottom;
		int thumbWidth = thumb.getIntrinsicWidth();
		int thumbHeight = thumb.getIntrinsicHeight();

		int thumbPos = (int) ((available - thumbHeight + thumbOffset * 2) * (1 - position));

		int left, right;
		// Integer.MIN_VALUE keeps the current left and right, so a progress change moves the thumb
		// only vertically.
		if (offset == Integer.MIN_VALUE) {
			Rect oldBounds = thumb.getBounds();
			left = oldBounds.left;
			right = oldBounds.right;

		} else {
			left = offset;
			right = left + thumbWidth;
		}

		thumb.setBounds(left, thumbPos,
				right,
				thumbPos + thumbHeight);
	}

	float touchOffset;

	private void moveThumbTo(MotionEvent event) {
		float offset = 0;

		int height = getHeight();
		int available = height - paddingTop
				- paddingBottom;

		// Measured up from the bottom. Example with height 200, padding 10 on each side, max 100
		// and touchOffset 0: a touch at y 55 gives 145, so (145 - 10) / 180 = 0.75 and progress
		// 75. A touch at y 195 gives 5, which lies in the bottom padding, so progress is 0.
		int y = height - (int) event.getY();
		float position;
		if (y < paddingBottom) {
			position = 0;
		} else if (y > height
				- paddingTop) {
			position = 1;
		} else {
			position = (float) (y - paddingBottom) / available;
			offset = touchOffset;
		}

		position = offset + position * getMax();


		this.setProgress((int) position, true);
	}

	@Override
	void setPositionFraction(float fraction, boolean fromUser) {
		Drawable thumb = this.thumb;
		if (thumb != null) {
			layoutThumb(getHeight(), thumb, fraction, Integer.MIN_VALUE);
			invalidate();
		}
	}

	@Override
	public final synchronized void setMax(int max) {
		super.setMax(max);
		// Recomputed only when no step is set or the current step would need more than 20 presses.
		// Example: max 1000 with step 1 gives 1000 > 20, so the step becomes round(1000 / 20) =
		// 50; Math.max keeps it at least 1.
		if (keyStep == 0 || getMax() / keyStep > 20) {
			int incrDiv = Math.max(1, Math.round(getMax() / 20f));
			keyStep = incrDiv < 0 ? -incrDiv : incrDiv;
		}
	}

	/**
	 * Sets the thumb that will be drawn at the end of the progress meter within
	 * the SeekBar.
	 *
	 * @param thumb Drawable representing the thumb
	 */
	public final void setThumb(Drawable thumb) {
		// The callback lets the thumb's own invalidations redraw this view, paired with
		// verifyDrawable. A later setThumb overwrites any offset set by setThumbOffset.
		if (thumb != null) {
			thumb.setCallback(this);
			// Assuming the thumb drawable is symmetric, set the thumb offset
			// such that the thumb will hang halfway off either edge of the SeekBar
			thumbOffset = thumb.getIntrinsicHeight() / 2;
		}

		this.thumb = thumb;
		invalidate();
	}

	public final void setThumbOffset(int thumbOffset) {
		this.thumbOffset = thumbOffset;
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		Drawable progressDrawable = getProgressDrawable();
		if (progressDrawable != null) {
			progressDrawable.setAlpha(isEnabled() ? 255 : (int) (255 * disabledAlpha));
		}

		Drawable thumb = this.thumb;
		if (thumb != null && thumb.isStateful()) {
			int[] state = getDrawableState();
			thumb.setState(state);
		}
	}

	/**
	 * Empty hooks for subclasses. This one runs on ACTION_DOWN before the thumb moves, and
	 * onPressEnd runs on release or cancel.
	 */
	void onPressStart() {

	}

	void onPressEnd() {

	}

	@Override
	synchronized protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (thumb != null) {
			// Thumb bounds are relative to the padded area; the extra lift by thumbOffset centres
			// the thumb on the track end at each extreme.
			canvas.save();
			// Translate the padding
			canvas.translate(paddingLeft, paddingTop - thumbOffset);
			thumb.draw(canvas);
			canvas.restore();
		}

	}

	public static final int[] THUMB_ATTRS = new int[]{
			android.R.attr.thumb,
			android.R.attr.thumbOffset,
	};

	public static final int[] DISABLED_ALPHA_ATTRS = new int[]{
			android.R.attr.disabledAlpha,
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int progressValue = getProgress();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up raises the value because the maximum is at the top. The step is not cut here, so
			// it may pass the maximum.
			if (progressValue < getMax()) {
				setProgress(progressValue + keyStep, true);
				return true;
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (progressValue > 0) {
				setProgress(progressValue - keyStep, true);
				return true;
			}
			break;

		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getCurrentDrawable();
		int dw = 0;
		int dh = 0;
		if (d != null) {
			dw = Math.max(minWidth, Math.min(maxWidth, d.getIntrinsicWidth()));
			dh = Math.max(minHeight, Math.min(maxHeight, d.getIntrinsicHeight()));
		}

		dw += paddingLeft + paddingRight;
		dh += paddingTop + paddingBottom;

		setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Drawable background = getCurrentDrawable();
		Drawable thumb = this.thumb;
		int thumbWidth = thumb == null ? 0 : thumb.getIntrinsicWidth();

		// The max width does not incorporate the thumb
		int max = Math.min(maxWidth, w
				- paddingRight - paddingLeft);

		int maxValue = getMax();
		float scale = maxValue > 0 ? (float) getProgress() / maxValue : 0;

		// Centres the thumb in the usable width. Example: width 60, no padding, maxWidth 40 and a
		// 30 px thumb give gap (40 - 30) / 2 = 5, so the thumb's left edge is at 5. A 50 px thumb
		// instead gives gap 5 used negatively: the thumb starts at -5 and the progress drawable is
		// inset by 5 on each side.
		if (thumbWidth > max) {

			int gap = (thumbWidth - max) / 2;

			if (thumb != null)
				layoutThumb(h, thumb, scale, gap * -1);
			if (background != null)
				background.setBounds(gap, 0, w
						- paddingRight - paddingLeft - gap, h
						- paddingBottom - paddingTop);
		} else {

			if (background != null)
				background.setBounds(0, 0, w
						- paddingRight - paddingLeft, h
						- paddingBottom - paddingTop);

			int gap = (max - thumbWidth) / 2;

			if (thumb != null)
				layoutThumb(h, thumb, scale, gap);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchEnabled || !isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);

			onPressStart();
			moveThumbTo(event);

			break;

		case MotionEvent.ACTION_MOVE:
			moveThumbTo(event);
			if (parentView != null) {

				parentView.requestDisallowInterceptTouchEvent(true);
			}

			break;

		case MotionEvent.ACTION_UP:
			// No break here: a release also runs the cancel steps below to end the press.
			moveThumbTo(event);

		case MotionEvent.ACTION_CANCEL:
			onPressEnd();

			setPressed(false);
			invalidate();
			break;
		}

		// Returns true for every action so the rest of the gesture keeps coming here.
		return true;
	}

	boolean touchEnabled = true;

	/**
	 * Sets the padding of the view and keeps it for laying out the bar.
	 *
	 * @param left   the left padding in pixels
	 * @param top    the top padding in pixels
	 * @param right  the right padding in pixels
	 * @param bottom the bottom padding in pixels
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);

		this.paddingLeft = left;
		this.paddingRight = right;
		this.paddingTop = top;
		this.paddingBottom = bottom;
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == thumb || super.verifyDrawable(who);
	}
}
