/*
 * Static helpers for date and time values packed as decimal digits and for second-, minute- and
 * hour-of-day fields. They supply the ValueRanges for the packed forms, read, set and test support
 * for ChronoFields on temporals, and run range checks that throw DateTimeException on out-of-range
 * values.
 */
package org.threeten.extra;

import java.time.LocalDate;
import java.time.temporal.ChronoField;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalField;
import java.time.temporal.ValueRange;

public abstract class PackedFieldHelpers
{
    public static boolean D(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.SECOND_OF_DAY);
    }

    /**
     * Setting SECOND_OF_DAY replaces hour, minute and second together: 3661 gives 01:01:01.
     */
    public static Temporal B(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.SECOND_OF_DAY, val);
    }

    public static int v(TemporalAccessor temporal)
    {
        return temporal.get(ChronoField.SECOND_OF_DAY);
    }

    // Range of dates written as yyyyMMdd
    public static ValueRange m()
    {
        // A seven-digit value falls below the minimum and fails the check.
        return ValueRange.of(10000101L, 99991231L);
    }

    // Range of times written as HHmmss
    public static ValueRange C()
    {
        return ValueRange.of(0L, 235959L);
    }

    /**
     * Throws DateTimeException if year lies outside LocalDate's supported range.
     */
    public static LocalDate c(int year)
    {
        return LocalDate.of(year, 1, 1);
    }

    public static Temporal k(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.HOUR_OF_DAY, val);
    }

    public static Temporal y(Temporal temporal, long val)
    {
        return temporal.with(ChronoField.MINUTE_OF_HOUR, val);
    }

    public static boolean A(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.MINUTE_OF_DAY);
    }

    public static int a(TemporalAccessor temporal)
    {
        return temporal.get(ChronoField.MINUTE_OF_DAY);
    }

    // Range of times written as HHmm
    public static ValueRange z()
    {
        return ValueRange.of(0L, 2359L);
    }

    public static void p(long secondOfMinute)
    {
        ChronoField.SECOND_OF_MINUTE.checkValidValue(secondOfMinute);
    }

    public static boolean t(TemporalAccessor accessor)
    {
        return accessor.isSupported(ChronoField.EPOCH_DAY);
    }

    /**
     * Throws DateTimeException naming the given field when value lies outside range.
     */
    public static void q(ValueRange range, long value, TemporalField field)
    {
        range.checkValidValue(value, field);
    }
}
