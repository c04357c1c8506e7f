/*
 * Tests each DurationUnit by passing the held text and that unit to AmountFormats.b.
 */
package org.threeten.extra;

import java.util.function.Predicate;

public final class DurationUnitPredicate implements Predicate {

	public final CharSequence j;

	public DurationUnitPredicate(CharSequence j) {
		this.j = j;
	}

	@Override
	public final boolean test(Object u) {
		return AmountFormats.b(j, (AmountFormats.DurationUnit) u);
	}

}
