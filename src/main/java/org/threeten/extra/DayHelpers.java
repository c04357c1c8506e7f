/*
 * Static helpers for day-based work: they build DateTimeParseException values for failed Days
 * parsing, shift or measure a Temporal in ChronoUnit.DAYS, make a MonthDay and one-second or
 * one-minute Durations, and check a month-of-year against a range. The methods hold no state and
 * can be called in any order.
 */
package org.threeten.extra;

import java.time.Duration;
import java.time.Month;
import java.time.MonthDay;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.ValueRange;

public abstract class DayHelpers {

    /**
     * Every parse exception built here reports error index 0, so the whole text is blamed rather
     * than a position in it.
     */
    public static DateTimeParseException daysNonNumericWeeksException(CharSequence text, NumberFormatException cause) {
        return new DateTimeParseException("Text cannot be parsed to a Days, non-numeric weeks", text, 0, cause);
    }

    public static DateTimeParseException daysParseException(CharSequence text) {
        return new DateTimeParseException("Text cannot be parsed to a Days", text, 0);
    }

    public static Temporal minusDays(Temporal temporal, long daysToSubtract) {
        return temporal.minus(daysToSubtract, ChronoUnit.DAYS);
    }

    public static DateTimeParseException daysNonNumericDaysException(CharSequence text, NumberFormatException cause) {
        return new DateTimeParseException("Text cannot be parsed to a Days, non-numeric days", text, 0, cause);
    }

    /**
     * The result is negative when the end comes before the start.
     */
    public static long daysBetween(Temporal temporal, Temporal endTimeExclusive) {
        return ChronoUnit.DAYS.between(temporal, endTimeExclusive);
    }

    public static Temporal plusDays(Temporal temporal, long daysToAdd) {
        return temporal.plus(daysToAdd, ChronoUnit.DAYS);
    }

    /**
     * The arguments are passed to MonthDay.of in reverse order; an invalid day for the month
     * throws DateTimeException.
     */
    public static MonthDay monthDay(int dayOfMonth, Month month) {
        return MonthDay.of(month, dayOfMonth);
    }

    public static Duration oneSecond() {
        return Duration.ofSeconds(1L);
    }

    public static Duration oneMinute() {
        return Duration.ofMinutes(1L);
    }

    /**
     * Throws DateTimeException when the value falls outside the range; otherwise it returns with
     * no effect.
     */
    public static void checkMonthOfYear(ValueRange monthRange, long monthOfYear) {
        monthRange.checkValidValue(monthOfYear, ChronoField.MONTH_OF_YEAR);
    }

    public static void doNothing() {

    }
}
