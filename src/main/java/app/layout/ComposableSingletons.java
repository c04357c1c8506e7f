/*
 * Holds one ComposableLambda wrapping PropertyUtils.content, created once at class load with a
 * fixed key and tracking off.
 */
package app.layout;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
   public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(402710654, false, PropertyUtils.content);
}
