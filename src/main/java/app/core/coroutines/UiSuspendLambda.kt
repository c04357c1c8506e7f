@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.core.coroutines

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import io.ixretia.player.MainActivity
import io.ixretia.player.layout.LayoutStates
import app.layout.PositionedPlaylist
import io.ixretia.player.playback.PlaybackItem
import slides.QueueSystemState
import ticketing.TicketingController
import io.ixretia.player.util.DebugLog
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The kind field selects both the body and the casts on owner and payload: 0 takes a
 * CoroutineScope and a Function0; 1 takes a PositionedPlaylist? and a MutableState<Boolean>; 2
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
     * Builds a kind 0 lambda. owner stays null until create stores the scope in it.
     */
    constructor(block: Function0<*>, completion: Continuation<Any?>?) : this(
        owner = null,
        payload = block,
        completion = completion,
        kind = 0
    )
    
    /**
     * Only kind 0 uses value, as its owner. The other kinds ignore value and copy owner and
     * payload.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            0 -> {
                val lambda = UiSuspendLambda(
                    payload as Function0<*>,
                    completion as Continuation<Any?>
                )
                lambda.owner = value
                lambda
            }
            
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
     * Kind 0 returns what the block returns. Every other kind discards its result and yields Unit.
     */
    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? =

        when (kind) {
        0 -> (create(p1, p2) as UiSuspendLambda).invokeSuspend(Result.success(Unit))
        else -> {
            val continuation = create(p1, p2) as UiSuspendLambda
            continuation.invokeSuspend(Result.success(Unit))
            Unit
        }
    }
    
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (kind) {
            
            0 -> {
                result.getOrThrow()
                val coroutineContext = (owner as CoroutineScope).coroutineContext
                val block = payload as Function0<*>
                try {
                    val job = coroutineContext.job
                    val threadState = ThreadState(job)
                    // The handler is registered with onCancelling and invokeImmediately set, so
                    // cancelling the job reaches threadState while the block runs.
                    threadState.cancelHandle = if (job is JobSupport) {
                        job.invokeOnCompletionInternal(true, true, threadState)
                    } else {
                        job.invokeOnCompletion(true, true, threadState::invoke)
                    }
                    // Wait until the state is working (0) or already interrupting/interrupted (2, 3)
                    val stateUpdater = ThreadState.stateUpdater
                    // The block runs when the state reads 0, confirmed by compare-and-set, or when
                    // it reads 2 or 3. Any other value goes to invalidState.
                    while (true) {
                        val state = stateUpdater.get(threadState)
                        if (state != 0) {
                            if (state != 2 && state != 3) {
                                ThreadState.invalidState(state)
                            }
                        } else if (!stateUpdater.compareAndSet(threadState, state, 0)) {
                            continue
                        }
                        try {
                            return block.invoke()
                        } finally {
                            // Runs whether the block returns or throws.
                            threadState.clearInterrupt()
                        }
                    }
                } catch (e: InterruptedException) {
                    // An interrupt is surfaced as cancellation, and the InterruptedException is
                    // kept as the cause.
                    throw CancellationException("Blocking call was interrupted due to parent cancellation")
                        .initCause(e)
                }
            }
            
            1 -> {
                result.getOrThrow()
                val isFirstComposition = (owner as PositionedPlaylist?) == null
                // The flag is set only when owner is null.
                if (isFirstComposition) {

                    LayoutStates.setFlag(payload as MutableState<Boolean>, true)
                }
                Unit
            }
            
            2 -> {
                result.getOrThrow()
                val payloads = payload as State<Map<String, PlaybackItem>>
                Log.d(

                    "PlaylistApp",
                    "\uD83D\uDD04 ImmediatePlaybackState changed: ${
                        payloads.value.size
                    } active items"
                )
                for ((playlist, onState) in payloads.value) {

                    Log.d(
                        "PlaylistApp",
                        "  - Playlist '$playlist': ${onState.name} (${onState.type})"
                    )
                }
                
                val layout = (owner as MainActivity).viewModel.playlistLayout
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
                
                val main = owner as MainActivity
                result.getOrThrow()
                val mediaState = payload as MutableState<Boolean>
                
                // Example: a load starts, so mediaState becomes true. On the next run isLoading is
                // false, a layout is present and there is no error, so the menu closes and
                // mediaState becomes false.
                if (mediaState.value) {
                    if (!main.viewModel.isLoading && main.viewModel.playlistLayout != null &&
                        main.viewModel.errorMessage == null
                    ) {
                        Log.d("PlaylistApp", "Layout loaded successfully, closing menu")
                        main.menuDialogVisible = false
                    }
                }
                mediaState.value = main.viewModel.isLoading
                Unit
            }
            
            else -> {

                        result.getOrThrow()
                        TicketingController.setWidgetState(owner as String, payload as QueueSystemState)
                        Unit
            }
        }
    }
}
