/*
 * MediaController that ignores touches while disabled, so touching controls that PlaybackVideoView
 * has switched off with setEnabled(false) does not bring them back.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.MediaController;

final class DisableableMediaController extends MediaController {

	final PlaybackVideoView videoView;

	DisableableMediaController(PlaybackVideoView view, Context context) {
		super(context);
		videoView = view;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isEnabled() ? super.onTouchEvent(event) : false;
	}
}
