/*
 * Checks the visitor list reached from the mine tab. 13800000002 comes online and opens the
 * profile of 13800000003, who then logs in with zero diamonds. That user sees him as a visitor
 * marked online, and sees him without the label when onlineWindowMs is 0. The heart is refused
 * until diamonds are granted, then shows the chat. Rebinding the same holder checks that the job
 * text, hi and heart buttons follow the current data.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.adapter.VisitorAdapter
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.mineTab
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class VisitorActivityTest {
    private val server = Server.use()

    @Test
    fun visitorsFromTheMineTabGetAHeartThenAChat() {
        val host = Server.comeOnline("13800000002")
        val visitor = server.user("13800000002")
        // Requesting 13800000003's profile with 13800000002's token is what makes him a visitor.
        Server.call("APP_OTHER_USER_DATA", "token" to SharedPreferencesUtils.getString(host, "token", ""),
            "userid" to server.user("13800000003").id.toString())
        Server.login("13800000003")
        // With zero diamonds, the first heart below must be refused.
        server.user("13800000003").diamonds = 0
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = mineTab(main)
        // The visitor entry is used only after the profile has loaded, which shows as a non-zero
        // disturbStatus.
        waitUntil("profile") { mine.disturbStatus != 0 }
        mine.binding.visitorEntry.performClick()
        // Reads started intents until the VisitorActivity one. first() throws if none is found.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component!!.className == VisitorActivity::class.java.name }
        val screen = Robolectric.buildActivity(VisitorActivity::class.java, intent).setup().get()
        waitUntil("visits") { screen.visits.isNotEmpty() }
        val list = screen.binding.root.getChildAt(1) as RecyclerView
        layOut(list)
        val row = list.getChildAt(0)
        assertEquals(visitor.nick, row.findViewById<TextView>(R.id.tv_name_fj).text.toString())
        // He just came online, so he falls inside the 90 000 ms online window.
        assertEquals("● 在线", row.findViewById<TextView>(R.id.tvOnlineStatus).text.toString())
        // A zero window makes any earlier heartbeat stale. finally puts 90 000 back even if the
        // check fails.
        server.onlineWindowMs = 0
        try {
            val later = Robolectric.buildActivity(VisitorActivity::class.java, intent).setup().get()
            waitUntil("his heartbeat stopped") { later.visits.isNotEmpty() }
            layOut(later.binding.root.getChildAt(1) as RecyclerView)
            assertEquals("offline: no label", View.GONE, (later.binding.root.getChildAt(1) as RecyclerView).getChildAt(0).findViewById<View>(R.id.tvOnlineStatus).visibility)
        } finally {
            server.onlineWindowMs = 90_000
        }

        // The earlier screen's row is still attached and is used for the heart steps.
        row.findViewById<View>(R.id.rlHeart).performClick()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "钻石不足" }
        // Ten diamonds are enough for the heart this time.
        server.user("13800000003").diamonds = 10
        row.findViewById<View>(R.id.rlHeart).performClick()
        waitUntil("chat shown") { row.findViewById<View>(R.id.tvChat).visibility == View.VISIBLE }
        assertEquals(View.GONE, row.findViewById<View>(R.id.rlHeart).visibility)
        assertEquals(true, server.user("13800000003").beckoned.contains(visitor.id))

        row.findViewById<View>(R.id.tvChat).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The row bound again to a visitor not yet sent a heart, with hi shown and no job, keeps
        // neither the earlier job nor two buttons.
        val adapter = list.adapter as VisitorAdapter
        val holder = list.getChildViewHolder(row) as BaseRecyclerAdapter.RowHolder
        val visit = screen.visits[0]
        visit.user.zhiyename = "教师"
        adapter.onBindViewHolder(holder, 0)
        // A job is shown after the "| " separator.
        assertEquals("| 教师", row.findViewById<TextView>(R.id.tv_Xinxi_ziye).text.toString())
        visit.user.zhiyename = ""
        visit.isBeckoning = 0
        // This bind uses an empty job and no heart sent, with hi still off.
        adapter.onBindViewHolder(holder, 0)
        adapter.showHiButton = true
        // With showHiButton on, the same row shows hi and hides the heart.
        adapter.onBindViewHolder(holder, 0)
        assertEquals("", row.findViewById<TextView>(R.id.tv_Xinxi_ziye).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ll_hi).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.rlHeart).visibility)
        // The row click opens PersonalDetailsActivity with the visitor's id as "userid".
        visit.isBeckoning = 1
        row.performClick()
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(PersonalDetailsActivity::class.java.name, profile.component!!.className)
        assertEquals(visitor.id.toString(), profile.getStringExtra("userid"))
    }
}
