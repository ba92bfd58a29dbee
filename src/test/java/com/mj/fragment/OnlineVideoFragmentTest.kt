/*
 * Tests the video tab, which lists people in a grid and places calls from it. open() builds
 * MainActivity, taps the video tab, finds the fragment by its class-name tag, waits for items and
 * lays out the RecyclerView so rows exist to tap. Each test then taps the first row's button and
 * checks the outcome: the call engine's callee and media type, a recharge prompt or a refusal
 * toast. Server records are changed between taps to steer the outcome.
 */
package com.mj.fragment

import android.view.View
import android.widget.TextView
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.ygxchj.dzpp.R
import app.nearby.NearbyGridAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.rechargeShown
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class OnlineVideoFragmentTest {
    private val server = Server.use()

    private fun open(): OnlineVideoFragment {
        // The page's loading shares the app-wide fast-tap guard, whose last tap may be another test's.
        Thread.sleep(600)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_video).performClick()
        val page = main.supportFragmentManager.findFragmentByTag(OnlineVideoFragment::class.java.name) as OnlineVideoFragment
        waitUntil("people") { page.items.isNotEmpty() }
        // Without layout the RecyclerView has no child views, and getChildAt(0) in callFirst would
        // be null.
        layOut(page.recyclerView)
        return page
    }

    private fun callFirst(page: OnlineVideoFragment) {
        // The first laid-out row is bound to items[0], so its button acts on that person.
        page.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_select).performClick()
    }

    @Test
    fun listsWomenForAManAndCallsOneByVideo() {
        Server.login("13800000002")
        val diamonds = server.user("13800000002").diamonds
        // A balance of 100 lets the call proceed, and the original value is put back at the end
        // because the record is shared.
        server.user("13800000002").diamonds = 100
        val page = open()
        assertEquals(true, page.items.any { it.usernick == "晚风" })
        assertEquals(false, page.items.any { it.usernick == "阿杰" })
        val first = page.items[0]
        assertEquals(first.usernick, page.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_nickname).text.toString())
        assertEquals("30钻石/分钟", page.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_price).text.toString())
        callFirst(page)
        // The engine is addressed by the row's texcode, not by its userid.
        waitUntil("call") { TUICallEngine.getInstance().callee == first.texcode }
        assertEquals(TUICallDefine.MediaType.Video, TUICallEngine.getInstance().mediaType)
        // Advancing the main looper by the ring timeout lets the unanswered call time out without
        // any real waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(TUICallEngine.RING_TIMEOUT_MS))
        assertEquals("an unanswered call ends", false, call.CallManager.getInstance().inCall)
        server.user("13800000002").diamonds = diamonds
    }

    @Test
    fun aShortBalanceAsksToRechargeAndABusyLineSaysSo() {
        Server.newUser("12600000002")
        val page = open()
        // The new user's balance is short, so the first tap opens the recharge prompt instead of
        // calling.
        callFirst(page)
        waitUntil("recharge") { rechargeShown() }
        server.user("12600000002").diamonds = 100
        // The caller is also marked 2. The later successful call shows that only the callee's
        // value blocks a call.
        server.user("12600000002").isdisturb = 2
        val callee = server.byId(page.items[0].userid.toString())
        callee.isdisturb = 2
        callFirst(page)
        waitUntil("busy") { ShadowToast.getTextOfLatestToast() == "对方忙！" }
        callee.isdisturb = 1
        callFirst(page)
        waitUntil("a busy caller still calls a free callee") { TUICallEngine.getInstance().callee == page.items[0].texcode }
        TUICallEngine.getInstance().hangup()
        // A voice call to one whose voice calls are off is refused as such.
        callee.voiceStatus = 0
        (page.recyclerView.adapter as NearbyGridAdapter).selectionMode = false
        Thread.sleep(600)
        callFirst(page)
        waitUntil("voice off") { ShadowToast.getTextOfLatestToast() == "对方未开通语音通话" }
        callee.voiceStatus = 1
        // After a failed empty first page hid the list, a page that loads shows it again.
        val me = server.user("12600000002")
        val token = me.token
        // A changed token makes the next load fail. With items cleared the page is empty, and the
        // list is hidden.
        me.token = "elsewhere"
        page.items.clear()
        Thread.sleep(600)
        page.loadData()
        waitUntil("list hidden") { page.refreshLayout.visibility == View.GONE }
        me.token = token
        // Each pause before loadData clears the shared fast-tap guard, so the load is not skipped.
        Thread.sleep(600)
        page.loadData()
        waitUntil("list shown") { page.items.isNotEmpty() && page.refreshLayout.visibility == View.VISIBLE }
    }
}
