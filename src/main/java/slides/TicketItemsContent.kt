package slides

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

// 🎫 LAMBDA P/ TICKET SERVICE QUEUE ITEM (Composable explícito)
val serviceQueueItemLambda = { services: List<QueueService> ->
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val queue = services[index]
        ServiceQueueItem(queue)
    }
    content
}
