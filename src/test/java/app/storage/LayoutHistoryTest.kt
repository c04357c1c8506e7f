/*
 * Checks the layout-code history: the blank is skipped, the repeated BBBBB moves ahead of CCCCC,
 * and only the newest five stay, so AAAAA drops out.
 */
package app.storage

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LayoutHistoryTest {
    private val history = LayoutHistory(RuntimeEnvironment.getApplication())

    @Test
    fun keepsFiveMostRecentWithoutDuplicatesOrBlanks() {
        listOf("AAAAA", "BBBBB", "CCCCC", " ", "BBBBB", "DDDDD", "EEEEE", "FFFFF").forEach(history::add)
        assertEquals(listOf("FFFFF", "EEEEE", "DDDDD", "BBBBB", "CCCCC"), history.getHistory())
    }
}
