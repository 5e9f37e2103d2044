/*
 * Draws a manual focus slider on a transparent surface: a red-tinted track, an untinted copy of
 * the track shifted right to a fraction parsed from the ratio text, and a bar placed by a position
 * from 0 to 1024. Unlike the other slider views it has no dirty flag: setPosition recomputes the
 * bar offset and paints at once when the value changes. setSize2 must run before that and before
 * any surface callback, because it decodes and scales the three bitmaps they draw.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

public final class ManualFocusSliderView extends ParamSurfaceView implements SurfaceHolder.Callback {

	private Bitmap barBitmap;
	private Bitmap sliderBitmap;
	private Bitmap shadowBitmap;
	private int viewHeight;
	private int viewWidth;
	private int barOffset;
	/**
	 * Starts at -1, outside 0 to 1024, so nothing but the black fill is drawn until a valid
	 * position arrives.
	 */
	private short position;
	private String ratioText;
	private boolean visible;

	ColorMatrix colorMatrix = new ColorMatrix(new float[] {		//4×5のカラーマトリックス（20要素）
				new Float(1),0,0,0,0,										//赤の色要素→赤の色要素
				0,0,0,0,0, 													//緑の色要素は0
				0,0,0,0,0, 													//青の色要素は0
				0,0,0,1,0														//アルファ要素→アルファ要素
			});
	/**
	 * Carries the colour matrix filter and is used only for the track; shadow and bar are drawn
	 * without a paint.
	 */
	Paint paint;

	public ManualFocusSliderView(final Context context) {
		super(context);

		this.position = -1;
		this.ratioText = "";
		this.visible = false;

		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.setBackgroundColor(Color.TRANSPARENT);

		// initialize ScreenScale
		ScreenScale.init(this.getResources().getDisplayMetrics());

		ColorMatrixColorFilter sliderColorFilter = new ColorMatrixColorFilter(colorMatrix);
		paint = new Paint();
		paint.setColorFilter(sliderColorFilter);
	}

	/**
	 * Example: viewWidth 800 and an 8-pixel bar give (800 - 8) * 512 / 1024 = 396 for position
	 * 512. Position 1024 puts the bar's right edge on the view's right edge.
	 */
	private void updateBarOffset() {
		this.barOffset = (this.viewWidth - this.barBitmap.getWidth()) * this.position / 1024;
	}

	private synchronized void draw() {
		Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			// When hidden, the locked canvas is posted without drawing, so the lock is still
			// released.
			if (!visible) {
				this.getHolder().unlockCanvasAndPost(canvas);
			} else {
				canvas.drawColor(Color.BLACK);
				if (this.position >=0 && this.position <= 1024) {
					canvas.drawBitmap(this.sliderBitmap, 0, this.viewHeight * 4 / 5 - this.sliderBitmap.getHeight(), paint);
					// The shadow is the same full-width track image without the tint, drawn from x
					// = viewWidth * numerator / denominator, so the track right of that point
					// loses its tint. For 3/8 on an 800-pixel view it starts at 300.
					if (getNumerator() != 0 && getDenominator() != 0) {
						canvas.drawBitmap(this.shadowBitmap, (float) this.viewWidth * getNumerator() / getDenominator(), this.viewHeight * 4 / 5 - this.shadowBitmap.getHeight(), null);
					}
					// The bar's bottom sits at 4/5 of the view height, on the same line as the
					// track's bottom.
					canvas.drawBitmap(this.barBitmap, this.barOffset, this.viewHeight - this.barBitmap.getHeight() - this.viewHeight / 5, null);
				}
				this.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
	
	/**
	 * Reads the digits before the first slash and skips other characters, so 1/125 yields 1. Text
	 * without a slash yields all its digits while getDenominator yields 0, which suppresses the
	 * shadow.
	 */
	private int getNumerator() {
		int result = 0;
		
		if (ratioText != null) {
			for (int i = 0; i < ratioText.length(); i++) {
				int c = ratioText.charAt(i);
				if ('0' <= c && c <= '9') {
					if (result != 0) {
						result *= 10;
					}
					result += c - '0';
				} else if (c == '/') {
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Reads the digits after the first slash, skipping later slashes and other characters, so
	 * 1/125 yields 125; null or empty text yields 0.
	 */
	private int getDenominator() {
		int result = 0;
		
		if (ratioText != null) {
			boolean denominator = false;
			for (int i = 0; i < ratioText.length(); i++) {
				int c = ratioText.charAt(i);
				if (denominator) {
					if ('0' <= c && c <= '9') {
						if (result != 0) {
							result *= 10;
						}
						result += c - '0';
					}
				} else {
					if (c == '/') {
						denominator = true;
					}
				}
			}
		}
		
		return result;
	}

	public final void clearCanvas() {
		Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Draws immediately on the calling thread; an unchanged value does nothing. The int is
	 * narrowed to short before it is stored.
	 */
	public final void setPosition(final int position) {
		if (this.position != position) {
			this.position = (short) position;
			this.updateBarOffset();
			this.draw();
		}
	}

	/**
	 * Track and shadow come from the same resource, scaled to full width and a tenth of the
	 * height; the bar is a hundredth of the width and 7/10 of the height. The surface is cleared,
	 * not drawn.
	 */
	public final void setSize2(final int width, final int height) {
		Matrix matrix = new Matrix();

		this.viewWidth = width;
		this.viewHeight = height;

		// shadow
		shadowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rec_mf_slider);
		matrix.setScale((float) this.viewWidth / shadowBitmap.getWidth(), (float) this.viewHeight / shadowBitmap.getHeight() / 10);
		shadowBitmap = Bitmap.createBitmap(shadowBitmap, 0, 0, shadowBitmap.getWidth(), shadowBitmap.getHeight(), matrix, false);

		// slider
		sliderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rec_mf_slider);
		matrix.setScale((float) this.viewWidth / sliderBitmap.getWidth(), (float) this.viewHeight / sliderBitmap.getHeight() / 10);
		sliderBitmap = Bitmap.createBitmap(sliderBitmap, 0, 0, sliderBitmap.getWidth(), sliderBitmap.getHeight(), matrix, false);

		// bar
		barBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rec_mf_slider_bar);
		matrix.setScale((float) this.viewWidth / barBitmap.getWidth() / 100, (float) this.viewHeight / barBitmap.getHeight() * 7 / 10);
		barBitmap = Bitmap.createBitmap(barBitmap, 0, 0, barBitmap.getWidth(), barBitmap.getHeight(), matrix, false);

		this.clearCanvas();
	}

	/**
	 * Stores the text without drawing; it takes effect on the next position change or surface
	 * callback.
	 */
	public final void setRatioText(String text) {
		this.ratioText = text;
	}

	/**
	 * Like setRatioText, this does not draw.
	 */
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder, final int format,
			final int width, final int height) {
		this.updateBarOffset();
		this.draw();
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		this.updateBarOffset();
		this.draw();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		this.clearCanvas();
	}
}
