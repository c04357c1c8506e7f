/*
 * Key listener for a player or web view that passes M, N and R key presses on to the hosting
 * MainActivity. Kind 0 labels its logs for a player view and any other kind for a web view; apart
 * from the labels, the two branches behave alike. Every event is logged with its key code, action
 * and the stored URL before any decision is made.
 */
package slides;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import io.ixretia.player.MainActivity;
import app.logging.DebugLog;

public final class KeyForwardListener implements View.OnKeyListener {
    /**
     * 0 selects the player-view branch; any other value selects the web-view branch.
     */
    public final int kind;
    /**
     * Used only in log output.
     */
    public final String url;
    /**
     * Forwarding target, tested with instanceof on each forwardable key press.
     */
    public final Context context;

    public KeyForwardListener(Context context, int kind, String url) {
        this.kind = kind;
        this.url = url;
        this.context = context;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0: {
                Log.d("PlaylistApp", "🎥 PlayerView key event: keyCode=" + keyCode + ", action=" + event.getAction());
                Log.d("PlaylistApp", "🎥 Video URL: " + this.url);
                // Stays false unless a forwardable key-down arrives.
                boolean handled = false;
                // Only key-down is forwarded. The matching key-up of M still returns false, so the
                // activity gets one onKeyDown per press and no onKeyUp from this listener.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only M, N and R are forwarded to the hosting activity
                    if (keyCode != KeyEvent.KEYCODE_M && keyCode != KeyEvent.KEYCODE_N && keyCode != KeyEvent.KEYCODE_R) {
                        DebugLog.log("🎥 Other key pressed in PlayerView: ", keyCode, "PlaylistApp");
                    } else {
                        Log.d("PlaylistApp", "🎥 ✅ Forwarding key event " + keyCode + " to parent activity");
                        Activity activity = null;
                        // Forwarding only works when the context is itself a MainActivity. A
                        // context that merely wraps one does not match and ends in the warning
                        // below.
                        if (this.context instanceof MainActivity) {
                            activity = (MainActivity) this.context;
                        }
                        if (activity != null) {
                            Log.d("PlaylistApp", "🎥 ✅ Calling activity.onKeyDown(" + keyCode + ", event)");
                            activity.onKeyDown(keyCode, event);
                        } else {
                            Log.w("PlaylistApp", "🎥 ❌ Activity is null, cannot forward key event");
                        }
                        // Set whatever onKeyDown returns and even when no activity was found, so a
                        // pressed R is consumed by this view either way.
                        handled = true;
                    }
                } else {
                    // Any other action, such as ACTION_UP, is only logged.
                    DebugLog.log("🎥 PlayerView key event action is not ACTION_DOWN: ", event.getAction(), "PlaylistApp");
                }
                return handled;
            }
            default: {
                // Mirrors the player branch, with web-view log labels.
                Log.d("PlaylistApp", "🌐 WebView key event: keyCode=" + keyCode + ", action=" + event.getAction());
                Log.d("PlaylistApp", "🌐 WebView URL: " + this.url);
                boolean handled = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only M, N and R are forwarded to the hosting activity
                    if (keyCode != KeyEvent.KEYCODE_M && keyCode != KeyEvent.KEYCODE_N && keyCode != KeyEvent.KEYCODE_R) {
                        DebugLog.log("🌐 Other key pressed in WebView: ", keyCode, "PlaylistApp");
                    } else {
                        Log.d("PlaylistApp", "🌐 ✅ Forwarding key event " + keyCode + " to parent activity");
                        Activity activity = null;
                        // The same exact-type test as in the player branch applies here.
                        if (this.context instanceof MainActivity) {
                            activity = (MainActivity) this.context;
                        }
                        if (activity != null) {
                            Log.d("PlaylistApp", "🌐 ✅ Calling activity.onKeyDown(" + keyCode + ", event)");
                            activity.onKeyDown(keyCode, event);
                        } else {
                            Log.w("PlaylistApp", "🌐 ❌ Activity is null, cannot forward key event");
                        }
                        // As in the player branch, the key-down counts as handled even without an
                        // activity.
                        handled = true;
                    }
                } else {
                    DebugLog.log("🌐 WebView key event action is not ACTION_DOWN: ", event.getAction(), "PlaylistApp");
                }
                return handled;
            }
        }
    }
}
