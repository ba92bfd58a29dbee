package app.media.transcode

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat

/**
 * A decoded picture (YUV 4:2:0 planar) and its time. kind 0 means the frame is dropped; the last
 * frame carries endOfStream.
 */
data class VideoFrame(
    val kind: Int,
    val timestampUs: Long,
    val data: ByteArray,
    val width: Int,
    val height: Int,
    val endOfStream: Boolean = false
)

/** Decodes the extractor's selected track to pictures in memory. */
class DecoderEngine {
    private var decoder: MediaCodec? = null
    private lateinit var extractor: MediaExtractor
    private var inputEnded = false
    private var width = 0
    private var height = 0

    fun configure(extractor: MediaExtractor, trackIndex: Int) {
        this.extractor = extractor
        val format = extractor.getTrackFormat(trackIndex)
        width = format.getInteger(MediaFormat.KEY_WIDTH)
        height = format.getInteger(MediaFormat.KEY_HEIGHT)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
        decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!).apply {
            configure(format, null, null, 0)
            start()
        }
    }

    /** Feeds the next sample, or the end of the input; false when nothing could be fed. */
    fun advance(): Boolean {
        val codec = decoder ?: return false
        if (inputEnded) return false
        val index = codec.dequeueInputBuffer(0)
        if (index < 0) return false
        val size = extractor.readSampleData(codec.getInputBuffer(index)!!, 0)
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            inputEnded = true
        } else {
            codec.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
            extractor.advance()
        }
        return true
    }

    fun nextFrame(): VideoFrame? {
        val codec = decoder ?: return null
        val info = MediaCodec.BufferInfo()
        val index = codec.dequeueOutputBuffer(info, 0)
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            width = codec.outputFormat.getInteger(MediaFormat.KEY_WIDTH)
            height = codec.outputFormat.getInteger(MediaFormat.KEY_HEIGHT)
        }
        if (index < 0) return null
        val data = ByteArray(info.size)
        codec.getOutputBuffer(index)!!.apply { position(info.offset) }.get(data)
        codec.releaseOutputBuffer(index, false)
        val end = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
        return VideoFrame(if (data.isEmpty()) 0 else 1, info.presentationTimeUs, data, width, height, end)
    }

    fun release() {
        decoder?.apply {
            try { stop() } catch (e: Throwable) {}
            try { release() } catch (e: Throwable) {}
        }
        decoder = null
    }
}
