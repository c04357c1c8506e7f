/*
 * Holds the playback state of one named playlist zone in Compose state holders, so readers see
 * each change to the index, busy flag or resume values. advance moves forward and wraps, and it
 * bumps skipSignal. skipSignal is a counter whose change marks a new play request even when the
 * index stays the same; resume and restartCurrentItem also bump it. currentState captures a
 * SequentialPlaybackState snapshot, and resume restores one, seeking the attached ExoPlayer for
 * video and audio. The player is assigned from outside and is released by releasePlayer, which
 * onCleared calls.
 */
package app.layout

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.playback.SequentialPlaybackState
import java.util.Arrays

class PlaylistViewModel(val playlistName: String, initialItems: List<SequentialItem>) : ViewModel() {
    /**
     * Every index check reads items.value fresh, so replacing the list can leave currentIndex out
     * of range; currentItem and canPlay then treat the zone as having no item.
     */
    val items = mutableStateOf(initialItems)
    val currentIndex = mutableIntStateOf(0)
    /**
     * Only ever incremented, so only its change matters. For example, advance on a one-item list
     * keeps index 0 but still moves this from 3 to 4.
     */
    val skipSignal = mutableIntStateOf(0)
    /**
     * While true, canPlay is false, so restartCurrentItem does nothing and currentState returns
     * null; resume resets it to false.
     */
    val isBusy = mutableStateOf(false)
    /**
     * resume always writes this. The nullable resumePosition below is set only for video and
     * audio, and advance and clearResumePosition clear it.
     */
    val resumePositionMs = mutableStateOf(0L)
    val durationMs = mutableStateOf(0L)

    /**
     * Not created in this class; currentState and resume read it, and releasePlayer releases it
     * and sets it to null.
     */
    var player: ExoPlayer? = null
    val resumePosition = mutableStateOf<Long?>(null)
    /**
     * The video-wall item this zone plays itself, as the wall's host, instead of its placeholder.
     */
    val hostPlayItemId = mutableStateOf<String?>(null)

    /**
     * Null for an empty list or an out-of-range index, so callers never index past the list.
     */
    val currentItem: SequentialItem?
        get() = if (items.value.isEmpty() || currentIndex.intValue !in items.value.indices) null else items.value[currentIndex.intValue]
        
    fun advance() {
        if (items.value.isNotEmpty()) {
            val oldIndex = currentIndex.intValue
            // Wraps around: with 3 items, index 2 becomes (2 + 1) % 3 = 0.
            currentIndex.intValue = (currentIndex.intValue + 1) % items.value.size
            resumePosition.value = null // Clear any resume state when advancing
            // A host request applies only to the item it was made for, so moving on drops it.
            hostPlayItemId.value = null
            skipSignal.intValue += 1
            Log.d("PlaylistVM", "Playlist '$playlistName' advance: $oldIndex -> ${currentIndex.intValue} (skipSignal: ${skipSignal.intValue})")
        }
    }
    
    /**
     * Restarts the current item, so the zone plays on once the controller has looked at it.
     */
    fun restartCurrentItem() {
        // Leaves the index unchanged; the bumped signal alone asks for the same item to play
        // again.
        if (canPlay()) skipSignal.intValue += 1
    }

    fun requestSequentialVideoPlay(itemId: String) {
        Log.d("PlaylistVM", "Playlist '$playlistName' hosts video wall item $itemId")
        hostPlayItemId.value = itemId
    }

    fun clearResumePosition() {
        resumePosition.value = null
        Log.d("PlaylistVM", "Cleared resume position for '$playlistName'")
    }

    override fun onCleared() {
        releasePlayer()
    }

    fun canPlay(): Boolean {
        return items.value.isNotEmpty() && currentIndex.intValue in items.value.indices && !isBusy.value
    }

    fun hasMedia(): Boolean {
        // Matches by substring, so a type containing "stream" counts, while currentState and
        // resume compare whole type names.
        return items.value.any { it.type.contains("video") || it.type.contains("audio") || it.type.contains("stream") }
    }

    fun releasePlayer() {
        player?.let {
            Log.d("PlaylistVM", "Releasing ExoPlayer for playlist '$playlistName'")
            it.release()
            // Clearing the field makes a second call a no-op instead of releasing the player
            // twice.
            player = null
        }
    }

    fun currentState(): SequentialPlaybackState? {
        if (!canPlay()) return null
        val item = currentItem ?: return null

        // Only capture position for video/audio content
        val position = if (item.type in setOf("video", "audio")) {
            player?.currentPosition ?: 0L
        } else {
            0L
        }

        return SequentialPlaybackState(
            playlistName = playlistName,
            currentItemIndex = currentIndex.intValue,
            currentPosition = position,
            remainingDuration = durationMs.value,
            itemType = item.type,
            isPlaying = !isBusy.value,
            playUntilEnds = item.playUntilEnds
        )
    }

