/*
 * Builds ExoPlayer instances that start playing once prepared. Video players read through one disk
 * cache shared by the process. The first video request creates a 4 GB least-recently-used
 * SimpleCache and a CacheDataSource.Factory and stores both in VideoCacheHolder, and later
 * requests reuse the stored factory. Other players, and video players when no factory is stored,
 * come from createFallbackPlayer. That method reads over OkHttp and drops to Media3's own HTTP
 * source if building that throws.
 */
package app.layout

import android.content.Context
import android.util.Log
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheKeyFactory
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.logging.DebugLog
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object PlayerFactory {

    /**
     * Setup runs only while VideoCacheHolder.cache is null, so the cache and factory are built
     * once; an exception from the SimpleCache constructor is outside the try and propagates to the
     * caller.
     */
    fun createPlayer(context: Context, isVideoPlayer: Boolean): ExoPlayer {
        Log.d("ExoPlayerFactory", "Creating ExoPlayer with redirect support, useCache: $isVideoPlayer")

        // --- Cache setup (only when isVideoPlayer = true) ---
        if (isVideoPlayer && VideoCacheHolder.cache == null) {
            // SimpleCache allows one instance per directory at a time, so the instance is kept in
            // VideoCacheHolder and reused rather than rebuilt per player.
            val cacheDir = File(context.cacheDir, "video_cache")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
                DebugLog.log("📁 Created cache directory: ", cacheDir.absolutePath, "VideoCache")
            } else {
                DebugLog.log("📁 Cache directory exists: ", cacheDir.absolutePath, "VideoCache")
            }

            val databaseProvider = StandaloneDatabaseProvider(context)
            // The L suffix keeps this a Long: 4 * 1024 * 1024 * 1024 is 4,294,967,296, beyond
            // Int's 2,147,483,647.
            val maxCacheSize: Long = 4L * 1024 * 1024 * 1024 // 4 GB

            // Assigning through VideoCacheHolder's setter also clears its set of listened keys;
            // the evictor drops least recently used spans once the total passes maxCacheSize.
            VideoCacheHolder.cache = SimpleCache(
                cacheDir,
                LeastRecentlyUsedCacheEvictor(maxCacheSize),
                databaseProvider
            )

            Log.d("VideoCache", "✅ Video cache initialized with 4GB limit")

            // Upstream for cache misses: follows redirects between http and https and waits up to
            // 30 seconds to connect and to read.
            val cacheDataSourceFactoryBase = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setUserAgent("TestApp Video Player")
                .setConnectTimeoutMs(30000)
                .setReadTimeoutMs(30000)

            // DefaultDataSource reads file, asset and content URIs itself and passes only network
            // URIs to the HTTP factory.
            val upstreamDataSourceFactory = DefaultDataSource.Factory(context, cacheDataSourceFactoryBase)

            // Flags 0 sets none of FLAG_BLOCK_ON_CACHE, FLAG_IGNORE_CACHE_ON_ERROR or
            // FLAG_IGNORE_CACHE_FOR_UNSET_LENGTH_REQUESTS; the default key factory keys content by
            // its URI string unless a custom key is set, which checkCache relies on when looking
            // keys up by URL.
            VideoCacheHolder.cacheDataSourceFactory = CacheDataSource.Factory()
                .setCache(VideoCacheHolder.cache!!)
                .setUpstreamDataSourceFactory(upstreamDataSourceFactory)
                .setFlags(0)
                .setCacheKeyFactory(CacheKeyFactory.DEFAULT)

            Log.d("VideoCache", "✅ Cache initialized successfully")
            DebugLog.log("📁 Cache directory: ", cacheDir.absolutePath, "VideoCache")
            // Integer division: 4,294,967,296 / 1024 / 1024 logs 4096MB.
            Log.d("VideoCache", "💾 Cache size limit: ${maxCacheSize / 1024 / 1024}MB")

            // Probe only: a failure here is logged but leaves the cache and factory in place, so
            // players still use them.
            try {
                val testDataSource = VideoCacheHolder.cacheDataSourceFactory!!.createDataSource()
                Log.d("VideoCache", "✅ Test data source creation successful: ${testDataSource::class.java.name}")

                val testFile = File(cacheDir, "test_write.tmp")
                FileOutputStream(testFile).use { it.write("test".toByteArray()) }
                if (testFile.exists()) {
                    Log.d("VideoCache", "✅ Cache directory is writable")
                    testFile.delete()
                } else {
                    Log.e("VideoCache", "❌ Cache directory is not writable!")
                }

            } catch (e: Exception) {
                Log.e("VideoCache", "❌ Cache setup failed: ${e.message}", e)
            }
        }

        // --- Create ExoPlayer (with or without cache based on isVideoPlayer) ---
        val player: ExoPlayer
        if (isVideoPlayer) {
            val cacheDataSourceFactory = VideoCacheHolder.cacheDataSourceFactory
            Log.d("VideoCache", "📡 getCacheDataSourceFactory called - returning: ${if (cacheDataSourceFactory != null) "✅ Valid factory" else "❌ Null"}")

            // Creates and discards a data source on each video call just to log whether creation
            // works; a failure does not stop the cached player being built.
            cacheDataSourceFactory?.let {
                try {
                    val testSource = it.createDataSource()
                    Log.d("VideoCache", "🧪 Successfully created test data source: ${testSource::class.java.name}")
                } catch (e: Exception) {
                    Log.e("VideoCache", "❌ Failed to create test data source: ${e.message}", e)
                }
            }

            if (cacheDataSourceFactory != null) {
                Log.d("ExoPlayerFactory", "✅ Creating ExoPlayer with cache and redirect support")
                // The media source factory hands the cache-backed data source factory to each
                // media source it creates.
                val mediaSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory)
                player = ExoPlayer.Builder(context)
                    .setMediaSourceFactory(mediaSourceFactory)
                    .build()
                player.playWhenReady = true
                Log.d("ExoPlayerFactory", "✅ ExoPlayer created with cached media source factory")
            } else {
                Log.w("ExoPlayerFactory", "❌ Cache not available, falling back to redirect-enabled ExoPlayer")
                player = createFallbackPlayer(context)
            }
        } else {
            player = createFallbackPlayer(context)
        }

        return player
    }

    /**
     * Builds an uncached player; if the OkHttp path throws, a second player is built on
     * DefaultHttpDataSource with 30-second timeouts and cross-protocol redirects.
     */
    fun createFallbackPlayer(context: Context): ExoPlayer {
        Log.d("ExoPlayerFactory", "✅ Creating ExoPlayer with redirect support (no cache)")

        return try {
            // The client sets only timeouts, redirect following and connection retry, leaving
            // OkHttp's default TLS settings.
            val sslTolerantClient = createSslTolerantClient()

            val dataSourceFactory = OkHttpDataSource.Factory(sslTolerantClient)
                .setUserAgent("ExoPlayer/Android")

            Log.d("ExoPlayerFactory", "📡 OkHttp DataSource configured with SSL tolerance")

            val okhttpDataSourceFactory = DefaultDataSource.Factory(context, dataSourceFactory)
            val mediaSourceFactory = DefaultMediaSourceFactory(okhttpDataSourceFactory)

            ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
                .also {
                    it.playWhenReady = true
                    Log.d("ExoPlayerFactory", "✅ ExoPlayer created with SSL-tolerant support")
                }

        } catch (e: Exception) {
            Log.w("ExoPlayerFactory", "Failed to create SSL-tolerant ExoPlayer, falling back to default", e)

            Log.d("ExoPlayerFactory", "Creating fallback ExoPlayer with default HTTP data source")

            val defaultHttpDataSourceFactory = DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(30000)
                .setReadTimeoutMs(30000)
                .setUserAgent("ExoPlayer/Android")

            val dataSourceFactory = DefaultDataSource.Factory(context, defaultHttpDataSourceFactory)
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

            ExoPlayer.Builder(context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()
                .also {
                    it.playWhenReady = true
                    Log.d("ExoPlayerFactory", "✅ Fallback ExoPlayer created")
                }
        }
    }

    /**
     * Returns a client with 30-second connect, read and write timeouts that follows redirects,
     * including between http and https, and retries failed connections; if building throws, a
     * client with only connect and read timeouts and redirect following is returned.
     */
    fun createSslTolerantClient(): OkHttpClient {
        return try {
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build()

        } catch (e: Exception) {
            Log.e("ExoPlayerFactory", "Failed to create permissive SSL context", e)

            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()
        }
    }
}
