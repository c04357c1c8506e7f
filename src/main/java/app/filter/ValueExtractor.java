/*
 * Maps one value to another, with kind choosing among 28 numbered cases plus a default. The cases
 * read names, parameter lists and sequence numbers; parse filter strings; wrap strings in new
 * target or expression objects; copy components; read validation entries; stream a set; and turn
 * enums into strings. Each case casts its argument first, so an input of the wrong type throws
 * ClassCastException.
 */
package app.filter;

import java.util.Set;
import java.util.function.Function;

import net.fortuna.ical4j.filter.FilterExpressionParser;
import net.fortuna.ical4j.filter.FilterTarget;
import net.fortuna.ical4j.filter.expression.NumberExpression;
import net.fortuna.ical4j.filter.expression.StringExpression;
import net.fortuna.ical4j.filter.expression.TargetExpression;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.WeekDay;
import net.fortuna.ical4j.model.component.Available;
import net.fortuna.ical4j.model.component.Observance;
import net.fortuna.ical4j.model.parameter.Feature;
import net.fortuna.ical4j.model.property.Sequence;
import net.fortuna.ical4j.validate.ComponentValidator;
import net.fortuna.ical4j.validate.ValidationEntry;

public final class ValueExtractor implements Function {
   // Selects which mapping apply() performs
   public final int kind;

   public ValueExtractor(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object apply(Object value) {
      // Kinds 6 to 11 and 16 to 18 all pass the string to FilterExpressionParser, while 12 to 15
      // construct a new object from it.
      switch(this.kind) {
      case 0:
         return ((Parameter)value).getName();
      case 1:
         return ((Property)value).getName();
      case 2:
         return ((Property)value).getParameterList();
      case 3:
         return ((Feature.Value)value).name();
      case 4:
         return ((Sequence)value).getName();
      case 5:
         return ((Sequence)value).getSequenceNo();
      case 6:
         return FilterExpressionParser.c((String)value);
      case 7:
         return FilterExpressionParser.h((String)value);
      case 8:
         return FilterExpressionParser.e((String)value);
      case 9:
         return FilterExpressionParser.f((String)value);
      case 10:
         return FilterExpressionParser.b((String)value);
      case 11:
         return FilterExpressionParser.d((String)value);
      case 12:
         return new FilterTarget.Attribute((String)value);
      case 13:
         return new NumberExpression((String)value);
      case 14:
         return new StringExpression((String)value);
      case 15:
         return new TargetExpression((String)value);
      case 16:
         return FilterExpressionParser.i((String)value);
      case 17:
         return FilterExpressionParser.k((String)value);
      case 18:
         return FilterExpressionParser.a((String)value);
      case 19:
         // Kinds 19 to 21 each call copy on the argument; they differ only in the declared type it
         // is cast to.
         return ((Component)value).copy();
      case 20:
         return ((Available)value).copy();
      case 21:
         return ((Observance)value).copy();
      case 22:
         return WeekDay.getDayOfWeek((WeekDay)value);
      case 23:
         return ComponentValidator.k((Property)value);
      case 24:
         // Returns a Stream rather than a collection, so each set becomes a stream of its members.
         return ((Set)value).stream();
      case 25:
         return ((ValidationEntry)value).getContext();
      case 26:
         return ((ValidationEntry)value).getSeverity();
      case 27:
         return ((ValidationEntry)value).getMessage();
      default:
         // Any kind above 27 or below 0 lands here and calls toString, whereas case 3 calls
         // name().
         return ((Enum)value).toString();
      }
   }
}
