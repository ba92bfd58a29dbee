/*
 * Lazily creates one SimpleCache in the app cache directory, capped at 256 MB with
 * least-recently-used eviction. It wraps that cache in a CacheDataSource factory whose upstream is
 * the default source.
 */
package videocache

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File

/** Data sources that keep played videos in one disk cache of the app, so a replay reads the disk. */
@OptIn(UnstableApi::class)
object CacheDataSourceFactory {
    private const val MAX_BYTES = 256L * 1024 * 1024
    private var cache: SimpleCache? = null

    /**
     * Synchronized because SimpleCache locks its folder and a second instance on the same
     * directory throws; the first instance is kept for the whole process.
     */
    @Synchronized
    private fun getCache(context: Context): SimpleCache = cache ?: SimpleCache(
        File(context.applicationContext.cacheDir, "video-cache"),
        LeastRecentlyUsedCacheEvictor(MAX_BYTES),
        StandaloneDatabaseProvider(context.applicationContext)
    ).also { cache = it }

    /**
     * After an error reading the cache, the source reads from upstream instead of failing
     * playback.
     */
    @JvmStatic
    fun create(context: Context): DataSource.Factory = CacheDataSource.Factory()
        .setCache(getCache(context))
        .setUpstreamDataSourceFactory(DefaultDataSource.Factory(context.applicationContext))
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
}
