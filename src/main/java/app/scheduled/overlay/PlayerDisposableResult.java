/*
 * Ties an ExoPlayer's lifetime to a Compose disposable effect. It holds the player and a kind
 * number, and when the effect leaves composition dispose() releases the player.
 */
package app.scheduled.overlay;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerDisposableResult implements DisposableEffectResult {

    /**
     * Dispose releases this player, so whoever builds the result hands over the player's lifetime
     * to it.
     */
    public final ExoPlayer player;
    public final int kind;

    public PlayerDisposableResult(ExoPlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    /**
     * Every kind does the same thing and releases the player, so the player must not be used after
     * dispose().
     */
    @Override
    public final void dispose() {
        int kind = this.kind;
        ExoPlayer player = this.player;
        switch(kind) {
            case 0:
                player.release();
                break;
            case 1:
                player.release();
                break;
            case 2:
                player.release();
                break;
            case 3:
                player.release();
                break;
            case 4:
                player.release();
                break;
            default:
                player.release();
                break;
        }
    }

}
