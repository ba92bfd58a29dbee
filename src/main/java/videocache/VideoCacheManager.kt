package videocache

import android.content.Context
import android.net.Uri
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** Loads the start of the next videos into the video cache ahead of their playing, one at a time. */
@OptIn(UnstableApi::class)
object VideoCacheManager {
    private const val PRELOAD_BYTES = 1024L * 1024
    private val executor = Executors.newSingleThreadExecutor()
    private val tasks = ArrayList<Future<*>>()

    @JvmStatic
    @Synchronized
    fun preload(context: Context, urls: List<String?>) {
        for (url in urls.filterNotNull().filter { it.isNotEmpty() }) {
            val source = CacheDataSourceFactory.create(context).createDataSource() as CacheDataSource
            tasks += executor.submit {
                runCatching { CacheWriter(source, DataSpec.Builder().setUri(Uri.parse(url)).setLength(PRELOAD_BYTES).build(), null, null).cache() }
            }
        }
    }

    /** Drops the preloads not yet done. */
    @JvmStatic
    @Synchronized
    fun cancelAll() {
        tasks.forEach { it.cancel(true) }
        tasks.clear()
    }
}
