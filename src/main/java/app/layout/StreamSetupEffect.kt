/*
 * Serves as the body of a Compose DisposableEffect that points an ExoPlayer at a live stream URL
 * and starts playback. It builds a MediaItem with live speed bounds and attaches a StreamListener.
 * It loads and prepares the item only when the player is not already on the same URL; otherwise it
 * reuses the loaded item and jumps to the live edge. Any exception during setup is logged with its
 * stack trace and passed to onError. The returned StreamEffect receives the URL, the player and
 * the listener reference.
 */
package app.layout

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.jvm.internal.Ref
import slides.StreamEffect
import slides.StreamListener

class StreamSetupEffect(
    private val url: String,
    private val exoPlayer: ExoPlayer,
    private val onError: ((Exception) -> Unit)?,
    private val rotationState: MutableIntState,
    private val isLoaded: MutableState<Boolean>) 
    : (DisposableEffectScope) -> DisposableEffectResult {
    
    override fun invoke(disposable: DisposableEffectScope): DisposableEffectResult {
        Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: DisposableEffect STARTED - Setting up stream: $url")
        
        // The reference lives outside the try so the returned StreamEffect can reach it; its
        // element stays unset if an exception is thrown before the listener is built.
        val listenerRef = Ref.ObjectRef<StreamListener>()
        try {
            // Create MediaItem for the stream with LiveConfiguration
            val mediaItem = MediaItem.Builder()
                .setUri(url)
                .setLiveConfiguration(
                    MediaItem.LiveConfiguration.Builder()
                        .setMaxPlaybackSpeed(1.02f)
                        .setMinPlaybackSpeed(0.98f)
                        .build()
                )
                .build()
            
            Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: MediaItem created successfully")
            
            // Set up stream listener for error handling
            val listener = StreamListener(url, exoPlayer, onError, rotationState, isLoaded)
            // The listener is attached before the media is set or prepared, so it observes state
            // changes and errors from this load.
            listenerRef.element = listener
            
            // Add listener
            exoPlayer.addListener(listener)
            Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: Listener added to ExoPlayer")
            
            // Check if we need to load new media or if already loaded
            val currentMedia = exoPlayer.currentMediaItem
            val currentUri = currentMedia?.localConfiguration?.uri
            // When the player has no current item, currentUri is null, the comparison with the
            // non-null url is true, and the stream is loaded fresh.
            val needsNewMedia = currentUri?.toString() != url
            
            Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: needsNewMedia=$needsNewMedia, currentUri=$currentUri")
            
            if (needsNewMedia) {
                Log.d("StreamSlide", "\ud83d\udd04 Loading new stream: $url")
                exoPlayer.setMediaItem(mediaItem)
                Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: MediaItem set on ExoPlayer")
                exoPlayer.prepare()
                Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: ExoPlayer.prepare() called")
            } else {
                Log.d("StreamSlide", "\ud83d\udd04 Stream already loaded: $url")
                // A stream left idle by an earlier failure is prepared again, so its retries start
                // over.
                if (exoPlayer.playbackState == Player.STATE_IDLE) exoPlayer.prepare()
                
                // If already loaded and live, jump to the live edge
                if (exoPlayer.isCurrentMediaItemLive) {
                    // On a live item this moves playback to the live edge instead of resuming from
                    // the earlier position.
                    exoPlayer.seekToDefaultPosition()
                    Log.d("StreamSlide", "\u23ed\ufe0f Seeking to live edge")
                }
            }

            // Start Playback
            exoPlayer.playWhenReady = true
            Log.d("StreamSlide", "\ud83d\udce1 STREAM_DEBUG: Stream setup complete, playWhenReady set to true")
            
        } catch (e: Exception) {
            Log.e("StreamSlide", "\u274c STREAM_DEBUG: FATAL ERROR during stream setup: ${e.message}", e)
            Log.e("StreamSlide", "\u274c STREAM_DEBUG: Exception type: ${e.javaClass.simpleName}")
            val stringWriter = StringWriter()
            val printWriter = PrintWriter(stringWriter)
            e.printStackTrace(printWriter)
            printWriter.flush()
            Log.e("StreamSlide", "\u274c STREAM_DEBUG: Stack trace: $stringWriter")
            // The setup exception is kept as the cause of the new one; when onError is null the
            // failure is only logged.
            onError?.invoke(Exception("Failed to set up stream: ${e.message}", e))
        }
        
        // This is returned even after a failed setup, so the effect still yields a disposal
        // result.
        return StreamEffect(url, listenerRef, exoPlayer)
        
    }
}
