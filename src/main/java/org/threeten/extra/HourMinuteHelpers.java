package org.threeten.extra;

import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.UnsupportedTemporalTypeException;

public abstract class HourMinuteHelpers
{
    /**
     * Returns a new builder on every call, so callers never share formatter state.
     */
    public static DateTimeFormatterBuilder m()
    {
        return new DateTimeFormatterBuilder();
    }

    public static UnsupportedTemporalTypeException v(String what)
    {
        return new UnsupportedTemporalTypeException(what);
    }

    /**
     * Throws DateTimeException unless the value is within 0 to 59.
     */
    public static void w(long minuteOfHour)
    {
        ChronoField.MINUTE_OF_HOUR.checkValidValue(minuteOfHour);
    }

    public static void x(ChronoField field, long value)
    {
        field.checkValidValue(value);
    }
}
