package chat.ui

import android.os.Handler
import android.os.Looper

/** Ticks on the main thread at once and then once a minute, until stop; one countdown at a time. */
object CountdownTimer {
    interface CountdownListener {
        fun onTick()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var listener: CountdownListener? = null
    private val tick = object : Runnable {
        override fun run() {
            listener?.onTick()
            handler.postDelayed(this, 60_000L)
        }
    }

    fun start(listener: CountdownListener) {
        stop()
        this.listener = listener
        tick.run()
    }

    fun stop() {
        handler.removeCallbacks(tick)
        listener = null
    }
}
