/*
 * Adapts a PropertyMatchesRule to Predicate. Kind 0 sends the Property-cast argument and the rule
 * to static method b; any other kind sends them to a.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyMatchesRule;
import net.fortuna.ical4j.model.Property;

public final class PropertyMatchesPredicate implements Predicate {
   // Selects which rule check test() performs
   public final int kind;
   public final PropertyMatchesRule rule;

   public PropertyMatchesPredicate(PropertyMatchesRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // Anything other than a Property throws ClassCastException at this cast.
         return PropertyMatchesRule.b(this.rule, (Property)value);
      default:
         return PropertyMatchesRule.a(this.rule, (Property)value);
      }
   }
}
