/*
 * Two no-argument code-entry actions; the constructor used decides which one runs. Kind 0 resets
 * dialog state: it calls setStateValue(false) on codeState and nulls both the error state and the
 * MutableState held in callback. Kind 1 submits a typed code. Both share their MutableState
 * objects with whoever built them.
 */
package app.layout;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CodeEntryAction implements Function0<Unit> {
   public final int kind;
   public final MutableState codeState;
   public final MutableState errorState;
   // A MutableState for kind 0, a Function1 for kind 1.
   public final Object callback;
       public CodeEntryAction(MutableState codeState, MutableState errorState, MutableState callback) {
       this.kind = 0;
       this.codeState = codeState;
       this.errorState = errorState;
       this.callback = callback;
   }

   public final Unit invoke() {
       switch (kind) {
           case 0:
               MutableState state = (MutableState) this.callback;
               LayoutScreenKt.setStateValue(this.codeState, false);
               this.errorState.setValue(null);
               state.setValue(null);
           break;
           default:
               Function1 onCodeEntered = (Function1)this.callback;
               // Only a code of exactly five characters is accepted. "12345" goes to the callback,
               // then the field is cleared to "" and the error flag set false. "1234" or "123456"
               // only sets the error flag true. A null value here throws on length().
               if (((String)this.codeState.getValue()).length() == 5) {
                   onCodeEntered.invoke((String) this.codeState.getValue());
                   this.codeState.setValue("");
                   this.errorState.setValue(false);
               } else {
                   this.errorState.setValue(true);
               }
           break;
       }
      return Unit.INSTANCE;
   }

   public CodeEntryAction(Function1 callback, MutableState codeState, MutableState errorState) {
       this.kind = 1;
       this.callback = callback;
       this.codeState = codeState;
       this.errorState = errorState;
   }
}
