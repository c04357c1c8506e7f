/*
 * Turns a captured target and an incoming value into a boolean test, with kind choosing which of
 * ten static checks runs and what both operands are cast to. Targets include a rule, an
 * expression, component, month, number, parameter and property lists, a single Component, an
 * Attendee and a ZoneId.
 */
package app.filter;

import java.time.ZoneId;
import java.util.Map;
import java.util.function.Predicate;

import net.fortuna.ical4j.filter.expression.BooleanExpression;
import net.fortuna.ical4j.filter.predicate.PropertyEqualToRule;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Month;
import net.fortuna.ical4j.model.MonthList;
import net.fortuna.ical4j.model.NumberList;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.ParameterList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.e0_2;
import net.fortuna.ical4j.model.p0_2;
import net.fortuna.ical4j.model.property.Attendee;

public final class RuleTestPredicate implements Predicate {
   // Selects which check test() performs; target is the captured operand
   public final int kind;
   /**
    * Declared as Object, so a target that does not fit its kind is only caught when test casts it,
    * not at construction.
    */
   public final Object target;

   public RuleTestPredicate(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean test(Object value) {
      switch(this.kind) {
      case 0:
         return PropertyEqualToRule.a((PropertyEqualToRule)this.target, (Property)value);
      case 1:
         // This is the only case that passes the value on uncast.
         return net.fortuna.ical4j.filter.h_2.f((BooleanExpression)this.target, value);
      case 2:
         return ComponentList.a((ComponentList)this.target, (Component)value);
      case 3:
         // Here the target is a single Component rather than a ComponentList.
         return ComponentList.c((Component)this.target, (Component)value);
      case 4:
         return MonthList.a((MonthList)this.target, (Month)value);
      case 5:
         return NumberList.a((NumberList)this.target, (Integer)value);
      case 6:
         return ParameterList.c((ParameterList)this.target, (Parameter)value);
      case 7:
         return PropertyList.b((PropertyList)this.target, (Property)value);
      case 8:
         return e0_2.a((Attendee)this.target, (Property)value);
      default:
         // Covers every kind above 8 and any negative kind; the value must then be a Map.Entry.
         return p0_2.b((ZoneId)this.target, (Map.Entry)value);
      }
   }
}
