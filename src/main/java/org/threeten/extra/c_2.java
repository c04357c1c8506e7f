package org.threeten.extra;

import java.util.function.Predicate;

public final class c_2 implements Predicate {

	public final CharSequence j;

	public c_2(CharSequence j) {
		this.j = j;
	}

	@Override
	public final boolean test(Object u) {
		// Throws ClassCastException if an element is not a DurationUnit.
		return AmountFormats.b(j, (AmountFormats.DurationUnit) u);
	}

}
