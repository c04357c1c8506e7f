/*
 * Small static builders and adjusters over java.time values. They cover fixed one-day amounts,
 * converting an Instant to UTC, adding five or ten years, the epoch at a given offset, setting a
 * field and subtracting a month. None hold state, and each returns a new value because java.time
 * types are immutable.
 */
package net.fortuna.ical4j.model;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoField;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;

public abstract class TemporalHelpers {
  public static boolean supportsHourOfDay(Temporal temporal) {
    return temporal.isSupported(ChronoField.HOUR_OF_DAY);
  }
  public static Duration oneDayDuration(){
    return Duration.ofDays(1L);
  }
  public static LocalDateTime toUtcLocalDateTime(Instant instant){
    return LocalDateTime.ofInstant(instant,ZoneOffset.UTC);
  }
  public static LocalDateTime plusFiveYears(LocalDateTime localDateTime){
    return localDateTime.plusYears(5L);
  }
  public static LocalDateTime epochLocalDateTime(ZoneOffset zoneOffset){
    return LocalDateTime.ofEpochSecond(0,0,zoneOffset);
  }
  public static OffsetDateTime plusTenYears(OffsetDateTime offsetDateTime){
    return offsetDateTime.plusYears(10L);
  }
  public static java.time.Period oneDayPeriod(){
    return java.time.Period.ofDays(1);
  }
  public static Temporal withField(long value,Temporal temporal,TemporalField field){
    return temporal.with(field,value);
  }
  /**
   * Month arithmetic clamps to the last valid day; for example, 31 March minus one month gives 28
   * or 29 February.
   */
  public static Temporal minusOneMonth(Temporal temporal){
    final Temporal result=temporal.minus(1L,ChronoUnit.MONTHS);
    return result;
  }
  /**
   * Weeks start on dayOfWeek, and week one needs only one day in the new year, so a week that
   * straddles the year start counts as week one.
   */
  public static WeekFields weekFieldsOf(DayOfWeek dayOfWeek){
    return WeekFields.of(dayOfWeek,1);
  }
}
