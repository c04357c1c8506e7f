/*
 * Wraps a ParameterStartsWithRule as a Predicate. test casts its argument to Parameter and hands
 * it, with the rule, to static method b when kind is 0 and to a for any other kind.
 */
package app.filter;

import java.util.function.Predicate;

import net.fortuna.ical4j.filter.predicate.ParameterStartsWithRule;
import net.fortuna.ical4j.model.Parameter;

public final class ParameterStartsWithPredicate implements Predicate {
   // Selects which rule check test() performs
   public final int kind;
   public final ParameterStartsWithRule rule;

   public ParameterStartsWithPredicate(ParameterStartsWithRule rule, int kind) {
      this.kind = kind;
      this.rule = rule;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         // A non-Parameter argument throws ClassCastException here, before the rule is reached.
         return ParameterStartsWithRule.b(this.rule, (Parameter)value);
      default:
         return ParameterStartsWithRule.a(this.rule, (Parameter)value);
      }
   }
}