    fun resume(state: SequentialPlaybackState) {
        // Any exception is logged and swallowed, so a failure after step 1 leaves the state partly
        // restored.
        try {
            Log.e("PlaylistVM_RESUME", "🔄 === PLAYLIST RESUME CALLED === for ${playlistName}")
            Log.e("PlaylistVM_RESUME", "Thread: ${Thread.currentThread().name}")
            Log.e("PlaylistVM_RESUME", "Position: ${state.currentPosition}ms, Item: ${state.currentItemIndex}")
            Log.e("PlaylistVM_RESUME", "State object: $state")
            
            Log.d("PlaylistVM", "🔄 === PLAYLIST RESUME CALLED ===")
            Log.d("PlaylistVM", "Resuming sequential playback for '$playlistName' from item ${state.currentItemIndex}")
            Log.d("PlaylistVM", "Resume state - Position: ${state.currentPosition}ms, Type: ${state.itemType}")
            
            // Step 1: Restore basic state
            Log.e("PlaylistVM_RESUME", "About to restore state")
            // The index is not range-checked; an out-of-range value makes currentItem null and
            // canPlay false.
            currentIndex.intValue = state.currentItemIndex
            resumePositionMs.value = state.currentPosition
            durationMs.value = state.remainingDuration
            isBusy.value = false
            Log.e("PlaylistVM_RESUME", "State restored successfully")
            
            val currentItemAfterRestore = currentItem
            Log.d("PlaylistVM", "Current item after restore: ${currentItemAfterRestore?.url}")
            Log.d("PlaylistVM", "ExoPlayer available: ${player != null}")
            
            // Step 2: Handle playback position for video/audio
            val canResumeAtPosition = state.itemType in setOf("video", "audio")
            
            if (canResumeAtPosition) {
                Log.e("PlaylistVM_RESUME", "Item can resume at position (video/audio)")
                Log.d("PlaylistVM", "✅ Item can resume at position (video/audio)")
                // The position is also stored here, so it stays available when no player is
                // attached yet to seek.
                resumePosition.value = state.currentPosition
                Log.d("PlaylistVM", "Set resume position to ${state.currentPosition}ms for video/audio")
                
                // Actually seek the ExoPlayer to the resume position
                player?.let { exoPlayer ->
                    Log.d("PlaylistVM", "ExoPlayer current position before seek: ${exoPlayer.currentPosition}ms")
                    // Seek and play act only on a player that already exists; with none, only the
                    // stored resumePosition carries the position.
                    exoPlayer.seekTo(state.currentPosition)
                    Log.d("PlaylistVM", "ExoPlayer seekTo(${state.currentPosition}) called")
                    
                    // Ensure the player starts playing
                    exoPlayer.play()
                    Log.d("PlaylistVM", "ExoPlayer.play() called")
                    
                    Log.d("PlaylistVM", "ExoPlayer current position after seek: ${exoPlayer.currentPosition}ms")
                } ?: run {
                    Log.w("PlaylistVM", "❌ ExoPlayer is null, cannot seek")
                }
            } else if (state.itemType in setOf("image", "web")) {
                Log.e("PlaylistVM_RESUME", "Item is timed (image/web)")
                Log.d("PlaylistVM", "✅ Item is timed (image/web)")
                resumePosition.value = null // Timed content doesn't need position resume
            }
            
            // Step 3: Trigger UI update
            Log.d("PlaylistVM", "Triggering UI update with skipSignal")
            // Bumped for every item type, so the same index still produces a new play request.
            skipSignal.intValue += 1
            Log.d("PlaylistVM", "Resume completed - skipSignal: ${skipSignal.intValue}, resumePosition: ${resumePosition.value}")
                
            Log.e("PlaylistVM_RESUME", "✅ Resume method completed successfully")
                
        } catch (e: Exception) {
            Log.e("PlaylistVM_RESUME", "❌ ERROR in resumeSequentialPlayback: ${e.message}")
            Log.e("PlaylistVM_RESUME", "Stack trace: ${Arrays.toString(e.stackTrace)}")
        }
    }

    /**
     * Skip to the next item in the playlist
     */
    fun skipToNext() {
        Log.d("PlaylistVM", "Skip to next requested for playlist '$playlistName'")
        // Unlike advance, this stops at the last item and does not wrap. With 3 items at index 2
        // nothing changes, and it neither bumps skipSignal nor clears resume state.
        if (items.value.isNotEmpty() && currentIndex.intValue < items.value.size - 1) {
            currentIndex.intValue += 1
            Log.d("PlaylistVM", "Skipped to next item: index ${currentIndex.intValue}")
        } else {
            Log.d("PlaylistVM", "Cannot skip to next - at end of playlist or no items")
        }
    }

    /**
     * Skip to the previous item in the playlist
     */
    fun skipToPrevious() {
        Log.d("PlaylistVM", "Skip to previous requested for playlist '$playlistName'")
        // Stops at index 0 and, like skipToNext, does not bump skipSignal or clear resume state.
        if (items.value.isNotEmpty() && currentIndex.intValue > 0) {
            currentIndex.intValue -= 1
            Log.d("PlaylistVM", "Skipped to previous item: index ${currentIndex.intValue}")
        } else {
            Log.d("PlaylistVM", "Cannot skip to previous - at beginning of playlist or no items")
        }
    }
}
