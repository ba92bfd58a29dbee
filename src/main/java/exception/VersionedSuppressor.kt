/*
 * Attaches one throwable to another as suppressed. It uses Throwable.addSuppressed when the SDK
 * level is at least 19 and defers to the base class otherwise. The level is read once, by
 * reflection.
 */
package exception

open class VersionedSuppressor : BaseSuppressor() {

    override fun suppress(cause: Throwable, exception: Throwable) {
        if (isAtLeastSdk(19)) {
            cause.addSuppressed(exception)
        } else {
            super.suppress(cause, exception)
        }
    }

    // 无法读取 SDK 版本时按满足条件处理
    fun isAtLeastSdk(sdkVersion: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        return sdkInt == null || sdkInt >= sdkVersion
    }

    object SdkVersion {
        @JvmField
        val sdkInt: Int? = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (e: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
