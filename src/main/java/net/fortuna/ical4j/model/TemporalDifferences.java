/*
 * Static helpers that measure the amount between two temporals in seconds, days, hours, weeks or a
 * given unit, and that add a TemporalAmount to an Instant. Each count is truncated, and it is
 * negative when end comes before start; for example, 10:00 to 11:59 gives 1 hour.
 */
package net.fortuna.ical4j.model;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAmount;
import java.time.temporal.TemporalUnit;

public abstract class TemporalDifferences {
  public static long secondsBetween(Temporal start, Temporal end) {
    return start.until(end, ChronoUnit.SECONDS);
  }
  public static long daysUntil(Temporal start, Temporal end) {
    return start.until(end, ChronoUnit.DAYS);
  }
  public static long hoursBetween(Temporal start, Temporal end) {
    return start.until(end, ChronoUnit.HOURS);
  }
  public static long weeksBetween(Temporal start, Temporal end) {
    return start.until(end, ChronoUnit.WEEKS);
  }
  public static long unitsBetween(Temporal start, Temporal end, TemporalUnit unit) {
    return unit.between(start, end);
  }
  /**
   * An amount with months or years cannot be added to an Instant and throws
   * UnsupportedTemporalTypeException.
   */
  public static Temporal addToInstant(Instant instant, TemporalAmount amount) {
    return amount.addTo(instant);
  }
}
