package call

/** The app's call state: whether it is matching the user with a caller right now. */
class CallManager {
    @JvmField
    var isMatching = false

    companion object {
        private val instance = CallManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
