/*
 * Holds one composable lambda, built once at class initialisation around
 * LoadingPlaceholder.INSTANCE with tracked set to false, and shared by every reader of the static
 * field.
 */
package slides;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableHolder {

    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1306309217, false, LoadingPlaceholder.INSTANCE);
}
