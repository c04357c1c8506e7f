/*
 * Thin static wrappers over java.time formatting and validation: a new DateTimeFormatterBuilder,
 * an UnsupportedTemporalTypeException with the given message, and range checks that throw
 * DateTimeException when a value lies outside its field's valid range.
 */
package org.threeten.extra;

import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.time.temporal.UnsupportedTemporalTypeException;

public abstract class HourMinuteHelpers
{
    public static DateTimeFormatterBuilder newFormatterBuilder()
    {
        return new DateTimeFormatterBuilder();
    }

    public static UnsupportedTemporalTypeException newUnsupportedTemporalTypeException(String what)
    {
        return new UnsupportedTemporalTypeException(what);
    }

    /**
     * Accepts 0 to 59; 60 throws.
     */
    public static void checkMinuteOfHour(long minuteOfHour)
    {
        ChronoField.MINUTE_OF_HOUR.checkValidValue(minuteOfHour);
    }

    public static void checkValidValue(ChronoField field, long value)
    {
        field.checkValidValue(value);
    }
}
