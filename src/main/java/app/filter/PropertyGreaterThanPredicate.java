/*
 * Adapts a PropertyGreaterThanRule to Predicate. test casts its argument to Property and calls
 * static method b with the rule when kind is 0, otherwise a.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyGreaterThanRule;
import net.fortuna.ical4j.model.Property;

public final class PropertyGreaterThanPredicate implements Predicate {
   // Selects which rule check test() performs
   public final int kind;
   public final PropertyGreaterThanRule rule;

   public PropertyGreaterThanPredicate(PropertyGreaterThanRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // Passing anything other than a Property throws ClassCastException at the cast.
         return PropertyGreaterThanRule.b(this.rule, (Property)value);
      default:
         return PropertyGreaterThanRule.a(this.rule, (Property)value);
      }
   }
}
