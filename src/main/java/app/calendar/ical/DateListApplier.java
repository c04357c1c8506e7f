package app.calendar.ical;

import java.time.temporal.Temporal;
import java.util.Optional;
import java.util.function.Function;

import net.fortuna.ical4j.model.property.DateListProperty;

/**
 * Function adapter that binds a property and an optional zone. Each input must be a Temporal.
 */
public final class DateListApplier implements Function {

    public final Optional zone;
    public final DateListProperty property;

    public DateListApplier(DateListProperty property, Optional zone) {
        this.property = property;
        this.zone = zone;
    }

    @Override
    public final Object apply(Object obj) {
        DateListProperty temporal = this.property;
        return DateListProperty.a(temporal, this.zone, (Temporal)obj);
    }
}
