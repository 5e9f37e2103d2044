/*
 * Boxes an int that can be changed in place and can be used wherever a Number is expected.
 * Ordering, equality and hashing all go by the current value, so changing it while the object sits
 * in a hash set or sorted collection misplaces it.
 */
package jp.co.zennolor.lumix_link.activity.utility;

public final class MutableInt extends Number implements Comparable
{
    /**
     * int.class, reached through the component type of an int array.
     */
    public static final Class componentType = (new int[0]).getClass().getComponentType();
    private int value;

    public MutableInt(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    /**
     * Narrowing keeps the low bits, so 300 becomes 44; shortValue likewise turns 70000 into 4464.
     */
    public final byte byteValue()
    {
        return (byte)value;
    }

    /**
     * Builds a new instance rather than calling super.clone, so the copy changes independently.
     */
    protected final Object clone()
    {
        return new MutableInt(value);
    }

    /**
     * Returns -1, 0 or 1; an argument that isn't a MutableInt throws ClassCastException.
     */
    public final int compareTo(Object obj)
    {
        obj = (MutableInt)obj;
        return value >= ((MutableInt) (obj)).value ? value != ((MutableInt) (obj)).value ? 1 : 0 : -1;
    }

    public final double doubleValue()
    {
        return (double)value;
    }

    public final boolean equals(Object obj)
    {
        return (obj instanceof MutableInt) && ((MutableInt)obj).value == value;
    }

    public final int hashCode()
    {
        return value;
    }

    public final float floatValue()
    {
        return (float)value;
    }

    public final int intValue()
    {
        return value;
    }

    public final long longValue()
    {
        return (long)value;
    }

    public final short shortValue()
    {
        return (short)value;
    }
}
