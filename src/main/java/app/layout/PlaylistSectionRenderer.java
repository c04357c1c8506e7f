/*
 * A Compose restart function that re-invokes LayoutScreenKt.PlaylistScreen with the arguments
 * captured at construction, taking only the Composer from the call. Every kind makes the identical
 * call, so kind changes nothing about what is drawn.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PlaylistSectionRenderer implements Function2 {
   public final int kind;
   public final PlaylistViewModel source;
   public final PositionedPlaylist playlist;
   public final Function1 onDone;
   public final String title;
   public final String subtitle;
   public final int flags;
   public final int extraFlags;
   /**
    * The constructor takes kind last, after both flag values, unlike the field order.
    */
   public PlaylistSectionRenderer(PlaylistViewModel source, PositionedPlaylist playlist, Function1 onDone, String title, String subtitle, int flags, int extraFlags, int kind) {
           this.kind = kind;
      this.source = source;
      this.playlist = playlist;
      this.onDone = onDone;
      this.title = title;
      this.subtitle = subtitle;
      this.flags = flags;
      this.extraFlags = extraFlags;
   }

   /**
    * The changed argument is unboxed but its value is never used; the stored flags drive the call
    * instead.
    */
   public final Object invoke(Object composer, Object changed) {
      switch(this.kind) {
      case 0:
         ((Number)changed).intValue();
         // flags | 1 sets the lowest bit of the stored change mask before updateChangedFlags
         // adjusts it. extraFlags is passed through untouched.
         LayoutScreenKt.PlaylistScreen(this.source, this.playlist, this.onDone, this.title, this.subtitle, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
         break;
      case 1:
         ((Number)changed).intValue();
         LayoutScreenKt.PlaylistScreen(this.source, this.playlist, this.onDone, this.title, this.subtitle, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
         break;
      case 2:
         ((Number)changed).intValue();
         LayoutScreenKt.PlaylistScreen(this.source, this.playlist, this.onDone, this.title, this.subtitle, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
         break;
      default:
         ((Number)changed).intValue();
         LayoutScreenKt.PlaylistScreen(this.source, this.playlist, this.onDone, this.title, this.subtitle, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), this.extraFlags);
      }

      return Unit.INSTANCE;
   }
}
