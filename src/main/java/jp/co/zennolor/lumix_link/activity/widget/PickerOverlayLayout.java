/*
 * Draws a cached overlay for a DrumPicker: dark fades at top and bottom, a thin gray border and,
 * if the picker's started flag is 0 at build time, its selection band. The bitmap is built on the
 * first draw with a non-empty size and reused for every later draw.
 */
package jp.co.zennolor.lumix_link.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

final class PickerOverlayLayout extends LinearLayout {

    final DrumPicker picker;
    private Bitmap gradientCache;
    private Paint paint = new Paint();

    PickerOverlayLayout(DrumPicker picker, Context context) {
        super(context);
        this.picker = picker;
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        // Bitmap.createBitmap rejects a zero width or height, so nothing is built before layout
        // gives a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        if (gradientCache == null) {
            WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            float scale = metrics.scaledDensity;

            gradientCache = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas gradientCanvas = new Canvas(gradientCache);
            // Fades from opaque black at y 0 to transparent at 60 scaled pixels, 120 px when
            // scaledDensity is 2; CLAMP leaves the rest transparent.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, 60 * scale,
                    0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            gradientCanvas.drawRect(0, 0, gradientCache.getWidth(), gradientCache.getHeight(), paint);
            // A half-turn about the center and a second draw mirror the fade onto the bottom edge.
            gradientCanvas.rotate(180, (int) (gradientCache.getWidth() / 2), (int) (gradientCache.getHeight() / 2));
            gradientCanvas.drawRect(0, 0, gradientCache.getWidth(), gradientCache.getHeight(), paint);

            Paint boxPaint = new Paint();
            boxPaint.setColor(Color.DKGRAY);
            boxPaint.setStrokeWidth((float) 4);
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setAlpha(100);
            // Inset by 2 because the 4 px stroke is centered on the edge, so its outer half
            // reaches 0 and stays inside the bitmap.
            gradientCanvas.drawRect(2, 2,
                    gradientCache.getWidth() - 2, gradientCache.getHeight() - 2, boxPaint);

            // A second half-turn restores upright orientation before the band is drawn.
            gradientCanvas.rotate(180, (int) (gradientCache.getWidth() / 2), (int) (gradientCache.getHeight() / 2));
            if (picker.started == 0) {
                DrumPicker.drawSelectionBand(picker, this,gradientCanvas);
            }

        }

        canvas.drawBitmap(gradientCache, 0, 0, paint);

    }
}
