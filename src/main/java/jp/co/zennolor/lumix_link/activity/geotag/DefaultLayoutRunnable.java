/*
 * Posted by onSizeChanged when the stored landscape height is reused or the orientation is neither
 * 1 nor 2, to request layout again.
 */
package jp.co.zennolor.lumix_link.activity.geotag;

final class DefaultLayoutRunnable
    implements Runnable
{

    final GeotagLayout layout;

    DefaultLayoutRunnable(GeotagLayout geotaglayout)
    {
        super();
        layout = geotaglayout;
    }

    public final void run()
    {
        layout.requestLayout();
    }
}
