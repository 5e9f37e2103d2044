/*
 * Walks a view tree depth first, detaching drawables from each view and destroying any WebView,
 * then empties each ViewGroup that is not an AdapterView after its children have been processed.
 */
package jp.co.zennolor.lumix_link.activity.utility;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;

/**
 * ViewReleaser<br>
 * 
 * 資源を再帰的に解放する<br>
 *
 */
public final class ViewReleaser {

	/**
	 * View リソースを解放する
	 * 
	 * @param view 親となるView
	 */
    public static  void releaseViews(final View view) {
		// **********************
		// 個別処理
		// **********************
		if (view instanceof ImageView) {
			// ImageView 解放
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof SeekBar) {
			// SeekBar 解放
			((SeekBar) view).setProgressDrawable(null);
		} else if (view instanceof WebView) {
			// WebView 解放
			WebView webView = (WebView) view;
			webView.stopLoading();
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView.destroy();
		}

		// 背景を解放
		Drawable background = view.getBackground();
		if (background != null) {
			// Clearing the callback drops the drawable's reference back to this view.
			background.setCallback(null);
		}
		view.setBackgroundDrawable(null);

		// ViewGroup なら 子View全て解放
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;

			int count = viewGroup.getChildCount();
			// Children are released before removal, since after removeAllViews they could no
			// longer be reached from here.
			for (int index = 0; index < count; index++) {
				// 再帰
				releaseViews(viewGroup.getChildAt(index));
			}

			// AdapterView以外 なら 子View全て取り除く
			if (!(viewGroup instanceof AdapterView<?>)) {
				// AdapterView is skipped because its removeAllViews throws
				// UnsupportedOperationException.
				viewGroup.removeAllViews();
			}
		}
    }
}
