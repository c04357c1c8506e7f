/*
 * Renders a queue-ticketing slide in Jetpack Compose from the string custom properties of a
 * playlist item. TicketingSlide parses the queueServices and counters JSON into a QueueSystemState
 * once per item. It falls back to defaultState sample data when the properties are missing or the
 * services fail to parse. It then registers that state with TicketingController under a widget id
 * and reads back the controller's state for that id. The layoutType property picks
 * ListLayoutDisplay, a header over ticket rows, or QueueManagementDisplay, a service panel beside
 * a large CurrentTicketDisplay, and a clock coroutine updates the text passed to both once a
 * second.
 */
@file:JvmName("TicketingSlideKt")
package slides

import android.util.Log
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.PlaylistItem
import ticketing.TicketingController
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shows the called ticket as its prefix plus a number padded to two digits, so prefix "A" and 7
 * give "A07", while 123 stays "A123". scale enlarges the whole tile. glow, read here as 0..1,
 * raises the fill alpha from 0.2 to 0.5 and the border alpha from 0.8 to 1.0.
 */
@Composable
fun CurrentTicketDisplay(ticket: CurrentTicket, scale: Float, glow: Float, modifier: Modifier) {
    Column(modifier = modifier.padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = "SENHA CORRENTE", color = Color(0xFF00D4FF), fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(24.dp))
        Box(modifier = Modifier.size(200.dp).scale(scale).shadow(20.dp, RoundedCornerShape(20.dp)).background(color = Color(0xFF00D4FF).copy(alpha = 0.2f + (glow * 0.3f)), shape = RoundedCornerShape(20.dp)).border(3.dp, Color(0xFF00D4FF).copy(alpha = 0.8f + (glow * 0.2f)), RoundedCornerShape(20.dp)), contentAlignment = Alignment.Center) {
            Text(text = "${ticket.servicePrefix}${String.format("%02d", ticket.number)}", color = Color(0xFFEAF0F1), fontSize = 48.sp, fontWeight = FontWeight.ExtraBold, textAlign = TextAlign.Center)
        }
        Spacer(modifier = Modifier.height(24.dp))
        Text(text = ticket.serviceName, color = Color(0xFFEAF0F1).copy(alpha = 0.8f), fontSize = 16.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(12.dp))
        // A null counterName falls back to the BALCÃO label with counterNumber, e.g. "BALCÃO 2".
        // An empty counterName is not null, so it is shown as is and does not trigger the
        // fallback.
        Text(text = ticket.counterName ?: "BALCÃO ${ticket.counterNumber}", color = Color(0xFF00D4FF), fontSize = 24.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/**
 * Shows a fixed header and divider over either a centred placeholder or a LazyColumn of ticket
 * rows. alphaAnim is owned here and is applied only to the current ticket's row, so history rows
 * always render fully opaque.
 */
@Composable
fun ListLayoutDisplay(queue: QueueSystemState, clockText: String, modifier: Modifier) {
    val context = LocalContext.current
    val currentTicket = queue.currentTicket

    // Animates the current ticket's alpha whenever it changes
    val alphaAnim = remember { Animatable(1f) }
    // Runs on first composition and again whenever the current ticket changes by equality: the
    // notification sound plays and the row blinks for about 10 s, ending fully opaque.
    LaunchedEffect(currentTicket) {
            // The helper's result is invoked with this effect's CoroutineScope, so anything it
            // launches in that scope is cancelled when the effect restarts on a new ticket or the
            // list leaves composition.
            ticketBlinkCoroutineLambda(currentTicket, context, alphaAnim).invoke(this)
    }

    Column(
        modifier = modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header Row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Text(text = "TABLE", color = Color.White, fontSize = 20.sp, modifier = Modifier.weight(1f))
            Text(text = "NUMBER", color = Color.White, fontSize = 20.sp, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
        }
        Spacer(modifier = Modifier.height(8.dp))

        // Divider
        Divider(color = Color(0xFF00D4FF), thickness = 2.dp)
        Spacer(modifier = Modifier.height(16.dp))

        // Content
        if (currentTicket == null && queue.ticketHistory.isEmpty()) {
            // This placeholder appears only when there is neither a current ticket nor any
            // history. weight(1f) gives the Box the Column's remaining height, so the message sits
            // centred in it.
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Text("No tickets called yet", color = Color.White.copy(alpha = 0.5f), fontSize = 24.sp, textAlign = TextAlign.Center)
            }
        } else {
            // drop(1) below leaves out the first history entry, and the current ticket takes the
            // top slot instead. For example, current A05 with history [A05, A04, B02] shows A05
            // (highlighted), then A04, then B02.
            LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Prepend current ticket to the list
                if (currentTicket != null) item { TicketHistoryRow(ticket = currentTicket, isCurrent = true, alpha = alphaAnim.value) }

                // Add the rest of the history
                items(queue.ticketHistory.drop(1)) { ticket -> TicketHistoryRow(ticket = ticket, isCurrent = false, alpha = 1f) }
            }
        }
    }
}

