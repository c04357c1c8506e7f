/*
 * Defers work on a stored string until get() is called. Depending on kind, it parses the string as
 * an iCalendar temporal value or builds one of two exception objects that carry the string in
 * their message. Exceptions are returned rather than thrown, so the caller decides whether to
 * throw them.
 */
package app.calendar.ical;

import java.time.DateTimeException;
import java.util.function.Supplier;

import net.fortuna.ical4j.model.CalendarDateFormat;
import net.fortuna.ical4j.model.ConstraintViolationException;
import net.fortuna.ical4j.model.TemporalAdapter;
import net.fortuna.ical4j.model.TimeZoneRegistryImpl;
import net.fortuna.ical4j.model.property.DateProperty;

public final class ICalSupplier implements Supplier {

    public final String value;
    public final int kind;

    public ICalSupplier(String value, int kind) {
        this.kind = kind;
        this.value = value;

    }

    /**
     * Each call parses or builds its result again, and nothing is kept between calls.
     */
    @Override
    public final Object get() {
        // value is only passed on when get() is called, once per call. Any kind above 1 goes to
        // the unknown-timezone error.
        switch(this.kind) {
            case 0:
                return TemporalAdapter.parse(this.value, CalendarDateFormat.DEFAULT_PARSE_FORMAT);
            case 1:
                // Example: value "DTSTART" gives the message "Missing required DTSTART".
                return new ConstraintViolationException(String.format("Missing required %s", this.value));
            default:
                return new DateTimeException(String.format("Unknown timezone identifier [%s]", this.value));
        }
    }
}
