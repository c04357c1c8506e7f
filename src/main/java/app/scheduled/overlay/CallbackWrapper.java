package app.scheduled.overlay;

import A1.q;

import app.ack.ActionCallback;

/**
 * One class serves several callbacks, and kind picks the branch.
 */
public final class CallbackWrapper implements ActionCallback {

    public final ActionCallback callback;
    public final int kind;

    public CallbackWrapper(int kind, ActionCallback callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        ActionCallback callback = this.callback;
        switch(kind) {
            case 0:
                ActionCallback onBackClick = callback;
                // Kinds 0 and 1 accept a null callback. All other kinds call it directly and need
                // it to be non-null.
                if(onBackClick != null) {
                    onBackClick.invoke();
                }
                break;
            case 1:
                ActionCallback onRewindClick = callback;
                if(onRewindClick != null) {
                    onRewindClick.invoke();
                }
                break;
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
        // Every kind gives the same result, q.a.
        return q.a;
    }
}
