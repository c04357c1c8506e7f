package ticketing

import androidx.compose.ui.graphics.Color
import host.PlayerHost
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import slides.Counter
import slides.CurrentTicket
import slides.QueueService
import slides.QueueSystemState

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class TicketingTest {
    private val host by lazy { PlayerHost() }

    init {
        // The controller is app-wide; each test starts with no boards registered.
        TicketingController.widgets.clear()
    }

    @After
    fun close() = host.close()

    @Test
    fun widgetControlPushesChangeTheBoardAndAreAcknowledgedUnlessTheWidgetIsUnknown() {
        host.saveLayoutCode("QUEUE")
        host.start()
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { "queue-desk" in TicketingController.widgets })
        val board = { host.texts().dropWhile { it != "General" } }
        // No widgetId: the first registered board.
        push("req-0", """{"action": "advance_service", "serviceId": "general", "counterName": "Counter 2"}""")
        assertEquals(listOf("General", "A01", "Priority", "P09", "SENHA CORRENTE", "A01", "General", "Counter 2"), board())
        push("req-1", """{"action": "set_service_number", "widgetId": "queue-desk", "serviceId": "general", "number": 42}""")
        assertEquals("A42", board()[1])
        push("req-2", """{"action": "previous_service", "widgetType": "queue-display", "serviceId": "general"}""")
        assertEquals("A41", board()[1])
        push("req-3", """{"action": "reset_service", "serviceId": "general"}""")
        assertEquals(listOf("General", "A00", "Priority", "P09"), board())
        push("req-4", """{"action": "advance_service", "widgetId": "no-such-board", "serviceId": "general"}""")
        assertEquals("A00", board()[1])
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { host.backend.events().size == 5 })
        val acks = host.backend.events().map(::JSONObject).associateBy { it.getString("requestId") }
        (0..3).map { "req-$it" }.forEach {
            assertEquals("executed", acks.getValue(it).getString("status"))
            assertEquals("widget_control", acks.getValue(it).getJSONObject("metadata").getString("commandType"))
        }
        acks.getValue("req-4").let {
            assertEquals("failed", it.getString("status"))
            assertEquals("Widget not registered", it.getString("error"))
            assertEquals("no-such-board", it.getJSONObject("metadata").getString("widgetId"))
        }
    }

    @Test
    fun actionsWrapAroundCountWaitingTicketsClampSetNumbersAndCapTheHistory() {
        val service = QueueService("s", "General", "A", 0, maxNumber = 3, initialNumber = 1, waitingCount = 1, color = Color.Green)
        TicketingController.setWidgetState("w", QueueSystemState(listOf(service), listOf(Counter("1", "Counter 1")), null, emptyList(), ""))
        val state = { TicketingController.widgets.getValue("w").value }
        val numberAndWaiting = { state().services[0].let { it.currentNumber to it.waitingCount } }
        val advanced = (1..4).map { TicketingController.advanceService("w", "s", "Counter 1"); numberAndWaiting() }
        assertEquals(listOf(1 to 0, 2 to 0, 3 to 0, 1 to 0), advanced)
        TicketingController.goBackService("w", "s", "Counter 2")
        assertEquals(3 to 1, numberAndWaiting())
        assertEquals(CurrentTicket("A", 3, 0, "Counter 2", "General"), state().currentTicket)
        TicketingController.setServiceNumber(0, "w", "s", "Counter 1")
        assertEquals(1 to 1, numberAndWaiting())
        TicketingController.setServiceNumber(150, "w", "s", "Counter 1")
        assertEquals(3 to 1, numberAndWaiting())
        repeat(30) { TicketingController.advanceService("w", "s", "Counter 1") }
        assertEquals(20, state().ticketHistory.size)
        assertSame(state().currentTicket, state().ticketHistory[0])
        TicketingController.resetService("w", "s")
        assertEquals(0 to 0, numberAndWaiting())
        assertNull(state().currentTicket)
        assertTrue(state().ticketHistory.isEmpty())
        TicketingController.advanceService("w", "s", "Counter 1")
        assertEquals(1, state().services[0].currentNumber)
        // An unknown service or widget changes nothing; registering again keeps the board's state.
        val before = state()
        TicketingController.advanceService("w", "other", "Counter 1")
        TicketingController.resetService("nope", "s")
        TicketingController.setWidgetState("w", QueueSystemState(emptyList(), emptyList(), null, emptyList(), ""))
        assertSame(before, state())
    }

    private fun push(requestId: String, command: String) {
        val payload = JSONObject(command).put("requestId", requestId)
        if (!payload.has("widgetType")) payload.put("widgetType", "ticketing")
        host.push(mapOf("type" to "widget_control", "payload" to payload.toString()))
        host.run(Duration.ofMillis(300))
    }
}
