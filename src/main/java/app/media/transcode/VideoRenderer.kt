/*
 * Stand-in for the transcoder's GPU renderer: it draws each decoded YUV 4:2:0 planar picture into
 * the encoder's input at the encoder's size on the CPU, taking the nearest source sample, with no
 * GL context, program or rotation.
 */
package app.media.transcode

import java.nio.ByteBuffer

class VideoRenderer {
    /** Writes the frame scaled to width x height into target and returns the bytes written. */
    fun render(frame: VideoFrame, target: ByteBuffer, width: Int, height: Int): Int {
        target.clear()
        var source = 0
        // The Y plane at full size, then U and V at half size each way.
        for ((divisor, planeIndex) in listOf(1 to 0, 2 to 1, 2 to 2)) {
            val srcW = frame.width / divisor
            val srcH = frame.height / divisor
            val dstW = width / divisor
            val dstH = height / divisor
            for (y in 0 until dstH) {
                val row = source + (y * srcH / dstH) * srcW
                for (x in 0 until dstW) target.put(frame.data[row + x * srcW / dstW])
            }
            source += srcW * srcH
        }
        return target.position()
    }

    fun release() {}
}
