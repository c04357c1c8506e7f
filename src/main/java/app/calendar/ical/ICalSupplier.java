package app.calendar.ical;

import java.util.function.Supplier;

import net.fortuna.ical4j.model.B_2;
import net.fortuna.ical4j.model.TimeZoneRegistryImpl;
import net.fortuna.ical4j.model.property.DateProperty;

public final class ICalSupplier implements Supplier {

    public final String value;
    public final int kind;

    public ICalSupplier(String value, int kind) {
        this.kind = kind;
        this.value = value;

    }

    @Override
    public final Object get() {
        // value is only passed on when get() is called, once per call. Any kind above 1 goes to
        // TimeZoneRegistryImpl.
        switch(this.kind) {
            case 0:
                return DateProperty.b(this.value);
            case 1:
                return B_2.g(this.value);
            default:
                return TimeZoneRegistryImpl.b(this.value);
        }
    }
}
