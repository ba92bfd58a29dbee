/*
 * Checks three people lists against the stub server: the guard list in the intimacy fragment, the
 * couples list and the recommended screen. guardsOf logs in as the given phone and hosts a new
 * IntimacyFragment in a bare FragmentActivity. The guard test adds one gift record to the giver
 * and removes it in finally, so the record does not stay on that server user after the check. The
 * empty-notice check then runs for a third user who has no gifts.
 */
package com.torteren.secondmoveliveproject.activity

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.mj.fragment.HotDynamicFragment
import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity
import com.torteren.secondmoveliveproject.activity.mine.IntimacyFragment
import com.torteren.secondmoveliveproject.utils.StateLayout
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class PeopleListsTest {
    private val server = Server.use()

    private fun guardsOf(phone: String): IntimacyFragment {
        Server.login(phone)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = IntimacyFragment()
        // commitNow runs the transaction at once, so requireView works as soon as the helper
        // returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theSweetheartGuardsAreWhoSentGiftsAndNoneShowsTheEmptyNotice() {
        val her = server.user("13800000001")
        val giver = server.user("13800000002")
        // This single gift to her id is what puts the giver in her guard list.
        val gift = JsonObject().apply { addProperty("giftId", 1); addProperty("toId", her.id.toString()) }
        giver.gifts.add(gift)
        try {
            val fragment = guardsOf("13800000001")
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            waitUntil("guards") { list.adapter!!.itemCount > 0 }
            layOut(list)
            val row = list.getChildAt(0)
            assertEquals("阿杰", row.findViewById<TextView>(R.id.tv_name_fj).text.toString())
            assertEquals("1", row.findViewById<TextView>(R.id.tvQmd).text.toString())
            row.performClick()
            val profile = shadowOf(fragment.requireActivity()).nextStartedActivity
            // Tapping the row opens the giver's profile, with his id under the userid extra.
            assertEquals(giver.id.toString(), profile.getStringExtra("userid"))
        } finally {
            giver.gifts.remove(gift)
        }
        // The third user received no gifts, so the list shows the empty notice instead of rows.
        val state = guardsOf("13800000003").requireView().findViewById<StateLayout>(R.id.state_layout)
        waitUntil("empty notice") { state.notice == "暂无内容" }
    }

    @Test
    fun theCouplesListShowsPeopleOfTheOtherSexAndOpensTheirProfile() {
        Server.login("13800000002")
        val screen = Robolectric.buildActivity(CoupleListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("couples") { list.adapter!!.itemCount > 0 }
        layOut(list)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_nickname).text.toString() }
        // 阿杰 is the viewer himself (the guard named in the previous test), so the list shows the
        // woman but not the viewer. Only laid-out rows are read.
        assertEquals(true, "晚风" in names && "阿杰" !in names)
        // The row is found by name because the order of rows is not asserted.
        list.getChildAt(names.indexOf("晚风")).performClick()
        assertEquals(server.user("13800000001").id.toString(), shadowOf(screen).nextStartedActivity.getStringExtra("userid"))
    }

    @Test
    fun theRecommendedScreenHoldsTheFeedAndPublishes() {
        Server.login("13800000002")
        val screen = Robolectric.buildActivity(CommendListActivity::class.java).setup().get()
        // single() fails on none or several, so the screen must hold exactly one feed fragment.
        val feed = screen.supportFragmentManager.fragments.filterIsInstance<HotDynamicFragment>().single()
        // dynamicBeans filling up shows that the feed has loaded from the server.
        waitUntil("feed") { feed.dynamicBeans.isNotEmpty() }
        screen.findViewById<TextView>(R.id.btn_publish).performClick()
        assertEquals(ReleaseDynamicNewActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
