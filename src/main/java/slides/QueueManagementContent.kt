package slides

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class QueueManagementContent(
    private val state: QueueSystemState,
    private val scale: Float,
    private val glow: Float,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(p1: ColumnScope) {
        // Nothing is drawn while there is no current ticket. When there is one, the display fills
        // the column and gets the given scale and glow.
        state.currentTicket?.let { ticket ->
            CurrentTicketDisplay(
                ticket = ticket,
                scale = scale,
                glow = glow,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
