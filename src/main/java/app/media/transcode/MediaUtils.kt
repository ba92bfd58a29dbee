package app.media.transcode

import android.media.MediaExtractor
import android.media.MediaFormat

object MediaUtils {
    /** Index of the first track whose mime starts with the prefix, or -1. */
    fun findTrackByMime(extractor: MediaExtractor, prefix: String): Int =
        (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(prefix) == true
        } ?: -1

    fun getIntOrDefault(format: MediaFormat, key: String, default: Int): Int =
        if (format.containsKey(key)) format.getInteger(key) else default
}
