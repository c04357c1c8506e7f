/*
 * Static helpers for week-based code. They shift a temporal by one to three days or by a number of
 * weeks, read day-of-week, count whole weeks between temporals, report ChronoUnit ordinals, test
 * ISO leap years, and build the DateTimeParseException instances thrown on bad text.
 */
package org.threeten.extra;

import java.time.chrono.IsoChronology;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

public abstract class WeekHelpers
{
    /**
     * Uses the proleptic ISO rule: divisible by 4, except centuries not divisible by 400, so 1900
     * is not a leap year and 2000 is.
     */
    public static boolean n(long year)
    {
        return IsoChronology.INSTANCE.isLeapYear(year);
    }
    
    public static Temporal D(Temporal temporal)
    {
        return temporal.minus(1, ChronoUnit.DAYS);
    }

    public static Temporal C(Temporal temporal)
    {
        return temporal.minus(2, ChronoUnit.DAYS);
    }

    public static Temporal A(Temporal temporal)
    {
        return temporal.minus(3, ChronoUnit.DAYS);
    }
    
    public static Temporal x(Temporal temporal)
    {
        return temporal.plus(1, ChronoUnit.DAYS);
    }
    
    public static Temporal j(Temporal temporal)
    {
        return temporal.plus(2, ChronoUnit.DAYS);
    }
    
    public static Temporal t(Temporal temporal)
    {
        return temporal.plus(3, ChronoUnit.DAYS);
    }
    
    /**
     * Ordinals follow ChronoUnit declaration order and are returned as plain ints.
     */
    public static int q()
    {
        return ChronoUnit.CENTURIES.ordinal();
    }
    
    public static int a()
    {
        return ChronoUnit.DECADES.ordinal();
    }
    
    public static int B()
    {
        return ChronoUnit.MILLIS.ordinal();
    }
    
    public static int v()
    {
        return ChronoUnit.MILLENNIA.ordinal();
    }
    
    public static int y()
    {
        return ChronoUnit.MICROS.ordinal();
    }
    
    public static Temporal k(Temporal temporal, long weeks)
    {
        return temporal.minus(weeks, ChronoUnit.WEEKS);
    }

    public static Temporal u(Temporal temporal, long weeks)
    {
        return temporal.plus(weeks, ChronoUnit.WEEKS);
    }
    
    /**
     * Unlike e and f, the message comes from the caller; all three report error index 0.
     */
    public static DateTimeParseException g(CharSequence text, String message)
    {
        return new DateTimeParseException(message, text, 0);
    }

    /**
     * ISO numbering: Monday is 1 and Sunday is 7.
     */
    public static int b(Temporal temporal)
    {
        return temporal.get(ChronoField.DAY_OF_WEEK);
    }

    /**
     * Truncates: 13 days apart gives 1 week, 14 gives 2.
     */
    public static long c(Temporal start, Temporal end)
    {
        return ChronoUnit.WEEKS.between(start, end);
    }

    public static DateTimeParseException e(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to a Weeks", text, 0);
    }
    
    public static DateTimeParseException f(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to a Weeks", text, 0, e);
    }
}
