/*
 * A BiFunction that applies one property setter to a PropertyContainer and a value, chosen by the
 * operation code. Codes 0 to 2 set CREATED, DTSTAMP and LAST-MODIFIED, 3 to 7 set COMPLETED,
 * DTEND, DUE, DTSTART and DURATION, and any other code sets RECURRENCE-ID. The value must be an
 * Instant for codes 0 to 3, a Temporal for 4 to 6 and a TemporalAmount for 7.
 */
package net.fortuna.ical4j.model;

import java.time.Instant;
import java.time.temporal.Temporal;
import java.time.temporal.TemporalAmount;
import java.util.function.BiFunction;

public final class PropertyUpdater implements BiFunction {
  public final int operation;
  public PropertyUpdater(final int code){
    this.operation=code;
  }
  public final Object apply(final Object t,final Object u){
    switch(operation){
      // For codes 0 to 2, a null value leaves the container unchanged, and the container is still
      // returned.
      case 0:
        return ChangeManagementPropertyWriter.setCreated((PropertyContainer)t,(Instant)u);
      case 1:
        return ChangeManagementPropertyWriter.setDtStamp((PropertyContainer)t,(Instant)u);
      case 2:
        return ChangeManagementPropertyWriter.setLastModified((PropertyContainer)t,(Instant)u);
      case 3:
        return DateTimePropertyModifiers.COMPLETED.apply((PropertyContainer)t,(Instant)u);
      case 4:
        return DateTimePropertyModifiers.DTEND.apply((PropertyContainer)t,(Temporal)u);
      case 5:
        return DateTimePropertyModifiers.DUE.apply((PropertyContainer)t,(Temporal)u);
      case 6:
        return DateTimePropertyModifiers.DTSTART.apply((PropertyContainer)t,(Temporal)u);
      case 7:
        return DateTimePropertyModifiers.DURATION.apply((PropertyContainer)t,(TemporalAmount)u);
      default:
        return RelationshipPropertyModifiers.RECURRENCE_ID.apply((PropertyContainer)t,(Temporal)u);
    }
  }
}
