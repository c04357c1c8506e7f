/*
 * Static helpers for year and ISO week-based-year code. They read and validate ISO week-based-year
 * and week-of-week-based-year values, add, subtract and count whole years, and report ChronoField
 * ordinals. They also build January 4th of a given year and create the DateTimeParseException
 * instances thrown on bad text.
 */
package org.threeten.extra;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.Temporal;
import java.time.temporal.ValueRange;

public abstract class YearHelpers
{
    public static int t(LocalDate date)
    {
        return date.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }
    
    public static ValueRange n()
    {
        return IsoFields.WEEK_BASED_YEAR.range();
    }

    public static void o(ValueRange range, long value)
    {
        range.checkValidValue(value, IsoFields.WEEK_BASED_YEAR);
    }

    public static int b(LocalDate date)
    {
        return date.get(IsoFields.WEEK_BASED_YEAR);
    }

    public static ValueRange v()
    {
        // Week numbers run from 1 to 52, or to 53 in long week-based years.
        return IsoFields.WEEK_OF_WEEK_BASED_YEAR.range();
    }

    public static void w(ValueRange range, long value)
    {
        range.checkValidValue(value, IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    public static Temporal u(Temporal temporal, long val)
    {
        return temporal.plus(val, ChronoUnit.YEARS);
    }

    /**
     * ISO week 1 always contains January 4th, so this date's week-based year equals year; it
     * throws if year is outside LocalDate's range.
     */
    public static LocalDate f(int year)
    {
        return LocalDate.of(year, 1, 4);
    }

    public static Temporal k(Temporal temporal, long val)
    {
        return temporal.minus(val, ChronoUnit.YEARS);
    }

    public static int a()
    {
        return ChronoField.DAY_OF_MONTH.ordinal();
    }
    
    public static int x()
    {
        return ChronoField.MONTH_OF_YEAR.ordinal();
    }
    
    public static int s()
    {
        return ChronoField.ALIGNED_WEEK_OF_YEAR.ordinal();
    }
    
    /**
     * Truncates: a span of one year minus one day counts as 0.
     */
    public static long c(Temporal start, Temporal end)
    {
        return ChronoUnit.YEARS.between(start, end);
    }

    public static DateTimeParseException h(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to a Years", text, 0);
    }

    public static DateTimeParseException i(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to a Years", text, 0, e);
    }
}
