/*
 * Reads the LAST-MODIFIED, DTSTART, TZID, TZOFFSETFROM, TZOFFSETTO and TZURL properties of a
 * TimeZonePropertyAccessor. Each of the six getters fetches the Optional by property name and
 * returns null when it is absent. Otherwise it casts the value to its concrete type, so a property
 * of another class under that name throws ClassCastException.
 */
package net.fortuna.ical4j.model;

import net.fortuna.ical4j.model.property.DtStart;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.TzId;
import net.fortuna.ical4j.model.property.TzOffsetFrom;
import net.fortuna.ical4j.model.property.TzOffsetTo;
import net.fortuna.ical4j.model.property.TzUrl;

/**
 * Provides unchecked access to timezone properties.
 */
public abstract class TimeZoneProperties {
    public static LastModified getLastModified(TimeZonePropertyAccessor container) {
        return (LastModified) container.getProperty(Property.LAST_MODIFIED).orElse(null);
    }

    /**
     * Null here means the container has no DTSTART, so callers that need one must check for null
     * before use.
     */
    public static DtStart getDtStart(TimeZonePropertyAccessor container) {
        return (DtStart) container.getProperty(Property.DTSTART).orElse(null);
    }

    public static TzId getTzId(TimeZonePropertyAccessor container) {
        return (TzId) container.getProperty(Property.TZID).orElse(null);
    }

    public static TzOffsetFrom getTzOffsetFrom(TimeZonePropertyAccessor container) {
        return (TzOffsetFrom) container.getProperty(Property.TZOFFSETFROM).orElse(null);
    }

    public static TzOffsetTo getTzOffsetTo(TimeZonePropertyAccessor container) {
        return (TzOffsetTo) container.getProperty(Property.TZOFFSETTO).orElse(null);
    }

    public static TzUrl getTzUrl(TimeZonePropertyAccessor container) {
        return (TzUrl) container.getProperty(Property.TZURL).orElse(null);
    }
}
