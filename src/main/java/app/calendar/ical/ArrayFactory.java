package app.calendar.ical;

import java.util.function.IntFunction;

import net.fortuna.ical4j.filter.Filter;
import net.fortuna.ical4j.model.property.FreeBusy;
import net.fortuna.ical4j.util.Calendars;
import net.fortuna.ical4j.validate.ComponentContainerRuleSet;
import net.fortuna.ical4j.validate.ComponentValidator;
import net.fortuna.ical4j.validate.PropertyContainerRuleSet;
import net.fortuna.ical4j.validate.PropertyRuleSet;
import net.fortuna.ical4j.validate.PropertyValidator;
import net.fortuna.ical4j.validate.ValidationRule;

public final class ArrayFactory implements IntFunction {

    public final int kind;

    public ArrayFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(int n) {
        // kind picks the target, and n is passed through unchanged. Any kind outside 0 to 7 goes
        // to Calendars.
        switch(this.kind) {
            case 0:
                return FreeBusy.a(n);
            case 1:
                return Filter.a(n);
            case 2:
                return ComponentContainerRuleSet.a(n);
            case 3:
                return ComponentValidator.h(n);
            case 4:
                return PropertyContainerRuleSet.a(n);
            case 5:
                return PropertyRuleSet.f(n);
            case 6:
                return PropertyValidator.a(n);
            case 7:
                return ValidationRule.c(n);
            default:
                return Calendars.a(n);
        }
    }
}
