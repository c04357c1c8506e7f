/*
 * Static one-line helpers for hour-based and time-of-day code. They report ChronoField and
 * ChronoUnit ordinals, add, subtract or set values on a Temporal, count whole hours between two
 * temporals, test an Instant against Instant.MIN, and build the DateTimeException and
 * DateTimeParseException instances thrown on bad input. The methods share no state and can be
 * called in any order.
 */
package org.threeten.extra;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

public abstract class HourHelpers
{
    /**
     * Each ordinal method returns the enum constant's declaration position as an int, so it
     * follows the JDK's enum order.
     */
    public static int A()
    {
        return ChronoField.AMPM_OF_DAY.ordinal();
    }
    
    public static int B()
    {
        return ChronoUnit.MINUTES.ordinal();
    }
    
    public static int C()
    {
        return ChronoUnit.HOURS.ordinal();
    }
    
    public static int D()
    {
        return ChronoUnit.HALF_DAYS.ordinal();
    }
    
    public static int a()
    {
        return ChronoField.MINUTE_OF_HOUR.ordinal();
    }
    
    public static DateTimeException e()
    {
        return new DateTimeException("Duration must not be negative");
    }

    /**
     * Every parse exception here reports error index 0, the start of the text, not the character
     * where parsing stopped.
     */
    public static DateTimeParseException j(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to Hours", text, 0);
    }

    public static DateTimeParseException k(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Hours, non-numeric hours", text, 0, e);
    }

    /**
     * Sets hour and minute together from a minute count: 90 gives 01:30, and values outside 0 to
     * 1439 make the temporal throw.
     */
    public static Temporal m(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.MINUTE_OF_DAY, val);
    }
    
    public static boolean n(Instant instant)
    {
        return instant.equals(Instant.MIN);
    }
    
    public static int q()
    {
        return ChronoField.MINUTE_OF_DAY.ordinal();
    }
    
    /**
     * Counts whole hours by truncation: 10:00 to 12:59 gives 2, and an end before start gives a
     * negative count.
     */
    public static long d(Temporal start, Temporal end)
    {
        return ChronoUnit.HOURS.between(start, end);
    }

    public static DateTimeParseException s(CharSequence text)
    {
        return new DateTimeParseException("Interval cannot be parsed, no forward slash found", text, 0);
    }
    
    public static DateTimeParseException t(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Hours, non-numeric days", text, 0, e);
    }

    public static Temporal u(Temporal temporal, long val)
    {
        return temporal.plus(val, ChronoUnit.HOURS);
    }
    
    public static int v()
    {
        return ChronoField.HOUR_OF_AMPM.ordinal();
    }
    
    public static Temporal w(Temporal temporal, long val)
    {
        return temporal.minus(val, ChronoUnit.HOURS);
    }
    
    public static int x()
    {
        return ChronoField.CLOCK_HOUR_OF_AMPM.ordinal();
    }
    
    public static int y()
    {
        return ChronoField.HOUR_OF_DAY.ordinal();
    }
    
    public static int z()
    {
        return ChronoField.CLOCK_HOUR_OF_DAY.ordinal();
    }
}
