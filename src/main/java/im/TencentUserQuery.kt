package im

/** Whether a user's chat and gift entries are hidden: no IM account, or the system's own account. */
object TencentUserQuery {
    @JvmStatic
    fun queryUser(callback: (Boolean) -> Unit, tengxuncode: String) {
        callback(tengxuncode.isEmpty() || tengxuncode == "null" || tengxuncode == "administrator")
    }
}
