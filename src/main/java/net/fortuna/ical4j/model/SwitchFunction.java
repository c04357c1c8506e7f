/*
 * One Function whose behaviour is chosen by the kind code given at construction, covering many
 * small conversions. These include copying properties and components, streaming lists, reading
 * component names, property lists and text, parsing and printing temporals, months, integers and
 * periods, and converting between Period and Interval. Codes 0, 16 and 17 ignore the argument and
 * return a new empty collection. Any code above 28 returns a Property's prefix. A wrong argument
 * type for a code throws ClassCastException.
 */
package net.fortuna.ical4j.model;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;

import net.fortuna.ical4j.model.component.CalendarComponent;
import net.fortuna.ical4j.model.property.DateListProperty;
import net.fortuna.ical4j.util.Numbers;
import net.fortuna.ical4j.util.Strings;

import org.threeten.extra.Interval;

public final class SwitchFunction implements Function {
  public final int kind;
  public SwitchFunction(int code){
    this.kind=code;
  }
  public final Object apply(Object arg){
    switch(kind){
      case 0:
        // Each call returns a fresh set with an initial capacity of 1, so callers never share it.
        return new HashSet(1);
      case 1:
        return Strings.quote((URI)arg);
      case 2:
        return ((Property)arg).copy();
      case 3:
        return (CalendarComponent)((CalendarComponent)arg).copy();
      case 4:
        return ((List)arg).stream();
      case 5:
        return ((DateListProperty)arg).getDates();
      case 6:
        return ((List)arg).stream();
      case 7:
        return ((List)arg).stream();
      case 8:
        return ((Component)arg).getName();
      case 9:
        return ((Component)arg).getPropertyList();
      case 10:
        return ((Component)arg).toString();
      case 11:
        return (Content)arg;
      case 12:
        // The conversion follows the default locale's case rules.
        return ((String)arg).toUpperCase();
      case 13:
        return TemporalAdapter.parse((String)arg);
      case 14:
        return ((TemporalAdapter)arg).getTemporal();
      case 15:
        return ((TemporalAdapter)arg).toString();
      case 16:
        return new ArrayList();
      case 17:
        return new ArrayList();
      case 18:
        return ((LocationType)arg).toString();
      case 19:
        return Month.parse((String)arg);
      case 20:
        return ((Month)arg).toString();
      case 21:
        return ((Integer)arg).toString();
      case 22:
        return Numbers.parseInt((String)arg);
      case 23:
        return ((Parameter)arg).getValue();
      case 24:
        return ((Parameter)arg).toString();
      case 25:
        return ((Period)arg).toInterval();
      case 26:
        return Period.parse((String)arg);
      case 27:
        // Rebuilds a Period from the Interval's start and end Instants, the reverse of code 25.
        return new Period(((Interval)arg).getStart(),((Interval)arg).getEnd());
      case 28:
        return ((Property)arg).getValue();
      default:
        return ((Property)arg).getPrefix();
    }
  }
}
