/*
 * Checks the rows of the nearby tab from two users' sides. firstPerson opens the tab, waits for
 * the fragment's list to fill, and returns its first laid-out row. For the new user 12600000003
 * the heart shows. With no diamonds it leads to recharge. After diamonds are granted it sends the
 * heart and turns the row into a chat entry. For 13800000001 the heart is hidden, and hi opens the
 * greeting editor.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.rechargeShown
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class NearbyPeopleFragmentTest {
    private val server = Server.use()

    /** Opens the nearby tab and answers its first row, laid out. */
    private fun firstPerson(main: MainActivity): View {
        main.findViewById<View>(R.id.tab_nearby).performClick()
        // The fragment is looked up by its class name used as the tag.
        val list = main.supportFragmentManager.findFragmentByTag(NearbyPeopleFragment::class.java.name)!!.requireView()
            .findViewById<RecyclerView>(R.id.recycler_view)
        // The adapter can be null until loaded, so a null adapter counts as zero items.
        waitUntil("people") { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(list)
        return list.getChildAt(0)
    }

    @Test
    fun aHeartNeedsDiamondsThenTurnsIntoAChat() {
        Server.newUser("12600000003")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val row = firstPerson(main)
        val person = server.user("13800000002")
        assertEquals(person.nick, row.findViewById<TextView>(R.id.tv_name_fj).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.rlHeart).visibility)

        row.findViewById<View>(R.id.rlHeart).performClick()
        // The new user has no diamonds, so the heart opens recharge.
        waitUntil("recharge") { rechargeShown() }
        server.user("12600000003").diamonds = 100
        // Diamonds are granted on the server, and the second heart click comes at least 600 ms
        // after the first.
        Thread.sleep(600)
        row.findViewById<View>(R.id.rlHeart).performClick()
        waitUntil("heart sent") { row.findViewById<View>(R.id.tvChat).visibility == View.VISIBLE }
        assertEquals(View.GONE, row.findViewById<View>(R.id.rlHeart).visibility)
        // The server records the person's id in the sender's beckoned set.
        assertEquals(true, server.user("12600000003").beckoned.contains(person.id))
        // Bound again from its person, the row keeps the chat.
        val list = row.parent as RecyclerView
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(list.getChildViewHolder(row), 0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.tvChat).visibility)
        // Drains earlier started intents so the next one read is the chat click's.
        while (shadowOf(main).nextStartedActivity != null) continue
        row.findViewById<View>(R.id.tvChat).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun aWomanGreetsOnlyAfterSettingUpHerGreeting() {
        Server.login("13800000001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val row = firstPerson(main)
        assertEquals(View.GONE, row.findViewById<View>(R.id.rlHeart).visibility)
        while (shadowOf(main).nextStartedActivity != null) continue
        // ChatGuard.lastEditPromptTime is a shared static, so it is reset to 0 here before the hi
        // click.
        chat.ui.ChatGuard.lastEditPromptTime = 0
        row.findViewById<View>(R.id.ll_hi).performClick()
        // Clicking hi opens OneKeyHiEditActivity instead of greeting right away.
        assertEquals(OneKeyHiEditActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
