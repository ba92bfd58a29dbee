/*
 * Converts dp values to whole pixels using the application's screen density.
 */
package utils

import com.tencent.cloud.tuikit.engine.common.ContextProvider

object DpConverter {
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val density =
            ContextProvider.getApplicationContext()?.resources?.displayMetrics?.density ?: 1.0f
        // Adding 0.5 rounds to nearest, so 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dp * density + 0.5f).toInt()
    }
}
