/*
 * View that draws a single black label, either vertically centred from the left edge or rotated
 * about the view's centre.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesQuaternary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamView;

public final class RotatedTextView extends ParamView {

	/**
	 * Computed once, when the class is first used, from whatever ScreenScale holds at that moment.
	 */
	public final static float textSize = ScreenScale
			.scale(ScaleValuesQuaternary.fontSize) / 5;
	private float textRotation = 0.0f;
	private String label = " ";

	public RotatedTextView(Context con) {
		super(con);
	}

	public RotatedTextView(Context con, byte c) {
		super(con, 10, 10);
	}

	/**
	 * Takes effect at the next redraw; unlike setLabel, it does not invalidate.
	 */
	public void setTextRotation(float r) {
		textRotation = r;
	}

	public void setLabel(String lbl) {
		label = lbl;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (label != null) {
			Paint pt = new Paint();
			pt.setColor(Color.BLACK);
			pt.setAntiAlias(true);
			pt.setTextSize(textSize);
			FontMetrics fm = pt.getFontMetrics();

			// The integer division happens before the float conversion, so a width of 41 gives 20.
			float px = this.getWidth() / 2;
			float py = this.getHeight() / 2;

			pt.measureText(label);

			// Baseline that centres the glyphs vertically: with height 40, ascent -12 and descent
			// 4 it is 20 + 4 = 24.
			float lh = py - (fm.ascent + fm.descent) / 2;

			if (textRotation != 0.0f) {
				// Save and restore keep the rotation from affecting later drawing on the same
				// canvas.
				canvas.save();
				canvas.rotate(textRotation, px, py);
				canvas.drawText(label, px - this.getHeight() / 2, py
						+ textSize / 2.0f, pt);
				canvas.restore();
			} else {
				canvas.drawText(label, 0, lh, pt);
			}
		}
	}

}
