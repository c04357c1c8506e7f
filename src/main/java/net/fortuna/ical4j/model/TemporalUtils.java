/*
 * Static helpers that count whole days or minutes between temporals, add a Duration or
 * java.time.Period to a base, and test for a zero Duration or Period. Counts truncate; for
 * example, 23 hours 59 minutes is 0 days.
 */
package net.fortuna.ical4j.model;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;

public abstract class TemporalUtils {
  public static long daysBetween(LocalDateTime start,LocalDateTime end){
    return start.until(end,ChronoUnit.DAYS);
  }
  public static long minutesBetween(Temporal start,Temporal end){
    return start.until(end,ChronoUnit.MINUTES);
  }
  public static Temporal addDuration(Duration duration,Temporal base){
    Temporal adjusted=base.plus(duration);
    return adjusted;
  }
  public static Temporal addPeriod(java.time.Period period,Temporal base){
    Temporal adjusted=base.plus(period);
    return adjusted;
  }
  /**
   * Because equals is used, null or any non-Duration value gives false, so a zero Period is not a
   * zero Duration.
   */
  public static boolean isZeroDuration(Object value){
    return Duration.ZERO.equals(value);
  }
  public static boolean isZeroPeriod(Object value){
    return java.time.Period.ZERO.equals(value);
  }
}
