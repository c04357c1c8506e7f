package slides

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Refreshes [clockState] once a second. Variant 0 stores the current [Calendar];
 * any other variant stores the current time formatted as "HH:mm".
 */
class ClockUpdater(
    private val clockState: MutableState<Any?>,
    private val variant: Int,
) {
    suspend fun update() {
        while (true) {
            if (variant == 0) clockState.value = Calendar.getInstance()
            else clockState.value =
                SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(Calendar.getInstance().time)
            delay(1000)
        }
    }
}
