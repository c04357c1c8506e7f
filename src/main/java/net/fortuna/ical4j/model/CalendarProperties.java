package net.fortuna.ical4j.model;

import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.Method;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Version;

/**
 * Provides unchecked access to calendar properties.
 */
public abstract class CalendarProperties {
    /**
     * @return the CALSCALE property
     */
    public static CalScale getCalScale(CalendarPropertyAccessor container) {
        // Each getter casts whatever is stored under the property name to the declared type. A
        // property of another type stored under that name throws ClassCastException.
        return (CalScale) container.getProperty(Property.CALSCALE).orElse(null);
    }

    /**
     * @return the METHOD property
     */
    public static Method getMethod(CalendarPropertyAccessor container) {
        return (Method) container.getProperty(Property.METHOD).orElse(null);
    }

    /**
     * @return the PRODID property
     */
    public static ProdId getProdId(CalendarPropertyAccessor container) {
        return (ProdId) container.getProperty(Property.PRODID).orElse(null);
    }

    /**
     * @return the VERSION property
     */
    public static Version getVersion(CalendarPropertyAccessor container) {
        // The VERSION lookup works the same way, so VERSION may only ever hold a Version instance.
        return (Version) container.getProperty(Property.VERSION).orElse(null);
    }
}
