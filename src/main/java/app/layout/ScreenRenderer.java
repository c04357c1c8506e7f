/*
 * A Compose restart function that redraws one of three composables from two stored arguments whose
 * types depend on kind. Kind 0 draws a NumberOverlay and kind 1 a HistoryItem, both from a String
 * and a Function0. Any other kind draws a TicketingSlide from a PlaylistItem and a Modifier.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.menu.dialog.MenuDialogsKt;
import slides.TicketingSlideKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenRenderer implements Function2 {
   public final int kind;
   public final Object content;
   public final Object callback;
   public final int flags;
   /**
    * Arguments come as flags, kind, content, callback, unlike the field order. callback carries
    * the Modifier for the TicketingSlide kind.
    */
   public ScreenRenderer(int flags, int kind, Object content, Object callback) {
      this.kind = kind;
      this.content = content;
      this.callback = callback;
      this.flags = flags;

   }

   public final Object invoke(Object composerArg, Object changed) {
      Composer composer = (Composer)composerArg;
      switch(this.kind) {
      case 0:
         ((Number)changed).intValue();
         NumberOverlayKt.NumberOverlay((String)this.content, (Function0)this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      case 1:
         ((Number)changed).intValue();
         MenuDialogsKt.HistoryItem((String)this.content, (Function0)this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
         break;
      default:
         ((Number)changed).intValue();
         TicketingSlideKt.TicketingSlide((PlaylistItem)this.content, (Modifier)this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
      }

      return Unit.INSTANCE;
   }
}
