/*
 * Image view whose drawing is rotated by a set angle about its centre.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.graphics.Canvas;

import jp.co.zennolor.lumix_link.activity.widget.ParamImageView;

public final class RotatingView extends ParamImageView {

	private float angle = 0;

	public RotatingView(Context context, int px, int py) {
		super(context, px, py);
	}

	/**
	 * Takes effect at the next draw; it does not invalidate.
	 */
	public void setAngle(float a) {
		angle = a;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int px = this.getWidth() / 2;
		int py = this.getHeight() / 2;
		canvas.rotate(angle, px, py);
		super.onDraw(canvas);
	}
}
