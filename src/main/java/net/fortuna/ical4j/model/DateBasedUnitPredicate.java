/*
 * Accepts a TemporalUnit only if it is date-based, for example DAYS or MONTHS but not HOURS.
 */
package net.fortuna.ical4j.model;

import java.time.temporal.TemporalUnit;
import java.util.function.Predicate;

public final class DateBasedUnitPredicate implements Predicate {
  public final boolean test(final Object unit){
    final boolean datebased=((TemporalUnit)unit).isDateBased();
    return datebased;
  }
}
