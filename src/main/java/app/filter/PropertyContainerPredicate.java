/*
 * Wraps a PropertyContainer as a Predicate whose test runs one of five static checks chosen by
 * kind. Kind 0 casts the argument to Comparable and calls PropertyInRule.a. Kinds 1 to 3 cast it
 * to String and call PropertyContainerRuleSet f, d and c, and any other kind calls b.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.PropertyInRule;
import net.fortuna.ical4j.model.PropertyContainer;
import net.fortuna.ical4j.validate.PropertyContainerRuleSet;

public final class PropertyContainerPredicate implements Predicate {
   // Selects which check test() performs
   public final int kind;
   public final PropertyContainer container;

   public PropertyContainerPredicate(PropertyContainer container, int kind) {
      this.kind = kind;
      this.container = container;
   }

   @Override
   public final boolean test(Object value) {
      // The argument's expected type depends on kind, so a mismatched value throws
      // ClassCastException.
      switch(this.kind) {
      case 0:
         return PropertyInRule.a(this.container, (Comparable)value);
      case 1:
         return PropertyContainerRuleSet.f(this.container, (String)value);
      case 2:
         return PropertyContainerRuleSet.d(this.container, (String)value);
      case 3:
         return PropertyContainerRuleSet.c(this.container, (String)value);
      default:
         return PropertyContainerRuleSet.b(this.container, (String)value);
      }
   }
}
