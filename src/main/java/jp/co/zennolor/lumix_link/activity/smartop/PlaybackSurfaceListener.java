/*
 * Hooks PlaybackVideoView calls when its surface exists and after playback commands.
 */
package jp.co.zennolor.lumix_link.activity.smartop;

import android.view.SurfaceHolder;

public interface PlaybackSurfaceListener {

	void onSurfaceReady(SurfaceHolder holder);

	void onPlaybackPaused();

}
