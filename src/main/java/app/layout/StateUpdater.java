/*
 * A Float-taking callback that marks owner as selected and resets the watched state once that
 * state allows it. The float argument itself is unboxed but unused.
 */
package app.layout;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StateUpdater implements Function1<Float, Unit> {
   public final int kind;
   public final SequentialItem owner;
   public final MutableState visibleState;
   public final MutableState selectedState;
   public StateUpdater(SequentialItem owner, MutableState visibleState, MutableState selectedState, int kind) {
           this.kind = kind;
      this.owner = owner;
      this.visibleState = visibleState;
      this.selectedState = selectedState;
   }

   public final Unit invoke(Float progress) {
      ((Number)progress).floatValue();
      int kind = this.kind;
      switch (kind) {
         case 0:
             // Kind 0 reads visibleState as a number and acts only above 0.5. A value of 0.7
             // selects owner and resets the state to 0.0, while exactly 0.5 does nothing.
             if (((Number)this.visibleState.getValue()).floatValue() > 0.5F) {
                 this.selectedState.setValue(this.owner);
                 this.visibleState.setValue(0.0F);
             }
         break;
         case 1:
             // Kinds 1 to 3 read visibleState as a Boolean and behave identically. true selects
             // owner and flips the state to false, so a repeat call does nothing until the state
             // is set true again.
             if ((Boolean) this.visibleState.getValue()) {
                 this.selectedState.setValue(this.owner);
                 this.visibleState.setValue(false);
             }
         break;
         case 2:
             if ((Boolean) this.visibleState.getValue()) {
                 this.selectedState.setValue(this.owner);
                 this.visibleState.setValue(false);
             }
         break;
         default:
             if ((Boolean) this.visibleState.getValue()) {
                 this.selectedState.setValue(this.owner);
                 this.visibleState.setValue(false);
             }
         break;
      }

      return Unit.INSTANCE;
   }
}
