package config

import android.content.Context
import viewmodel.ConfigViewModel

/** Loads the app's config from the server into AppConfig; with force false, only once a run. */
object ConfigManager {
    private var loaded = false

    @JvmStatic
    fun init(context: Context, force: Boolean) {
        if (loaded && !force) return
        loaded = true
        ConfigViewModel().loadConfig()
    }
}
