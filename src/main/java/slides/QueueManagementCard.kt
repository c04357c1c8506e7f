/*
 * Produces the Compose content for a queue status card: a padded column with a fixed heading above
 * a lazy list. The list body comes from queueContentLambda, which renders one row per service in
 * the given QueueSystemState, so the card's only input is that state object.
 */
package slides

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// 🖼️ LAMBDA P/ QUEUE MANAGEMENT CARD (ColumnScope content)
val queueManagementCardLambda = { queue: QueueSystemState ->
    val cardContent: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The heading is static text, so it does not depend on the queue state.
            Text(
                text = "ESTADO DAS FILAS",
                modifier = Modifier.padding(bottom = 16.dp),
                color = Color(0xFF00D4FF),
                fontSize = 24.sp,
                fontWeight = FontWeight.Bold
            )

            // The list builder is remembered with the queue state as its key. It is rebuilt only
            // when a different or unequal state arrives, and otherwise the same lambda instance is
            // passed to LazyColumn across recompositions.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = remember(queue) { queueContentLambda(queue) }
            )
        }
    }
    cardContent
}
