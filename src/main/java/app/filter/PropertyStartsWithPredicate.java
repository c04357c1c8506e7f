/*
 * Adapts a PropertyStartsWithRule to Predicate. test casts its argument to Property and calls
 * static method b with the rule for kind 0, or a for every other kind.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyStartsWithRule;
import net.fortuna.ical4j.model.Property;

public final class PropertyStartsWithPredicate implements Predicate {
   // Selects which rule check test() performs
   public final int kind;
   public final PropertyStartsWithRule rule;

   public PropertyStartsWithPredicate(PropertyStartsWithRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // A non-Property argument throws ClassCastException before the rule is consulted.
         return PropertyStartsWithRule.b(this.rule, (Property)value);
      default:
         return PropertyStartsWithRule.a(this.rule, (Property)value);
      }
   }
}
