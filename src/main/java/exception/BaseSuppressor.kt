package exception

/** Attaches a suppressed throwable through reflection, where the platform has addSuppressed. */
open class BaseSuppressor {
    open fun suppress(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }?.invoke(cause, exception)
    }
}
