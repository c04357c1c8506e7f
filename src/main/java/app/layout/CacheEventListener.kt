/*
 * Logs Media3 cache events: each added span with its key, length, file and position plus the
 * cache's key count and size, and each removed or touched span by key through DebugLog.
 * VideoCacheHolder.checkCache registers one instance for each URL it checks.
 */
package app.layout

import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheSpan
import app.logging.DebugLog

@OptIn(UnstableApi::class)
class CacheEventListener : Cache.Listener {
    override fun onSpanAdded(cache: Cache, span: CacheSpan) {
        Log.d("VideoCache", "✅ CACHE WRITE: ${span.key} - ${span.length} bytes")
        Log.d(
            "VideoCache",
            "📊 Cache now contains ${cache.keys.size} items, total size: ${cache.cacheSpace / 1024 / 1024}MB"
        )

        // Additional debug info
        val file = span.file
        // file is null for a span that is not cached, hence the safe call.
        Log.d(
            "VideoCache",
            "📄 Span details: file=${file?.name}, position=${span.position}, isCached=${span.isCached}"
        )
    }

    override fun onSpanRemoved(cache: Cache, span: CacheSpan) {
        DebugLog.log("🗑️ CACHE REMOVED: ", span.key, "VideoCache")
    }

    override fun onSpanTouched(cache: Cache, oldSpan: CacheSpan, newSpan: CacheSpan) {
        DebugLog.log("👆 CACHE TOUCHED: ", newSpan.key, "VideoCache")
    }
}
