package slides

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import host.PlayerHost
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalTime
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class WidgetSlidesTest {
    /** A download server that takes connections and never answers, until the test drops them. */
    private val stalled = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    /**
     * Keeps accepted connections open so the stalled download does not fail before the test closes
     * them.
     */
    private val held = CopyOnWriteArrayList<Socket>()
    /**
     * mixed.json mixes plain strings, a blank string, objects keyed message, content or text, an
     * object without those keys and a number; the test expects only the four texts, taking "text"
     * over "message". items.json has its messages under "items" beside an ignored "title".
     * mixed.rss has an entity, a CDATA title, a title spread over two lines and a blank one.
     */
    private val host by lazy { PlayerHost(
        data = mapOf(
            "layouts/STYLE.json" to layout("STYLE",
                clock("binary"), clock("Word-Clock"), clock("business"), clock("sundial")
            ),
            "layouts/WIDGT.json" to layout("WIDGT",
                custom("Stalled Widget", "\"customWidgetDownloadUrl\": \"http://127.0.0.1:${stalled.localPort}/w.apk\", \"customWidgetClassName\": \"w.W\""),
                custom("Bare Widget", "\"customWidgetDownloadUrl\": \"{{BASE}}/media/red.png\"")
            ),
            "layouts/VSCRL.json" to layout("VSCRL", """{"id": "notice", "name": "Notice", "type": "widget", "url": "", "duration": 60,
                "customProperties": {"widgetType": "message-slider", "animationStyle": "vertical-scroll", "scrollSpeed": "very_fast", "messages": ["$notice"]}}"""),
            "feeds/mixed.json" to """["First", " ", {"message": "Second"}, {"content": "Third", "n": 1}, {"text": "Fourth", "message": "not this"}, {"title": "none"}, 7]""",
            "feeds/items.json" to """{"title": "not a message", "items": [{"text": "Fifth"}, "Sixth"]}""",
            "feeds/mixed.rss" to """<rss><channel><title>Channel</title>
                <item><title>Tom &amp; Jerry</title></item><item><title><![CDATA[Say "hi"]]></title></item>
                <item><title>  Two
                  lines </title></item><item><title>   </title></item></channel></rss>"""
        )
    ) }

    /**
     * Long enough to wrap over several lines in its zone.
     */
    private val notice = "The north entrance is closed for repairs until Friday, please use the south entrance next to the car park"

    @After
    fun close() {
        host.close()
        stalled.close()
    }

    @Test
    fun clockLayoutShowsTheTimeTheFeedsTheFallbackAndTheWidgetError() {
        host.saveLayoutCode("CLOCK")
        host.start()
        // Waits for the widget error, so by then the clocks and feeds have also been drawn.
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { host.texts().any { it.startsWith("Failed to load widget.") } })
        val texts = host.texts()
        // The digital clock shows the time now; the corporate one hours, minutes and the date.
        assertTrue(Duration.between(LocalTime.parse(texts[0]), LocalTime.now()).abs().seconds < 3)
        assertTrue(texts[1].matches(Regex("\\d\\d:\\d\\d")))
        assertEquals(SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(Date()).uppercase(), texts[2])
        val screen = texts.joinToString("\n")
        // Feed messages are expected on screen joined by a bullet separator.
        listOf(
            "Welcome to the lobby   •   Meeting room 2 is free from 14:00   •   Coffee is served on the first floor",
            "Doors open at 09:00   •   Exhibition & talks in hall 2   •   Last entry at 17:30",
            "Feed offline: ask at the front desk",
            "❌ Error Loading Widget"
        ).forEach { assertTrue(it, screen.contains(it)) }
    }

    @Test
    fun clockStyleComesFromClockStyleIgnoringCaseWithDateClockForUnknownStyles() {
        host.saveLayoutCode("STYLE")
        host.start()
        val texts = host.texts()
        // Each clock style sits in its own quadrant; the expected texts are the binary clock's
        // labels, an hour word, and two date formats.
        assertTrue(texts.containsAll(listOf("Binary Clock", "H", "M", "S")))
        assertTrue(texts.any { it in listOf("twelve", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten", "eleven") })
        assertTrue(SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(Date()).uppercase() in texts)
        assertTrue(SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault()).format(Date()) in texts)
    }

    @Test
    fun feedsGiveJsonStringsAndTextFieldsAndRssItemTitles() = runBlocking {
        val base = host.backend.baseUrl()
        assertEquals(listOf("First", "Second", "Third", "Fourth"), fetchMessages("json", "$base/feeds/mixed.json"))
        assertEquals(listOf("Fifth", "Sixth"), fetchMessages("json", "$base/feeds/items.json"))
        assertEquals(listOf("Tom & Jerry", "Say \"hi\"", "Two lines"), fetchMessages("rss", "$base/feeds/mixed.rss"))
        // A missing feed file and the unknown "atom" format both give an empty list.
        assertEquals(emptyList<String>(), fetchMessages("json", "$base/feeds/missing.json"))
        assertEquals(emptyList<String>(), fetchMessages("atom", "$base/feeds/mixed.rss"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun verticalScrollCarriesAWrappedMessageOutOfViewBeforeItStartsAgain() {
        host.saveLayoutCode("VSCRL")
        host.start()
        host.run(Duration.ofSeconds(1))
        val separator = "\n\n   •   •   •   \n\n"
        // The scroller is expected to show four copies of the message with this separator between
        // them.
        val text = List(4) { notice }.joinToString(separator)
        val layouts = mutableListOf<TextLayoutResult>()
        // The semantics action fills the list with the text's layout, so wrapped line positions
        // can be read.
        host.node(text).config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // The message as it wraps in its zone, with the separator: from the first copy's top to the second's.
        val period = layouts[0].let { it.getLineTop(it.getLineForOffset(notice.length + separator.length)) }
        // Followed until the text starts again from below: the highest it rose before that.
        var last = Float.MAX_VALUE
        // Tracks the lowest top while the text rises; the wait ends the first time top comes back
        // above that minimum, which means the scroll restarted.
        var highest = Float.MAX_VALUE
        assertTrue(host.runUntil(Duration.ofSeconds(15)) {
            val top = host.node(text).positionInRoot.y
            if (top <= last) highest = minOf(highest, top)
            last = top
            top > highest
        })
        // The text must have risen by at least one period, so the first copy fully left the view
        // before the restart.
        assertTrue("$highest > -$period", highest <= -period)
    }

    @Test
    fun customWidgetLoadsUntilItsDownloadFailsAndNeedsItsWholeConfig() {
        // runCatching ends the accept loop when the server socket is closed and accept throws.
        val acceptor = thread(isDaemon = true) { runCatching { while (true) held += stalled.accept() } }
        host.saveLayoutCode("WIDGT")
        host.start()
        // A connection arriving shows the stalled widget's download has begun.
        assertTrue(host.runUntil(Duration.ofSeconds(3)) { held.isNotEmpty() })
        assertTrue(host.texts().containsAll(listOf("Loading Stalled Widget...", "Version 2.1")))
        // "Bare Widget" has a download URL but no class name, so it shows the
        // missing-configuration message.
        assertTrue("Missing widget configuration. Please check widget setup in the dashboard." in host.texts())
        // Closing the server, joining the acceptor and then the held sockets, in that order, makes
        // the hung download fail.
        stalled.close()
        acceptor.join()
        held.forEach(Socket::close)
        assertTrue(host.runUntil(Duration.ofSeconds(5)) {
            "Failed to download widget APK. Check your internet connection." in host.texts()
        })
    }

    /**
     * Puts item i in a two-column grid of 960×540 cells: items 0 to 3 land at (0,0), (960,0),
     * (0,540) and (960,540).
     */
    private fun layout(code: String, vararg items: String) = """{"code": "$code", "width": 1920, "height": 1080, "areas": [${
        items.mapIndexed { i, item ->
            """{"type": "playlist", "id": "zone-$i", "name": "Zone $i", "x": ${i % 2 * 960}, "y": ${i / 2 * 540},
                "width": 960, "height": 540, "sequential_items": [$item]}"""
        }.joinToString(",")
    }]}"""

    private fun clock(style: String) =
        """{"id": "clock-$style", "name": "Clock", "type": "clock-widget", "url": "", "duration": 30, "customProperties": {"clockStyle": "$style"}}"""

    /**
     * The widget id is the lowercased name with dashes, so "Stalled Widget" gives
     * "stalled-widget"; the download fragment is spliced in as raw JSON.
     */
    private fun custom(name: String, download: String) = """{"id": "$name", "name": "$name", "type": "widget", "url": "", "duration": 30,
        "customProperties": {"widgetType": "custom", "customWidgetId": "${name.lowercase().replace(' ', '-')}", "customWidgetName": "$name",
        "customWidgetVersion": "2.1", $download}}"""
}
