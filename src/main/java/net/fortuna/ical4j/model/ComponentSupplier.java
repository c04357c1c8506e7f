package net.fortuna.ical4j.model;

import java.time.temporal.Temporal;
import java.time.temporal.TemporalAmount;
import java.util.function.Supplier;

import formatting.MessageFormatter;

public final class ComponentSupplier implements Supplier {
  public final int kind;
  public final Object firstOperand;
  public final Object secondOperand;
  public ComponentSupplier(int code,Object firstOperand,Object secondOperand){
    this.kind=code;
    this.firstOperand=firstOperand;
    this.secondOperand=secondOperand;
  }
  public final Object get(){
    // Operands are cast by kind: 0 needs a Temporal and a TemporalAmount, 1 a TimeZoneLoader and a
    // String, and any other code a format String and an Object array.
    switch(kind){
      case 0:
        return Component.j((Temporal)firstOperand,(TemporalAmount)secondOperand);
      case 1:
        return TimeZoneLoader.d((TimeZoneLoader)firstOperand,((String)secondOperand));
      default:
        return MessageFormatter.format((String)firstOperand,(Object[])secondOperand);
    }
  }
}
