/*
 * A one-argument function that stores the captured SequentialItem into the MutableState. It only
 * unboxes its numeric argument and otherwise ignores it, and both kinds do the same thing. A
 * non-Number argument throws ClassCastException.
 */
package app.layout;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateSetter implements Function1 {
   public final int kind;
   public final SequentialItem value;
   public final MutableState state;
   public StateSetter(SequentialItem value, MutableState state, int kind) {
          this.kind = kind;
      this.value = value;
      this.state = state;
   }

   public final Object invoke(Object progress) {
      ((Number)progress).floatValue();
      int kind = this.kind;
      switch (kind) {
         case 0:
             state.setValue(value);
         break;
         default:
             state.setValue(value);
         break;
      }
      return Unit.INSTANCE;
   }
}
