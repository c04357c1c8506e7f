/*
 * Reads the CREATED, DTSTAMP, LAST-MODIFIED and SEQUENCE properties from a
 * ChangeManagementPropertyAccessor. Each getter asks the container for the named property and
 * casts it to its concrete type. An absent property gives null instead of an empty Optional, so
 * callers must check for null before use.
 */
package net.fortuna.ical4j.model;

import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Sequence;

/**
 * Provides unchecked access to change control properties.
 */
public abstract class ChangeManagementProperties {
    public static Created getCreated(ChangeManagementPropertyAccessor container) {
        return (Created) container.getProperty(Property.CREATED).orElse(null);
    }

    public static DtStamp getDtStamp(ChangeManagementPropertyAccessor container) {
        return (DtStamp) container.getProperty(Property.DTSTAMP).orElse(null);
    }

    public static LastModified getLastModified(ChangeManagementPropertyAccessor container) {
        return (LastModified) container.getProperty(Property.LAST_MODIFIED).orElse(null);
    }

    public static Sequence getSequence(ChangeManagementPropertyAccessor container) {
        return (Sequence) container.getProperty(Property.SEQUENCE).orElse(null);
    }
}
