/*
 * Adapts a PropertyLessThanRule to Predicate. test casts its argument to Property and passes it
 * with the rule to static method b when kind is 0, or to a otherwise.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyLessThanRule;
import net.fortuna.ical4j.model.Property;

public final class PropertyLessThanPredicate implements Predicate {

   // Selects which rule check test() performs
   public final int kind;
   public final PropertyLessThanRule rule;

   public PropertyLessThanPredicate(PropertyLessThanRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // A value that is not a Property throws ClassCastException here.
         return PropertyLessThanRule.b(this.rule, (Property)value);
      default:
         return PropertyLessThanRule.a(this.rule, (Property)value);
      }
   }
}
