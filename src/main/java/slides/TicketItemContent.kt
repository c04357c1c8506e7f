package slides

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 🎫 LAMBDA P/ TICKET ITEM CONTENT
val ticketItemContentLambda = { ticket: CurrentTicket, blinkAnimation: Animatable<Float, AnimationVector1D> ->
    val content: @Composable LazyItemScope.() -> Unit = {
        TicketHistoryRow(
            ticket = ticket,
            isCurrent = true,
            alpha = blinkAnimation.value
        )
    }
    content
}
