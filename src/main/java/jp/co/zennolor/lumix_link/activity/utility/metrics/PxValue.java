/*
 * Wraps a length already in pixels; ScreenScale.getPxValue returns it unchanged.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class PxValue {

    protected final int value;

    public PxValue(int value) {
        this.value = value;
    }
}
