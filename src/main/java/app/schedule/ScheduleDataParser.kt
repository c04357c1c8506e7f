package app.schedule

import android.util.Log

import app.playback.EventRule

import org.json.JSONObject

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId

/**
 * Turns a layout's scheduled items into scheduler rules. An item becomes one rule per zone it
 * plays in, or a single full-screen rule (playlistId "") when it is full screen or names no zone.
 */
object ScheduleDataParser {

    /**
     * Reads "layout_scheduled_items" and the global "scheduled_items". An item that fails to parse
     * is logged and skipped.
     */
    fun parseLayoutScheduledItems(json: JSONObject): List<EventRule> {
        val rules = mutableListOf<EventRule>()
        for (key in listOf("layout_scheduled_items", "scheduled_items")) {
            val items = json.optJSONArray(key) ?: continue
            for (i in 0 until items.length()) {
                val item = items.optJSONObject(i) ?: continue
                try {
                    rules.addAll(parseScheduledItem(item))
                } catch (e: Exception) {
                    Log.e("ScheduleDataParser", "Error parsing $key[$i]", e)
                }
            }
        }
        Log.d("ScheduleDataParser", "Parsed ${rules.size} rules from scheduled items")
        return rules
    }

    private fun parseScheduledItem(json: JSONObject): List<EventRule> {
        val id = json.getString("id")
        val media = json.getJSONObject("media_item")
        val tzid = text(json, "timezone") ?: ZoneId.systemDefault().id
        val zone = ZoneId.of(tzid)
        // A start time with an offset is an instant; without one it is local to the item's zone.
        val start = json.getString("start_time")
        val dtstart = try {
            OffsetDateTime.parse(start).atZoneSameInstant(zone)
        } catch (e: Exception) {
            LocalDateTime.parse(start).atZone(zone)
        }

        val type = media.optString("type")
        val duration = media.optInt("duration", 0)
        // As for a zone's items: video/audio/stream without a duration play until they end
        val playUntilEnds = media.optBoolean("play_until_ends", false) ||
            ((type == "video" || type == "audio" || type == "stream") && duration == 0)
        val customProps = media.optJSONObject("customProperties")?.let { obj ->
            obj.keys().asSequence().associateWith { obj.optString(it) }.filterValues { it.isNotEmpty() }
        }?.takeIf { it.isNotEmpty() }

        val zones = json.optJSONArray("playlist_ids")
        val playlistIds = if (json.optBoolean("fullscreen", false) || zones == null || zones.length() == 0) {
            listOf("")
        } else {
            (0 until zones.length()).map { zones.getString(it) }
        }

        return playlistIds.map { playlistId ->
            EventRule(
                id = if (playlistIds.size == 1) id else "${id}_$playlistId",
                playlistId = playlistId,
                mediaItemId = media.optString("id"),
                dtstart = dtstart,
                tzid = tzid,
                rrule = text(json, "rrule"),
                exdate = text(json, "exdate"),
                durationSec = duration,
                priority = json.optInt("priority", 0),
                preemptible = json.optBoolean("preemptible", true),
                enabled = json.optBoolean("enabled", true),
                playUntilEnds = playUntilEnds,
                mediaItemName = media.optString("name"),
                mediaItemUrl = media.optString("url"),
                mediaItemType = type,
                lorraTroMode = media.optBoolean("lorraTroMode", false),
                lorraTroId = text(media, "lorraTroId"),
                customProperties = customProps
            )
        }
    }

    // A missing, JSON-null or blank value is null (optString would give "null" for JSON null).
    private fun text(json: JSONObject, key: String): String? =
        if (json.isNull(key)) null else json.optString(key).takeIf { it.isNotBlank() }
}
