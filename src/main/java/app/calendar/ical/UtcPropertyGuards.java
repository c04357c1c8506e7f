/*
 * Refuses time-zone changes on UTC properties: both setters throw UnsupportedOperationException
 * without reading their arguments.
 */
package app.calendar.ical;

import java.time.ZoneId;

import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.property.UtcProperty;

public abstract class UtcPropertyGuards {

    public static void setTimeZone(UtcProperty utcProperty, ZoneId zoneId) {
        throw new UnsupportedOperationException("UTC properties don't support timezones");
    }

    public static void setTimeZoneRegistry(UtcProperty utcProperty, TimeZoneRegistry timeZoneRegistry) {
        throw new UnsupportedOperationException("UTC properties don't support timezones");
    }
}
