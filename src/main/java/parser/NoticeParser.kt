package parser

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import config.MatchConfig

/** Reads the notices of the app config: a JSON list of titles with their page URLs. */
object NoticeParser {
    @JvmStatic
    fun parse(notices: String): List<MatchConfig.Notice> =
        Gson().fromJson(notices, object : TypeToken<List<MatchConfig.Notice>>() {}.type) ?: emptyList()
}
