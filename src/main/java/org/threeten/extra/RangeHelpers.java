/*
 * Static helpers for range code. They test instants and dates against MIN, MAX and EPOCH, step a
 * LocalDate by one day, and give the dates one day inside LocalDate's extremes. They also build
 * the exceptions thrown for a reversed, non-positive or unparsable range.
 */
package org.threeten.extra;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;

public abstract class RangeHelpers
{
    public static boolean A(Instant instant)
    {
        return instant.equals(Instant.MAX);
    }
    
    public static boolean B(LocalDate date)
    {
        return date.equals(LocalDate.MAX);
    }
    
    public static LocalDate C()
    {
        return LocalDate.MAX.minusDays(1);
    }
    
    public static DateTimeException e()
    {
        return new DateTimeException("End instant must be equal or after start instant");
    }
    
    public static boolean s(LocalDate date)
    {
        return date.equals(LocalDate.MIN);
    }

    public static DateTimeException v()
    {
        return new DateTimeException("Period must not be zero or negative");
    }
    
    /**
     * plusDays(1) on LocalDate.MAX throws DateTimeException, as does minusDays(1) on
     * LocalDate.MIN; B and s detect those extremes beforehand.
     */
    public static LocalDate y(LocalDate day)
    {
        return day.plusDays(1);
    }
    
    public static LocalDate x()
    {
        return LocalDate.MIN.plusDays(1);
    }
    
    public static LocalDate l(LocalDate day)
    {
        return day.minusDays(1);
    }

    public static DateTimeParseException p(CharSequence text)
    {
        return new DateTimeParseException("LocalDateRange cannot be parsed, no forward slash found", text, 0);
    }
    
    public static boolean q(Instant instant)
    {
        return instant.isBefore(Instant.EPOCH);
    }

}
