/*
 * Wraps a length in dp; ScreenScale.dpToPx turns it into pixels using the density.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class DpValue {

    protected final int value;

    public DpValue(int value) {
        this.value = value;
    }
}
