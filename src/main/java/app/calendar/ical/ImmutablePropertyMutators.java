/*
 * Gives an immutable iCalendar property mutator bodies that refuse each change. rejectModification
 * throws UnsupportedOperationException itself, while the others delegate to the property's
 * throwException. Their null returns only satisfy the Property return type and are reached only if
 * throwException returns normally.
 */
package app.calendar.ical;

import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.property.ImmutableProperty;

public abstract class ImmutablePropertyMutators {

    public static void rejectModification(ImmutableProperty property) {
        throw new UnsupportedOperationException("Cannot modify constant instances");
    }

    public static Property addParameter(ImmutableProperty property, Parameter parameter) {
        property.throwException();
        return null;
    }

    public static Property removeParameter(ImmutableProperty property, Parameter parameter) {
        property.throwException();
        return null;
    }

    public static Property addValues(ImmutableProperty property, String... values) {
        property.throwException();
        return null;
    }

    public static Property replaceParameter(ImmutableProperty property, Parameter parameter) {
        property.throwException();
        return null;
    }

    public static void setValue(ImmutableProperty property, String value) {
        property.throwException();
    }

}
