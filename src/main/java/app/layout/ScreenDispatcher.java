/*
 * A Compose restart function for two kinds of screen. Kinds 0 to 13 re-run one of fourteen
 * TransitionManager transition composables for a SequentialItem. The layout-screen constructor's
 * kind 14 re-runs LayoutScreenKt.LayoutScreen. The Object fields are shared by both groups, so
 * their real types depend on kind and invoke casts them back before each call. Every branch
 * ignores the changed argument and forwards the stored flags with the lowest bit set.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ScreenDispatcher implements Function2 {
   public final int kind;
   /**
    * Holds a TransitionManager for kinds 0 to 13 and a Layout for the default branch.
    */
   public final Object layout;
   /**
    * Holds a SequentialItem for transitions and a LayoutViewModel for the layout screen.
    */
   public final Object state;
   /**
    * Holds a TransitionConfig for transitions and a Function2 passed as LayoutScreen's third
    * argument otherwise.
    */
   public final Object config;
   public final Modifier modifier;
   /**
    * Holds a Function3 for transitions and a Function1 for the layout screen, so it is typed as
    * their common kotlin.Function supertype.
    */
   public final Function onChange;
   /**
    * The change mask captured at construction; invoke ORs in 1 before passing it through
    * updateChangedFlags.
    */
   public final int flags;
   /**
    * Fixes kind at 14, which no numbered case matches, so invoke reaches the default branch and
    * draws LayoutScreen.
    */
   public ScreenDispatcher(Layout layout, LayoutViewModel state, Function2 config, Function1 onChange, Modifier modifier, int flags) {
      this.kind = 14;
      this.layout = layout;
      this.state = state;
      this.config = config;
      this.onChange = onChange;
      this.modifier = modifier;
      this.flags = flags;
   }

   /**
    * Kind must be 0 to 13 here. Any other value sends these transition arguments to the default
    * branch, which casts them as layout-screen arguments.
    */
   public ScreenDispatcher(TransitionManager layout, SequentialItem state, TransitionConfig config, Modifier modifier, Function3 onChange, int flags, int kind) {
      this.kind = kind;
      this.layout = layout;
      this.state = state;
      this.config = config;
      this.modifier = modifier;
      this.onChange = onChange;
      this.flags = flags;
   }

   /**
    * Kind maps to a transition: 0 push, 1 fade, 2 glitch, 3 crossfade, 4 cube rotate, 5 horizontal
    * flip, 6 rotate, 7 vertical flip, 8 zoom in, 9 spiral, 10 scale, 11 slide, 12 wipe, 13 zoom
    * out. For example, kind 3 calls crossfadeTransition.
    */
   public final Object invoke(Object composer, Object changed) {
      switch(this.kind) {
      case 0:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).pushTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 1:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).fadeTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 2:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).glitchTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 3:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).crossfadeTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 4:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).cubeRotateTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 5:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).flipHorizontalTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 6:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).rotateTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 7:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).flipVerticalTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 8:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).zoomInTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 9:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).spiralTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 10:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).scaleTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 11:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).slideTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 12:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).wipeTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
          break;
      case 13:
          ((Number)changed).intValue();
          ((TransitionManager)this.layout).zoomOutTransition((SequentialItem)this.state, (TransitionConfig)this.config, (Modifier)this.modifier, (Function3)this.onChange, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      default:
         ((Number)changed).intValue();
         // Only here are the fields read as layout-screen arguments. The modifier goes fifth,
         // whereas the transition calls pass it third.
         LayoutScreenKt.LayoutScreen((Layout)this.layout, (LayoutViewModel)this.state, (Function2)this.config, (Function1)this.onChange, (Modifier)this.modifier, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
      }

      return Unit.INSTANCE;
   }
}
