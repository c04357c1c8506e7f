/*
 * Maps each LayoutDirection ordinal to a small case number, Ltr to 1 and Rtl to 2, so a switch
 * keeps working if the enum's order changes.
 */
package app.ui.layout;

import androidx.compose.ui.unit.LayoutDirection;

// Ordinal lookup table for switches on LayoutDirection.
public abstract class LayoutDirectionMapping {
    public static final int[] $SwitchMap$androidx$compose$ui$unit$LayoutDirection;

    static {
        int[] mapping = new int[LayoutDirection.values().length];
        // NoSuchFieldError is caught so that a constant missing from the enum at run time leaves
        // its slot at 0 instead of failing class setup.
        try {
            mapping[LayoutDirection.Ltr.ordinal()] = 1;
        } catch(NoSuchFieldError ignored) {
        }
        try {
            mapping[LayoutDirection.Rtl.ordinal()] = 2;
        } catch(NoSuchFieldError ignored) {
        }
        $SwitchMap$androidx$compose$ui$unit$LayoutDirection = mapping;
    }
}
