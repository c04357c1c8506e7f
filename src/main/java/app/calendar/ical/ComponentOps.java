/*
 * Applies a unary operator to a component for its side effects and discards the operator's
 * returned value.
 */
package app.calendar.ical;

import java.util.function.UnaryOperator;

import net.fortuna.ical4j.model.Component;

public abstract class ComponentOps {

    public static void applyToComponent(UnaryOperator unaryOperator, Component component) {
        unaryOperator.apply(component);
    }
}
