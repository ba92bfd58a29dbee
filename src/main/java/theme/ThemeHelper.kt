package theme

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate

/** Sets the app's day or night look. */
object ThemeHelper {
    @JvmStatic
    fun apply(application: Application, dark: Boolean) {
        AppCompatDelegate.setDefaultNightMode(if (dark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}
