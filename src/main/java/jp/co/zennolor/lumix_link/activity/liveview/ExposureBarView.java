/*
 * Draws a horizontal bar of up to four coloured segments on a transparent surface, with a white
 * outline, a white marker and a numeric label to its right. Setters store segment lengths, types,
 * count, marker index and value, and mark the view dirty only when something actually changes.
 * redrawIfDirty then turns lengths into pixel rectangles in layoutSegments and paints them in
 * redraw. setSize3 and setSegmentLengths together fix the scale so the bar fills four fifths of
 * the width, centred. Surface callbacks lay out and paint on creation, repaint on change and clear
 * on destruction.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesTertiary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

public final class ExposureBarView extends ParamSurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Left x of the bar in pixels. layoutSegments sets it to (viewWidth - totalSpan * scale) / 2
	 * so the bar is centred, and every rect is offset by it.
	 */
	private int originX;
	/**
	 * Pixels per length unit for the marker. The marker width is subtracted first, so markerIndex
	 * equal to totalSpan puts the marker's right edge on the bar's right end.
	 */
	private float markerScale;
	private int markerWidth;
	/**
	 * Pixels per length unit, chosen so that totalSpan units fill four fifths of viewWidth.
	 */
	private float scale;
	/**
	 * Sum of the four stored segment lengths, rebuilt on each setSegmentLengths call.
	 */
	int totalSpan;

	private String unitSuffix = "ｘ";
	
	/**
	 * How many of the four segments redraw paints; it must not exceed four, the length of
	 * segmentTypes.
	 */
	private int segmentCount;
	private short markerIndex;
	/**
	 * Label value in tenths: redraw prints value * 0.1 with one decimal.
	 */
	private int value;
	private short[] segmentLengths;
	/**
	 * Type 0 to 3 per segment, selecting which paint and rect it uses; other values are laid out
	 * and drawn as nothing.
	 */
	private short[] segmentTypes;

	private int viewHeight;
	private int viewWidth;

	private boolean needsRedraw;
	private boolean visible;
	
	private Paint outlinePaint;
	private Rect outlineRect;
	
	private Paint segment0Paint;
	private Rect segment0Rect;
	
	private Paint segment1Paint;
	private Rect segment1Rect;
	
	private Paint segment2Paint;
	private Rect segment2Rect;
	
	private Paint segment3Paint;
	private Rect segment3Rect;
	private Paint segment3EdgePaint;
	
	private Paint markerPaint;
	private Rect markerRect;
	
	private Paint textPaint;

	public ExposureBarView(final Context context) {
		super(context);
		this.segmentLengths = new short[4];
		this.segmentTypes = new short[4];
		this.needsRedraw = false;
		this.visible = false;
		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// initialize ScreenScale
		ScreenScale.init(getResources().getDisplayMetrics());
		
		this.outlinePaint = new Paint();
		this.outlineRect = new Rect();
		this.segment0Paint = new Paint();
		this.segment0Rect = new Rect();
		this.segment1Paint = new Paint();
		this.segment1Rect = new Rect();
		this.segment2Paint = new Paint();
		this.segment2Rect = new Rect();
		this.segment3Paint = new Paint();
		this.segment3Rect = new Rect();
		this.segment3EdgePaint = new Paint();
		this.markerPaint = new Paint();
		this.markerRect = new Rect();
		this.textPaint = new Paint();
		
		markerWidth = ScreenScale.scale(ScaleValuesTertiary.EXPOSURE_MARKER_WIDTH);
	}

	/**
	 * Example: lengths {10, 20, 0, 30} with viewWidth 600 give totalSpan 60 and scale 8. Left
	 * edges 0, 10, 30, 30 become 0, 80, 240, 240, widths become 80, 160, 0, 240, and originX =
	 * (600 - 480) / 2 = 60.
	 */
	private void layoutSegments() {
		final int leftSegmentX[] = new int[4];
		final int segmentWidth[] = new int[4];

		// セグメント左位置
		for (int i = 0; i < 4; ++i) {
			// セグメント左端
			if (i == 0) {
				leftSegmentX[0] = 0;
			} 
			// セグメント左端
			else {
				leftSegmentX[i] = leftSegmentX[i - 1] + segmentLengths[i - 1];
			}
		}
		
		// - スケーラブルデータの計算 --------------------------------
		for (int i = 0; i < 4; ++i) {
			// セグメント左端
			if (leftSegmentX[i] != 0) {
				// Compound assignment with a float truncates the product back to int.
				leftSegmentX[i] *= scale;
			} 
			// セグメント幅
			if (segmentLengths[i] != 0) {
				segmentWidth[i] = (short) (segmentLengths[i] * scale);
			}			
		}
		// - スケーラブルデータの計算 --------------------------------

		// x offset
		this.originX = (int) ((this.viewWidth - this.totalSpan * this.scale) / 2);

		// Rects are kept per type, not per index, so if two indices share a type, the later
		// index's bounds are the ones drawn. All four indices are laid out whatever segmentCount
		// is, and each spans the middle half of the height.
		for (int i = 0; i < 4; i++) {
			switch (segmentTypes[i]) {
			case 0:
				segment0Paint.setColor(Color.BLACK);
				segment0Paint.setStyle(Paint.Style.FILL);
				segment0Rect.set((leftSegmentX[i] + this.originX), this.viewHeight / 4,
							(leftSegmentX[i] + this.originX + segmentWidth[i]), this.viewHeight * 3 / 4);
				break;
			case 1:
				segment1Paint.setColor(Color.BLACK);
				segment1Paint.setStyle(Paint.Style.FILL);
				segment1Rect.set((leftSegmentX[i] + this.originX), this.viewHeight / 4,
							(leftSegmentX[i] + this.originX + segmentWidth[i]), this.viewHeight * 3 / 4);
				break;
			case 2:
				segment2Paint.setColor(Color.CYAN);
				segment2Paint.setStyle(Paint.Style.FILL);
				segment2Rect.set((leftSegmentX[i] + this.originX), this.viewHeight / 4,
							(leftSegmentX[i] + this.originX + segmentWidth[i]), this.viewHeight * 3 / 4);
				break;
			case 3:
				segment3Paint.setColor(Color.BLUE);
				segment3Paint.setStyle(Paint.Style.FILL);
				segment3Rect.set((leftSegmentX[i] + this.originX), this.viewHeight / 4,
							(leftSegmentX[i] + this.originX + segmentWidth[i]), this.viewHeight * 3 / 4);				
				// Only type 3 has an edge paint, used by redraw for the short ticks at that
				// segment's left edge.
				segment3EdgePaint.setColor(Color.WHITE);
				break;
			default:
				break;
			}
		}
	
		this.outlinePaint.setColor(Color.WHITE);
		this.outlinePaint.setStyle(Paint.Style.STROKE);
		// The outline covers the whole bar, totalSpan * scale pixels from originX, which is 60 to
		// 540 in the example above.
		this.outlineRect.set((int) (this.originX), this.viewHeight / 4,
				(int) (this.totalSpan * this.scale) + this.originX,
				this.viewHeight * 3 / 4);

		this.markerPaint.setColor(Color.WHITE);
		this.markerPaint.setStyle(Paint.Style.FILL);
		// With markerWidth 10 the example gives markerScale (480 - 10) / 60, about 7.83, so index
		// 60 yields x 470 + 60 = 530 and a right edge of 540. The marker takes its height from
		// segment0Rect.
		this.markerRect.set(
				(int) (this.markerIndex * this.markerScale) + this.originX,
				this.segment0Rect.top,
				(int) (this.markerIndex * this.markerScale) + this.originX
						+ this.markerWidth, this.segment0Rect.bottom);

		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(this.segment0Rect.height());
	}

	/**
	 * Synchronized so callers on different threads paint one at a time. A null canvas from
	 * lockCanvas skips the frame entirely.
	 */
	private synchronized void redraw() {
		Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			// When hidden, the locked canvas is posted without drawing, so the lock is still
			// released.
			if (!this.visible) {
				this.getHolder().unlockCanvasAndPost(canvas);
				return;
			}
			canvas.drawColor(Color.BLACK);

			// セグメント矩形
			for (int i = 0; i < this.segmentCount; ++i) {
				switch (segmentTypes[i]) {
				case 0:
					canvas.drawRect(this.segment0Rect, this.segment0Paint);
					break;
				case 1:
					canvas.drawRect(this.segment1Rect, this.segment1Paint);
					break;
				case 2:
					canvas.drawRect(this.segment2Rect, this.segment2Paint);
					break;
				case 3:
					canvas.drawRect(this.segment3Rect, this.segment3Paint);
					// Two 2-pixel-wide ticks, each a quarter of the outline height, mark segment
					// 3's left edge at top and bottom. They appear only when that edge lies more
					// than 2 pixels right of originX.
					if (this.originX < this.segment3Rect.left - 2) {
						canvas.drawRect(this.segment3Rect.left - 2,
								this.segment3Rect.top, this.segment3Rect.left,
								this.segment3Rect.top + this.outlineRect.height() / 4,
								this.segment3EdgePaint);
						canvas.drawRect(this.segment3Rect.left - 2,
								this.segment3Rect.bottom,
								this.segment3Rect.left,
								this.segment3Rect.bottom - this.outlineRect.height() / 4,
								this.segment3EdgePaint);
					}
					break;
				default:
					break;
				}
			}
			canvas.drawRect(this.outlineRect, this.outlinePaint);
			canvas.drawRect(this.markerRect, this.markerPaint);
			// The label sits past the bar's right end by one marker width, on the band's bottom
			// line; value 15 prints 1.5 followed by unitSuffix.
			canvas.drawText(
					String.format("%.1f"+this.unitSuffix,(double)this.value * (double)0.1),
					(int) (this.totalSpan * this.scale) + this.originX
							+ this.markerRect.width(),
					this.viewHeight * 3 / 4, 
					this.textPaint);

			this.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Setters only record changes and all layout and painting happen here. The flag is cleared
	 * first, so a setter running during the draw leaves it set for the next call.
	 */
	public final void redrawIfDirty() {
		if (this.needsRedraw) {
			this.needsRedraw = false;
			this.layoutSegments();
			this.redraw();
		}
	}

	public final void setSegmentCount(final int segmentCount) {
		if (this.segmentCount != segmentCount) {
			this.segmentCount = segmentCount;
			this.needsRedraw = true;
		}
	}

	/**
	 * Recomputes both scales from the current totalSpan and clears the surface. It marks nothing
	 * dirty, so the new geometry shows after the next dirty redraw or surfaceCreated.
	 */
	public final void setSize3(final int width, final int height) {
		this.viewWidth = width;
		this.viewHeight = height;
		this.scale = this.viewWidth * 4.0F / 5.0F / this.totalSpan;
		this.markerScale = (this.viewWidth * 4.0F / 5.0F - this.markerWidth)
				/ this.totalSpan;
		
		this.clearCanvas();
	}

	/**
	 * Moves the marker rect at once using the current originX; redrawIfDirty lays it out again
	 * before painting.
	 */
	public final void setMarkerIndex(final short markerIndex) {
		if (this.markerIndex != markerIndex) {
			this.markerIndex = markerIndex;
			this.markerRect.set(
					(int) (this.markerIndex * this.markerScale) + this.originX,
					this.segment0Rect.top,
					(int) (this.markerIndex * this.markerScale) + this.originX
							+ this.markerWidth, this.segment0Rect.bottom);
			this.needsRedraw = true;
		}
	}

	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/**
	 * The input must hold at least four entries. An entry of 0xff stores length 0, so {10, 0xff,
	 * 20, 0xff} stores {10, 0, 20, 0} with totalSpan 30. Scales are recomputed only when a stored
	 * length changed.
	 */
	public final void setSegmentLengths(final short[] segmentLengths) {
		boolean isModified = false;
		this.totalSpan = 0;

		for (int i = 0; i < 4; i++) {
			if (segmentLengths[i] == (short) 0xff) {
				if (this.segmentLengths[i] != 0) {
					this.segmentLengths[i] = 0;
					isModified = true;
				}
			} else {
				if (this.segmentLengths[i] != segmentLengths[i]) {
					this.segmentLengths[i] = segmentLengths[i];
					isModified = true;
				}
			}
			this.totalSpan += this.segmentLengths[i];
		}

		if (isModified) {
			this.scale = this.viewWidth * 4.0F / 5.0F / this.totalSpan;
			this.markerScale = (this.viewWidth * 4.0F / 5.0F - this.markerWidth)
					/ this.totalSpan;
			this.needsRedraw = true;
		}
	}

	public final void clearCanvas() {
		final Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public final void setValue(final int value) {
		if (this.value != value) {
			this.value = value;
			this.needsRedraw = true;
		}
	}

	/**
	 * The input must hold at least four entries; only a changed type marks the view dirty.
	 */
	public final void setSegmentTypes(final short[] segmentTypes) {
		boolean isModified = false;

		for (int i = 0; i < 4; i++) {
			if (this.segmentTypes[i] != segmentTypes[i]) {
				this.segmentTypes[i] = segmentTypes[i];
				isModified = true;
			}
		}

		if (isModified) {
			this.needsRedraw = true;
		}
	}

	/**
	 * Repaints with the existing layout; unlike surfaceCreated, it does not call layoutSegments.
	 */
	@Override
	public final void surfaceChanged(final SurfaceHolder holder,
			final int format, final int width, final int height) {
		this.redraw();
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		this.layoutSegments();
		this.redraw();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		this.clearCanvas();
	}
}
