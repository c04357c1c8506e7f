/*
 * Creates arrays of a requested length with an element type fixed when the factory is built, so
 * one IntFunction class can serve as the array generator for several element types. apply reads
 * kind on each call and returns a fresh array, and kinds 2, 4, 5 and 7 all produce String arrays.
 */
package app.calendar.ical;

import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.fortuna.ical4j.model.Calendar;

import net.fortuna.ical4j.filter.Filter;
import net.fortuna.ical4j.model.property.FreeBusy;
import net.fortuna.ical4j.util.Calendars;
import net.fortuna.ical4j.validate.ComponentContainerRuleSet;
import net.fortuna.ical4j.validate.ComponentValidator;
import net.fortuna.ical4j.validate.PropertyContainerRuleSet;
import net.fortuna.ical4j.validate.PropertyRuleSet;
import net.fortuna.ical4j.validate.PropertyValidator;
import net.fortuna.ical4j.validate.ValidationRule;

import org.threeten.extra.Interval;

public final class ArrayFactory implements IntFunction {

    public final int kind;

    public ArrayFactory(int kind) {
        this.kind = kind;
    }

    /**
     * n is used as the length directly: a negative n makes array creation throw
     * NegativeArraySizeException, and 0 yields an empty array of the chosen type.
     */
    @Override
    public final Object apply(int n) {
        // kind picks the target, and n is passed through unchanged. Any kind outside 0 to 7 goes
        // to a Calendar array.
        switch(this.kind) {
            case 0:
                return new Interval[n];
            case 1:
                return new Predicate[n];
            case 2:
                return new String[n];
            case 3:
                return new ValidationRule[n];
            case 4:
                return new String[n];
            case 5:
                return new String[n];
            case 6:
                return new PropertyRuleSet[n];
            case 7:
                return new String[n];
            default:
                return new Calendar[n];
        }
    }
}
