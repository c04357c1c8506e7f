package org.threeten.extra;

import java.util.function.IntPredicate;

public final class AmountFormatsPredicate implements IntPredicate {

	public final int a;

	public AmountFormatsPredicate(int a) {
		this.a = a;
	}

	// The selector picks which of the AmountFormats predicates is applied
	@Override
	public final boolean test(int i) {
		// Only selectors 0 and 1 are explicit; any other value falls through to d.
		switch (a) {
			case 0:
				return AmountFormats.a(i);
			case 1:
				return AmountFormats.c(i);
			default:
				return AmountFormats.d(i);
		}
	}

}
