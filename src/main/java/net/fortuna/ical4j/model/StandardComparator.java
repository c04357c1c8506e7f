/*
 * Compares two Standard timezone observances through TemporalComparator.INSTANCE, using each one's
 * DTSTART date. Each date must be a LocalDateTime, or the cast throws ClassCastException.
 */
package net.fortuna.ical4j.model;

import java.time.LocalDateTime;
import java.util.Comparator;

import net.fortuna.ical4j.model.component.Standard;
import net.fortuna.ical4j.model.property.DtStart;

public final class StandardComparator implements Comparator {
  public StandardComparator(){
    super();
  }
  public final int compare(final Object s1,final Object s2){
    // Both arguments must be Standard. They are ordered by their DTSTART.
    return TemporalComparator.INSTANCE.compare((LocalDateTime)((DtStart)((Standard)s1).getRequiredProperty(Property.DTSTART)).getDate(),(LocalDateTime)((DtStart)((Standard)s2).getRequiredProperty(Property.DTSTART)).getDate());
  }
}
