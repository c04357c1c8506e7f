package slides

/**
 * A message slider's configuration, read from the item's customProperties. refreshInterval is in
 * seconds; colours and fontSize are kept as the strings the layout gave.
 */
data class MessageSliderState(
    val sourceType: String,
    val sourceUrl: String?,
    val refreshInterval: Int,
    val messages: List<String>,
    val fallbackMessages: List<String>,
    val animationStyle: String,
    val scrollSpeed: String,
    val backgroundColor: String,
    val textColor: String,
    val fontSize: String
)
