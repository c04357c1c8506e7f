/*
 * Serves as a two-argument suspend lambda whose kind picks one of four synchronous UI bodies.
 * invoke builds a fresh copy through create and runs that copy's invokeSuspend once with a
 * successful Unit. Kind 1 sets a flag when no playlist is given. Kind 2 logs the immediate
 * playback entries and the playlists of the current layout. Kind 3 closes the menu dialog once a
 * load ends well. Every other kind hands a widget state to TicketingController. owner and payload
 * are the only data the bodies read.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.core.coroutines

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import io.ixretia.player.MainActivity
import app.layout.PositionedPlaylist
import app.layout.setStateValue
import app.playback.ScheduledItem
import kotlinx.coroutines.CoroutineScope
import slides.QueueSystemState
import ticketing.TicketingController
import app.logging.DebugLog
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The kind field selects both the body and the casts on owner and payload:
 * 1 takes a PositionedPlaylist? and a MutableState<Boolean>; 2
 * takes a MainActivity and a State; 3 takes a MainActivity and a MutableState<Boolean>; any other
 * kind takes a String and a QueueSystemState. A mismatch throws ClassCastException.
 */
internal class UiSuspendLambda(


    @JvmField var owner: Any?,
    @JvmField val payload: Any?,
    completion: Continuation<Any?>?,
    @JvmField val kind: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    
    /**
     * Every kind ignores value and copies owner and payload.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The casts check owner and payload again each time a copy is made. kind is copied too, so
        // the copy runs the same branch as this instance.
        return when (kind) {
            1 -> UiSuspendLambda(
                
                this.owner as PositionedPlaylist?,
                this.payload as MutableState<Boolean>,
                completion as Continuation<Any?>,
                kind
            )
            
            2 -> UiSuspendLambda(
               
                this.owner as MainActivity,
                this.payload as State<*>,
                completion as Continuation<Any?>,
                kind
            )
            
            3 -> UiSuspendLambda(
                this.owner as MainActivity,
                this.payload as MutableState<Boolean>,
                completion as Continuation<Any?>,
                kind
            )
            
            else -> UiSuspendLambda(
                this.owner as String,
                this.payload as QueueSystemState,
                completion as Continuation<Any?>,
                kind
            )
        }
    }
    
    /**
     * Every kind discards its result and yields Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =

        when (kind) {
        else -> {
            // p1 is passed as create's value, which is ignored; p2 becomes the copy's completion.
            val continuation = create(p1, p2) as UiSuspendLambda
            // Success(Unit) lets the body's getOrThrow pass, and the body then runs to its end on
            // the calling thread.
            continuation.invokeSuspend(Result.success(Unit))
            Unit
        }
    }
    
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            
            1 -> {
                // Rethrows a failed result before any state is touched.
                result.getOrThrow()
                // Only a null playlist sets the flag. A non-null one leaves the state as it is and
                // never resets it to false.
                val hasNoFirstZone = (owner as PositionedPlaylist?) == null
                if (hasNoFirstZone) {

                    setStateValue(payload as MutableState<Boolean>, true)
                }
                Unit
            }
            
            2 -> {
                result.getOrThrow()
                // Generic arguments are unchecked here, so a map of other types would fail only
                // later, when an entry's item is read as a ScheduledItem.
                val immediateItems = payload as State<Map<String, ScheduledItem>>
                Log.d(

                    "PlaylistApp",
                    "\uD83D\uDD04 ImmediatePlaybackState changed: ${
                        immediateItems.value.size
                    } active items"
                )
                // Each key is logged as the playlist and each value supplies the item's name and
                // type.
                for ((playlist, item) in immediateItems.value) {

                    Log.d(
                        "PlaylistApp",
                        "  - Playlist '$playlist': ${item.name} (${item.type})"
                    )
                }
                
                // The layout is read once, so the null check and the logging see the same value.
                val layout = (owner as MainActivity).viewModel.layout
                if (layout != null) {
                    Log.d("PlaylistApp", "\uD83D\uDCCB Current layout has ${layout.playlists.size} playlists:")
                    layout.playlists.forEachIndexed { index, playlist ->
                        Log.d("PlaylistApp", "  [$index] ID: '${playlist.id}', Name: '${playlist.name}'")
                    }
                } else {
                    Log.d("PlaylistApp", "\uD83D\uDCCB No layout currently loaded")
                }
                Unit
            }
            
            3 -> {
                
                // This cast runs before getOrThrow, so an owner of the wrong type throws
                // ClassCastException even when the result is a failure.
                val main = owner as MainActivity
                result.getOrThrow()
                val wasLoading = payload as MutableState<Boolean>
                
                // Example: a load starts, so wasLoading becomes true. On the next run isLoading is
                // false, a layout is present and there is no error, so the menu closes and
                // wasLoading becomes false.
                if (wasLoading.value) {
                    // The menu closes only when all three conditions hold; a non-null error, for
                    // example, leaves it open.
                    if (!main.viewModel.isLoading.value && main.viewModel.layout != null &&
                        main.viewModel.error == null
                    ) {
                        Log.d("PlaylistApp", "Layout loaded successfully, closing menu")
                        main.setMenuDialogVisible(false)
                    }
                }
                // The assignment follows the check, so on the next run the check sees this run's
                // loading value.
                wasLoading.value = main.viewModel.isLoading.value
                Unit
            }
            
            else -> {

                        result.getOrThrow()
                        // The owner string and the queue state go to TicketingController
                        // unchanged, only cast to their types.
                        TicketingController.setWidgetState(owner as String, payload as QueueSystemState)
                        Unit
            }
        }
    }
}
