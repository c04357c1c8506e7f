/*
 * One Consumer whose action is chosen by the kind code given at construction and applied to the
 * captured target. Code 0 sets the target as the component of each Period, 1 appends each Period
 * to a target List, 2 replaces a HashMap value, and any other code validates each Observance with
 * a target ComponentValidator. The target must match its code or the cast throws
 * ClassCastException.
 */
package net.fortuna.ical4j.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.validate.ComponentValidator;

public final class ComponentConsumer implements Consumer {
  public final int kind;
  public final Object target;
  public ComponentConsumer(Object target,int kind){
    this.kind=kind;
    this.target=target;
  }
  public final void accept(final Object object){
    switch(kind){
      case 0:
        ((Period)object).setComponent((Component)target);
        break;
      case 1:
        final List collection=(List)target;
        collection.add(((Period)object));
        break;
      case 2:
        final HashMap map=(HashMap)target;
        // The key must already map to a List. The entry is replaced by a read-only view of that
        // same list, so changes made through the original list still show.
        map.put(((String)object),Collections.unmodifiableList((List)map.get(((String)object))));
        break;
      default:
        final ComponentValidator validator=(ComponentValidator)target;
        validator.validate(((Observance)object));
        break;
    }
  }
}
