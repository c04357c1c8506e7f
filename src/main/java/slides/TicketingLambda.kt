/*
 * Builds the lazy list for the ticket display and a keyboard Done handler for ticket entry. The
 * current ticket, if any, is drawn first with the blink Animatable's alpha. The history follows at
 * full opacity, minus its first entry when that entry repeats the current ticket.
 */
package slides

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

// 🎫 LAMBDA P/ TICKET LIST CONTENT
val ticketListContentLambda = { ticket: CurrentTicket?, state: QueueSystemState, blinkAnimation: Animatable<Float, AnimationVector1D> ->
    val listContent: LazyListScope.() -> Unit = {
        if (ticket != null) {
            // The row reads blinkAnimation.value, so it follows the blink coroutine's opacity
            // changes.
            item(content = ticketItemContentLambda(ticket, blinkAnimation))
        }
        // Histórico de TODAS as senhas (excluindo o atual)
        val historyToShow = if (ticket != null && state.ticketHistory.isNotEmpty()) {
            // Only the first history entry is compared, on prefix, number and counter name. For
            // current A12 at counter 1, the history [A12@1, B3@2] shows only B3@2, while [B3@2,
            // A12@1] shows both.
            val firstInHistory = state.ticketHistory.first()
            if (firstInHistory.servicePrefix == ticket.servicePrefix &&
                firstInHistory.number == ticket.number &&
                firstInHistory.counterName == ticket.counterName) {
                // Excluir o primeiro se for idêntico ao atual
                state.ticketHistory.drop(1)
            } else {
                state.ticketHistory
            }
        } else {
            // With no current ticket or an empty history, the list is shown unchanged.
            state.ticketHistory
        }

        items(
            count = historyToShow.size,
            key = null,
            contentType = ticketKeyGetter(historyToShow),
            itemContent = ticketItemsContentLambda(historyToShow)
        )
    }
    listContent
}


// 🎫 LAMBDA P/ TICKET ITEMS CONTENT
val ticketItemsContentLambda = { items: List<CurrentTicket> ->
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val item = items[index]
        TicketHistoryRow(
            ticket = item,
            isCurrent = false,
            alpha = 1f
        )
    }
    content
}


// 🎫 LAMBDA P/ TICKET KEY GETTER
// Looks the item up and reports no content type
val ticketKeyGetter = { items: List<CurrentTicket> ->
    { index: Int ->
        items[index]
        // Every row gets a null content type. Indexing first still throws for an index outside the
        // list.
        null
    }
}


// 🎫 LAMBDA P/ TICKET ON DONE KEYBOARD
val ticketOnDoneKeyboardLambda = { onSubmit: (String) -> Unit, ticketInput: MutableState<String>, showError: MutableState<Boolean> ->
    val onDone: KeyboardActionScope.() -> Unit = {
        if (ticketInput.value.length == 5) {
            // Only input of exactly 5 characters is submitted. For example, "A1234" is sent and
            // the field is cleared, while "A12" sets the error flag and keeps the text. The error
            // flag is not reset on success here.
            onSubmit(ticketInput.value)
            ticketInput.value = ""
        } else {
            showError.value = true
        }
    }
    onDone
}
