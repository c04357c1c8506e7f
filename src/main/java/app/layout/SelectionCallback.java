/*
 * A no-argument action whose behaviour is fixed by the constructor used. Kind 0 copies a
 * playlist's id and name into two states and sets the selection flag true through setStateValue.
 * Kind 1 passes a stored string to a Function1, then resets the first state to an empty string and
 * the second to false.
 */
package app.layout;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SelectionCallback implements Function0 {
   public final int kind;
   /**
    * target and selection change type with kind: a PositionedPlaylist and a MutableState for kind
    * 0, a Function1 and a String for kind 1.
    */
   public final Object target;
   public final Object selection;
   public final MutableState nameState;
   public final MutableState descriptionState;
   public SelectionCallback(PositionedPlaylist playlist, MutableState nameState, MutableState descriptionState, MutableState selection) {
       this.kind = 0;
       this.target = playlist;
       this.nameState = nameState;
       this.descriptionState = descriptionState;
       this.selection = selection;
   }

   public final Object invoke() {
       switch (kind) {
           case 0:
           this.nameState.setValue(((PositionedPlaylist) this.target).id);
           this.descriptionState.setValue(((PositionedPlaylist) this.target).name);
           LayoutScreenKt.setStateValue((MutableState)this.selection, true);
           break;
           default:
               ((Function1) this.target).invoke((String) this.selection);
               this.nameState.setValue("");
               this.descriptionState.setValue(false);
               break;
       }
      return Unit.INSTANCE;
   }

   public SelectionCallback(Function1 onSelected, String selection, MutableState nameState, MutableState descriptionState) {
       this.kind = 1;
       this.target = onSelected;
       this.selection = selection;
       this.nameState = nameState;
       this.descriptionState = descriptionState;
   }
}
