/*
 * Draws a focus slider panel on a transparent surface: a body bitmap, a movable bar, left and
 * right counters, and a label showing either the focal length in mm or an exposure value. Setters
 * record changes and mark the view dirty, then redrawIfDirty places the bar with updateSliderX and
 * paints with redraw. setSize4 must run before any surface callback or redrawIfDirty, because it
 * builds textRect and the bitmaps both methods read. setActive, setVisible and setMode set no
 * flag, so their effect appears only on the next dirty redraw or surface callback.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

public final class FocalLengthView extends ParamSurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * 255 keeps the exposure label off; any other value shows it and pins the bar to the right
	 * end.
	 */
	private int exposure = 255;
	private boolean active;
	private Bitmap bodyBitmap;
	private int focalLength;
	private boolean dirty;
	private int leftCounter;
	private Paint textPaint;
	/**
	 * setSize4 sets only left and right. They bound the slider track and anchor the counters and
	 * label.
	 */
	private Rect textRect;
	private Bitmap sliderBitmap;
	/**
	 * Bar position from 0 to 254, clamped in place by updateSliderX.
	 */
	private int sliderPosition;
	private int sliderX;
	private int viewHeight;
	private int viewWidth;
	private boolean visible;
	private int rightCounter;
	private int mode;

	public FocalLengthView(final Context context) {
		super(context);

		this.exposure = 255;
		this.focalLength = 0;
		this.leftCounter = 0;
		this.rightCounter = 0;
		this.dirty = false;
		this.mode = 0;
		this.visible = false;
		this.active = false;

		this.getHolder().addCallback(this);
		this.getHolder().setFormat(PixelFormat.TRANSPARENT);
		this.setBackgroundColor(Color.TRANSPARENT);
		
		// initialize ScreenScale
		ScreenScale.init(this.getResources().getDisplayMetrics());
		
		this.textPaint = new Paint();
		this.textRect = new Rect();
	}
	
	/**
	 * Maps sliderPosition linearly onto the track. Example: viewWidth 600 gives textRect 50 to
	 * 420, so a 6-pixel bar has 364 pixels of travel and position 127 puts it at 50 + 364 * 127 /
	 * 254 = 232.
	 */
	private void updateSliderX() {
		// Clamping rewrites the stored value, so a later setSliderPosition with the same
		// out-of-range number still counts as a change.
		if (this.sliderPosition > 254) {
			this.sliderPosition = 254;
		} else 	if (this.sliderPosition < 0) {
			this.sliderPosition = 0;
		}
		
		this.sliderX = this.textRect.left + ((this.textRect.width() - this.sliderBitmap.getWidth()) * this.sliderPosition / 254);
		
		// An exposure other than 255 overrides the position and puts the bar at the right end,
		// which is 414 in the example.
		if (this.exposure != 255) {
			this.sliderX = this.textRect.left + (this.textRect.width() - this.sliderBitmap.getWidth());
		}
	}
	
	/**
	 * Paints only while active; otherwise the locked canvas is posted untouched. When hidden, the
	 * view still shows the exposure label if exposure is not 255.
	 */
	private synchronized void redraw() {
		Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			if (!this.active) {
				this.getHolder().unlockCanvasAndPost(canvas);
			} else {
				// 黒で塗りつぶし
				canvas.drawColor(Color.BLACK);
				
				// テキスト色を白に設定
				this.textPaint.setColor(Color.WHITE);
				
				// Body and bar both have their bottom at 4/5 of the height. For viewHeight 100,
				// the body spans 70 to 80 and the 70-pixel bar spans 10 to 80.
				if (this.visible) {
					// 各パーツの描画
					// > スライダー本体の描画
					canvas.drawBitmap(
							this.bodyBitmap,
							this.textRect.left,
							this.viewHeight * 4 / 5 - this.bodyBitmap.getHeight(),
							null);
					// > スライダーバーの描画
					canvas.drawBitmap(
							this.sliderBitmap,
							this.sliderX,
							this.viewHeight - this.sliderBitmap.getHeight()
									- this.viewHeight / 5,
							null);
					// > 左カウンターのテキスト描画
					String text = String.format("%3d ", this.leftCounter);
					// The left counter is right-aligned to textRect.left by subtracting its
					// measured width; %3d plus a space pads it.
					canvas.drawText(
							text,
							textRect.left - this.textPaint.measureText(text),
							this.viewHeight * 3 / 4,
							this.textPaint);
					// > 右カウンターのテキスト描画
					String editText = String.format("%4d", this.rightCounter);
					// The right counter starts at textRect.right, padded to four places.
					canvas.drawText(
							editText,
							this.textRect.right,
							this.viewHeight * 3 / 4,
							this.textPaint);
					// > 焦点距離のテキスト描画
					if (this.mode == 1) {
						if (this.exposure != 255) {
							// exposure が 255 以外の場合はテキストカラーを変更
							this.textPaint.setColor(Color.parseColor("#FFD800"));
							// Exposure is in tenths, so 15 prints Ex 1.5 plus the suffix, placed
							// one left margin past textRect.right.
							String lensName = String.format("Ex %.1f\uff58", exposure * 0.1);
							canvas.drawText(
									lensName,
									this.textRect.right + this.textRect.left,
									this.viewHeight * 3 / 4,
									this.textPaint);
						} else {
							String lensName = String.format("%dmm", this.focalLength);
							canvas.drawText(
									lensName,
									this.textRect.right + this.textRect.left,
									this.viewHeight * 3 / 4,
									this.textPaint);
						}
					} else {
						String lensName = String.format("%dmm", this.focalLength);
						canvas.drawText(
								lensName,
								this.textRect.right + this.textRect.left,
								this.viewHeight * 3 / 4,
								this.textPaint);
					}
					
				} else if (this.exposure != 255) {
					// exposure が 255 以外の場合はテキストカラーを変更
					this.textPaint.setColor(Color.parseColor("#FFD800"));
					String lensName = String.format("Ex %.1f\uff58", exposure * 0.1);
					canvas.drawText(
							lensName,
							this.textRect.right + this.textRect.left,
							this.viewHeight * 3 / 4,
							this.textPaint);
				}
				
				// 描画完了
				this.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	public final void redrawIfDirty() {
		if (this.dirty) {
			this.dirty = false;
			
			this.updateSliderX();
			this.redraw();
		}
	}
	
	public final void setExposure(final int exposure) {
		if (this.exposure != exposure) {
			this.exposure = exposure;
			this.dirty = true;
		}
	}
	
	/**
	 * All geometry comes from the view size, and textRect runs from 1/12 to 7/10 of the width.
	 */
	public final void setSize4(final int width, final int height) {
		Matrix matrix = new Matrix();
		
		this.viewWidth = width;
		this.viewHeight = height;
		this.textRect.left = this.viewWidth / 12;
		this.textRect.right = this.viewWidth * 7 / 10;

		// Rescales the text so that five zeros measure about textRect.left wide. For example, size
		// 20 measuring 100 pixels with a 50-pixel margin becomes size 10.
		float textSize = this.textPaint.getTextSize() *
				(float) this.textRect.left
					  / this.textPaint.measureText("00000");
		this.textPaint.setTextSize(textSize);
		this.textPaint.setColor(Color.WHITE);
		
		this.bodyBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rec_mf_slider);
		// The body is stretched to the track width and a tenth of the view height.
		matrix.setScale((float) this.textRect.width() / this.bodyBitmap.getWidth(),
						(float) this.viewHeight / this.bodyBitmap.getHeight() / 10);
		this.bodyBitmap = Bitmap.createBitmap(
				this.bodyBitmap,
				0,
				0,
				this.bodyBitmap.getWidth(), 
				this.bodyBitmap.getHeight(),
				matrix,
				false);
		
		this.sliderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.rec_mf_slider_bar);
		// The bar becomes a hundredth of the track width and 7/10 of the view height; setScale
		// replaces the earlier scale on the reused matrix.
		matrix.setScale((float) this.textRect.width() / this.sliderBitmap.getWidth() / 100,
						(float) this.viewHeight / this.sliderBitmap.getHeight() * 7 / 10);
		this.sliderBitmap = Bitmap.createBitmap(
				this.sliderBitmap,
				0,
				0,
				this.sliderBitmap.getWidth(),
				this.sliderBitmap.getHeight(),
				matrix,					
				false);

		// Clears rather than draws and marks nothing dirty, so the new layout waits for the next
		// dirty redraw or surface callback.
		this.clearCanvas();
	}
	
	public final void setVisible(final boolean visible) {
		this.visible = visible;
	}
	
	public final void clearCanvas() {
		Canvas canvas = this.getHolder().lockCanvas();
		if (canvas != null) {
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			this.getHolder().unlockCanvasAndPost(canvas);
		}
	}
	
	public final void setSliderPosition(int sliderPosition) {
		if (this.sliderPosition != sliderPosition) {
			this.sliderPosition = sliderPosition;
			this.dirty = true;
		}
	}
	
	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void setRightCounter(int rightCounter) {
		if (this.rightCounter != rightCounter) {
			this.rightCounter = rightCounter;
			this.dirty = true;
		}
	}

	public final void setLeftCounter(int leftCounter) {
		if (this.leftCounter != leftCounter) {
			this.leftCounter = leftCounter;
			this.dirty = true;
		}
	}

	public final void setFocalLength(int focalLength) {
		if (this.focalLength != focalLength) {
			this.focalLength = focalLength;
			this.dirty = true;
		}
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public final void surfaceChanged(final SurfaceHolder holder,
			final int format, final int width, final int height) {
		this.updateSliderX();
		this.redraw();
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		this.updateSliderX();
		this.redraw();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		this.clearCanvas();
	}
}
