package org.threeten.extra;

import java.util.function.LongFunction;

/**
 * Long function that delegates to YearHalf or YearQuarter depending on the kind passed to the constructor.
 */
public final class HalfQuarterPlusFunction implements LongFunction
{
    public final int a;
    public final Object b;
    
    public HalfQuarterPlusFunction(Object object, int selector)
    {
        a = selector;
        b = object;
    }
    
    @Override
    public final Object apply(long v)
    {
        // Selector 0 requires b to be a YearHalf; any other selector casts b to YearQuarter,
        // throwing ClassCastException on a mismatch.
        switch (a)
        {
            case 0:
                return ((YearHalf) b).plusHalves(v);
            default:
                return ((YearQuarter) b).plusQuarters(v);
        }
    }
}
