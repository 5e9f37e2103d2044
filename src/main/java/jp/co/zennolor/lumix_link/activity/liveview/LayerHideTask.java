package jp.co.zennolor.lumix_link.activity.liveview;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the timer thread and only posts LayerHideRunnable, so the layer change happens on the
 * handler's thread.
 */
final class LayerHideTask extends TimerTask
{
    private final Handler handler;

    final FocusAssistView view;

    LayerHideTask(final FocusAssistView view, final Handler handler) {
        super();
        this.view = view;
        this.handler = handler;
    }

    @Override
    public final void run() {
        this.handler.post(new LayerHideRunnable(this));
    }
}
