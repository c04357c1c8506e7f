/*
 * Turns each Period it receives into a ZoneOffsetTransition and appends it to a shared list. The
 * period start becomes the local transition time. The same captured from and to offsets are used
 * for every period.
 */
package net.fortuna.ical4j.model;

import java.time.LocalDateTime;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Consumer;

import net.fortuna.ical4j.model.property.TzOffsetFrom;
import net.fortuna.ical4j.model.property.TzOffsetTo;

public final class ObservanceCollector implements Consumer {
  public final ArrayList observances;
  public final Optional previousOffsetFrom;
  public final TzOffsetTo offsetTo;
  public ObservanceCollector(ArrayList observances,Optional previousOffsetFrom,TzOffsetTo offsetTo){
    super();
    this.observances=observances;
    this.previousOffsetFrom=previousOffsetFrom;
    this.offsetTo=offsetTo;
  }
  public final void accept(final Object period){
    // previousOffsetFrom must hold a TzOffsetFrom, because get on an empty Optional throws
    // NoSuchElementException. The start must be convertible by LocalDateTime.from.
    observances.add(ZoneOffsetTransition.of(LocalDateTime.from(((Period)period).getStart()),((TzOffsetFrom)previousOffsetFrom.get()).getOffset(),offsetTo.getOffset()));
  }
}
