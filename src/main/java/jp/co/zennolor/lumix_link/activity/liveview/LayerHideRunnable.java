/*
 * When run, passes the view held by its LayerHideTask to FocusAssistView.hideActiveLayer.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

final class LayerHideRunnable implements Runnable
{
    final LayerHideTask task;
    
    LayerHideRunnable(final LayerHideTask task) {
        super();
        this.task = task;
    }
    
    @Override
    public final void run() {
        FocusAssistView.hideActiveLayer(this.task.view);
    }
}
