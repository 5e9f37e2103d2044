package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * A determinate progress bar: a progress between 0 and max, shown through the level of its
 * progress drawable. Subclasses hear each change through setPositionFraction with progress / max.
 */
public class CustomProgressBar extends View {
	private int progress;
	private int max;

	int minWidth;
	int maxWidth;
	int minHeight;
	int maxHeight;

	/** Copies of the padding, kept up to date by subclasses that override setPadding. */
	int paddingLeft;
	int paddingTop;
	int paddingRight;
	int paddingBottom;

	private Drawable progressDrawable;
	private Drawable currentDrawable;

	/** The parent a drag asks not to intercept touches; set when the bar is attached. */
	ViewParent parentView;

	/** A spent updater handed back by its run, reused by the next refresh from another thread. */
	ProgressUpdater progressUpdater;
	private long uiThreadId;

	/** Sorted by attribute id, as obtainStyledAttributes expects. */
	private static final int[] PROGRESS_ATTRS = new int[]{
			android.R.attr.maxWidth,
			android.R.attr.maxHeight,
			android.R.attr.max,
			android.R.attr.progress,
			android.R.attr.progressDrawable,
			android.R.attr.minWidth,
			android.R.attr.minHeight,
	};

	public CustomProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		uiThreadId = Thread.currentThread().getId();
		max = 100;
		progress = 0;
		minWidth = 24;
		maxWidth = 48;
		minHeight = 24;
		maxHeight = 48;
		paddingLeft = getPaddingLeft();
		paddingTop = getPaddingTop();
		paddingRight = getPaddingRight();
		paddingBottom = getPaddingBottom();

		TypedArray a = context.obtainStyledAttributes(attrs, PROGRESS_ATTRS, defStyle, 0);
		maxWidth = a.getDimensionPixelSize(0, maxWidth);
		maxHeight = a.getDimensionPixelSize(1, maxHeight);
		setMax(a.getInt(2, max));
		setProgress(a.getInt(3, progress));
		Drawable drawable = a.getDrawable(4);
		if (drawable != null) {
			setProgressDrawable(drawable);
		}
		minWidth = a.getDimensionPixelSize(5, minWidth);
		minHeight = a.getDimensionPixelSize(6, minHeight);
		a.recycle();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A negative max counts as 0. A progress above the new max is lowered to it.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			max = 0;
		}
		if (max != this.max) {
			this.max = max;
			postInvalidate();
			if (progress > max) {
				progress = max;
			}
			scheduleRefresh(progress, false);
		}
	}

	public synchronized void setProgress(int progress) {
		setProgress(progress, false);
	}

	/**
	 * Clamps to 0..max; an unchanged value does nothing. fromUser tells whether a touch or key
	 * moved it.
	 */
	synchronized void setProgress(int progress, boolean fromUser) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (progress != this.progress) {
			this.progress = progress;
			scheduleRefresh(this.progress, fromUser);
		}
	}

	public Drawable getProgressDrawable() {
		return progressDrawable;
	}

	/**
	 * The drawable's level follows the progress, 0 to 10000, so a ClipDrawable fills with it.
	 */
	public void setProgressDrawable(Drawable d) {
		if (progressDrawable != null && progressDrawable != d) {
			progressDrawable.setCallback(null);
		}
		if (d != null) {
			d.setCallback(this);
			if (d.isStateful()) {
				d.setState(getDrawableState());
			}
		}
		progressDrawable = d;
		currentDrawable = d;
		requestLayout();
		refreshProgress(progress, max, false);
	}

	Drawable getCurrentDrawable() {
		return currentDrawable;
	}

	/**
	 * Told the new position as progress / max (0 when max is 0). The base class only redraws.
	 */
	void setPositionFraction(float fraction, boolean fromUser) {
	}

	/**
	 * Applies a progress of max to the drawable and the position. Runs on the UI thread; see
	 * scheduleRefresh.
	 */
	synchronized void refreshProgress(int progress, int max, boolean fromUser) {
		float scale = max > 0 ? (float) progress / max : 0;
		Drawable d = currentDrawable;
		if (d != null) {
			d.setLevel((int) (scale * 10000));
		} else {
			invalidate();
		}
		setPositionFraction(scale, fromUser);
	}

	/**
	 * Refreshes at once on the thread that built the bar, and posts a ProgressUpdater from any
	 * other.
	 */
	private synchronized void scheduleRefresh(int progress, boolean fromUser) {
		if (uiThreadId == Thread.currentThread().getId()) {
			refreshProgress(progress, max, fromUser);
		} else {
			ProgressUpdater r;
			if (progressUpdater != null) {
				r = progressUpdater;
				progressUpdater = null;
				r.update(progress, max, fromUser);
			} else {
				r = new ProgressUpdater(this, progress, max, fromUser);
			}
			post(r);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		parentView = getParent();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (progressUpdater != null) {
			removeCallbacks(progressUpdater);
		}
		parentView = null;
		super.onDetachedFromWindow();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (progressDrawable != null && progressDrawable.isStateful()) {
			progressDrawable.setState(getDrawableState());
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == progressDrawable || super.verifyDrawable(who);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = currentDrawable;
		if (d != null) {
			canvas.save();
			canvas.translate(paddingLeft, paddingTop);
			d.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.progress = progress;
		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		setProgress(ss.progress);
	}

	/**
	 * The progress kept across a configuration change.
	 */
	static class SavedState extends View.BaseSavedState {
		int progress;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			progress = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(progress);
		}

		public static final Parcelable.Creator CREATOR = new SavedStateCreator();
	}
}
