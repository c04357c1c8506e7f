/*
 * Runs a three-zone layout in which each zone opens with a different media item. One is a short
 * clip that must play to its end, one is a video at a host that never resolves, and one is a
 * stream whose local source answers with a page that is not media. The test checks that each zone
 * then moves on to its image: the clip when it ends, the video as soon as it fails, and the stream
 * only after a counted number of tries.
 */
package slides

import com.sun.net.httpserver.HttpServer
import androidx.media3.common.Player
import host.PlayerHost
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
class MediaSlidesTest {
    /** A stream source that is down: every request, counted, gets a page that is no media. */
    private val streamRequests = AtomicInteger()
    /**
     * Port 0 picks a free loopback port, and the handler counts every request so the stream's
     * retries can be checked.
     */
    private val source = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") {
            streamRequests.incrementAndGet()
            val page = "Stream offline".toByteArray()
            it.sendResponseHeaders(200, page.size.toLong())
            it.responseBody.use { body -> body.write(page) }
        }
        start()
    }
    private val host by lazy { PlayerHost(data = mapOf("layouts/MTEST.json" to """
        {"code": "MTEST", "areas": [
          {"id": "z-clip", "name": "Clip zone", "x": 0, "y": 0, "width": 640, "height": 360, "sequential_items": [
            {"id": "clip", "name": "Clip", "type": "video", "url": "{{BASE}}/media/clip.mp4", "play_until_ends": true},
            {"id": "red", "name": "Red", "type": "image", "url": "{{BASE}}/media/red.png", "duration": 30}]},
          {"id": "z-offline", "name": "Offline zone", "x": 640, "y": 0, "width": 640, "height": 360, "sequential_items": [
            {"id": "offline", "name": "Offline", "type": "video", "url": "http://media.invalid/offline.mp4"},
            {"id": "green", "name": "Green", "type": "image", "url": "{{BASE}}/media/green.png", "duration": 30}]},
          {"id": "z-live", "name": "Live zone", "x": 1280, "y": 0, "width": 640, "height": 360, "sequential_items": [
            {"id": "live", "name": "Live", "type": "stream", "url": "http://${source.address.hostString}:${source.address.port}/live"},
            {"id": "blue", "name": "Blue", "type": "image", "url": "{{BASE}}/media/blue.png", "duration": 30}]}
        ]}
    """.trimIndent())) }

    @After
    fun close() {
        // Closes the host before stopping the stream source.
        host.close()
        source.stop(0)
    }

    @Test
    fun videoAdvancesAtItsEndWhileFailingItemsAreSkippedAndAStreamAfterItsRetries() {
        host.saveLayoutCode("MTEST")
        val viewModel = host.start().viewModel
        val (clip, offline, live) = listOf("Clip zone", "Offline zone", "Live zone").mapIndexed { i, name -> viewModel.getZonePlayer(i, name)!! }
        // One second in, the clip is still playing and has not been skipped.
        host.run(Duration.ofSeconds(1))
        assertEquals("Clip", clip.currentItem!!.name)
        // The unreachable video is skipped, and so is the stream that is down, after its first try
        // and three retries.
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { offline.currentItem!!.name == "Green" && live.currentItem!!.name == "Blue" })
        // Four requests: the stream's first try and three retries.
        assertEquals(4, streamRequests.get())
        // The 2 s clip moves on when it has played to its end.
        assertTrue(host.runUntil(Duration.ofSeconds(5)) { clip.currentItem!!.name == "Red" })
        // The clip zone moved on because its player reached the ended state, not because of a
        // timer.
        assertEquals(Player.STATE_ENDED, clip.player!!.playbackState)
    }
}
