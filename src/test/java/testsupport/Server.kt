package testsupport

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import chat.ui.Md5Utils
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** The server stand-in, started once in-process on a free port, with the app pointed at it. */
object Server {
    val stub: StubServer by lazy { StubServer.start(0) }
    private val client = OkHttpClient()

    fun use(): StubServer {
        BaseNetWorkAllApi.baseUrlIP = stub.baseUrl()
        return stub
    }

    /** Calls an endpoint as the app would, for setting up what a test starts from. */
    fun call(name: String, vararg params: Pair<String, String>): JSONObject {
        val form = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(stub.baseUrl() + "api/" + name).post(form).build()
        return client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }

    /** Registers a new phone and logs it in as the login screens do (token, stored user, profile). */
    fun newUser(phone: String) {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserInfoHelper.handleLoginSuccess(host, registerAndLogin(phone, Md5Utils.md5Hex("abcdef")))
    }

    /** Logs a seeded user in (password 123456) as the login screens do. */
    fun login(phone: String) {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserInfoHelper.handleLoginSuccess(host, call("APP_login", "loginname" to phone, "loginType" to "1",
            "password" to Md5Utils.md5Hex("123456")).toString())
    }

    /** Logs a seeded user in and opens the main screen, whose home page reports him online; answers that screen. */
    fun comeOnline(phone: String): com.torteren.secondmoveliveproject.activity.MainActivity {
        login(phone)
        val before = stub.user(phone).beatAt
        val main = Robolectric.buildActivity(com.torteren.secondmoveliveproject.activity.MainActivity::class.java).setup().get()
        waitUntil("heartbeat") { stub.user(phone).beatAt > before }
        return main
    }

    /** Registers a phone with a password (MD5) and answers its login JSON. */
    fun registerAndLogin(phone: String, md5Password: String): String {
        call("APP_GetCode", "loginname" to phone)
        call("APP_Register", "phone" to phone, "code" to stub.smsCode(phone), "password" to md5Password)
        return call("APP_login", "loginname" to phone, "loginType" to "1", "password" to md5Password).toString()
    }
}

/** Runs the main looper (its clock moving on as time passes) until the condition holds, while the app's requests come back. */
/** Runs [block] with the server out of reach, as when the network fails. */
fun unreachable(block: () -> Unit) {
    val port = java.net.ServerSocket(0).use { it.localPort }
    val server = BaseNetWorkAllApi.baseUrlIP
    BaseNetWorkAllApi.baseUrlIP = "http://127.0.0.1:$port/"
    try { block() } finally { BaseNetWorkAllApi.baseUrlIP = server }
}

fun waitUntil(what: String = "condition", condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** A small PNG file in the app's cache, as a picture the user picks. */
fun picture(context: android.content.Context, name: String): java.io.File {
    val file = java.io.File(context.cacheDir, name)
    file.outputStream().use { android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Lays a list out 1080 px wide at its full height, so that each of its rows stands as on screen. */
fun layOut(list: androidx.recyclerview.widget.RecyclerView) {
    list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.UNSPECIFIED)
    list.layout(0, 0, 1080, list.measuredHeight)
}

/** Opens the main screen's "mine" tab and answers its page. */
fun mineTab(main: com.torteren.secondmoveliveproject.activity.MainActivity): com.mj.fragment.MineFragment {
    main.findViewById<android.view.View>(com.ygxchj.dzpp.R.id.tab_mine).performClick()
    return main.supportFragmentManager.findFragmentByTag(com.mj.fragment.MineFragment::class.java.name) as com.mj.fragment.MineFragment
}

/** The first list in a view tree (a dialog's content, say). */
fun findList(view: android.view.View): androidx.recyclerview.widget.RecyclerView =
    view as? androidx.recyclerview.widget.RecyclerView ?: (0 until (view as android.view.ViewGroup).childCount).map { view.getChildAt(it) }
        .firstNotNullOf { child -> runCatching { findList(child) }.getOrNull() }

/** Whether the recharge dialog (its 去充值 button) is on screen. */
fun rechargeShown() = org.robolectric.shadows.ShadowDialog.getShownDialogs()
    .any { it.isShowing && it.findViewById<android.widget.TextView>(com.ygxchj.dzpp.R.id.tv_confirm)?.text == "去充值" }

/** Opens the main screen's discover tab and answers it with its post feed, once the feed has loaded. */
fun discoverFeed(): Pair<com.torteren.secondmoveliveproject.activity.MainActivity, com.mj.fragment.HotDynamicFragment> {
    com.mj.fragment.HotDynamicFragment.lastClickTime = 0
    val main = Robolectric.buildActivity(com.torteren.secondmoveliveproject.activity.MainActivity::class.java).setup().get()
    main.findViewById<android.view.View>(com.ygxchj.dzpp.R.id.tab_discover).performClick()
    val discover = main.supportFragmentManager.findFragmentByTag(com.mj.fragment.DiscoverFragment::class.java.name) as com.mj.fragment.DiscoverFragment
    waitUntil("feed page") { discover.childFragmentManager.fragments.isNotEmpty() }
    val feed = discover.childFragmentManager.fragments.filterIsInstance<com.mj.fragment.HotDynamicFragment>().single()
    waitUntil("feed") { feed.dynamicBeans.isNotEmpty() }
    return main to feed
}