/**
 * One card per ticket: the current ticket gets a translucent cyan container and others a
 * translucent navy one, and the passed alpha fades the whole card. Here the number is padded to
 * three digits, so prefix "B" and 42 give "B042", unlike the two-digit board tiles.
 */
@Composable
fun TicketHistoryRow(ticket: CurrentTicket, isCurrent: Boolean, alpha: Float) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(alpha), // Apply the blink animation
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isCurrent) Color(0xFF00D4FF).copy(alpha = 0.3f) else Color(
                0xFF16213E
            ).copy(alpha = 0.5f)
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left side: Service Name
            Column(Modifier.weight(1f)) {
                // The name's Column and the number Text both carry weight(1f), so each gets half
                // the row width whatever the text length.
                Text(
                    text = ticket.serviceName,
                    color = Color(0xFFEAF0F1),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Right side: Ticket Number
            Text(
                text = "${ticket.servicePrefix}${String.format("%03d", ticket.number)}",
                color = Color(0xFFEAF0F1),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.End
            )
        }
    }
}


/**
 * Board layout: a title and clock header, then a row split 60/40 between the service list and the
 * current-ticket panel. pulseScale and pulseGlow are only forwarded to CurrentTicketDisplay.
 */
@Composable
fun QueueManagementDisplay(
    queue: QueueSystemState,
    clockText: String,
    pulseScale: Float,
    pulseGlow: Float,
    modifier: Modifier
) {
    Column(
        modifier = modifier.padding(32.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "GESTÃO DE FILAS",
                color = Color(0xFF00D4FF),
                fontSize = 32.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = clockText,
                color = Color(0xFFEAF0F1),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            verticalAlignment = Alignment.Top
        ) {
            Card(
                modifier = Modifier
                    .weight(0.6f)
                    .fillMaxHeight(),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF16213E).copy(alpha = 0.9f)
                ),
                shape = RoundedCornerShape(16.dp)
            ) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The services sit in a plain Column rather than a lazy list, so every entry
                    // is laid out at once and the card does not scroll.
                    queue.services.forEach { service -> ServiceQueueItem(item = service) }
                }
            }
            Card(
                modifier = Modifier
                    .weight(0.4f)
                    .fillMaxHeight(),
                colors = CardDefaults.cardColors(
                    containerColor = Color(0xFF0F3460).copy(alpha = 0.9f)
                ),
                shape = RoundedCornerShape(16.dp)
            ) {
                // With no current ticket, the right card stays empty rather than showing a
                // placeholder.
                queue.currentTicket?.let { ticket ->
                    CurrentTicketDisplay(ticket = ticket, scale = pulseScale, glow = pulseGlow, modifier = Modifier.fillMaxSize())
                }
            }
        }
    }
}

/**
 * Tints the card with the service colour at 20% alpha and draws the number in the full colour,
 * padded to two digits. A freshly parsed service with initialNumber 1 has currentNumber 0, so it
 * reads "A00".
 */
@Composable
fun ServiceQueueItem(item: QueueService) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(
            containerColor = item.color.copy(alpha = 0.2f)        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = item.name,
                color = Color(0xFFEAF0F1),
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = "${item.prefix}${String.format("%02d", item.currentNumber)}",
                color = item.color,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}


/**
 * Builds the queue state once per item value, registers it with TicketingController, and draws the
 * chosen layout over a gradient and an optional background image.
 */
