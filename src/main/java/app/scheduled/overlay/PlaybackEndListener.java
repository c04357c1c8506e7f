/*
 * Runs when a scheduled item's playback ends: it logs a debug line under the ScheduledItemOverlay
 * tag that names the item, then calls onEnded. Kind 0 describes the end as a video ending and any
 * other kind as an audio ending. Otherwise the two paths are the same.
 */
package app.scheduled.overlay;

import kotlin.Unit;

import android.util.Log;

import kotlin.jvm.functions.Function0;
import app.playback.ScheduledItem;

public final class PlaybackEndListener implements Function0<Unit> {

    public final ScheduledItem item;
    public final Function0 onEnded;
    public final int kind;

    public PlaybackEndListener(ScheduledItem item, Function0 onEnded, int kind) {
        this.kind = kind;
        this.item = item;
        this.onEnded = onEnded;

    }

    @Override
    public final Unit invoke() {
        switch(this.kind) {
            case 0:
                StringBuilder videoMessage = new StringBuilder("⏰ Video ended naturally for ");
                // The log line is written before onEnded runs, so it appears even if the callback
                // throws.
                Log.d("ScheduledItemOverlay", videoMessage.append(this.item.getName()).toString());
                this.onEnded.invoke();
                break;
            default:
                StringBuilder audioMessage = new StringBuilder("⏰ Audio ended naturally for ");
                Log.d("ScheduledItemOverlay", audioMessage.append(this.item.getName()).toString());
                this.onEnded.invoke();
        }

        return Unit.INSTANCE;
    }

}
