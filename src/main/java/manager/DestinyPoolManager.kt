package manager

/** Counts the destiny-pool messages the user has caught since the app started. */
class DestinyPoolManager private constructor() {
    var caught = 0
        private set

    fun notifyCaught() {
        caught++
    }

    companion object {
        private val instance = DestinyPoolManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
