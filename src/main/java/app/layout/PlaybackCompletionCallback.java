/*
 * Run when a playlist item finishes playing. It logs the playlist and item names and reports the
 * playlist's key to onFinished. Kind 0 labels the log line as immediate playback and any other
 * kind as scheduled; otherwise both branches do identical work.
 */
package app.layout;

import android.util.Log;

import app.playback.ScheduledItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class PlaybackCompletionCallback implements Function0<Unit> {
   public final int kind;
   public final PositionedPlaylist playlist;
   public final ScheduledItem result;
   public final Function1 onFinished;
   public PlaybackCompletionCallback(PositionedPlaylist playlist, ScheduledItem result, Function1 onFinished, int kind) {
      this.kind = kind;
      this.playlist = playlist;
      this.result = result;
      this.onFinished = onFinished;
   }

   public final Unit invoke() {
      int kind = this.kind;
      switch (kind) {
         case 0: {
             PositionedPlaylist playlist = this.playlist;
             StringBuilder message = new StringBuilder("🏁 Immediate playback completed for playlist '");
             message.append(playlist.name);
             message.append("': ");
             // result is read only for its name in this log line.
             message.append(this.result.getName());
             Log.d("PlaylistApp", message.toString());
             Function1 onFinished = this.onFinished;
             // The key is the playlist id, falling back to its name when id is null, so a playlist
             // without an id is still reported. For example, id null and name "Lobby" passes
             // "Lobby".
             String key = this.playlist.id;
             if (key == null) {
                 key = this.playlist.name;
             }

             onFinished.invoke(key);
         break;
         }
         default: {
             PositionedPlaylist playlist = this.playlist;
             StringBuilder message = new StringBuilder("🏁 Scheduled playback completed for playlist '");
             message.append(playlist.name);
             message.append("': ");
             message.append(this.result.getName());
             Log.d("PlaylistApp", message.toString());
             Function1 onFinished = this.onFinished;
             // Same id-then-name fallback as the immediate branch, so both kinds hand onFinished
             // the same key for the same playlist.
             String key = this.playlist.id;
             if (key == null) {
                 key = this.playlist.name;
             }

             onFinished.invoke(key);
         break;
         }
      }
      return Unit.INSTANCE;
   }
}
