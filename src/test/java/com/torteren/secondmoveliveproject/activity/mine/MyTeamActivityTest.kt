/*
 * Checks that the team screen lists users who registered with this user's code. A member registers
 * with the inviter's server id as invitationcode. The inviter then logs in and opens
 * MyTeamActivity from the mine tab. The test checks the member row, rebinds the same row holder
 * with and without a signature, and clicks the row to open the member's profile.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseRecyclerAdapter
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.layOut
import testsupport.mineTab
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MyTeamActivityTest {
    private val server = Server.use()

    @Test
    fun theTeamListsWhoRegisteredWithTheUsersCode() {
        val inviter = server.user("13800000002")
        Server.call("APP_GetCode", "loginname" to "12700000007")
        // Registers with the code the server just issued. invitationcode is the inviter's numeric
        // id as a string.
        Server.call("APP_Register", "phone" to "12700000007", "code" to server.smsCode("12700000007"),
            "password" to "x", "invitationcode" to inviter.id.toString())
        val member = server.user("12700000007")
        // The nickname is set on the server record and is read back as the row's account text.
        member.nick = "新朋友"
        Server.login("13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = mineTab(main)
        mine.binding.teamEntry.performClick()
        // Reads started intents until the MyTeamActivity one. The sequence ends at null, so
        // first() throws if the entry never started that screen.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }.first { it.component!!.className == MyTeamActivity::class.java.name }
        val screen = Robolectric.buildActivity(MyTeamActivity::class.java, intent).setup().get()
        waitUntil("team") { screen.members.isNotEmpty() }
        assertEquals(1, screen.members.size)
        // The member list is the root's second child.
        val list = screen.binding.root.getChildAt(1) as RecyclerView
        layOut(list)
        val row = list.getChildAt(0)
        assertEquals("新朋友", row.findViewById<TextView>(R.id.tv_text_account).text.toString())
        // The row bound again to a member without a signature keeps none of the earlier one.
        val holder = list.getChildViewHolder(row) as BaseRecyclerAdapter.RowHolder
        screen.members[0].sign = "你好"
        list.adapter!!.onBindViewHolder(holder, 0)
        assertEquals("你好", row.findViewById<TextView>(R.id.tv_CreatTime).text.toString())
        screen.members[0].sign = ""
        list.adapter!!.onBindViewHolder(holder, 0)
        // An empty signature must blank the field instead of keeping "你好" from the earlier bind.
        assertEquals("", row.findViewById<TextView>(R.id.tv_CreatTime).text.toString())
        row.performClick()
        val profile = shadowOf(screen).nextStartedActivity
        assertEquals(PersonalDetailsActivity::class.java.name, profile.component!!.className)
        // The profile gets the member's id as a string under "userid".
        assertEquals(member.id.toString(), profile.getStringExtra("userid"))
    }
}
