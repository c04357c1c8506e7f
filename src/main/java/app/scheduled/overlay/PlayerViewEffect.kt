/*
 * Serves several Compose callbacks for one ExoPlayer, and the kind fixed at construction decides
 * what invoke expects and returns. Kinds 0 to 5 take a DisposableEffectScope and return a
 * PlayerDisposableResult that carries the player and a code. Kind 6 builds a PlayerView from a
 * Context, kind 7 rebinds a given PlayerView, and other values rebind only if needed, show the
 * view and post a ViewRunnable. Passing the wrong argument type fails with ClassCastException at
 * the cast.
 */
package app.scheduled.overlay

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import app.util.ViewRunnable

/**
 * Player-related lambdas sharing one class; [kind] selects the behaviour:
 * 0..5 are disposable effects, 6 creates the [PlayerView], 7 updates it,
 * any other value refreshes and shows an existing view.
 */
class PlayerViewEffect(val player: ExoPlayer, val kind: Int) : (Any) -> Any {
    override fun invoke(obj: Any): Any {
        when (kind) {
            0 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 0)
            }
            1 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 1)
            }
            2 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 2)
            }
            // Kinds 3, 4 and 5 pass codes 5, 3 and 4, so the kind number differs from the code
            // handed on here.
            3 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 5)
            }
            4 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 3)
            }
            5 -> {
                obj as DisposableEffectScope
                return PlayerDisposableResult(player, 4)
            }
            6 -> {
                val ctx = obj as Context
                Log.d("StreamSlide", "\uD83C\uDFED STREAM_DEBUG: PlayerView factory called - creating PlayerView")
                // The new view is bound to this effect's player, so later update calls find it
                // already attached.
                val view = PlayerView(ctx).apply {
                    this.player = this@PlayerViewEffect.player
                    useController = false
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
                Log.d("StreamSlide", "\u2705 STREAM_DEBUG: PlayerView created and configured")
                return view
            }
            7 -> {
                val view = obj as PlayerView
                Log.d("StreamSlide", "\uD83D\uDD04 STREAM_DEBUG: PlayerView update called")
                view.player = this@PlayerViewEffect.player
                return Unit
            }
            else -> {
                val view = obj as PlayerView
                // The view is reassigned only when it holds a different player, but the visibility
                // and the posted runnable are applied on every call.
                if (view.player != player) {
                    Log.d("PlaylistApp", "\uD83D\uDD04 Updating PlayerView with new player instance")
                    view.player = player
                }
                view.visibility = View.VISIBLE
                // Through post, the runnable runs later on the view's UI thread instead of inside
                // this call.
                view.post(ViewRunnable(view, 14))
                return Unit
            }
        }
    }
}
