package app.layout

import coil.disk.DiskCache
import coil.memory.MemoryCache
import io.ixretia.player.LumyApplication
import okio.Path.Companion.toOkioPath

/**
 * Kind 0 gives a memory cache sized to a quarter of available memory. Any other kind gives a 2 GB
 * disk cache in its own folder of cacheDir, apart from the video cache.
 */
class CoilCacheFactory(
    val application: LumyApplication,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return MemoryCache.Builder(application)
                .maxSizePercent(0.25)
                .build()

            else -> return DiskCache.Builder()
                .directory(application.cacheDir.resolve("image_cache").toOkioPath())
                .maxSizeBytes(2L * 1024 * 1024 * 1024)
                .build()
        }
    }
}
