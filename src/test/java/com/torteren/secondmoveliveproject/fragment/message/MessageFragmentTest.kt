/*
 * Checks the follows and followers lists under MessageFragment. A new user is registered, and the
 * token stored at his login is used to follow two seeded users through the server. MessageFragment
 * is then added to a bare activity. The follows page must show both users and open a chat with the
 * tapped one. Its refresh must come back to page 1, and its load-more must reach page 2 with no
 * new rows. The followers tab must show its empty view, and rebuilding the fragment must keep two
 * pages.
 */
package com.torteren.secondmoveliveproject.fragment.message

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {
    private val server = Server.use()

    @Test
    fun followsAndFollowersListsOpenChatsAndStopTheirSpinners() {
        Server.newUser("12900000001")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The token was stored when the new user logged in; reading it back lets the follow calls
        // act as him.
        val token = SharedPreferencesUtils.getString(host, "token", "")
        for (phone in listOf("13800000001", "13800000003")) {
            Server.call("APP_appguanzhuandfensi", "token" to token, "userid" to server.user(phone).id.toString(), "leixing" to "1")
        }
        val fragment = MessageFragment()
        // commitNow builds the fragment at once, so its pages can be read on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val follows = fragment.fragments[0] as MessageListFragment
        // The page is waited on until it is attached and its request has filled two rows.
        waitUntil("follows") { follows.isAdded && follows.adapter.items.size == 2 }
        assertEquals("晚风", follows.adapter.items[0].nick)
        val list = follows.binding.recyclerView
        // The list gets no layout pass on its own here, so it is laid out so that its rows exist
        // as children.
        layOut(list)
        list.getChildAt(1).performClick()
        // The tap should have started ChatActivity, with chatId set to "u" followed by the server
        // id of the second followed user.
        val chat = shadowOf(host).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals("u" + server.user("13800000003").id, chat.getStringExtra("chatId"))

        val refresh = follows.binding.refreshLayout
        refresh.autoRefresh(0)
        // A refresh puts the page counter back at 1 once the spinner stops.
        waitUntil("refreshed") { !refresh.isRefreshing && follows.page == 1 }
        refresh.autoLoadMore(0)
        // Load-more moves the counter to 2 but adds no rows, since both follows came on the first
        // page.
        waitUntil("no more") { !refresh.isLoading && follows.page == 2 }
        assertEquals(2, follows.adapter.items.size)

        fragment.binding.secondTab.performClick()
        val followers = fragment.fragments[1] as MessageListFragment
        // The followers list has nobody in it, so the wait ends when its empty view shows.
        waitUntil("followers") { followers.isAdded && followers.binding.emptyLayout.emptyView.visibility == View.VISIBLE }
        assertEquals(1, fragment.binding.viewPager.currentItem)
        assertFalse(followers.adapter.items.isNotEmpty())
        // Built again on the same fragment, the pager keeps its two pages.
        fragment.initView()
        assertEquals(2, fragment.binding.viewPager.adapter!!.itemCount)
    }
}