@Composable
fun TicketingSlide(item: PlaylistItem, modifier: Modifier?) {
    // A non-empty item.id is used directly. Otherwise the id comes from the url's hashCode, or
    // from the hashCode of the item's toString when url is null. Items with no id and equal urls
    // therefore map to the same widget id.
    val widgetId = remember(item) { item.id?.takeIf { it.isNotEmpty() } ?: "ticketing_${item.url?.hashCode() ?: item.toString().hashCode()}" }
    // These log calls run on every recomposition, not only when item changes.
    Log.d("TicketingSlide", "Displaying TicketingSlide with customProperties: ${item.customProperties}")
    Log.d("TicketingSlide", "Widget ID: $widgetId")

    // Recomputed only when item changes by equality. Every failure path ends in defaultState, so a
    // state is always produced.
    val queueState = remember(item) {
        val customProps = item.customProperties

        if (customProps != null) {
            val queueServicesJson = customProps["queueServices"]
            // Null and empty strings both count as absent and fall through to the sample data.
            if (!queueServicesJson.isNullOrEmpty()) {
                try {
                    val jsonArray = org.json.JSONArray(queueServicesJson)
                    val services = mutableListOf<QueueService>()

                    Log.d("TicketingSlide", "Parsing ${jsonArray.length()} queue services from customProperties")

                    // Any element that is not a JSON object makes getJSONObject throw. That
                    // discards every service parsed so far and returns defaultState.
                    for (i in 0 until jsonArray.length()) {
                        val serviceObj = jsonArray.getJSONObject(i)
                        // optString and optInt use these fallbacks only when the key is missing or
                        // the value can't be converted. A present but empty colour string skips
                        // parsing and gets the green default further down.
                        val colorString = serviceObj.optString("color", "#4CAF50")
                        val initialNumber = serviceObj.optInt("initialNumber", 1)

                        // Get waitingCount from JSON, default to 0 if not present
                        val waitingCount = serviceObj.optInt("waitingCount", 0)

                        // Parse color from string
                        var parsedColor: Color? = null
                        if (colorString.isNotEmpty()) {
                            try {
                                // Only strings starting with # are tried: a name such as "red"
                                // leaves parsedColor null. Malformed hex makes parseColor throw
                                // IllegalArgumentException, which is caught here so one bad colour
                                // doesn't abort the service list.
                                if (colorString.startsWith("#")) {
                                    parsedColor = Color(android.graphics.Color.parseColor(colorString))
                                }
                            } catch (e: Exception) {
                                Log.w("TicketingSlide", "Could not parse color: $colorString", e)
                            }
                        }

                        // id, name and prefix become empty strings when missing, since optString
                        // without a fallback returns "". maxNumber defaults to 99.
                        services.add(
                            QueueService(
                                id = serviceObj.optString("id"),
                                name = serviceObj.optString("name"),
                                prefix = serviceObj.optString("prefix"),
                                currentNumber = initialNumber - 1,  // Start with currentNumber = initial - 1 so next ticket will be initial
                                maxNumber = serviceObj.optInt("maxNumber", 99),
                                initialNumber = initialNumber,  // Store the initial number for this service
                                waitingCount = waitingCount,  // Use the waiting count from JSON
                                color = parsedColor ?: Color(0xFF4CAF50)
                            )
                        )
                    }

                    // Parse counters from customProperties
                    val counters = mutableListOf<Counter>()
                    // Counter parsing has its own try, so a bad counters string doesn't lose the
                    // parsed services. Counters added before a failing element are kept.
                    val countersJson = customProps["counters"]
                    if (!countersJson.isNullOrEmpty()) {
                        try {
                            val countersArray = org.json.JSONArray(countersJson)
                            for (i in 0 until countersArray.length()) {
                                val counterObj = countersArray.getJSONObject(i)
                                // A missing id or name defaults to the 1-based position, e.g. the
                                // third element becomes id "3" and name "Counter 3".
                                counters.add(
                                    Counter(
                                        id = counterObj.optString("id", "${i + 1}"),
                                        name = counterObj.optString("name", "Counter ${i + 1}")
                                    )
                                )
                            }
                            Log.d(
                                "TicketingSlide",
                                "Successfully parsed ${counters.size} counters"
                            )
                        } catch (e: Exception) {
                            Log.w("TicketingSlide", "Failed to parse counters: ${e.message}")
                        }
                    }

                    // If no counters were parsed, create a default one
                    if (counters.isEmpty()) {
                        // Guarantees at least one counter, whether counters was absent, empty, or
                        // failed before its first element.
                        counters.add(Counter("1", "Counter 1"))
                        Log.d("TicketingSlide", "No counters configured, using default")
                    }

                    Log.d(
                        "TicketingSlide",
                        "Successfully parsed ${services.size} queue services with ${counters.size} counters - starting with no ticket"
                    )

                    // Start with no current ticket and an empty history
                    QueueSystemState(
                        services = services,
                        counters = counters,
                        currentTicket = null,
                        ticketHistory = emptyList(),
                        lastUpdated = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
                    )
                } catch (e: Exception) {
                    // Any JSON error in the services path ends here, including a queueServices
                    // string that is not a JSON array.
                    Log.e("TicketingSlide", "Failed to parse queue services: ${e.message}", e)
                    defaultState()
                }
            } else {
                Log.d("TicketingSlide", "No queueServices in customProperties, using dummy data")
                defaultState()
            }
        } else {
            Log.d("TicketingSlide", "No customProperties, using dummy data")
            defaultState()
        }
    }

    // Register/update the widget state in TicketingController
    LaunchedEffect(widgetId, queueState) {
        // Restarts whenever widgetId or queueState changes, so a new item pushes its freshly
        // parsed state to the controller. Until the controller exposes an entry for widgetId, the
        // slide reads a local state seeded with queueState instead.
        TicketingController.setWidgetState(widgetId, queueState)
    }

    // Observe the widget-specific state from TicketingController
    val queue by TicketingController.widgets[widgetId] ?: remember { mutableStateOf(queueState) }

    var clockText by remember { mutableStateOf("") }
    // Any layoutType other than "list", including the "board" default, selects the board layout.
    val layoutType = remember(item) { item.customProperties?.get("layoutType") ?: "board" }
    // String.toBoolean returns true only for "true", ignoring case. Any other present value, such
    // as "yes", therefore turns a default-true flag off.
    val showTableName = remember(item) { item.customProperties?.get("showTableName")?.toBoolean() ?: true }
    val showCurrentTicketOnly = remember(item) { item.customProperties?.get("showCurrentTicketOnly")?.toBoolean() ?: false }
    val highlightCurrentTicket = remember(item) { item.customProperties?.get("highlightCurrentTicket")?.toBoolean() ?: true }

    val scale = remember { Animatable(1f) }
    val glow = remember { Animatable(0f) }

    // The first update happens as soon as the effect launches, then every 1000 ms. The loop ends
    // only when the effect is cancelled as the slide leaves composition.
    LaunchedEffect(Unit) { /* Clock Ticker */ while (true) { clockText = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date()); kotlinx.coroutines.delay(1000L) } }

    // Children stack in order: the gradient background first, then the optional image, then the
    // layout on top.
    Box(
        modifier = Modifier.fillMaxSize().background(brush = Brush.verticalGradient(colors = listOf(Color(0xFF1A1A2E), Color(0xFF16213E), Color(0xFF0F3460)))),
        contentAlignment = Alignment.TopStart
    ) {
        val bgUrl = item.backgroundImage
        if (bgUrl != null) {
            AsyncImage(model = bgUrl, contentDescription = null, modifier = Modifier.fillMaxSize())
        }

        if (layoutType == "list") {
            ListLayoutDisplay(queue = queue, clockText = clockText, modifier = Modifier.fillMaxSize())
        } else {
            QueueManagementDisplay(queue = queue, clockText = clockText, pulseScale = scale.value, pulseGlow = glow.value, modifier = Modifier.fillMaxSize())
        }
    }
}

