/*
 * Checks LayoutViewModel.parseLayout on one layout whose fields are missing, empty or of the wrong
 * kind, so each default and fallback name is pinned by an assertion, then checks that text which
 * is not JSON gives null instead of throwing.
 */
package app.layout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutParserTest {
    private val viewModel = LayoutViewModel(RuntimeEnvironment.getApplication())

    @Test
    fun zonesAndItemsTakeTheirDefaultsAndFallbackNames() {
        val layout = viewModel.parseLayout(
            """{"code": "", "areas": [7,
              {"type": "media", "id": "m1", "sequential_items": [{"name": "Clip", "type": "video", "url": "v.mp4",
                 "customProperties": {"widgetType": "clock", "empty": ""}}]},
              {"id": "z1", "x": 10, "sequential_items": [{"type": "image", "duration": 4, "lorraTroMode": true, "lorraTroId": ""}]},
              {"id": "abcdefghij", "name": "", "sequential_items": [{"type": "stream", "duration": 0}]}]}"""
        )!!
        assertNull(layout.code)
        assertEquals(1080 to 1920, layout.width to layout.height)
        // The bare 7 in areas yields no playlist; the media area is named after its item, and an
        // area with no name or an empty one becomes Playlist_ plus at most eight characters of its
        // id, as abcdefghij shows.
        assertEquals(listOf("Clip", "Playlist_z1", "Playlist_abcdefgh"), layout.playlists.map { it.name })
        val clip = layout.playlists[0].items.single()
        assertTrue(clip.playUntilEnds)
        assertNull(clip.duration)
        // The property with an empty value is dropped from customProperties.
        assertEquals(mapOf("widgetType" to "clock"), clip.customProperties)
        val image = layout.playlists[1].items.single()
        assertEquals(listOf(10, 0, 1080, 1920), layout.playlists[1].let { listOf(it.x, it.y, it.width, it.height) })
        assertFalse(image.playUntilEnds)
        assertEquals(4L, image.duration)
        assertTrue(image.lorraTroMode)
        assertNull(image.lorraTroId)
        assertNull(image.customProperties)
        // A stream with duration 0 plays until it ends, like the video with no duration.
        assertTrue(layout.playlists[2].items.single().playUntilEnds)
        assertNull(viewModel.parseLayout("not a layout"))
    }
}
