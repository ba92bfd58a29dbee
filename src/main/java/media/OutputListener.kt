package media

import android.media.MediaFormat
import app.media.transcode.EncodedBuffer

/** Receives what a transcoder encodes: the output format, each buffer, or the error that ended it. */
interface OutputListener {
    fun onFormatChanged(format: MediaFormat)
    fun onBufferReady(bufferInfo: EncodedBuffer)
    fun onError(message: String)
}
