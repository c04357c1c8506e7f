/*
 * Creates a one-week java.time.Period and a ZoneId parser that also accepts the JDK's
 * ZoneId.SHORT_IDS aliases. It also creates a formatter for compact local date-times that have a
 * literal T and no zone.
 */
package net.fortuna.ical4j.model;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public abstract class TemporalFactories {
  public static java.time.Period oneWeekPeriod(){
     java.time.Period week=java.time.Period.ofWeeks(1);
     return week;
  }
  public static ZoneId parseZoneId(String tzId){
    return ZoneId.of(tzId,ZoneId.SHORT_IDS);
  }
  public static DateTimeFormatter basicDateTimeFormatter(){
     return DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
  }
}
