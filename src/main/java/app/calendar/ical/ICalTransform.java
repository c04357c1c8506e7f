package app.calendar.ical;

import java.time.ZoneId;
import java.time.temporal.Temporal;
import java.util.function.Function;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.Period;
import net.fortuna.ical4j.model.PeriodList;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.TimeZoneRegistry;
import net.fortuna.ical4j.model.parameter.TzId;
import net.fortuna.ical4j.model.property.DateProperty;

public final class ICalTransform implements Function {

    public final int kind;
    public final Object first;
    public final Object second;


    public ICalTransform(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object apply(Object obj) {
        int kind = this.kind;
        Object first = this.first;
        Object second = this.second;
        // kind sets the expected types. The input is a TzId for kind 0, a Property for 1, a String
        // for 2, and a Period for the rest. A wrong type fails at the cast.
        switch(kind) {
            case 0:
                return DateProperty.a((DateProperty)first, (String)second, (TzId)obj);
            case 1:
                return Component.b((Temporal)first, (Period)second, (Property)obj);
            case 2:
                return DateList.c((TzId)first, (TimeZoneRegistry)second, (String)obj);
            default:
                return PeriodList.c((PeriodList)first, (ZoneId)second, (Period)obj);
        }
    }
}
