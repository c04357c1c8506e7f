/*
 * Fills a card column with a lazily built, scrolling list of layout names read from layoutState,
 * spaced 4 dp apart, and passes the tapped name to onLayoutSelected.
 */
package app.menu.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class LoadLayoutCardContent(
    val onLayoutSelected: (String) -> Unit,
    val layoutState: MutableState<List<String>>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(
        columnScope: ColumnScope,
    ) {
        LazyColumn(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // Reading layoutState.value during composition makes the list redraw when a new list
            // is assigned; an empty list shows no rows.
            items(layoutState.value) {
                HistoryItem(it) { onLayoutSelected(it) }
            }
        }
    }
}
