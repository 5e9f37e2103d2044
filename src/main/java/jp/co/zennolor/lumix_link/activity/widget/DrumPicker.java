package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;

/**
 * NumberPicker based on FrameLayout that uses SnapScrollView
 */
public class DrumPicker extends FrameLayout {

	private final static String TAG = DrumPicker.class.getSimpleName();

	ValueSelectListener listener = null;
	private RelativeLayout.LayoutParams params;

	private List pickers = new ArrayList();
	private int pickerCount = 0;
	int totalWidth = 0;
	private Typeface typeface;
	private int gravity;

	private LinearLayout itemContainer;
	private SnapScrollView scrollView;
	int reserved;
	private boolean useStripes;
	private int textSize = 0;

	private boolean alternateHighlight;

	private int labelMode;
	private static final int LABEL_BEFORE = 1;
	private static final int LABEL_AFTER = 2;

	public DrumPicker(Context context, int textSize) {
		this(context, null);
		// The delegated constructor has already set the scaled default size; this overwrites it,
		// so it must come after that call.
		this.textSize = textSize;
	}

	public DrumPicker(Context context) {
		this(context, null);
	}

	public DrumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);

		alternateHighlight = false;
		labelMode = 0;
		started = 0;

		// Needed so onDraw runs; a ViewGroup otherwise skips its own drawing.
		this.setWillNotDraw(false);

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		if (this.textSize == 0) {
			if (ScreenScale.useRatioScaling()) {
				this.textSize = ScreenScale
						.scaleByRatio(ScaleValuesTertiary.DRUM_PICKER_TEXT_SIZE);
			} else {
				this.textSize = ScreenScale
						.scaleByDensity(ScaleValuesTertiary.DRUM_PICKER_TEXT_SIZE);
			}
		}

		RelatableHelper.assignId(this);
	}

	public final RelativeLayout.LayoutParams getParams() {
		return params;
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return params;
	}

	public final void resetParams() {
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public final void markStarted() {
		started = 1;
	}

	public final void setDisplayMode(int labelMode) {
		this.labelMode = labelMode;
	}

	/**
	 * Set from -1 to turn off
	 * 
	 * @param top
	 * @param bottom
	 */
	public final void highlightItems(int top, int bottom) {
		// A negative bound skips that side and leaves the earlier page range in place.
		if (top >= 0) {
			scrollView.setPageRange(0, top);
		}
		if (bottom >= 0) {
			scrollView.setPageRange(bottom, -1);
		}
		if (useStripes) {
			// Child 0 is the top padding row, so value k sits at child k+1; the second loop
			// whitens values top through bottom inclusive and skips children past the end.
			for (int i = 0; itemContainer.getChildCount() > i; i++) {
				itemContainer.getChildAt(i).setBackgroundColor(Color.GRAY);
			}
			for (int i = top + 1; bottom + 2 > i; i++) {
				if (itemContainer.getChildAt(i) == null) {
					continue;
				}
				itemContainer.getChildAt(i).setBackgroundColor(Color.WHITE);
			}
		}
	}

	public final void setParamsPosition(int verb) {
		RelatableHelper.setPosition(params, verb);
	}

	public final void setPickerPosition(int position) {

		// Only the most recently built picker, the one shown, is moved.
		if (pickers.size() > 0) {
			SnapScrollView scrollView = (SnapScrollView) pickers.get(pickers.size() - 1);
			scrollView.snapToPage(position);

			invalidate();

		} else {
			DebugLog.debug(TAG, "setPosition! error:0::" + pickers.size());
		}
	}

	public final void setPickerPosition(int offset, int position, int tag) {

		if (pickers.size() > 0) {
			SnapScrollView scrollView = (SnapScrollView) pickers.get(pickers.size() - 1);
			scrollView.setOffsetAndPage(offset, position, tag);

			invalidate();

		} else {
			DebugLog.error(TAG, "setPosition! error:0::" + pickers.size() + "::" + tag);
		}
	}

	public final void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	/**
	 * Places this picker to the right of the given view with the given margin
	 * 
	 * @param alignToView
	 * @param margin
	 */
	public final void alignView(View alignToView, int margin) {
		RelatableHelper.setPositionWithMargin(params, 7, alignToView, margin);
	}

	public final void setListener(ValueSelectListener listener) {
		this.listener = listener;
	}

	int started;

	Bitmap dividerBitmap = null;

	/**
	 * Draws the selection band in the middle of the given view, creating its
	 * bitmap on first use
	 */
	static void drawSelectionBand(DrumPicker picker, View view, Canvas canvas) {
		// Built once, and only after the view has a size; later size changes reuse the first
		// bitmap. The band is one row tall: a 200 px view gives a 50 px band drawn from y 75.
		if (picker.dividerBitmap == null && view.getWidth() > 0 && view.getHeight() > 0) {
			picker.dividerBitmap = Bitmap.createBitmap(picker.totalWidth, view.getHeight() / 4, Bitmap.Config.ARGB_8888);
			Canvas bandCanvas = new Canvas(picker.dividerBitmap);
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2.0f);
			paint.setAlpha(180);
			bandCanvas.drawLine(0, 1, picker.dividerBitmap.getWidth(), 1, paint);
			bandCanvas.drawLine(0, picker.dividerBitmap.getHeight() - 1, picker.dividerBitmap.getWidth(), picker.dividerBitmap.getHeight() - 1, paint);
			paint.setColor(Color.argb(110, 195, 205, 225));
			paint.setStyle(Paint.Style.FILL);
			bandCanvas.drawRect(0, 1, picker.dividerBitmap.getWidth(), picker.dividerBitmap.getHeight() - 1, paint);
			bandCanvas.drawRect(0, picker.dividerBitmap.getHeight() / 2 + 1, picker.dividerBitmap.getWidth(), picker.dividerBitmap.getHeight() - 1, paint);
		}
		if (picker.dividerBitmap != null) {
			// Centred on totalWidth, the width of the picker currently shown, not on this view's
			// width.
			canvas.drawBitmap(picker.dividerBitmap, view.getWidth() / 2 - picker.totalWidth / 2,
					view.getHeight() / 2 - picker.dividerBitmap.getHeight() / 2, null);
		}
	}

	/**
	 * Create and set the picker with the string array
	 * 
	 * @param values
	 * @param width
	 * @param height
	 * @param gravity
	 * @param pickable
	 * @return
	 */
	public final boolean setTextItems(String[] values, int width, int height, int gravity, boolean pickable) {
		// Rejects null values or a non-positive size before any existing views are removed.
		if (values == null || width <= 0 || height <= 0) {
			return false;
		}
		// Reset everything first
		this.removeAllViews();

		// The number keeps rising across calls, and old entries stay in pickers even though
		// removeAllViews clears the views.
		int currentPickerNumber = pickerCount;
		pickerCount++;
		this.gravity = gravity;

		LinearLayout frontLayout = createContainer();

		// Set before the width is made even, so an odd width still counts in full toward the
		// band.
		totalWidth = width;

		// Keep the width of the picker even
		int heightVal = height;

		if (width % 2 != 0) {
			width--;
		}

		// Must be set before the rows are built, since addTextRow reads it to grey every row of a
		// non-pickable picker.
		useStripes = pickable;
		// One page equals one row, because rows are height / 4 tall.
		scrollView = new SnapScrollView(getContext(), heightVal / 4);
		pickers.add(scrollView);

		scrollView.setScrollEnabled(pickable);
		// Hide the scroll bar
		scrollView.setVerticalScrollBarEnabled(false);
		// Eliminate that white/greyish gradient when scrolling
		scrollView.setFadingEdgeLength(0);
		// Set listener to call back number picker
		scrollView.setPageListener(new PickerValueForwarder(this, currentPickerNumber));

		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		itemContainer.setBackgroundColor(Color.WHITE);

		// Padding row #1
		this.addTextRow("", itemContainer, -1, heightVal * 3 / 2);

		for (int i = 0; i < values.length; i++) {
			String txt;

			// The label mode must be set before this call; it only changes the text built here.
			if (labelMode == LABEL_BEFORE) {
				txt = values[i] + " -";
			} else if (labelMode == LABEL_AFTER) {
				txt = "- " + values[i];
			} else {
				txt = values[i];
			}

			this.addTextRow(txt, itemContainer, i, heightVal);
		}

		// Padding bottom row
		this.addTextRow("", itemContainer, -2, heightVal * 3 / 2);

		itemContainer.setId(255255);

		scrollView.addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (useStripes) {

			// Padding row (first row, top)
			itemContainer.getChildAt(0).setBackgroundColor(Color.GRAY);

			// Padding row (last row, bottom)
			itemContainer.getChildAt(itemContainer.getChildCount() - 1).setBackgroundColor(Color.GRAY);

		}

		FrameLayout scrollMainPane = new FrameLayout(getContext());

		scrollMainPane.addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scrollMainPane.addView(frontLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.addView(scrollMainPane, width, height);

		return true;
	}

	/**
	 * Add child into a vertical linearlayout object
	 * 
	 * @param text
	 * @param itemContainer2
	 * @param height
	 */
	private void addTextRow(String text, ViewGroup itemContainer2, int id, int height) {
		TextView tx = new TextView(getContext());

		tx = new TextView(getContext());

		tx.setTextColor(Color.BLACK);

		// The size is in raw pixels, already scaled in the constructor.
		tx.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);

		tx.setGravity(gravity | Gravity.CENTER_VERTICAL);

		tx.setText(text);

		tx.setId(id);

		if (typeface != null) {
			tx.setTypeface(typeface);
		}
		// Even ids, including -2 for the bottom padding row, get the alternate tint.
		if (alternateHighlight && (id % 2) == 0) {
			tx.setBackgroundColor(Color.CYAN);
		}

		if (!useStripes) {
			tx.setBackgroundColor(Color.GRAY);
		}

		itemContainer2.addView(tx, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 4));

	}

	/**
	 * Set an array of images for the adapter picker
	 * 
	 * @param imageRes
	 * @param width
	 * @param height
	 * @return
	 */
	public final boolean setImageItems(int[] imageRes, int width, int height) {
		if (imageRes == null || width <= 0 || height <= 0) {
			return false;
		}
		// Reset everything first
		this.removeAllViews();

		int currentPickerNumber = pickerCount;
		pickerCount++;
		gravity = Gravity.CENTER;

		LinearLayout frontLayout = createContainer();

		totalWidth = width;

		// Keep the width of the picker even
		if (width % 2 != 0) {
			width--;
		}

		useStripes = true;
		scrollView = new SnapScrollView(getContext(), height / 4);
		pickers.add(scrollView);
		scrollView.setScrollEnabled(true);

		// Hide the scroll bar
		scrollView.setVerticalScrollBarEnabled(false);
		// Eliminate that white/greyish gradient when scrolling
		scrollView.setFadingEdgeLength(0);
		// Set listener to call back number picker
		scrollView.setPageListener(new PickerValueRelay(this, currentPickerNumber));

		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);

		itemContainer.setBackgroundColor(Color.WHITE);

		// Padding row
		this.addImageRow(0, itemContainer, height * 3 / 2);

		// Zero ids are dropped, so positions count only the non-zero images.
		for (int res : imageRes) {
			if (res == 0) {
				continue;
			}

			this.addImageRow(res, itemContainer, height);
		}

		// Padding bottom row
		this.addImageRow(0, itemContainer, height * 3 / 2);

		itemContainer.setId(255255);

		scrollView.addView(itemContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		if (useStripes) {

			// Padding row (first row, top)
			itemContainer.getChildAt(0).setBackgroundColor(Color.GRAY);

			// Padding row (last row, bottom)
			itemContainer.getChildAt(itemContainer.getChildCount() - 1).setBackgroundColor(Color.GRAY);

		}

		FrameLayout scrollMainPane = new FrameLayout(getContext());

		scrollMainPane.addView(scrollView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		scrollMainPane.addView(frontLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		this.addView(scrollMainPane, width, height);

		return true;
	}

	/**
	 * Add child into a vertical linearlayout object
	 * 
	 * @param imageRes
	 * @param itemContainer2
	 * @param height
	 */
	private void addImageRow(int imageRes, ViewGroup itemContainer2, int height) {
		ImageView img = null;

		img = new ImageView(getContext());
		img.setImageResource(imageRes);

		itemContainer2.addView(img, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height / 4));

	}

	/**
	 * Reverses in place and returns the same array, e.g. {a, b, c} becomes {c, b, a}; the copy is
	 * only scratch space.
	 */
	public static String[] reverseArray(String[] items) {
		String[] itemsCopy = new String[items.length];

		for (int i = 0; items.length > i; i++) {
			itemsCopy[i] = items[items.length - i - 1];
		}

		for (int i = 0; items.length > i; i++) {
			items[i] = itemsCopy[i];
		}

		return items;
	}

	private LinearLayout createContainer() {
		// Added after the scroll view in the pane, so this overlay draws on top of the scrolling
		// rows.
		LinearLayout answer = new PickerOverlayLayout(this, getContext());

		// Without this its onDraw would be skipped.
		answer.setWillNotDraw(false);

		return answer;
	}

}
