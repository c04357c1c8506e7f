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
    /**
     * Each getter casts whatever is stored under the property name. A property of another type
     * under that name throws ClassCastException.
     */
    public static LastModified getLastModified(TimeZonePropertyAccessor container) {
        return (LastModified) a_2.a(container.getProperty(Property.LAST_MODIFIED));
    }

    public static DtStart getDtStart(TimeZonePropertyAccessor container) {
        return (DtStart) a_2.a(container.getProperty(Property.DTSTART));
    }

    public static TzId getTzId(TimeZonePropertyAccessor container) {
        // TZID, TZOFFSETFROM and TZOFFSETTO are looked up only by name. The accessor type is the
        // only check on the container.
        return (TzId) a_2.a(container.getProperty(Property.TZID));
    }

    public static TzOffsetFrom getTzOffsetFrom(TimeZonePropertyAccessor container) {
        return (TzOffsetFrom) a_2.a(container.getProperty(Property.TZOFFSETFROM));
    }

    public static TzOffsetTo getTzOffsetTo(TimeZonePropertyAccessor container) {
        return (TzOffsetTo) a_2.a(container.getProperty(Property.TZOFFSETTO));
    }

    public static TzUrl getTzUrl(TimeZonePropertyAccessor container) {
        return (TzUrl) a_2.a(container.getProperty(Property.TZURL));
    }
}
