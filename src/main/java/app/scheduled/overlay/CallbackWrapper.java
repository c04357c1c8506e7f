/*
 * Wraps a callback as a Kotlin Function0 that runs it when invoked. Kinds 0 and 1 accept a null
 * callback and then do nothing. Every other kind calls the callback directly, so a null callback
 * there throws NullPointerException.
 */
package app.scheduled.overlay;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class CallbackWrapper implements Function0 {

    public final Function0 callback;
    public final int kind;

    public CallbackWrapper(int kind, Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Function0 callback = this.callback;
        switch(kind) {
            case 0:
                Function0 onBackClick = callback;
                if(onBackClick != null) {
                    onBackClick.invoke();
                }
                break;
            case 1:
                Function0 onRewindClick = callback;
                if(onRewindClick != null) {
                    onRewindClick.invoke();
                }
                break;
            // Kinds 2, 3 and any higher kind are separate cases but run the same direct call.
            case 2:
                callback.invoke();
                break;
            case 3:
                callback.invoke();
                break;
            default:
                callback.invoke();
                break;
        }
        // Every kind gives the same result, Unit.
        return Unit.INSTANCE;
    }
}
