/*
 * Wraps java.time calls used for quarter-of-year work: moving a Month forward by fixed steps,
 * building value ranges, checking values against them so out-of-range input throws
 * DateTimeException, and reading enum ordinals.
 */
package org.threeten.extra;

import java.time.Month;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.ValueRange;

public abstract class QuarterMonthHelpers
{
    public static Month C(Month m)
    {
        // Month.plus wraps around the year, so NOVEMBER gives JANUARY.
        return m.plus(2);
    }
    
    public static Month g(Month m)
    {
        // This also wraps, so AUGUST plus 5 gives JANUARY.
        return m.plus(5);
    }

    public static ValueRange o()
    {
        return IsoFields.QUARTER_OF_YEAR.range();
    }

    public static ValueRange p(long val)
    {
        // The minimum is fixed at 1, so val below 1 makes ValueRange.of throw
        // IllegalArgumentException.
        return ValueRange.of(1L, val);
    }

    public static void q(long year)
    {
        ChronoField.YEAR.checkValidValue(year);
    }

    public static void r(ValueRange range, long value)
    {
        range.checkValidValue(value, IsoFields.DAY_OF_QUARTER);
    }

    public static void A(ValueRange range, long value)
    {
        range.checkValidValue(value, IsoFields.QUARTER_OF_YEAR);
    }

    public static int B()
    {
        return ChronoField.YEAR.ordinal();
    }
    
    public static int u()
    {
        return ChronoField.YEAR_OF_ERA.ordinal();
    }
    
    public static Month w(Month m)
    {
        return m.plus(1);
    }
    
    public static int D()
    {
        return ChronoField.ERA.ordinal();
    }
    
    public static int a()
    {
        return ChronoUnit.ERAS.ordinal();
    }
}
