/*
 * Draws one row of a ticket history list, with the counter label on the left and the ticket code
 * on the right, each weighted 1f so they split the width equally. The highlighted flag enlarges
 * both texts and colors the ticket code, which sets that row apart from the others.
 */
package slides

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TicketHistoryRowContent(
    private val ticket: CurrentTicket,
    private val highlighted: Boolean,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(p1: ColumnScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // counterName is used when it is present. Only when it is null is a label built from
            // the counter number, so number 3 gives "Counter 3".
            val counterText = ticket.counterName ?: "Counter ${ticket.counterNumber}"

            Text(
                text = counterText,
                color = Color.White,
                fontSize = if (highlighted) 32.sp else 24.sp,
                fontWeight = if (highlighted) FontWeight.ExtraBold else FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )

            // Uses the same prefix plus two-digit padding as the service rows, so prefix "B" with
            // number 5 gives "B05".
            val ticketText = "${ticket.servicePrefix}${String.format("%02d", ticket.number)}"
            Text(
                text = ticketText,
                color = if (highlighted) Color(0xFF00D4FF) else Color.White,
                fontSize = if (highlighted) 48.sp else 32.sp,
                fontWeight = FontWeight.ExtraBold,
                textAlign = TextAlign.End,
                modifier = Modifier.weight(1f)
            )
        }
    }
}
