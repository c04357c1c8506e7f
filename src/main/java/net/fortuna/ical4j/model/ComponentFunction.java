package net.fortuna.ical4j.model;

import java.time.temporal.Temporal;
import java.util.function.Function;
import java.util.function.Supplier;

import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.property.Duration;
import net.fortuna.ical4j.util.CaffeineTimeZoneCache;
import net.fortuna.ical4j.validate.ComponentValidator;

public final class ComponentFunction implements Function {
  public final int kind;
  public final Object operand;
  public ComponentFunction(Object operand,int code){
    this.kind=code;
    this.operand=operand;
  }
  public final Object apply(final Object optional){
    // kind decides how operand and the argument are cast. Any code above 2 validates the argument
    // as a VAlarm using operand as the validator.
    switch(kind){
      case 0:
        return Component.f((Temporal)operand,(Duration)optional);
      case 1:
        return PeriodList.a(((PeriodList)operand),(Period)optional);
      case 2:
        return CaffeineTimeZoneCache.a((Supplier)operand,((String)optional));
      default:
        return ((ComponentValidator)operand).validate((VAlarm)optional);
    }
  }
}