/**
 * Sample state used whenever custom properties are missing or the services fail to parse. It has
 * services A, B and C, three counters, A91 already current at counter 1, and no history.
 * lastUpdated is stamped with the HH:mm time of each call.
 */
fun defaultState(): QueueSystemState {
    val services =     listOf(
        QueueService(
            id = "service_a",
            name = "Atendimento Geral",
            prefix = "A",
            currentNumber = 91,
            maxNumber = 99,
            initialNumber = 1,
            waitingCount = 15,
            color = Color(0xFF4CAF50)
        ),
        QueueService(
            id = "service_b",
            name = "Cosmética",
            prefix = "B",
            currentNumber = 54,
            maxNumber = 99,
            initialNumber = 1,
            waitingCount = 8,
            color = Color(0xFF2196F3)
        ),
        QueueService(
            id = "service_c",
            name = "Atendimento Prioritário",
            prefix = "C",
            currentNumber = 9,
            maxNumber = 99,
            initialNumber = 1,
            waitingCount = 3,
            color = Color(0xFFFF9800)
        )
    )
    // This ticket matches service A's currentNumber of 91, so the board panel and the service row
    // show the same number.
    val currentTicket =     CurrentTicket(
        number = 91,
        counterNumber = 1,
        servicePrefix = "A",
        counterName = "Counter 1",
        serviceName = "Atendimento Geral"
    )
    val counters = listOf(
        Counter("1", "Counter 1"),
        Counter("2", "Counter 2"),
        Counter("3", "Counter 3")
    )
    return QueueSystemState(
        services = services,
        counters = counters,
        currentTicket = currentTicket,
        ticketHistory = emptyList(),
        lastUpdated = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date())
    )
}
