/*
 * Static helpers for month- and minute-based amounts. They add or subtract months or minutes on a
 * Temporal and count whole months or minutes between two temporals. They also build the
 * DateTimeParseException thrown when text cannot be parsed, with or without the
 * NumberFormatException that caused it. No state is shared between calls.
 */
package org.threeten.extra;

import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

public abstract class MonthMinuteHelpers
{
    /**
     * Month arithmetic is left to the temporal; for a LocalDate, subtracting one month from the
     * 31st lands on the last valid day of the shorter month.
     */
    public static Temporal A(Temporal temporal, long val)
    {
        return temporal.minus(val, ChronoUnit.MONTHS);
    }

    /**
     * Each exception here uses error index 0 and, where one is passed, keeps the
     * NumberFormatException as its cause.
     */
    public static DateTimeParseException B(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to a Months, non-numeric months", text, 0, e);
    }

    public static Temporal C(Temporal temporal, long val)
    {
        return temporal.plus(val, ChronoUnit.MONTHS);
    }

    public static DateTimeParseException D(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to a Months, non-numeric years", text, 0, e);
    }

    /**
     * Truncates to whole minutes: 10:00:00 to 10:02:59 gives 2, and a reversed pair gives a
     * negative result.
     */
    public static long c(Temporal start, Temporal end)
    {
        return ChronoUnit.MINUTES.between(start, end);
    }

    public static DateTimeParseException k(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to Minutes", text, 0);
    }

    public static DateTimeParseException l(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Minutes, non-numeric minutes", text, 0, e);
    }

    public static Temporal m(Temporal temporal, long val)
    {
        return temporal.minus(val, ChronoUnit.MINUTES);
    }

    public static long t(Temporal start, Temporal end)
    {
        return ChronoUnit.MONTHS.between(start, end);
    }

    public static DateTimeParseException v(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to a Months", text, 0);
    }

    public static DateTimeParseException w(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Minutes, non-numeric hours", text, 0, e);
    }

    public static Temporal x(Temporal temporal, long val)
    {
        return temporal.plus(val, ChronoUnit.MINUTES);
    }

    public static DateTimeParseException z(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Minutes, non-numeric days", text, 0, e);
    }
}
