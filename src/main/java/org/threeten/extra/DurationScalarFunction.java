/*
 * Adapts one of two AmountFormats scalar-part calls to a Function over a Duration, chosen by the
 * kind code: 0 calls the FractionScalarPart version, any other value the IntegerScalarPart
 * version.
 */
package org.threeten.extra;

import java.time.Duration;
import java.util.function.Function;

public final class DurationScalarFunction implements Function {

	public final AmountFormats.DurationScalar k;

	public final int j;

	public DurationScalarFunction(AmountFormats.DurationScalar scalar, int kind) {
		this.j = kind;
		this.k = scalar;
	}

	@Override
	public final Object apply(Object duration) {
		// The held scalar must match the kind, or the cast throws ClassCastException.
		switch (j) {
			case 0:
				return AmountFormats.FractionScalarPart.a((AmountFormats.FractionScalarPart) k, (Duration) duration);
			default:
				return AmountFormats.IntegerScalarPart.a((AmountFormats.IntegerScalarPart) k, (Duration) duration);
		}
	}

}
