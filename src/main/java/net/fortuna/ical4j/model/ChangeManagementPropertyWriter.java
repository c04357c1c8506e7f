package net.fortuna.ical4j.model;

import java.time.Instant;
import java.util.Optional;
import java.util.function.BiFunction;

import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Sequence;

/**
 * Provides unchecked mutation of change_management properties.
 */
public abstract class ChangeManagementPropertyWriter {
    // Reads ChangeManagementPropertyModifiers.CREATED when this class is initialised.
    static {
        BiFunction<PropertyContainer, Instant, PropertyContainer> function = ChangeManagementPropertyModifiers.CREATED;
    }

    /**
     * Strategy-based modifier for setting the CREATED property.
     * @param instant date/time created
     */
    public static PropertyContainer setCreated(PropertyContainer container, Instant instant) {
        // A null instant does nothing: any existing CREATED property is kept, not removed.
        if (instant != null) {
            container.replace(new Created(instant));
        }
        return container;
    }

    /**
     * Strategy-based modifier for setting the DTSTAMP property.
     * @param instant date/time stamp
     */
    public static PropertyContainer setDtStamp(PropertyContainer container, Instant instant) {
        if (instant != null) {
            // Null is skipped here too, so an existing DTSTAMP survives.
            container.replace(new DtStamp(instant));
        }
        return container;
    }

    /**
     * Strategy-based modifier for setting the LAST-MODIFIED property.
     * @param instant last modified date/time
     */
    public static PropertyContainer setLastModified(PropertyContainer container, Instant instant) {
        if (instant != null) {
            // The same null rule applies to LAST-MODIFIED.
            container.replace(new LastModified(instant));
        }
        return container;
    }

    /**
     * Strategy-based modifier for setting the SEQUENCE property.
     * @param sequenceNo revision sequence number
     */
    public static PropertyContainer setSequence(PropertyContainer container, Integer sequenceNo) {
        if (sequenceNo != null) {
            // sequenceNo is only unboxed after the null check, so null cannot throw here.
            container.replace(new Sequence(sequenceNo));
        }
        return container;
    }

    /**
     * Strategy-based modifier for incrementing the SEQUENCE property.
     */
    public static PropertyContainer incrementSequence(PropertyContainer container) {
        // The raw Optional forces the cast to Sequence below. Any other type stored under SEQUENCE
        // throws ClassCastException.
        Optional property = container.getProperty(Property.SEQUENCE);
        if (property.isPresent()) {
            // The new value is the current number plus one: 3 becomes 4.
            ChangeManagementPropertyModifiers.SEQUENCE.apply(container,
                    ((Sequence) property.get()).getSequenceNo() + 1);
        } else {
            // When SEQUENCE is absent, a separate call is made because there is no current number
            // to add to.
            ChangeManagementPropertyModifiers.SEQUENCE.apply(container, 0);
        }
        return container;
    }
}
