/*
 * Delegates each int to AmountFormats.PredicateFormat.b and returns its result.
 */
package org.threeten.extra;

import java.util.function.IntFunction;

public final class PredicateFormatIntFunction implements IntFunction {

    @Override
    public final Object apply(int i) {
        return AmountFormats.PredicateFormat.b(i);
    }
}
