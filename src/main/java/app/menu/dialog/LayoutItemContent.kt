/*
 * Renders the entry at the given index of items as a HistoryItem whose click passes that entry's
 * label to onItemClick.
 */
package app.menu.dialog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

class LayoutItemContent(
    val items: List<String>,
    val onItemClick: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
    ) {
        val label = items[index]
        // Keying remember on onItemClick and label reuses one click handler across recompositions
        // and builds a new one only when either of them changes.
        HistoryItem(label, remember(onItemClick, label) { HistoryItemClick(onItemClick, label) })
    }
}
