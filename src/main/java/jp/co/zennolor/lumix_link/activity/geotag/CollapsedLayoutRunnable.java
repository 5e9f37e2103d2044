/*
 * Posted by GeotagLayout.onSizeChanged after a portrait resize, so the layout is requested again
 * in a later pass.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

final class CollapsedLayoutRunnable
    implements Runnable
{

    final GeotagLayout layout;

    CollapsedLayoutRunnable(GeotagLayout geotaglayout)
    {
        layout = geotaglayout;
    }

    public final void run()
    {
        layout.requestLayout();
    }
}
