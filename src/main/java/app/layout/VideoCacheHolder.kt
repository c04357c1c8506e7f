package app.layout

import android.util.Log
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import app.logging.DebugLog

/**
 * Both fields are null until createPlayer fills them. They have no locking.
 */
object VideoCacheHolder {
    // Media keys that have a CacheEventListener on the current cache.
    private val listenedKeys = HashSet<String>()
    var cache: SimpleCache? = null
        // A new cache starts with no listeners.
        set(value) { field = value; listenedKeys.clear() }
    var cacheDataSourceFactory: CacheDataSource.Factory? = null
    fun checkCache(url: String) {
        val cache = VideoCacheHolder.cache
        if (cache != null) {
            // Cache listeners are per key; the media's key is its URL (CacheKeyFactory.DEFAULT).
            if (listenedKeys.add(url)) cache.addListener(url, CacheEventListener())
            val keys = cache.keys
            Log.d("VideoCache", "🎯 CACHE CHECK: $url")
            Log.d("VideoCache", "🔑 Available cache keys: $keys")

            // A key counts as a hit on exact or partial match in either direction
            val cacheStatus = if ((keys.any { key ->
                    val exactMatch = key == url
                    // Substring matching counts more as hits than exact keys do. Key "a.mp4" hits
                    // url "x/a.mp4?t=1", and an empty key hits every url.
                    val partialMatch1 = key.contains(url)
                    val partialMatch2 = url.contains(key)
                    // Keys are logged only up to the first match, since any stops there.
                    Log.d("VideoCache", "  🔍 Checking key '$key': exactMatch=$exactMatch, urlContains=${url.contains(key)}, keyContains=${key.contains(url)}")
                    exactMatch || partialMatch1 || partialMatch2
                }
                )
            ) "✅ HIT - Loading from cache" else "❌ MISS - Will download"

            Log.d("VideoCache", "📊 Cache Status: $cacheStatus")
            Log.d("VideoCache", "💾 Total cached items: ${keys.size}, Cache size: ${cache.cacheSpace / 1024 / 1024}MB")

            // Check content length if available
            try {
                // Looks up metadata under exactly url. This gives -1 when no length is stored for
                // that key, even if a partial match counted as a hit.
                val contentLength = cache.getContentMetadata(url).get(
                    androidx.media3.datasource.cache.ContentMetadata.KEY_CONTENT_LENGTH,
                    -1L
                )
                Log.d("VideoCache", "📏 Content length for $url: $contentLength")
            } catch (e: Exception) {
                DebugLog.log("❌ Could not get content length: ", e.message, "VideoCache")
            }
        } else {
            Log.e("VideoCache", "❌ Cache is null!")
        }
    }
}
