/*
 * Expands an RRule property into its recurrence dates. It calls getDates on the RRule's Recur with
 * the captured start and end, and with the captured period's end as the third argument. An
 * argument of any other type throws ClassCastException.
 */
package net.fortuna.ical4j.model;

import java.time.temporal.Temporal;
import java.util.function.Function;

import net.fortuna.ical4j.model.property.RRule;

public final class PropertyPeriodFunction implements Function {
  public final Temporal start;
  public final Temporal end;
  public final Period period;
  public PropertyPeriodFunction(Temporal start,Temporal end,Period period){
    super();
    this.start=start;
    this.end=end;
    this.period=period;
  }
  public final Object apply(final Object property){
    return ((RRule)property).getRecur().getDates(start,end,period.getEnd());
  }
}
