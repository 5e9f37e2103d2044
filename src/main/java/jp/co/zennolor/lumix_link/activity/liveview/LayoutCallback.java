/*
 * Callbacks for surface creation, size changes and layout changes.
 */
package jp.co.zennolor.lumix_link.activity.liveview;

public interface LayoutCallback
{
    void onSurfaceCreated();
    
    void onSizeChanged();
    
    void onLayoutChanged();
}
