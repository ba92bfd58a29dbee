/*
 * Runs a VideoTranscoder under Robolectric on clips built with the shadow extractor and shadow
 * codecs, where the decoder and encoder copy input to output unchanged. The listener collects
 * every format and buffer. It counts the latch down on the end-of-stream buffer or on an error, so
 * transcode blocks until one of those happens and fails after ten seconds. Tracks and codecs are
 * registered per clip and cleared after each test.
 */
package app.media.transcode

import android.media.MediaExtractor
import android.media.MediaFormat
import media.OutputListener
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class VideoTranscoderTest {
    private val formats = mutableListOf<MediaFormat>()
    private val buffers = mutableListOf<EncodedBuffer>()
    private var error: String? = null
    private val done = CountDownLatch(1)
    private val listener = object : OutputListener {
        override fun onFormatChanged(format: MediaFormat) { formats.add(format) }
        override fun onBufferReady(bufferInfo: EncodedBuffer) {
            buffers.add(bufferInfo)
            if (bufferInfo.endOfStream) done.countDown()
        }
        override fun onError(message: String) { error = message; done.countDown() }
    }

    /** A clip of raw 16x8 pictures, one sample each, that the host's codecs pass through as they are. */
    private fun clip(name: String, mime: String, frames: Int): MediaExtractor {
        // A 16x8 picture at 3/2 bytes per pixel takes 192 bytes. The first 128 are the luma bytes
        // 0..127, the next 32 hold 100 and the last 32 hold 50, so each plane can be told apart
        // after scaling.
        val frame = ByteArray(16 * 8 * 3 / 2) { i -> if (i < 128) i.toByte() else if (i < 160) 100 else 50 }
        val format = MediaFormat.createVideoFormat(mime, 16, 8).apply { setInteger("frame-rate", 60) }
        // The track holds the given number of copies of the picture back to back; for example, 3
        // frames make 576 bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(name), format, ByteArray(frame.size * frames) { frame[it % frame.size] })
        val passThrough = ShadowMediaCodec.CodecConfig(frame.size, frame.size) { input, output -> output.put(input) }
        ShadowMediaCodec.addDecoder("video/raw", passThrough)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, passThrough)
        return MediaExtractor().apply { setDataSource(name) }
    }

    private fun transcode(extractor: MediaExtractor) {
        val transcoder = VideoTranscoder(extractor, TranscodeConfig(maxSize = 4, bitRate = 100_000), AvSyncer())
        transcoder.startThread()
        transcoder.start(listener)
        assertTrue(done.await(10, TimeUnit.SECONDS))
        transcoder.stop()
    }

    @After
    fun tearDown() {
        ShadowMediaCodec.clearCodecs()
        ShadowMediaExtractor.reset()
    }

    @Test
    fun transcodesTheVideoTrackScaledDownWithHighFrameRateTimesNormalised() {
        transcode(clip("clip.raw", "video/raw", 3))
        assertEquals(null, error)
        // With maxSize 4 in the config, the 16x8 clip comes out at half size, 8x4.
        assertEquals(8, formats.single().getInteger(MediaFormat.KEY_WIDTH))
        assertEquals(4, formats.single().getInteger(MediaFormat.KEY_HEIGHT))
        // The host's extractor gives every sample time 0: the second frame is moved one 30 fps step
        // on, to 33333 µs, and the third, now over 20 ms behind, is dropped before the end of the stream.
        assertEquals(listOf(0L, 33333L, 0L), buffers.map { it.presentationTimeUs })
        assertTrue(buffers.last().endOfStream)
        val picture = ByteArray(buffers[0].data.remaining()).also { buffers[0].data.get(it) }
        // Halving keeps every second luma byte of every second row, so output row r, column c
        // holds source index r*32 + 2c. For example, r=1 and c=3 give 38. The 8 bytes of each
        // chroma value follow the 32 luma bytes.
        val luma = ByteArray(32) { i -> ((i / 8) * 2 * 16 + (i % 8) * 2).toByte() }
        assertArrayEquals(luma + ByteArray(8) { 100 } + ByteArray(8) { 50 }, picture)
    }

    @Test
    fun reportsAClipWithoutVideoAsAnError() {
        transcode(clip("sound.raw", "audio/raw", 1))
        // The audio-only clip ends the run through onError, which also releases the latch, and no
        // buffer is ever handed on.
        assertEquals("No video track found in extractor", error)
        assertTrue(buffers.isEmpty())
    }
}
