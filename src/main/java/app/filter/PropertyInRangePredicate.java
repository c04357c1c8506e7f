/*
 * Adapts a PropertyInRangeRule to Predicate. Here kind 0 calls static method a and every other
 * kind calls b, the reverse of the sibling predicates, with the argument cast to Property.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyInRangeRule;
import net.fortuna.ical4j.model.Property;

public final class PropertyInRangePredicate implements Predicate {
   // Selects which rule check test() performs
   public final int kind;
   public final PropertyInRangeRule rule;

   public PropertyInRangePredicate(PropertyInRangeRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // A non-Property argument throws ClassCastException before the rule runs.
         return PropertyInRangeRule.a(this.rule, (Property)value);
      default:
         return PropertyInRangeRule.b(this.rule, (Property)value);
      }
   }
}
