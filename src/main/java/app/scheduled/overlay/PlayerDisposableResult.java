package app.scheduled.overlay;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerDisposableResult implements DisposableEffectResult {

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
        ExoPlayer viewModel2 = this.player;
        switch(kind) {
            case 0:
                viewModel2.release();
                break;
            case 1:
                viewModel2.release();
                break;
            case 2:
                viewModel2.release();
                break;
            case 3:
                viewModel2.release();
                break;
            case 4:
                viewModel2.release();
                break;
            default:
                viewModel2.release();
                break;
        }
    }

}
