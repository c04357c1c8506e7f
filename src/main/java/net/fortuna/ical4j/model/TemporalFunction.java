/*
 * Maps each Temporal according to the kind code. Codes 0 and 1 build a Period from it and the
 * captured TemporalAmount. Any other code wraps it in a TemporalAdapter with the captured operand
 * as its TimeZoneRegistry. The operand must match the cast for its code.
 */
package net.fortuna.ical4j.model;

import java.time.temporal.Temporal;
import java.time.temporal.TemporalAmount;
import java.util.function.Function;

public final class TemporalFunction implements Function {
  public final int kind;
  public final Object operand;
  public TemporalFunction(Object operand,int code){
    this.kind=code;
    this.operand=operand;
  }
  public final Object apply(final Object temporal){
    switch(kind){
      case 0:
        return new Period((Temporal)temporal,((TemporalAmount)operand));
      case 1:
        return new Period((Temporal)temporal,((TemporalAmount)operand));
      default:
        return new TemporalAdapter((Temporal)temporal,(net.fortuna.ical4j.model.TimeZoneRegistry)operand);
    }
  }
}
