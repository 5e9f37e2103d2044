/*
 * Fraction that ScreenScale multiplies a screen side by, multiplying before dividing in int
 * arithmetic.
 */
package jp.co.zennolor.lumix_link.activity.utility.metrics;

public final class Ratio {

    protected final int numerator;
    protected final int denominator;

    public Ratio(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }
}
