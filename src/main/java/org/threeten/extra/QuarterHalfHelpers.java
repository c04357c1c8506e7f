/*
 * Static helpers for quarter- and half-year code. They test whether a temporal supports month,
 * year, day-of-year or ISO quarter fields, and read and set day-of-year and month-of-year. They
 * also add and count ISO quarter-years, supply fixed ValueRanges and a Duration, delegate
 * unresolved parsing to a DateTimeFormatter, and build the DateTimeParseException instances thrown
 * on bad text.
 */
package org.threeten.extra;

import java.text.ParsePosition;
import java.time.Duration;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.IsoFields;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.ValueRange;

public abstract class QuarterHalfHelpers
{
    public static boolean A(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.MONTH_OF_YEAR);
    }

    public static Temporal B(Temporal temporal, long val)
    {
        return temporal.plus(val, IsoFields.QUARTER_YEARS);
    }

    public static boolean C(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.YEAR);
    }

    public static boolean D(TemporalAccessor accessor)
    {
        return accessor.isSupported(IsoFields.QUARTER_OF_YEAR);
    }

    public static int a(long year)
    {
        return ChronoField.YEAR.checkValidIntValue(year);
    }

    /**
     * Enum comparison follows declaration order, so the result is negative for NANOS through DAYS,
     * zero for WEEKS and positive for MONTHS and longer units.
     */
    public static int b(ChronoUnit unit)
    {
        return unit.compareTo(ChronoUnit.WEEKS);
    }

    public static long d(Temporal temporal)
    {
        return temporal.getLong(ChronoField.DAY_OF_YEAR);
    }

    /**
     * Counts whole quarter-years: three or five months apart both give 1, and an end before start
     * gives a negative count.
     */
    public static long e(Temporal start, Temporal end)
    {
        return start.until(end, IsoFields.QUARTER_YEARS);
    }

    // Half of an average year, in seconds
    public static Duration h()
    {
        // 365.2425 days times 86,400 seconds is 31,556,952; half of that is 15,778,476.
        return Duration.ofSeconds(15778476L);
    }

    public static DateTimeParseException k(CharSequence text)
    {
        return new DateTimeParseException("Text cannot be parsed to Seconds", text, 0);
    }
    
    public static DateTimeParseException l(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException("Text cannot be parsed to Seconds, non-numeric hours", text, 0, e);
    }

    public static Temporal o(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.DAY_OF_YEAR, val);
    }

    public static ValueRange q()
    {
        // Minimum 1, with a maximum between 181 and 184; checkValidValue on this range tests
        // against the largest maximum, so it accepts 1 to 184.
        return ValueRange.of(1L, 181L, 184L);
    }

    public static void r(DateTimeFormatter formatter, 
            CharSequence text, ParsePosition position)
    {
        // On failure parseUnresolved records an error index in position instead of throwing, so
        // position must be inspected after this call.
        formatter.parseUnresolved(text, position);
    }

    public static boolean s(Temporal temporal)
    {
        return temporal.isSupported(IsoFields.QUARTER_OF_YEAR);
    }
    
    public static boolean t(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.DAY_OF_YEAR);
    }

    public static long u(Temporal temporal)
    {
        return temporal.getLong(ChronoField.MONTH_OF_YEAR);
    }

    public static DateTimeParseException v(CharSequence text)
    {
        return new DateTimeParseException("No formatters specified", text, 0);
    }

    public static DateTimeParseException w(CharSequence text, NumberFormatException e)
    {
        return new DateTimeParseException(
                "Text cannot be parsed to Seconds, non-numeric days", text, 0, e);
    }
    
    public static Temporal y(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.MONTH_OF_YEAR, val);
    }
    
    public static ValueRange z()
    {
        return ValueRange.of(1L, 2L);
    }
}
