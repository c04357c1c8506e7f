package slides

// Comprehensive Queue System Data Classes
data class QueueService(
    val id: String,
    val name: String,
    val prefix: String,
    val currentNumber: Int,
    val maxNumber: Int,
    val initialNumber: Int,
    val waitingCount: Int,
    val color: androidx.compose.ui.graphics.Color
)
