package config

/** Settings the server gives the app: default avatars (a woman's is the default one), where users come from. */
object AppConfig {
    @JvmField
    var defaultMaleAvatar = ""

    @JvmField
    var defaultFemaleAvatar = ""

    @JvmField
    var defaultAvatar = ""

    @JvmField
    var comeFrom = ""

    /** The customer service page (a server path or a full address). */
    @JvmField
    var serviceUrl = "html/service.html"

    /** A custom edition hides the visitors and youth entries; showVipEntry then brings back VIP and fans. */
    @JvmField
    var customEdition = false

    @JvmField
    var showVipEntry = false

    /** While the app store reviews the app, the contact entries stay hidden. */
    @JvmField
    var isReviewMode = false

    /** The daily sign-in popup is switched off. */
    @JvmField
    var signDisabled = false

    /** While the app store audits the app, the quality women stay off the feed. */
    @JvmField
    var isAuditMode = false

    /** VIP marks stay hidden. */
    @JvmField
    var hideVip = false

    /** People's video prices stay hidden. */
    @JvmField
    var hideVideoPrice = false

    /** Matching is switched off: the home tab shows no match panel or quality women. */
    @JvmField
    var matchDisabled = false

    /** The user is busy (as in a call), so no match request is grabbed. */
    @JvmField
    var busy = false

    /** The video-call and greeting buttons stay hidden. */
    @JvmField
    var hideCallActions = false

    /** The messages tab shows no match panel. */
    @JvmField
    var hideMatchEntry = false

    class Values {
        var defaultMaleAvatar: String? = null
        var defaultFemaleAvatar: String? = null
        var comeFrom: String? = null
        var hideRuleFlag: String? = null
        var matchConfig: MatchConfig? = null
    }

    fun apply(values: Values) {
        values.defaultMaleAvatar?.let { defaultMaleAvatar = it }
        values.defaultFemaleAvatar?.let {
            defaultFemaleAvatar = it
            defaultAvatar = it
        }
        values.comeFrom?.let { comeFrom = it }
        values.hideRuleFlag?.let { com.torteren.secondmoveliveproject.activity.AppSettings.hideRuleFlag = it }
        values.matchConfig?.let { com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper.setConfig(it) }
    }
}
