/*
 * Posted by onSizeChanged after the first landscape measurement sets the scroll container height,
 * so layout is requested again.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

final class ExpandedLayoutRunnable
    implements Runnable
{

    final GeotagLayout layout;

    ExpandedLayoutRunnable(GeotagLayout geotaglayout)
    {
        super();
        layout = geotaglayout;
    }

    public final void run()
    {
        layout.requestLayout();
    }
}
