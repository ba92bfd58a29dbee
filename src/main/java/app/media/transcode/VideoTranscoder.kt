/*
 * Transcodes the video track of a MediaExtractor on its own handler thread. Decoded frames are
 * rendered through a VideoRenderer into an encoder, and encoder output goes to an OutputListener.
 * startThread must run first: it creates the thread and queues codec setup, and a setup failure is
 * kept in initError so that start reports it instead of running. start then queues pumpFrames,
 * which does one step of feeding, rendering and draining and posts itself again until the encoder
 * reports end of stream. Shared AvSyncer timestamps slow video down when it runs ahead of audio,
 * and stop queues the release of resources and the thread's shutdown.
 */
package app.media.transcode

import android.media.MediaExtractor
import android.opengl.GLES20
import android.os.HandlerThread
import android.os.SystemClock
import android.util.Log
import media.OutputListener
import app.media.transcode.TranscodeConfig

/**
 * 视频转码器
 */
class VideoTranscoder(
    private val extractor: MediaExtractor,
    private val config: TranscodeConfig,
    private val avSyncer: AvSyncer
) {
    private val encoder = EncoderEngine()
    private val decoder = DecoderEngine()
    private var renderer: VideoRenderer? = null

    /**
     * Stays -1 until setupCodec finds a track whose mime starts with "video/"; if none is found,
     * setup throws and the error is recorded.
     */
    private var videoTrackIndex = -1

    private lateinit var listener: OutputListener
    private var handler: CustomHandler? = null

    /**
     * Written by the setup task and read by start's task on the same handler thread, so a start
     * queued after startThread always sees the setup result.
     */
    private var initError: String? = null

    // 输出监控
    private var lastOutputTimeMs: Long = 0
    /**
     * Set once an end-of-stream buffer leaves the encoder; pumpFrames then returns at once and
     * stops posting itself.
     */
    private var outputEnded = false

    // PTS 归一化（用于高帧率视频）
    private var highFrameRate = false
    /**
     * Tracker used only when highFrameRate is set; it stays null until the first non-zero-kind
     * frame arrives.
     */
    private var lastTimestampUs: Long? = null

    fun start(listener: OutputListener) {
        // If startThread has not been called, handler is null, so the listener is never stored and
        // nothing runs.
        handler?.postTask {
            this.listener = listener
            //如果初始化出现了异步错误，立即反馈
            if (initError != null) {
                listener.onError(initError!!)
                return@postTask
            }

            try {
                // Starting the stall clock here gives the encoder a full 10 seconds from the first
                // pump, not from setup.
                lastOutputTimeMs = SystemClock.elapsedRealtime()
                pumpFrames()
            } catch (e: Throwable) {
                val msg = e.message ?: "Unknown start error"
                Log.e("AlbumPicker", "Video transcoding failed: $msg")
                listener.onError(msg)
            }
        }
    }

    fun startThread() {
        val handlerThread = HandlerThread("VideoTranscodeThread").apply { start() }
        handler = CustomHandler(handlerThread.looper).apply {
            postTask {
                try {
                    //清空错误，每次尝试重新初始化都需要先清空
                    initError = null

                    setupCodec()
                } catch (e: Throwable) {
                    initError = e.message ?: "Unknown init error"
                    Log.e("AlbumPicker", "Failed to initialize video transcoder: $initError")
                    // 初始化失败时立即释放资源
                    releaseResources()
                }
            }
        }
    }

    private fun setupCodec() {
        videoTrackIndex = MediaUtils.findTrackByMime(extractor, "video/")
        if (videoTrackIndex < 0) {
            throw IllegalStateException("No video track found in extractor")
        }
        extractor.selectTrack(videoTrackIndex)

        // 读取宽高和旋转信息
        val inputFormat = extractor.getTrackFormat(videoTrackIndex)
        val rawWidth = inputFormat.getInteger("width")
        val rawHeight = inputFormat.getInteger("height")
        val rotation = MediaUtils.getIntOrDefault(inputFormat, "rotation-degrees", 0)
        // Only quarter turns of 90 or 270 degrees swap the axes; a rotation of 180 keeps the raw
        // width and height.
        val isRotated = rotation == 90 || rotation == 270

        // 旋转时调换宽高
        val srcWidth = if (isRotated) rawHeight else rawWidth
        val srcHeight = if (isRotated) rawWidth else rawHeight

        val maxSize = config.maxSize
        val minInputSide = minOf(srcWidth, srcHeight)
        // Example: a 1920x1080 source with maxSize 720 has a short side of 1080, so the scale is
        // 0.667 and the output is 1280x720. Masking with 0x7FFFFFFE clears the lowest bit so each
        // side is even, so 1081 becomes 1080.
        val (outWidth, outHeight) = if (minInputSide <= maxSize) {
            // 原始尺寸已满足，仅取偶数
            (srcWidth and 0x7FFFFFFE) to (srcHeight and 0x7FFFFFFE)
        } else {
            // 按比例缩小短边到 maxSize
            val scale = maxSize.toFloat() / minInputSide
            val scaledW = (srcWidth * scale).toInt() and 0x7FFFFFFE
            val scaledH = (srcHeight * scale).toInt() and 0x7FFFFFFE
            scaledW to scaledH
        }
        val encoderConfig = EncoderConfig(
            width = outWidth,
            height = outHeight,
            bitRate = config.bitRate
        )

        val inputFrameRate = MediaUtils.getIntOrDefault(inputFormat, "frame-rate", 0)
        // A missing frame-rate defaults to 0, so highFrameRate is set only when the track declares
        // a rate above 30.
        highFrameRate = inputFrameRate > 30

        // 配置渲染器、编码器和解码器
        renderer = VideoRenderer()
        // The renderer must exist before encoder.configure receives it; releaseResources later
        // releases this same instance.
        encoder.configure(encoderConfig, renderer!!)

        decoder.configure(extractor, videoTrackIndex)
    }

    /**
     * 单步调度：喂入解码数据、渲染一帧、排空编码器，然后重新调度自身
     */
    private fun pumpFrames() {
        try {
            if (outputEnded) return

            //检查编码超时
            if (lastOutputTimeMs != 0L) {
                // Throws once no encoder buffer has arrived for more than 10 seconds since start
                // or since the last BufferOutput. The outer catch reports it through onError, and
                // the pump stops posting itself.
                val stuckDuration = SystemClock.elapsedRealtime() - lastOutputTimeMs
                if (stuckDuration > 10_000L) { // 10 秒无输出
                    throw IllegalStateException("Video encoder stuck: no output for ${stuckDuration}ms")
                }
            }

            //音视频同步检查，视频超前则等待
            val videoTime = avSyncer.videoTimeUs.get()
            val audioTime = avSyncer.audioTimeUs.get()
            // Long.MIN_VALUE on either clock means that side has not reported yet, so there is no
            // wait. Example: a drift of 1500 sleeps (1500-500)/100 = 10 ms. The result is clamped
            // to 1..50, so a drift of 600 sleeps 1 ms and a drift of 6000 sleeps 50 ms.
            val waitMs = if (videoTime != Long.MIN_VALUE && audioTime != Long.MIN_VALUE) {
                val drift = videoTime - audioTime
                val threshold = 500L
                if (drift > threshold) {
                    ((drift - threshold) / 100L).coerceIn(1, 50)
                } else {
                    0L
                }
            } else {
                0L
            }

            //如果需要同步，短暂休眠（不阻塞太多）
            if (waitMs > 0) {
                // The sleep runs on the handler thread, so no other queued task runs while it
                // lasts; interruptions are ignored.
                try { Thread.sleep(waitMs) } catch (e: Throwable) {}
            }

            // 1. 持续喂入解码数据
            var hasFrame = decoder.advance()

            // 2. 尝试从解码器拿一帧并渲染到编码器
            decoder.nextFrame()?.let { frame ->
                // 高帧率 PTS 归一化
                val adjustedFrame = if (frame.kind != 0 && highFrameRate) {
                    // Frames of kind 0 bypass this step. Times are in microseconds. A frame more
                    // than 20 ms below the tracker is given kind 0. A jump of more than 20 ms above
                    // it resets the tracker to the frame time, and the tracker then advances by
                    // Math.round(1000000.0/30.0) = 33333. The frame takes the tracker's new time.
                    // Example: tracker 1000000 and frame 1010000 give 1033333; a frame at 1100000
                    // resets it to 1100000, then 1133333.
                    val currentTs = frame.timestampUs
                    val lastTs = lastTimestampUs
                    if (lastTs == null) {
                        lastTimestampUs = currentTs
                        frame
                    } else {
                        val delta = (currentTs - lastTs).toDouble()
                        if (delta < -20000.0) {
                            // 丢帧
                            frame.copy(kind = 0)
                        } else {
                            if (delta > 20000.0) {
                                lastTimestampUs = currentTs
                            }
                            val normalizedTs = lastTimestampUs!! + Math.round(1000000.0 / 30.0)
                            lastTimestampUs = normalizedTs
                            frame.copy(timestampUs = normalizedTs)
                        }
                    }
                } else {
                    frame
                }

                encoder.renderFrame(adjustedFrame)
                // Rendering a frame counts as progress even when advance returned false, so the
                // next pump is posted without delay.
                hasFrame = true
            }

            // 3. 排空编码器并推送结果
            val hasOutput = drainEncoder()

            // 4. 如果还有工作要做，继续调度
            if (hasFrame || hasOutput) {
                // With progress, the next pump is posted at once; otherwise a 1 ms delay keeps an
                // idle pipeline from spinning the thread.
                handler?.postTask { pumpFrames() }
            } else {
                // 避免忙等待
                handler?.let {
                    try {
                        it.postDelayed({ pumpFrames() }, 1L)
                    } catch (e: Throwable) {
                        Log.e("CustomHandler", "postDelayedTask failed.", e)
                    }
                }
            }
        } catch (e: Throwable) {
            val errorMsg = e.message ?: "Unknown error"
            Log.e("AlbumPicker", "Video transcoding failed: $errorMsg")
            // pumpFrames is scheduled only from start's task, so listener is already assigned when
            // this handler runs.
            listener.onError(errorMsg)
        }
    }

    /**
     * Pulls at most 10 outputs per call so one pump cannot hold the thread too long. It returns
     * true if any output was seen, which makes pumpFrames post itself again immediately.
     */
    private fun drainEncoder(): Boolean {
        var hasOutput = false
        var count = 0
        val maxDrain = 10 // 避免单次循环过长

        while (count < maxDrain) {
            val output = encoder.poll() ?: break
            hasOutput = true

            when (output) {
                is FormatChangedOutput -> {
                    listener.onFormatChanged(output.format)
                }
                is BufferOutput -> {
                    // 重置超时计时器
                    lastOutputTimeMs = SystemClock.elapsedRealtime()

                    // End-of-stream buffers do not move the video clock, but they are still passed
                    // to onBufferReady so the listener sees the end.
                    if (output.bufferInfo.endOfStream) {
                        outputEnded = true
                    } else {
                        // 更新视频时间
                        avSyncer.videoTimeUs.set(output.bufferInfo.presentationTimeUs)
                    }

                    listener.onBufferReady(output.bufferInfo)
                }
            }

            count++

            if (outputEnded) break // 如果已结束，停止循环
        }
        return hasOutput
    }

    fun stop() {
        // With a handler, release and quitLooper run as a final task on the handler thread.
        // handler is cleared at once, so later start calls and the handler?. reposts in pumpFrames
        // do nothing. Without a handler, resources are released on the caller's thread.
        val currentHandler = handler
        if (currentHandler != null) {
            currentHandler.postFinal {
                releaseResources()

                //结束线程
                currentHandler.quitLooper()
            }
            handler = null
        } else {
            releaseResources()
        }
    }

    private fun releaseResources() {
        // Each codec call swallows its own exception so one failure does not skip the remaining
        // releases. Setting programId to 0 keeps a second call from deleting the program again.
        decoder.release()

        encoder.encoder?.apply {
            try { stop() } catch (e: Throwable) {}
            try { release() } catch (e: Throwable) {}
        }

        // === 释放 GPU 资源 ===
        encoder.glProgram?.let { program ->
            if (program.programId != 0) {
                GLES20.glDeleteProgram(program.programId)
                program.programId = 0
            }
        }
        renderer?.release()

        // The extractor is released here too, so this instance cannot be set up again after stop
        // or after a failed setup.
        try { extractor.release() } catch (e: Throwable) {}
    }
}
