/*
 * Runs MainActivity under Robolectric against the test server and checks the match home fragment
 * for different logged-in accounts. It covers a man's tabs and toggles, a woman's push toggle and
 * conversation lists, a woman grabbing waiting video matches, and a circle member reaching his
 * group chat from the drawer. The fragment is looked up in MainActivity by its class-name tag.
 * Tests change server-side user fields such as disturb, grabbedBy and circle, and they set them
 * back at the end so later tests see the starting values.
 */
package com.torteren.secondmoveliveproject.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.mj.fragment.MatchTabFragment
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MatchHomeFragmentTest {
    private val server = Server.use()

    private fun open(): Pair<MainActivity, MatchHomeFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The fragment is registered under its class name, so it is found by that tag right after
        // setup.
        return main to main.supportFragmentManager.findFragmentByTag(MatchHomeFragment::class.java.name) as MatchHomeFragment
    }

    @Test
    fun aManSeesWomenTogglesDisturbReportsOnlineAndOpensTheDrawer() {
        Server.login("13800000002")
        val (main, home) = open()
        // A man gets only the two basic tabs and no push toggle.
        assertEquals(listOf("消息", "联系人"), home.titles)
        assertEquals(View.GONE, home.pushToggleLayout.visibility)
        // The adapter may not exist until data arrives, so a missing adapter counts as zero women.
        waitUntil("women") { (home.goddessAdapter?.itemCount ?: 0) > 0 }
        waitUntil("heartbeat") { server.user("13800000002").onlineStatus == "1" }
        // The disturb flag is remembered, toggled, confirmed on the server and then confirmed in
        // the fragment. Only the server value is put back afterwards.
        val disturb = server.user("13800000002").isdisturb
        home.disturbToggleLayout.performClick()
        waitUntil("disturb") { server.user("13800000002").isdisturb != disturb }
        waitUntil("shown") { home.disturbMode == server.user("13800000002").isdisturb }
        server.user("13800000002").isdisturb = disturb
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        var opening = false
        // A settling state means the drawer has started moving, which is how the test tells that
        // the match button opens it.
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                if (newState == DrawerLayout.STATE_SETTLING) opening = true
            }
        })
        home.matchButton.performClick()
        assertEquals(true, opening)
    }

    @Test
    fun aWomanTogglesPushAndSeesHerConversations() {
        Server.login("13800000003")
        // She messages the man before the home screen opens, so a conversation with him exists to
        // be listed. The send result is ignored.
        V2TIMManager.getInstance().sendC2CTextMessage("你好", "u" + server.user("13800000002").id, object : V2TIMValueCallback<V2TIMMessage> {
            override fun onSuccess(t: V2TIMMessage) {}
            override fun onError(code: Int, desc: String?) {}
        })
        val (_, home) = open()
        home.pushToggleLayout.performClick()
        waitUntil("push") { home.pushStatusText.text == "消息推送中" }
        // Turning push on sets the server's pushFlag to 1 and changes the status text.
        assertEquals(1, server.user("13800000003").pushFlag)
        val messages = home.fragments[0] as MessageFragment
        assertEquals(listOf("全部", "未回复", "一键搭讪"), messages.titles)
        val all = messages.fragments[0] as AllConversationsFragment
        waitUntil("conversations") { all.conversations.any { it.userID == "u" + server.user("13800000002").id } }
        // The second tab must hold no conversation whose last message is her own, so her just-sent
        // message keeps it out.
        assertEquals(0, (messages.fragments[1] as AllConversationsFragment).conversations.count { it.lastMessage?.isSelf == true })
    }

    @Test
    fun aWomanGrabsAWaitingVideoMatchUnlessInACall() {
        Server.login("13800000003")
        val (main, home) = open()
        // A woman gets a third tab for grabbing video matches.
        assertEquals(listOf("消息", "联系人", "视频速配"), home.titles)
        val grab = home.fragments[2] as MatchVideoFragment
        waitUntil("matches") { grab.adapter.matches.isNotEmpty() }
        testsupport.layOut(grab.recyclerView)
        val first = grab.adapter.matches[0]
        // The waiting match's room id is the man's user id.
        assertEquals(server.user("13800000002").id.toString(), first.roomId)

        grab.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_match).performClick()
        waitUntil("room") { org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity()?.component?.className == com.by.im.ui.SingleRoomActivity::class.java.name }
        waitUntil("reported") { server.user("13800000003").room == first.roomId }
        assertEquals(first.roomId.toInt(), call.CallManager.getInstance().roomId)
        val room = Robolectric.buildActivity(com.by.im.ui.SingleRoomActivity::class.java, org.robolectric.Shadows.shadowOf(main).nextStartedActivity).setup()
        // The callee is set only once the room activity has been built, as "u" followed by the
        // room id.
        assertEquals("u" + first.roomId, com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().callee)
        Thread.sleep(600)
        grab.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_match).performClick()
        // While the call is active, grabbing is refused with a toast.
        assertEquals("通话中不能抢单", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Destroying the room ends the call, and CallManager no longer reports one.
        room.pause().stop().destroy()
        assertEquals(false, call.CallManager.getInstance().inCall)

        Thread.sleep(600)
        grab.recyclerView.getChildAt(0).findViewById<View>(R.id.btn_match).performClick()
        // The room was already grabbed, so a second grab reports that the match has ended.
        // grabbedBy is reset afterwards so the room can be grabbed again.
        waitUntil("a grabbed room is gone") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "该匹配已结束" }
        server.user("13800000002").grabbedBy = 0

        grab.placeholderImage.performClick()
        val listIntent = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        val list = Robolectric.buildActivity(com.torteren.secondmoveliveproject.activity.ImMatchListActivity::class.java, listIntent).setup().get()
        waitUntil("all matches") { list.adapter.matches.isNotEmpty() }
        // The match list's RecyclerView is the second child of the screen's root.
        val rows = list.binding.root.getChildAt(1) as androidx.recyclerview.widget.RecyclerView
        testsupport.layOut(rows)
        rows.getChildAt(0).performClick()
        waitUntil("room from the list") { org.robolectric.Shadows.shadowOf(list).peekNextStartedActivity()?.component?.className == com.by.im.ui.SingleRoomActivity::class.java.name }
        server.user("13800000002").grabbedBy = 0
    }

    @Test
    fun aSocietyMemberEntersHisGroupChatFromTheDrawer() {
        Server.login("13800000002")
        // This joins circle "1" through its join screen, which finishes once the join succeeds.
        val join = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity::class.java).putExtra("circle_id", "1")
        val joining = Robolectric.buildActivity(com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity::class.java, join).setup().get()
        joining.joinButton.performClick()
        waitUntil("joined") { joining.isFinishing }
        Server.login("13800000002")
        val (main, home) = open()
        home.matchButton.performClick()
        val crowd = main.supportFragmentManager.findFragmentById(R.id.drawer_container) as SpecialCrowdHomeFragment
        assertEquals(View.VISIBLE, crowd.rlSocietyChat.visibility)
        assertEquals("周末爬山", crowd.tvSocietyName.text.toString())
        val man = server.user("13800000002")
        // Only today's matches count. If the stored day is not today, the drawer must show 0.
        val matches = if (man.matchDay == java.time.LocalDate.now().toString()) man.matches else 0
        assertEquals("今日有 $matches 次匹配", crowd.tvMatchCount.text.toString())
        assertTrue(crowd.tvArticleTitle.text.toString() in listOf("第一次约会聊什么", "怎样写出有趣的自我介绍"))
        crowd.rlSocietyChat.findViewById<View>(R.id.iv_enter).performClick()
        val chat = org.robolectric.Shadows.shadowOf(main).nextStartedActivity
        assertEquals(com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity::class.java.name, chat.component!!.className)
        // The group chat is opened by its id, taken from the intent's chatId extra.
        assertEquals("100001", chat.getStringExtra("chatId"))
        val groupChat = Robolectric.buildActivity(ChatActivity::class.java, chat).setup().get()
        groupChat.binding.etInput.setText("周六再去一次？")
        groupChat.binding.tvSend.performClick()

        // 晚风, a member, finds the group's row in her messages tab, reads him under his nickname and replies.
        Server.login("13800000001")
        val her = Robolectric.buildActivity(MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("task", "chat")).setup().get()
        val list = (her.supportFragmentManager.findFragmentByTag(MatchTabFragment::class.java.name) as MatchTabFragment).messageFragment.conversationLayout.conversationList
        var row: View? = null
        // Rows appear only after data loads, so the list is laid out again on every check. The
        // group's row is the one whose first TextView starts with the circle name.
        waitUntil("the group's row") {
            layOut(list)
            row = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { ((it as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.startsWith("周末爬山") == true }
            row != null
        }
        row!!.performClick()
        val herChat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(her).nextStartedActivity).setup()
        layOut(herChat.get().binding.rvMessages)
        // In a group, a message from someone else is shown with the sender's nickname and a
        // full-width colon in front.
        assertEquals("阿杰：周六再去一次？", herChat.get().binding.rvMessages.getChildAt(0).findViewById<TextView>(R.id.tv_text).text.toString())
        herChat.get().binding.etInput.setText("好呀")
        herChat.get().binding.tvSend.performClick()
        herChat.destroy()

        Server.login("13800000002")
        // His group chat activity is still open from before, and it must receive her reply with
        // her nickname.
        waitUntil("her reply in his group chat") { groupChat.messages.last().let { it.text == "好呀" && it.nickName == "晚风" } }
        // Clearing his circle on the server undoes the join for later tests.
        server.user("13800000002").circle = 0
    }
}
