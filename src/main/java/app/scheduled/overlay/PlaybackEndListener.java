package app.scheduled.overlay;

import A1.q;

import android.util.Log;

import app.ack.ActionCallback;
import app.playback.MediaItem2;

public final class PlaybackEndListener implements ActionCallback {

    public final MediaItem2 item;
    public final ActionCallback onEnded;
    public final int kind;

    public PlaybackEndListener(MediaItem2 item, ActionCallback onEnded, int kind) {
        this.kind = kind;
        this.item = item;
        this.onEnded = onEnded;

    }

    @Override
    public final Object invoke() {
        // Kind 0 logs video and any other kind logs audio. Both log before onEnded runs, so the
        // entry is written even if the callback throws.
        switch(this.kind) {
            case 0:
                StringBuilder append = new StringBuilder("⏰ Video ended naturally for ");
                Log.d("ScheduledItemOverlay", append.append(this.item.title).toString());
                this.onEnded.invoke();
                break;
            default:
                StringBuilder append2 = new StringBuilder("⏰ Audio ended naturally for ");
                Log.d("ScheduledItemOverlay", append2.append(this.item.title).toString());
                this.onEnded.invoke();
        }

        return q.a;
    }

}
