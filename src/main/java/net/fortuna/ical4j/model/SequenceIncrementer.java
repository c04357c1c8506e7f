/*
 * Increments a container's SEQUENCE through incrementSequence, which passes 0 when no SEQUENCE
 * exists.
 */
package net.fortuna.ical4j.model;

import java.util.function.UnaryOperator;

public final class SequenceIncrementer implements UnaryOperator {
  public final Object apply(Object t){
    return ChangeManagementPropertyWriter.incrementSequence(((PropertyContainer)(t)));
  }
}
