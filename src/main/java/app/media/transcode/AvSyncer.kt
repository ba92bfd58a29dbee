package app.media.transcode

import java.util.concurrent.atomic.AtomicLong

/** Latest presentation times of the video and audio outputs; Long.MIN_VALUE until a side reports. */
class AvSyncer {
    val videoTimeUs = AtomicLong(Long.MIN_VALUE)
    val audioTimeUs = AtomicLong(Long.MIN_VALUE)
}
