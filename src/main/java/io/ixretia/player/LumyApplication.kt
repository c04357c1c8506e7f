package io.ixretia.player

import android.app.Application
import android.util.Log
import app.layout.CoilCacheFactory
import app.storage.AppPrefs
import coil.ImageLoader
import coil.ImageLoaderFactory
import coil.disk.DiskCache
import coil.memory.MemoryCache
import coil.request.CachePolicy
import coil.util.DebugLogger

/**
 * Application class for the player
 * 
 * Purpose: Initializes Coil ImageLoader with custom cache settings
 * - Uses a separate CoilCacheFactory instance for memory and disk cache
 * - Disables HTTP cache headers
 * - Enables crossfade animations
 */
class LumyApplication : Application(), ImageLoaderFactory {
    
    /**
     * Coil builds its app-wide loader from this because the Application implements
     * ImageLoaderFactory.
     */
    override fun newImageLoader(): ImageLoader {
        Log.d("ImageCache", "🖼️ Initializing custom ImageLoader with 2GB disk cache")
        
        // Mode 0 of CoilCacheFactory supplies the memory cache and mode 1 the disk cache. Ignoring
        // cache headers lets responses stay cached whatever the server sends.
        return ImageLoader.Builder(this)
            .crossfade(true)
            // Memory cache
            .memoryCache { CoilCacheFactory(this, 0)() as MemoryCache }
            // Disk cache
            .diskCache { CoilCacheFactory(this, 1)() as DiskCache }
            // Enable both memory and disk caching
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            // Ignore HTTP cache headers
            .respectCacheHeaders(false)
            // Debug logging
            .logger(DebugLogger())
            .build()
            .also {
                Log.d("ImageCache", "✅ ImageLoader initialized with 2GB disk cache")
                Log.d("ImageCache", "📁 Cache directory: ${cacheDir.absolutePath}")
            }
    }
    
    override fun onCreate() {
        super.onCreate()
        AppPrefs.appContext = this
        Log.d("LumyApplication", "🚀 Application started")
    }
}
