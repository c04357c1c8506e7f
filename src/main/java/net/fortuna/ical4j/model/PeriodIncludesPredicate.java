/*
 * Tests whether a captured Period includes a given Temporal by delegating to Period.includes. An
 * argument that is not a Temporal throws ClassCastException.
 */
package net.fortuna.ical4j.model;

import java.time.temporal.Temporal;
import java.util.function.Predicate;

public final class PeriodIncludesPredicate implements Predicate {
  public final Period period;
  public PeriodIncludesPredicate(final Period period){
    super();
    this.period=period;
  }
  public final boolean test(final Object temporal){
    final Temporal value=(Temporal)temporal;
    final boolean success=period.includes(value);
    return success;
  }
}
