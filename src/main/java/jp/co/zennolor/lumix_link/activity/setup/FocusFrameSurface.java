/*
 * Draws a captured image on a SurfaceView, scaled to fit and centred, turned to match its EXIF
 * orientation code and optionally mirrored. It then overlays up to thirty focus frames and an
 * optional debug label. Frame boxes are stored in thousandths of the drawn image area, so they
 * follow the image whatever the surface size. surfaceCreated allocates the drawing objects and
 * records the surface size, surfaceChanged updates that size, and both surfaceChanged and
 * setBitmap redraw through render. render and setBitmap synchronize on the instance, so one redraw
 * finishes before another starts or before the bitmap is swapped.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.widget.ParamSurfaceView;

/** 
 * フォーカス枠と撮影画像を表示
 */
final class FocusFrameSurface extends ParamSurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Shared by every drawing step and reset at the start of each focus frame, so colour, style
	 * and stroke width never carry from one frame to the next; the debug label, drawn last,
	 * inherits whatever state the last step left.
	 */
	private Paint paint;
	/**
	 * Reused path that drawCorners and the frame cases append to; it is reset before each outline
	 * pass so earlier strokes are not drawn again.
	 */
	private Path path;
	/**
	 * Optional label drawn at the image's top-left, only while DebugLog is enabled.
	 */
	private String debugText;
	
	// 画像表示座標
	private Rect clipRect; 
	/**
	 * Full surface size, set in surfaceCreated and updated in surfaceChanged. The image is fitted
	 * inside it, and clipRect above holds the scaled image's area within it, which is the
	 * reference for frames and the label.
	 */
	private Rect viewRect;
	/**
	 * Copy of the rect passed to render, handed to lockCanvas so viewRect itself is never the
	 * argument.
	 */
	private Rect surfaceRect;
	
	// 表示画像
	private Bitmap bitmap;
	/**
	 * Index into the frame arrays while render walks them; it advances in step with the loop
	 * counter, one per frame including unrecognised types.
	 */
	private int frameIndex;
	
	// フレーム表示
	private byte[] frameTypes = new byte[30];
	/**
	 * Per frame left, top, right, bottom in thousandths of the image area, where 0 is the image's
	 * left or top edge and 1000 its right or bottom. frameTypes above picks the outline: 1 corner
	 * brackets, 2 a fixed-size box, 3 brackets with side ticks; other values draw nothing.
	 */
	private short[][] frameRects = new short[30][4];
	/**
	 * Colour of each frame's inner stroke; render ORs in 0xff000000 before the cast to int, so the
	 * stroke is always fully opaque whatever high bits are stored.
	 */
	private long[] frameColors = new long[30];
	/**
	 * Number of valid entries, which must stay at or below 30, the array length; the initial -1,
	 * like 0, makes the frame loop run zero times.
	 */
	private int frameCount = -1;
	private boolean hasFrames = false;
	/**
	 * Gates the whole frame overlay, independent of frameCount.
	 */
	private boolean showFrames = false;
	/**
	 * Chooses the label background: cyan when true, yellow when false.
	 */
	private boolean textHighlight = true;
	/**
	 * Mirrors the image when set, except when flipMode is 3 or 5.
	 */
	private boolean mirrored = false;
	/**
	 * EXIF-style orientation code; render acts on 1, 3, 6 and 8 only.
	 */
	private byte exifOrientation = 1;
	/**
	 * Only its values 3 and 5 matter here: either one suppresses mirroring.
	 */
	private byte flipMode = 1;

	/**
	 * フォーカス枠描画インスタンスを生成する
	 */
	public FocusFrameSurface(Context context) {
		super(context);
		
		// Registers for surface lifecycle callbacks; render relies on the paint, path and rects
		// that surfaceCreated allocates.
		getHolder().addCallback(this);
	}
	
	/**
	 * フォーカス枠の横位置を制限範囲内に補正する
	 * @param x フォーカス枠位置X
	 * @param width フォーカス枠幅
	 * @return 補正後の横位置
	 */
	private float clampX(float x, float width) {
		// Shifts the centre so the frame's left edge is not left of clipRect, or else its right
		// edge is not past it. With clipRect.left 100, x 120 and width 60, the left edge is at 90,
		// so x becomes 130. Because the branches exclude each other, a frame wider than clipRect
		// ends up aligned to the left edge and overhangs on the right.
		if (x - width / 2.f < clipRect.left) {
			x += clipRect.left - (x - width / 2.f);
		}
		else if (clipRect.right < x + width / 2.f) {
			x -= (x + width / 2.f) - clipRect.right;
		}
		
		return x;
	}
	
	/**
	 * フォーカス枠の縦位置を制限範囲内に補正する
	 * @param y フォーカス枠位置Y
	 * @param height フォーカス枠高さ
	 * @return 補正後の縦位置
	 */
	private float clampY(float y, float height) {
		// Same rule vertically: the top edge wins when the frame is taller than clipRect.
		if (y - height / 2.f < clipRect.top) {
			y += clipRect.top - (y - height / 2.f);
		}
		else if (clipRect.bottom < y + height / 2.f) {
			y -= (y + height / 2.f) - clipRect.bottom;
		}
		
		return y;
	}
	
	/**
	 * コーナー型のフォーカス枠を演算する
	 * @param xPos フォーカス枠位置X
	 * @param yPos フォーカス枠位置Y
	 * @param width フォーカス枠幅
	 * @param height フォーカス枠高さ
	 * @param span コーナー型のフォーカス枠のコーナー位置係数
	 */
	private void drawCorners(float xPos, float yPos, float width, float height, float span) {
        // Only adds segments to path; the caller resets path before and draws it after. Each
        // corner is an L whose two arms are span long, taken top-left, top-right, bottom-right,
        // bottom-left, with moveTo breaks so no line joins the corners.
        path.moveTo((xPos - width / 2.0f), (yPos - height / 2.0f) + span);
        path.lineTo((xPos - width / 2.0f), (yPos - height / 2.0f));
        path.lineTo((xPos - width / 2.0f) + span, (yPos - height / 2.0f));
        path.moveTo((xPos + width / 2.0f) - span, (yPos - height / 2.0f));
        path.lineTo((xPos + width / 2.0f), (yPos - height / 2.0f));
        path.lineTo((xPos + width / 2.0f), (yPos - height / 2.0f) + span);
        path.moveTo((xPos + width / 2.0f), (yPos + height / 2.0f) - span);
        path.lineTo((xPos + width / 2.0f), (yPos + height / 2.0f));
        path.lineTo((xPos + width / 2.0f) - span, (yPos + height / 2.0f));
        path.moveTo((xPos - width / 2.0f) + span, (yPos + height / 2.0f));
        path.lineTo((xPos - width / 2.0f), (yPos + height / 2.0f));
        path.lineTo((xPos - width / 2.0f), (yPos + height / 2.0f) - span);
	}
	
	/**
	 * フォーカス枠を演算する
	 * @param rect 描画する方形エリア
	 * @see android.graphics.Canvas
	 */
	private synchronized void render(Rect rect) {
		Canvas canvas;
		
		// Locks the whole surface when rect is null, else just that region.
		if (rect == null) {
			canvas = getHolder().lockCanvas();
		}
		else {
			// Copied into surfaceRect so viewRect is never the rect handed to lockCanvas.
			surfaceRect.set(rect);
			canvas = getHolder().lockCanvas(surfaceRect);
		}
		
		// lockCanvas returns null when the surface cannot be drawn on; then nothing is drawn and
		// nothing is posted.
		if (canvas != null) {
			
			// Zero area until a bitmap is placed, so without an image the label sits at the origin
			// and frame sizes derived from clipRect become zero.
			clipRect.set(0, 0, 0, 0);

			// Clears to fully transparent pixels, not black, so whatever lies behind the surface
			// shows through outside the image.
			canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

			// 画像の表示
			if (bitmap != null) {
				int width = 0;
				int height = 0;
				
				// Full opacity for the bitmap; paint may still hold other state from a previous
				// render's frames or label.
				paint.setAlpha(255);
				
				// width and height here are the displayed size; 6 and 8 swap them because the
				// picture is turned a quarter.
				switch (exifOrientation) {
				case 1: // normal
				case 3:
					width = bitmap.getWidth();
					height = bitmap.getHeight();
					break;
				case 6: // rotate 90
				case 8: // rotate 270
					width = bitmap.getHeight();
					height = bitmap.getWidth();
					break;
				}

				clipRect.set(
						0, 
						0,
						width,
						height);

				// Largest scale that fits both dimensions. Example: view 1000x600 and bitmap
				// 400x300 with orientation 1 give ratio min(2.5, 2.0) = 2.0, so clipRect becomes
				// 800x600, offset by (100, 0).
				float ratio = Math.min((float)viewRect.width() / (float)width, (float)viewRect.height() / (float)height);
			
				// For 6 and 8 the rect keeps the unrotated bitmap's proportions, because the
				// canvas is turned afterwards. Example: view 1000x600, bitmap 400x300, orientation
				// 6 gives width 300, height 400 and ratio min(3.33, 1.5) = 1.5. clipRect is then
				// 600x450 at (200, 75), which shows as 450x600 after the 90 degree turn about the
				// view centre.
				switch (exifOrientation) {
				case 1: // normal
				case 3:
					clipRect.right = (int)((float)width * ratio);
					clipRect.bottom = (int)((float)height * ratio);
					break;
				case 6: // rotate 90
				case 8: // rotate 270
					clipRect.right = (int)((float)height * ratio);
					clipRect.bottom = (int)((float)width * ratio);
					break;
				}

				// Centres the image; an odd leftover pixel is dropped by integer division.
				clipRect.offset(
						(viewRect.width() - clipRect.width()) / 2, 
						(viewRect.height() - clipRect.height()) / 2);

				// Rotation is about the view centre, which is also clipRect's centre, so the
				// turned image stays centred. The canvas is never restored, so this turn and any
				// mirror below also apply to the frames and label drawn later.
				switch (exifOrientation) {
				case 3: // rotate 180
					canvas.rotate(180.f, viewRect.width() / 2, viewRect.height() / 2);
					break;
				case 6: // rotate 90
					canvas.rotate(90.f, viewRect.width() / 2, viewRect.height() / 2);
					break;
				case 8: // rotate 270
					canvas.rotate(270.f, viewRect.width() / 2, viewRect.height() / 2);
					break;
				}
				
		        // For 6 and 8 the canvas is already turned a quarter, so a flip along its y axis
		        // appears as a left-right flip on screen.
		        if (mirrored && flipMode != 3 && flipMode != 5) {
					switch (exifOrientation) {
					case 1: // normal
					case 3: // rotate 180
						canvas.translate(canvas.getWidth(), 0);
						canvas.scale(-1, 1);
						break;
					case 6: // rotate 90
					case 8: // rotate 270
						canvas.translate(0, canvas.getHeight());
						canvas.scale(1, -1);
						break;
					}
		        }
				
				// A null source rect draws the whole bitmap, stretched into clipRect.
				canvas.drawBitmap(bitmap, null, 
						clipRect,
						paint);
			}

			// フォーカス枠の表示
			if (showFrames) {
				// Restarted on every render so frame data is read from index 0.
				frameIndex = 0;
				
		   		for (int frame = 0;frame < frameCount;frame++) {
		   			
		            switch(frameTypes[frame]) {
		                // Corner brackets sized by the stored box. Example: clipRect 800x600 at
		                // (100, 0) and box (250, 250, 750, 750) give spanX 400, spanY 300, centre
		                // (500, 300) and arms 85.5 long.
		                case (byte) 1:
		                {	
		                    float spanX;
		                    float spanY;
		                    float cornerSpan;
		                    float xPos;
		                    float yPos;
		                    int width = clipRect.width();
		                    int height = clipRect.height();
		                    
		        			// Resetting per frame drops colour, style and stroke from earlier
		        			// frames and from the bitmap draw.
		        			paint.reset();
		        			path.reset();
		        			
		        			spanX = (float)width * ((float)(frameRects[frameIndex][2] - frameRects[frameIndex][0]) / 1000.f);
		        			spanY = (float)height * ((float)(frameRects[frameIndex][3] - frameRects[frameIndex][1]) / 1000.f);
		                    
		                    xPos = (float)clipRect.left + ((float)(width * frameRects[frameIndex][0]) / 1000.0f) + (spanX / 2.0f);
		                    
		                    yPos = (float)clipRect.top + ((float)(height * frameRects[frameIndex][1]) / 1000.0f) + (spanY / 2.0f);

		                    // Arm length follows the box height only, 0.285 of it, for both
		                    // horizontal and vertical arms.
		                    cornerSpan = (float)(spanY * 0.285);
		                    
		                    xPos = clampX(xPos, spanX);
		                    yPos = clampY(yPos, spanY);
		                    
		                    // Two passes on the same path: a 4 px black stroke, then the 2 px
		                    // colour stroke on top, leaving a black outline around the colour.
		                    paint.setColor(0xff000000);
		                    paint.setStyle(Paint.Style.STROKE);
		                    paint.setStrokeWidth(4.0f);
		                    drawCorners(xPos, yPos, spanX, spanY, cornerSpan);
		                    canvas.drawPath(path, paint);
		                    
		                    path.reset();
		                    paint.setColor((int)(frameColors[frameIndex] | 0xff000000));
		                    paint.setStrokeWidth(2.0f);
		                    drawCorners(xPos, yPos, spanX, spanY, cornerSpan);
		                    canvas.drawPath(path, paint);
		                    
		                    break;
		                }
		                // Fixed-size box one sixth of the image, integer-divided before
		                // conversion, so an 800 px wide image gives 133. Only the stored left and
		                // top set its position; right and bottom are ignored.
		                case (byte) 2:
		                {
		                    int width = clipRect.width();
		                    int height = clipRect.height();
		                    
		                    float spanX = width / 6;
		                    float spanY = height / 6;
		                    
		        			paint.reset();
		        			path.reset();
		                    
		        			float xPos = (float)clipRect.left + ((float)(width * frameRects[frameIndex][0]) / 1000.0f) + (spanX / 2.0f);
		        			float yPos = (float)clipRect.top + ((float)(height * frameRects[frameIndex][1]) / 1000.0f) + (spanY / 2.0f);
		                    xPos = clampX(xPos, spanX);
		                    yPos = clampY(yPos, spanY);
		                	
		                    paint.setColor(0xff000000);
		                    paint.setStyle(Paint.Style.STROKE);
		                    paint.setStrokeWidth(4.0f);
		                    
		                    // Closed outline traced corner to corner and back to the start.
		                    path.moveTo(xPos - spanX / 2.0f, yPos - spanY / 2.0f);
		                    path.lineTo(xPos + spanX / 2.0f, yPos - spanY / 2.0f);
		                    path.lineTo(xPos + spanX / 2.0f, yPos + spanY / 2.0f);
		                    path.lineTo(xPos - spanX / 2.0f, yPos + spanY / 2.0f);
		                    path.lineTo(xPos - spanX / 2.0f, yPos - spanY / 2.0f);
		                    
		                    canvas.drawPath(path, paint);
		                    
		                    path.reset();
		                    paint.setColor((int)(frameColors[frameIndex] | 0xff000000));
		                    paint.setStrokeWidth(2.0f);
		                    
		                    path.moveTo(xPos - spanX / 2.0f, yPos - spanY / 2.0f);
		                    path.lineTo(xPos + spanX / 2.0f, yPos - spanY / 2.0f);
		                    path.lineTo(xPos + spanX / 2.0f, yPos + spanY / 2.0f);
		                    path.lineTo(xPos - spanX / 2.0f, yPos + spanY / 2.0f);
		                    path.lineTo(xPos - spanX / 2.0f, yPos - spanY / 2.0f);
		                    
		                    canvas.drawPath(path, paint);
		                    
		                    break;
		                }
		                // Brackets with fixed 8 px arms, plus an 8 px tick pointing outward from
		                // the middle of each side, for a box sized as in case 1.
		                case (byte) 3:
		                {
		                    float spanX;
		                    float spanY;
		                    float xPos;
		                    float yPos;
		                    int width = clipRect.width();
		                    int height = clipRect.height();
		                    
		        			paint.reset();
		        			path.reset();

		        			spanX = (float)width * ((float)(frameRects[frameIndex][2] - frameRects[frameIndex][0]) / 1000.f);
		        			spanY = (float)height * ((float)(frameRects[frameIndex][3] - frameRects[frameIndex][1]) / 1000.f);
		                    
		                    xPos = (float)clipRect.left + ((float)(width * frameRects[frameIndex][0]) / 1000.0f) + (spanX / 2.0f);
		                    yPos = (float)clipRect.top + ((float)(height * frameRects[frameIndex][1]) / 1000.0f) + (spanY / 2.0f);
		                    xPos = clampX(xPos, spanX);
		                    yPos = clampY(yPos, spanY);
		                    
		                    paint.setColor(0xff000000);
		                    paint.setStyle(Paint.Style.STROKE);
		                    paint.setStrokeWidth(4.0f);
		                    
		                    drawCorners(xPos, yPos, spanX, spanY, 8.0f);
		                    
		                    // The black ticks start 1 px inside the box edge and end 1 px beyond
		                    // the colour ticks drawn below, so black shows around the colour
		                    // tick's ends.
		                    path.moveTo(xPos, (yPos - (spanY / 2.0f)) + 1.0f);
		                    path.lineTo(xPos, (yPos - ((spanY / 2.0f) + 8.0f)) - 1.0f);

		                    path.moveTo(xPos, (yPos + (spanY / 2.0f)) - 1.0f);
		                    path.lineTo(xPos, yPos + ((spanY / 2.0f) + 8.0f) + 1.0f);

		                    path.moveTo((xPos - (spanX / 2.0f)) + 1.0f, yPos);
		                    path.lineTo((xPos - ((spanX / 2.0f) + 8.0f)) - 1.0f, yPos);

		                    path.moveTo((xPos + (spanX / 2.0f)) - 1.0f, yPos);
		                    path.lineTo(xPos + ((spanX / 2.0f) + 8.0f) + 1.0f, yPos);
		                    
		                    canvas.drawPath(path, paint);
		                    
		                    path.reset();
		                    paint.setColor((int)(frameColors[frameIndex] | 0xff000000));
		                    paint.setStrokeWidth(2.0f);
		                    
		                    drawCorners(xPos, yPos, spanX, spanY, 8.0f);
		                    
		                    path.moveTo(xPos, yPos - (spanY / 2.0f));
		                    path.lineTo(xPos, yPos - (8.0f + (spanY / 2.0f)));

		                    path.moveTo(xPos, yPos + (spanY / 2.0f));
		                    path.lineTo(xPos, yPos + (8.0f + (spanY / 2.0f)));

		                    path.moveTo(xPos - (spanX / 2.0f), yPos);
		                    path.lineTo(xPos - (8.0f + (spanX / 2.0f)), yPos);

		                    path.moveTo(xPos + (spanX / 2.0f), yPos);
		                    path.lineTo(xPos + (8.0f + (spanX / 2.0f)), yPos);
		                    
		                    canvas.drawPath(path, paint);
		                }
	            }
	            
	            // Advances for every frame, unknown types included, so frameIndex equals the loop
	            // counter on each pass.
	            frameIndex++;
			}
			
	   	}

			// デバッグ用テキストの表示
	   		if (DebugLog.isEnabled() && 
	   				debugText != null) {
	   			Rect bounds = new Rect();
	   			// The label goes at the image's top-left, or at the origin when clipRect is still
	   			// zero.
	   			int xPos = clipRect.left;
	   			int yPos = clipRect.top;
	   			
	   			paint.setStyle(Paint.Style.FILL);
	   			
	   			paint.setTextSize(20.f);
	   			paint.setTypeface(Typeface.MONOSPACE);
				// Measures the text at the 20 px monospace size just set, so the box fits it.
				paint.getTextBounds(debugText, 0, debugText.length(), bounds);
	   			
	   			if (textHighlight) {
		   			paint.setColor(Color.CYAN);
	   			}
	   			else {
		   			paint.setColor(Color.YELLOW);
	   			}
	   			
	   			// The background box pads the text by 5 px on each side; the baseline at top plus
	   			// text height plus 5 places the text 5 px in from the box corner.
	   			canvas.drawRect(xPos, yPos, xPos + bounds.width() + 10, yPos + bounds.height() + 10, paint);
	   			
	   			paint.setColor(Color.BLACK);
	   			canvas.drawText(debugText, xPos + 5, yPos + bounds.height() + 5, paint);
	   		}

	   		// Runs only for a canvas this call locked.
	   		getHolder().unlockCanvasAndPost(canvas);
		}
	}
	
	/**
	 * 表示画像を設定する
	 * @param bitmap 表示する画像
	 */
	public final synchronized void setBitmap(Bitmap bitmap) {
		// The surface owns the bitmap: the one it held is recycled when a new one arrives, so
		// callers must not draw the old one afterwards. A null argument keeps the current image
		// and just redraws.
		if (bitmap != null) {
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			this.bitmap = bitmap;
		}
		// Redraws the full view area.
		render(viewRect);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Records the new size before redrawing, since the image fit depends on it.
		viewRect.set(0, 0, width, height);
		render(viewRect);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// Locks once just to read the initial surface size, then posts the blank canvas.
		Canvas canvas = holder.lockCanvas();
		
		if (canvas != null) {
			// Created only when the lock succeeds; render depends on every one of them.
			paint = new Paint();
			path = new Path();
			clipRect = new Rect();
			surfaceRect = new Rect();
			viewRect = new Rect();
			
			viewRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Nothing is released here; the bitmap stays held.
	 */
	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
	}

}
