/*
 * A Compose restart function that re-runs one of two TransitionManager composables for a stored
 * SequentialItem: kind 0 calls animatedTransition, any other kind directTransition. Both receive
 * the stored modifier and Function3, the Composer passed to invoke, and the stored flags with the
 * lowest bit set. The changed argument is unboxed and ignored.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class SectionRenderer implements Function2 {
   public final int kind;
   public final TransitionManager layout;
   public final SequentialItem state;
   public final Modifier modifier;
   public final Function3 onChange;
   public final int flags;
   public SectionRenderer(TransitionManager layout, SequentialItem state, Modifier modifier, Function3 onChange, int flags, int kind) {
      this.kind = kind;
      this.layout = layout;
      this.state = state;
      this.modifier = modifier;
      this.onChange = onChange;
      this.flags = flags;
   }

   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      switch (kind) {
         case 0:
             ((Number)changed).intValue();
             // Unlike ScreenDispatcher's transitions, no TransitionConfig is passed here.
             this.layout.animatedTransition(this.state, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
             break;
         default:
             ((Number)changed).intValue();
             this.layout.directTransition(this.state, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
             break;
      }

      return Unit.INSTANCE;
   }
}
