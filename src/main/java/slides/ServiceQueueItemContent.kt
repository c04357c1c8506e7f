/*
 * Draws one service row of a queue. A left column shows the service name and its waiting count,
 * and a rounded square on the right, filled with the service's own color, holds the current ticket
 * code. It is a composable called with a ColumnScope receiver that it does not use, and every
 * value comes from the QueueService passed in.
 */
package slides

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ServiceQueueItemContent(
    private val item: QueueService,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(p1: ColumnScope) {
        // SpaceBetween pushes the text column to the start and the ticket square to the end,
        // whatever the row width is.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = item.name,
                    color = Color(0xFFEAF0F1),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The second line reuses the name color at 70% alpha so it reads as secondary to
                // the name.
                Text(
                    text = "${item.waitingCount} em espera",
                    color = Color(0xFFEAF0F1).copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }

            // Coluna direita - Número de senha em quadro arredondado
            Box(
                modifier = Modifier
                    .size(60.dp)
                    .background(
                        color = item.color,
                        shape = RoundedCornerShape(8.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The ticket code is the prefix followed by the number padded to at least two
                // digits. Prefix "A" with number 7 gives "A07", while 123 stays "A123".
                Text(
                    text = "${item.prefix}${String.format("%02d", item.currentNumber)}",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
