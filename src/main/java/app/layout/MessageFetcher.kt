/*
 * Downloads text from one url and turns it into a list of message strings. RSS bodies have their
 * item titles pulled out with a regular expression. JSON bodies give plain strings or text fields
 * from an array, or from an array inside an object. Both fetch methods open a blocking
 * HttpURLConnection with 15 s timeouts that follows redirects, so they must be called off the main
 * thread. Network and parse failures are logged and caught rather than thrown, and a null url ends
 * the same way with an empty list.
 */
package app.layout

import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.regex.Pattern

class MessageFetcher(private val url: String?) {

    fun fetchRss(): List<String> {
        Log.d("MessageSliderSlide", "📡 Fetching RSS from: $url")

        return try {
            // A null url makes the URL constructor throw MalformedURLException, which lands in the
            // catch below and gives an empty list.
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                setRequestProperty("User-Agent", "Mozilla/5.0 (Android) Vistaplay Digital Signage")
                connectTimeout = 15000
                readTimeout = 15000
                instanceFollowRedirects = true
            }

            // The status code is not checked here. For a status of 400 or above, inputStream
            // throws, which also ends in an empty list.
            val xmlContent = connection.inputStream.bufferedReader().use { it.readText() }

            Log.d("MessageSliderSlide", "📥 RSS content length: ${xmlContent.length} chars")

            // Parse XML to extract titles
            val messages = mutableListOf<String>()

            // Simple regex to extract content from <title> tags
            val titlePattern = Pattern.compile("<title[^>]*>\\s*(?:<!\\[CDATA\\[)?([^<]+?)(?:\\]\\]>)?\\s*</title>", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE)
            // Group 1 is the shortest run of characters without '<', with an optional CDATA
            // wrapper dropped. For example, "<title><![CDATA[Rain today]]></title>" yields "Rain
            // today", but a title holding '<' does not match at all.
            val matcher = titlePattern.matcher(xmlContent)

            // Only the first match is skipped, whether or not it is the channel title.
            var isFirst = true
            while (matcher.find()) {
                if (isFirst) {
                    // Skip the first title (usually the feed title)
                    isFirst = false
                    continue
                }

                // Group 1 is not optional in the pattern, so it is never null on a successful
                // find.
                var title = matcher.group(1).trim()

                // Clean up HTML entities; &amp; last, so "&amp;lt;" gives "&lt;" and not "<"
                title = title.replace("&lt;", "<")
                title = title.replace("&gt;", ">")
                title = title.replace("&quot;", "\"")
                title = title.replace("&#39;", "'")
                title = title.replace("&amp;", "&")

                // Flatten line breaks and collapse whitespace
                title = title.replace("\n", " ").replace("\r", " ")
                // Runs of any whitespace become one space: "A \t\n  B" becomes "A B".
                title = Pattern.compile("\\s+").matcher(title).replaceAll(" ")

                // Titles left blank after cleanup are dropped, so the counter in the log counts
                // kept titles only.
                if (title.isNotBlank()) {
                    messages.add(title)
                    Log.d("MessageSliderSlide", "  ✓ Title ${messages.size}: ${title.take(50)}${if (title.length > 50) "..." else ""}")
                }
            }

            Log.d("MessageSliderSlide", "✅ Fetched ${messages.size} messages from RSS (skipped feed title)")
            messages

        } catch (e: Exception) {
            Log.e("MessageSliderSlide", "❌ RSS fetch error: ${e.javaClass.simpleName}: ${e.message}", e)
            emptyList()
        }
    }

    fun fetchJson(): List<String> {
        Log.d("MessageSliderSlide", "📡 Fetching JSON from: $url")

        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                setRequestProperty("Accept", "application/json")
                setRequestProperty("User-Agent", "Mozilla/5.0 (Android) Vistaplay Digital Signage")
                connectTimeout = 15000
                readTimeout = 15000
                instanceFollowRedirects = true
            }

            val responseCode = connection.responseCode
            Log.d("MessageSliderSlide", "📥 JSON response code: $responseCode")

            // Any status other than 200, including other 2xx codes, returns an empty list without
            // reading the body.
            if (responseCode != 200) {
                Log.e("MessageSliderSlide", "❌ JSON fetch failed with status: $responseCode")
                connection.disconnect()
                return emptyList()
            }

            val jsonContent = connection.inputStream.bufferedReader().use { it.readText() }
            Log.d("MessageSliderSlide", "📥 JSON content length: ${jsonContent.length} chars")
            Log.d("MessageSliderSlide", "📄 JSON preview: ${jsonContent.take(200)}${if (jsonContent.length > 200) "..." else ""}")

            val messages = mutableListOf<String>()

            // Try to parse as JSON array first
            try {
                // A body that is not a JSON array throws here and falls through to the object
                // branch below.
                val jsonArray = JSONArray(jsonContent)
                Log.d("MessageSliderSlide", "📋 Parsing JSON array with ${jsonArray.length()} items")

                for (i in 0 until jsonArray.length()) {
                    try {
                        // Non-string items such as objects or numbers fail this cast and go to the
                        // object path in the catch.
                        val item = jsonArray.get(i) as String
                        if (item.isNotBlank()) {
                            messages.add(item)
                            Log.d("MessageSliderSlide", "  ✓ Message ${messages.size}: ${item.take(50)}${if (item.length > 50) "..." else ""}")
                        }
                    } catch (e: Exception) {
                        // Item might be an object, try to extract text field
                        try {
                            val obj = jsonArray.getJSONObject(i)
                            // The nested defaults pick "text" if that key exists, else "message",
                            // else "content", else an empty string. For example, {"message":"Hi"}
                            // gives "Hi".
                            val text = obj.optString("text",
                                obj.optString("message",
                                    obj.optString("content", "")))
                            if (text.isNotBlank()) {
                                messages.add(text)
                                Log.d("MessageSliderSlide", "  ✓ Message ${messages.size}: ${text.take(50)}${if (text.length > 50) "..." else ""}")
                            }
                        } catch (e2: Exception) {
                            // Items that are neither strings nor objects are skipped, and the rest
                            // of the array is still read.
                            Log.w("MessageSliderSlide", "  ⚠️ Could not parse item $i: ${e2.message}")
                        }
                    }
                }
            } catch (e: Exception) {
                // Not a JSON array, try as object
                try {
                    // A body that is neither an array nor an object throws here and is only
                    // logged, so an empty list is returned.
                    val jsonObject = JSONObject(jsonContent)
                    Log.d("MessageSliderSlide", "📦 Parsing JSON object")

                    // Look for common array fields
                    val arrayFields = listOf("messages", "data", "items", "results")

                    // Keys are tried in this order, and only the first one present is read.
                    for (field in arrayFields) {
                        if (jsonObject.has(field)) {
                            val arr = jsonObject.getJSONArray(field)
                            Log.d("MessageSliderSlide", "📋 Found array in key '$field' with ${arr.length()} items")

                            for (i in 0 until arr.length()) {
                                try {
                                    val item = arr.get(i) as String
                                    if (item.isNotBlank()) {
                                        messages.add(item)
                                    }
                                } catch (e2: Exception) {
                                    // An item that is not an object either ends parsing with the error below
                                    val obj = arr.getJSONObject(i)
                                    val text = obj.optString("text",
                                        obj.optString("message",
                                            obj.optString("content", "")))
                                    if (text.isNotBlank()) {
                                        messages.add(text)
                                    }
                                }
                            }
                            // Stops after the first matching key, even if that array gave no
                            // messages.
                            break
                        }
                    }
                } catch (e2: Exception) {
                    // This also catches a matching key whose value is not an array, and an item
                    // that fails both paths. Messages collected before the error are kept.
                    Log.e("MessageSliderSlide", "❌ JSON parsing error: ${e2.message}", e2)
                }
            }

            Log.d("MessageSliderSlide", "✅ Fetched ${messages.size} messages from JSON")
            // Returns whatever was collected, which may be a partial list after a parse error.
            messages

        } catch (e: Exception) {
            Log.e("MessageSliderSlide", "❌ JSON fetch error: ${e.javaClass.simpleName}: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Only logs, and only when a url is set. It makes no network call.
     */
    fun fetchError() {
        url?.let {
            Log.w("PlaylistApp", "⚠️ Layout error detected: $it (Press 'M' to open menu)")
        }
    }
}
