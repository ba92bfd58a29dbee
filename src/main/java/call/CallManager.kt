package call

import com.tencent.cloud.tuikit.engine.call.TUICallEngine

/**
 * The app's call state: whether it is matching the user with a caller right now, whether a call is
 * on, and the match room the user grabbed (its id, and what joining it answered).
 */
class CallManager {
    @JvmField
    var isMatching = false

    @JvmField
    var roomId = 0

    @JvmField
    var roomData: Any? = null

    val inCall: Boolean
        get() = TUICallEngine.getInstance().callee != null

    companion object {
        private val instance = CallManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
