package jp.co.zennolor.lumix_link.activity.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part: the phone's window gives a SurfaceView a surface once it is laid out (surfaceCreated, then
 * surfaceChanged with its size), and takes it away when the view leaves the window (surfaceDestroyed).
 * Robolectric's holder never does either and has no canvas. Here the surface is a bitmap of the view's
 * size: lockCanvas draws into it, and the view shows it when the window is drawn.
 */
@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView realView;
	private final HostHolder holder = new HostHolder();
	private boolean watching;

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (watching) {
			return;
		}
		watching = true;
		realView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// the window's layouts go on after the view has left it, but a surface is given only in the window
				if (realView.isAttachedToWindow()) {
					holder.resize(realView.getWidth(), realView.getHeight());
				}
			}
		});
		realView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				holder.destroy();
			}
		});
	}

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void draw(Canvas canvas) {
		dispatchDraw(canvas);
	}

	/** A SurfaceView draws nothing itself (it skips draw), so the window shows the surface here. */
	@Implementation
	protected void dispatchDraw(Canvas canvas) {
		synchronized (holder) {
			if (holder.bitmap != null) {
				canvas.drawBitmap(holder.bitmap, 0, 0, null);
			}
		}
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	private final class HostHolder extends FakeSurfaceHolder {
		Bitmap bitmap;

		void resize(int width, int height) {
			if (width <= 0 || height <= 0
					|| (bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height)) {
				return;
			}
			boolean created = bitmap != null;
			synchronized (this) {
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			}
			for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
				if (!created) {
					callback.surfaceCreated(this);
				}
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		void destroy() {
			if (bitmap == null) {
				return;
			}
			for (SurfaceHolder.Callback callback : new ArrayList<>(getCallbacks())) {
				callback.surfaceDestroyed(this);
			}
			synchronized (this) {
				bitmap = null;
			}
		}

		@Override
		public synchronized Canvas lockCanvas() {
			return bitmap == null ? null : new Canvas(bitmap);
		}

		@Override
		public synchronized Canvas lockCanvas(Rect dirty) {
			Canvas canvas = lockCanvas();
			if (canvas != null && dirty != null) {
				canvas.clipRect(dirty);
			}
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			realView.postInvalidate();
		}

		@Override
		public synchronized Rect getSurfaceFrame() {
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
	}
}
