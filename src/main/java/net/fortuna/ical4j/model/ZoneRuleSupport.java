/*
 * Static helpers for building zone rules: the ordinal of each weekday, a DateTimeException
 * factory, a builder for transition rules in wall-clock time, and a call that loads the JDK's zone
 * ids.
 */
package net.fortuna.ical4j.model;

import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.zone.ZoneOffsetTransitionRule;

public abstract class ZoneRuleSupport {
  /**
   * Ordinals count from MONDAY at 0, so TUESDAY is 1 and SUNDAY is 6.
   */
  public static int tuesdayOrdinal(){
    return DayOfWeek.TUESDAY.ordinal();
  }
  public static int wednesdayOrdinal(){
    return DayOfWeek.WEDNESDAY.ordinal();
  }
  public static int thursdayOrdinal(){
    return DayOfWeek.THURSDAY.ordinal();
  }
  public static DateTimeException newDateTimeException(String message){
    return new DateTimeException(message);
  }
  public static ZoneOffsetTransitionRule createTransitionRule(java.time.Month month,int dayOfMonthIndicator,DayOfWeek dayOfWeek,LocalTime localTime,ZoneOffset standard,ZoneOffset before,ZoneOffset after){
    // The rule never uses end-of-day midnight, and its time is read as wall-clock time in the
    // before offset. dayOfMonthIndicator may be negative to count back from the month end; for
    // example, -1 means the last day.
    return ZoneOffsetTransitionRule.of(month,dayOfMonthIndicator,dayOfWeek,localTime,false,ZoneOffsetTransitionRule.TimeDefinition.WALL,standard,before,after);
  }
  public static void preloadZoneIds(){
    // Called only to load the JDK's zone id set; the returned set is discarded.
    ZoneId.getAvailableZoneIds();
  }
  public static int fridayOrdinal(){
    return DayOfWeek.FRIDAY.ordinal();
  }
  public static void doNothing(){
    return;
  }
  public static int saturdayOrdinal(){
    return DayOfWeek.SATURDAY.ordinal();
  }
  public static int sundayOrdinal(){
    return DayOfWeek.SUNDAY.ordinal();
  }
  public static int mondayOrdinal(){
    return DayOfWeek.MONDAY.ordinal();
  }
}
