package net.fortuna.ical4j.model;

import java.util.function.BiFunction;

import net.fortuna.ical4j.model.property.Method;

/**
 * Provides unchecked mutation of method property.
 */
public abstract class MethodPropertyUpdater {
    // Reads CalendarPropertyModifiers.METHOD when this class is initialised.
    static {
        BiFunction<PropertyContainer, Method, PropertyContainer> function = CalendarPropertyModifiers.METHOD;
    }

    /**
     * Replaces the METHOD property of the container, unless the method is null.
     * @param method the new METHOD property
     */
    public static PropertyContainer replaceMethod(PropertyContainer container, Method method) {
        // A null method leaves any existing METHOD property in place. The same container is
        // returned, so calls can be chained.
        if (method != null) {
            container.replace(method);
        }
        return container;
    }

}
