/*
 * A Compose restart function that redraws one of three slide composables for a stored target. The
 * kind picks the composable and also how target is cast: kinds 0 and 1 need a SequentialItem, any
 * other kind a QueueService. A mismatched target fails with ClassCastException on invoke.
 */
package app.layout;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import slides.CustomWidgetSlideKt;
import slides.QueueService;
import slides.TicketingSlideKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenContentRenderer implements Function2 {
   public final int kind;
   public final int flags;
   public final Object target;
   public ScreenContentRenderer(Object target, int flags, int kind) {
       this.kind = kind;
       this.target = target;
       this.flags = flags;
   }

   public final Object invoke(Object composer, Object changed) {
       switch (kind) {
           case 0:
           ((Number)changed).intValue();
           // The changed argument is ignored; the stored flags, with the lowest bit set, are
           // forwarded instead.
           LayoutScreenKt.LorraTroZonePlaceholder((SequentialItem) this.target, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
           break;
           case 1:
           ((Number)changed).intValue();
           CustomWidgetSlideKt.CustomWidgetSlide((SequentialItem) this.target, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
           break;
           default:
                   ((Number)changed).intValue();
                   TicketingSlideKt.ServiceQueueItem((QueueService) this.target, (Composer)composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
           break;
       }
      return Unit.INSTANCE;
   }
}
