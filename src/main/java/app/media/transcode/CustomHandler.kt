package app.media.transcode

import android.os.Handler
import android.os.Looper

/** Handler of a transcoder's thread: tasks as lambdas, a final task that runs next, then the quit. */
class CustomHandler(looper: Looper) : Handler(looper) {
    fun postTask(task: () -> Unit) {
        post(task)
    }

    /** Drops the tasks still queued so that this one runs next. */
    fun postFinal(task: () -> Unit) {
        removeCallbacksAndMessages(null)
        post(task)
    }

    fun quitLooper() {
        looper.quitSafely()
    }
}
