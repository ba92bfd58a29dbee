/*
 * Tests the messages tab of the main screen: the conversation list and its row menu, the entries
 * above it, catching a random message and answering it with a photo, the match buttons and filter,
 * the side menu, and a message going from one user to another. messagesTab() logs a user in and
 * opens MainActivity with the "chat" task extra, which selects this tab. The helpers read
 * conversations straight from the IM SDK, find a list row by nickname and pick an entry from a
 * row's long-press menu. Tests that change the server's user records set them back at the end,
 * most of them in finally blocks or closing lines.
 */
package com.mj.fragment

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tuikit.timcommon.QYCommon
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.GreetingActivity
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.activity.message.TerraceListActivity
import com.torteren.secondmoveliveproject.activity.MessageFullActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.fragment.SpecialCrowdHomeFragment
import com.ygxchj.dzpp.R
import config.ConfigManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.picture
import testsupport.rechargeShown
import testsupport.waitUntil
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class MatchTabFragmentTest {
    private val server = Server.use()

    /** Logs the user in and opens the main screen on the messages tab, as a task's "chat" jump does. */
    private fun messagesTab(phone: String): Pair<MainActivity, MatchTabFragment> {
        Server.login(phone)
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("task", "chat")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The tab's buttons share the app-wide fast-tap guards, whose last tap may be another test's.
        Thread.sleep(900)
        // The tab is found by its class name used as the fragment tag.
        return main to main.supportFragmentManager.findFragmentByTag(MatchTabFragment::class.java.name) as MatchTabFragment
    }

    /**
     * Sends as whoever is logged in; the result is ignored, so callers wait for its effect
     * instead.
     */
    private fun send(text: String, to: String) = V2TIMManager.getInstance().sendC2CTextMessage(text, to, object : V2TIMValueCallback<V2TIMMessage> {
        override fun onSuccess(t: V2TIMMessage) {}
        override fun onError(code: Int, desc: String?) {}
    })

    private fun conversation(userID: String): V2TIMConversation? {
        var found: V2TIMConversation? = null
        // found is read right after the call, so it counts only if the callback ran during it; a
        // null return is simply tried again by the waiting callers.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult) {
                found = t.conversationList.firstOrNull { it.userID == userID }
            }

            override fun onError(code: Int, desc: String?) {}
        })
        return found
    }

    /** The list row whose name starts with the user's nickname, or null when the list does not show it. */
    private fun row(conversations: ConversationFragment, name: String): View? {
        val list: RecyclerView = conversations.conversationLayout.conversationList
        layOut(list)
        // A row matches when its first child is a TextView whose text starts with the name.
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
            ((it as? android.view.ViewGroup)?.getChildAt(0) as? TextView)?.text?.startsWith(name) == true
        }
    }

    private fun menu(conversations: ConversationFragment, row: View, entry: String) {
        row.performLongClick()
        // The entry is clicked by its index in popMenuActions, so the long-press must have filled
        // that list first.
        val position = conversations.popMenuActions.indexOfFirst { it.actionName == entry }
        conversations.popMenuList.performItemClick(null, position, position.toLong())
    }

    @Test
    fun aTaskChatJumpShowsTheConversationsWithStatusesAndPinsHidesAndDeletesThem() {
        // Chat IDs are the letter u followed by the server's user id.
        val peer = "u" + server.user("13800000001").id
        val name = server.user("13800000001").nick
        Server.login("13800000002")
        // Sent while logged in as 13800000002, so the conversation shows in that user's list.
        send("在吗", peer)
        val giver = server.user("13800000003")
        // A gift to this user from 13800000003 exists only while the tab loads, long enough for
        // the guard list to pick up the giver, and is removed right after.
        val gift = com.google.gson.JsonObject().apply { addProperty("giftId", 1); addProperty("toId", server.user("13800000002").id.toString()) }
        giver.gifts.add(gift)
        val (main, tab) = messagesTab("13800000002")
        giver.gifts.remove(gift)
        assertEquals(listOf("消息", "好友"), tab.tabTitles)
        val conversations = tab.messageFragment
        waitUntil("row") { row(conversations, name) != null }
        // Online statuses land in QYCommon.infoMap, keyed by chat ID.
        waitUntil("online status") { QYCommon.infoMap.containsKey(peer) }
        waitUntil("heartbeat") { server.user("13800000002").onlineStatus == "1" }
        waitUntil("guard list") { conversations.tractAdapter.guards.any { it.nick == giver.nick } }

        // Removing the entry and pulling to refresh shows that the refresh fetches statuses again.
        QYCommon.infoMap.remove(peer)
        conversations.refreshLayout.autoRefresh(0)
        waitUntil("status reloaded") { QYCommon.infoMap.containsKey(peer) }
        row(conversations, name)!!.performClick()
        assertEquals(peer, shadowOf(main).nextStartedActivity.getStringExtra("chatId"))

        row(conversations, name)!!.performLongClick()
        // The menu of an unpinned row, in this order.
        assertEquals(listOf("不显示", "删除聊天", "置顶聊天"), conversations.popMenuActions.map { it.actionName })
        conversations.popupWindow.dismiss()
        menu(conversations, row(conversations, name)!!, "置顶聊天")
        waitUntil("pinned") { conversation(peer)!!.isPinned }
        row(conversations, name)!!.performLongClick()
        // Once pinned, the last entry turns into unpin.
        assertEquals("取消置顶", conversations.popMenuActions.last().actionName)
        conversations.popupWindow.dismiss()

        menu(conversations, row(conversations, name)!!, "不显示")
        // Hiding drops the row; a new message from this side brings it back once the list reloads.
        waitUntil("hidden") { row(conversations, name) == null }
        send("还在吗", peer)
        conversations.conversationLayout.conversationList.reLoadConversation()
        waitUntil("shown again") { row(conversations, name) != null }

        menu(conversations, row(conversations, name)!!, "删除聊天")
        // Delete asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("deleted") { conversation(peer) == null && row(conversations, name) == null }
    }

    @Test
    fun clearingMarksEveryConversationReadAndTheEntriesLeadToTheirPages() {
        val peer = "u" + server.user("13800000003").id
        Server.login("13800000003")
        // Three messages to 13800000002, sent while logged in as 13800000003.
        repeat(3) { send("晚上好", "u" + server.user("13800000002").id) }
        // Loads the app config before the tab opens; the expiry tip and the civility entry are
        // checked against it.
        ConfigManager.init(RuntimeEnvironment.getApplication(), true)
        waitUntil("config") { com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper.getConfig() != null }
        val (main, tab) = messagesTab("13800000002")
        val conversations = tab.messageFragment
        waitUntil("her messages") { (conversation(peer)?.unreadCount ?: 0) >= 3 }
        assertEquals("— 超过72小时的无效消息将自动清除 —", conversations.expireTipView.text.toString())
        assertEquals(View.VISIBLE, conversations.viewBinding.civilityEntry.visibility)

        // Clearing asks for confirmation, then marks every conversation read, seen here as the
        // unread count falling from at least 3 to 0.
        conversations.viewBinding.clearMessageEntry.performClick()
        conversations.clearDialog.findViewById<View>(R.id.tv_queren).performClick()
        waitUntil("read") { conversation(peer)!!.unreadCount == 0 }

        // Each entry starts one activity, read back in the order tapped.
        val started = shadowOf(main)
        conversations.viewBinding.civilityEntry.performClick()
        assertTrue(started.nextStartedActivity.getStringExtra("url")!!.endsWith("html/civility"))
        conversations.viewBinding.systemMessageEntry.performClick()
        assertEquals("administrator", started.nextStartedActivity.getStringExtra("chatId"))
        conversations.viewBinding.serviceEntry.performClick()
        assertEquals(WebViewActivity::class.java.name, started.nextStartedActivity.component!!.className)
        conversations.viewBinding.terraceEntry.performClick()
        assertEquals(TerraceListActivity::class.java.name, started.nextStartedActivity.component!!.className)
        conversations.viewBinding.visitorEntry.performClick()
        assertEquals(VipNewActivity::class.java.name, started.nextStartedActivity.component!!.className)
    }

    /**
     * Writes the reply, sends it, picks the photo it then asks for and sends again. The picker's own
     * double-tap guard reads the device clock, which starts over in each test, so its last tap is cleared.
     */
    private fun replyWithPhoto(main: MainActivity, reply: android.app.AlertDialog, text: String) {
        reply.findViewById<EditText>(R.id.et_content).setText(text)
        // Waits past the app's fast-tap guard before tapping send.
        Thread.sleep(600)
        com.luck.picture.lib.utils.DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        // Runs the main-looper tasks due within the next second, so queued UI work is done before
        // the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        reply.findViewById<View>(R.id.tv_send).performClick()
        // Answers the picker through its result listener with a file from picture(), named from
        // the text's hash so each reply gets its own file.
        SelectorProviders.getInstance().selectorConfig.onResultCallListener
            .onResult(arrayListOf(LocalMedia().apply { realPath = picture(main, text.hashCode().toString() + ".png").path }))
        Thread.sleep(600)
        // The second send, after the guard interval, goes out with the photo.
        reply.findViewById<View>(R.id.tv_send).performClick()
    }

    @Test
    fun aCaughtMessageIsAnsweredWithAPhotoInAChatAndCostsDiamonds() {
        val me = server.user("13800000002")
        val diamonds = me.diamonds
        // With 100 diamonds, the 90 checked below means the photo reply cost 10.
        me.diamonds = 100
        val (main, tab) = messagesTab("13800000002")
        // Granted so the photo picker can open.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        // Catching opens a dialog holding the author's nick and the message.
        tab.refreshMessageButton.performClick()
        waitUntil("caught") { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(R.id.nick_text)?.text?.isNotEmpty() == true }
        val caught = ShadowAlertDialog.getLatestAlertDialog()
        val message = caught.findViewById<EditText>(R.id.message_input).text.toString()
        Thread.sleep(600)
        caught.findViewById<View>(R.id.reply_button).performClick()
        val reply = ShadowAlertDialog.getLatestAlertDialog()
        // The reply dialog quotes the caught message.
        assertEquals(message, reply.findViewById<TextView>(R.id.tv_message).text.toString())
        replyWithPhoto(main, reply, "也喜欢")
        // Peeked, not consumed, so the next line can still read the chat ID.
        waitUntil("chat opened") { shadowOf(main).peekNextStartedActivity()?.component?.className == ChatActivity::class.java.name }
        val author = shadowOf(main).nextStartedActivity.getStringExtra("chatId")!!
        assertTrue(String(conversation(author)!!.lastMessage!!.customData!!).contains("也喜欢"))
        assertEquals(90, me.diamonds)
        // Restores the user's diamonds and catch count for later tests.
        me.diamonds = diamonds
        me.catches = 0

        // Logs in as the author, whose record is found by the id after the u prefix, to see the
        // reply from the other side.
        Server.login(server.byId(author.removePrefix("u")).phone)
        waitUntil("the reply reaches the author") { conversation("u" + me.id)?.lastMessage?.customData != null }
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        ChatActivity.startChat(host, "u" + me.id, me.nick)
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        layOut(chat.binding.rvMessages)
        // The last laid-out child is the newest message.
        val shown = chat.binding.rvMessages.getChildAt(chat.binding.rvMessages.childCount - 1)
        assertEquals("也喜欢", shown.findViewById<TextView>(R.id.tv_text).text.toString())
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.iv_image).visibility)
    }

    @Test
    fun catchingPastTheFreeCatchesAsksForVipAndAReplyWithoutDiamondsAsksToRecharge() {
        val me = server.user("13800000002")
        // Today's date with three catches uses up the free catches, so the next catch opens the
        // VIP screen.
        me.catchDay = LocalDate.now().toString()
        me.catches = 3
        val (main, tab) = messagesTab("13800000002")
        tab.refreshMessageButton.performClick()
        waitUntil("vip") { shadowOf(main).peekNextStartedActivity()?.component?.className == VipNewActivity::class.java.name }
        // Catches reset so the next one goes through, and with zero diamonds the paid reply must
        // ask for a recharge.
        me.catches = 0
        val diamonds = me.diamonds
        me.diamonds = 0
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        Thread.sleep(600)
        tab.refreshMessageButton.performClick()
        waitUntil("caught") { ShadowAlertDialog.getLatestAlertDialog()?.findViewById<View>(R.id.reply_button) != null }
        Thread.sleep(600)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.reply_button).performClick()
        val reply = ShadowAlertDialog.getLatestAlertDialog()
        replyWithPhoto(main, reply, "你好")
        waitUntil("recharge") { rechargeShown() }
        me.diamonds = diamonds
        me.catches = 0
    }

    @Test
    fun theMatchButtonsTheFilterAndTheGuide() {
        val man = server.user("13800000002")
        val disturb = man.isdisturb
        val (_, tab) = messagesTab("13800000002")
        assertEquals(View.GONE, tab.homeMatchContainer.visibility)
        assertEquals(View.VISIBLE, tab.rightPanel.visibility)
        tab.leftTabButton.performClick()
        assertEquals(View.VISIBLE to View.GONE, tab.leftPanel.visibility to tab.rightPanel.visibility)
        // The side match button flips the man's isdisturb on the server and the tab's disturbState
        // follows; the label reads matching when the value is 1.
        tab.sideMatchContainer.performClick()
        waitUntil("disturb") { man.isdisturb != disturb && tab.disturbState == man.isdisturb }
        assertEquals(if (man.isdisturb == 1) "匹配中" else "匹配", tab.sideMatchText.text.toString())
        man.isdisturb = disturb

        tab.smTypeButton.performClick()
        layOut(tab.filterRecycler)
        // The third filter option, index 2, is what sp_sm_type stores after saving.
        tab.filterRecycler.getChildAt(2).findViewById<View>(R.id.tv_text).performClick()
        tab.smTypeSaveButton.performClick()
        assertEquals(2, SharedPreferencesUtils.getInt(tab.requireContext(), "sp_sm_type", 0))
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Set back to 0 for later tests.
        SharedPreferencesUtils.saveInt(tab.requireContext(), "sp_sm_type", 0)

        // Guide step 1 makes the guide show when the tab becomes visible; dismissing it stores 3.
        SharedPreferencesUtils.saveInt(tab.requireContext(), "video_message_guide", 1)
        tab.onHiddenChanged(false)
        assertEquals(View.VISIBLE, tab.guideLayout.visibility)
        tab.guideDismissButton.performClick()
        assertEquals(View.GONE, tab.guideLayout.visibility)
        assertEquals(3, SharedPreferencesUtils.getInt(tab.requireContext(), "video_message_guide", 0))
    }

    @Test
    fun aWomanWithoutAPhotoGreetingIsSentToSetOneAndWithOneTurnsAutoMatchOn() {
        val woman = server.user("13800000003")
        val greetings = woman.greetings
        val (main, tab) = messagesTab("13800000003")
        // A woman's tab has no side match button; she uses the home match button.
        assertEquals(View.GONE, tab.sideMatchContainer.visibility)
        // With no greetings, the home match button sends her to set one; after a greeting of
        // sayType 2 is in place, the same button turns auto match on, stored as aiSayHi "1".
        woman.greetings = com.google.gson.JsonArray()
        tab.homeMatchContainer.performClick()
        waitUntil("greeting screen") { shadowOf(main).peekNextStartedActivity()?.component?.className == GreetingActivity::class.java.name }
        woman.greetings = com.google.gson.JsonParser.parseString("[{\"sayType\":2,\"content\":\"a.png\"}]").asJsonArray
        tab.homeMatchContainer.performClick()
        waitUntil("auto match") { tab.homeMatchText.text.toString() == "匹配中" }
        assertEquals("1", woman.aiSayHi)
        woman.greetings = greetings
        woman.aiSayHi = "0"
    }

    @Test
    fun theMatchMenuShowsTheBarrageFindsCirclesByCodeAndOpensTheFullMessages() {
        val giver = server.user("13800000002")
        val gift = com.google.gson.JsonObject().apply { addProperty("giftId", 1); addProperty("toId", server.user("13800000003").id.toString()) }
        // The gift gives the side menu's barrage something to show.
        giver.gifts.add(gift)
        val (main, tab) = messagesTab("13800000002")
        tab.menuLayout.performClick()
        val crowd = main.supportFragmentManager.findFragmentById(R.id.drawer_container) as SpecialCrowdHomeFragment
        waitUntil("barrage") { crowd.llBarrage.visibility == View.VISIBLE }
        giver.gifts.remove(gift)

        // On the test server, circle code 100001 is circle id 1, and typing it is enough to open
        // the join screen.
        crowd.etGroupCode.setText("100001")
        waitUntil("circle") { shadowOf(main).peekNextStartedActivity()?.component?.className == CircleJoinActivity::class.java.name }
        assertEquals("1", shadowOf(main).nextStartedActivity.getStringExtra("circle_id"))

        crowd.galaxyView.performClick()
        assertEquals(MessageFullActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // The rebuild on return replaces the list's conversation listener, not adds one.
        val listeners = { com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService.getInstance().conversationEventListenerList.size }
        val before = listeners()
        tab.messageFragment.onResume()
        assertEquals(false, SpecialCrowdHomeFragment.messageEntered)
        assertEquals(before, listeners())
    }

    @Test
    fun theSeventhDaySignInGivesFreeTimeThatTheMatchButtonShowsAndAVideoMatchSpends() {
        // Every data source gets a default MediaInfo, which the shadow media player needs before
        // playing.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo() }
        val man = server.user("13800000002")
        val diamonds = man.diamonds
        // Six days signed, the last one yesterday, so today's sign-in is the seventh.
        man.signedDays = 6
        man.lastSign = java.time.LocalDate.now().minusDays(1).toString()
        try {
            Server.login("13800000002")
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val mine = testsupport.mineTab(main)
            // disturbStatus leaves 0 once the profile has loaded.
            waitUntil("profile") { mine.disturbStatus != 0 }
            mine.binding.signInEntry.performClick()
            waitUntil("free time") { man.freetime == 1 }
            val (again, tab) = messagesTab("13800000002")
            assertEquals(View.VISIBLE, tab.freeTimeBadge.visibility)

            // With no diamonds, the 30-price video call can only go through on free time, which
            // falls from 1 to 0.
            man.diamonds = 0
            val woman = server.user("13800000001")
            val offer = com.by.im.message.ImAutoMatchMessage().apply { chatID = "u" + woman.id; name = woman.nick; videoPrice = 30 }
            val dialog = com.torteren.secondmoveliveproject.dialog.MatchCallDialog(again).apply { bindMatch(offer) }
            dialog.getDialog().show()
            dialog.getBinding().btnVideo.performClick()
            waitUntil("a free video call") { com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().callee == "u" + woman.id }
            assertEquals(0, man.freetime)
        } finally {
            com.tencent.cloud.tuikit.engine.call.TUICallEngine.getInstance().hangup()
            man.diamonds = diamonds
            man.signedDays = 0
            man.lastSign = null
            man.freetime = 0
            man.chatCoupons = 0
        }
    }

    @Test
    fun aMessageReachesTheOtherUserUnreadAndHerReplyReachesHim() {
        val he = server.user("13800000002")
        val she = server.user("13800000003")
        Server.login("13800000002")
        // Sent as 13800000002 to 13800000003 before she logs in.
        send("周末一起爬山吗", "u" + she.id)
        val (main, tab) = messagesTab("13800000003")
        val conversations = tab.messageFragment
        // Her row's second child shows the message followed by " (", which the row adds while it
        // is unread.
        waitUntil("his row, unread") { row(conversations, he.nick)?.let { (it as android.view.ViewGroup).getChildAt(1) as TextView }?.text?.startsWith("周末一起爬山吗 (") == true }
        main.findViewById<View>(R.id.tab_home).performClick()
        val home = main.supportFragmentManager.findFragmentByTag(com.torteren.secondmoveliveproject.fragment.MatchHomeFragment::class.java.name) as com.torteren.secondmoveliveproject.fragment.MatchHomeFragment
        // The second page of the home message fragment lists conversations still waiting for her
        // reply.
        val unreplied = (home.fragments[0] as com.torteren.secondmoveliveproject.fragment.MessageFragment).fragments[1] as com.torteren.secondmoveliveproject.fragment.AllConversationsFragment
        waitUntil("waiting for her reply") { unreplied.conversations.any { it.showName == he.nick } }

        main.findViewById<View>(R.id.tab_chat).performClick()
        row(conversations, he.nick)!!.performClick()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(he.nick, chat.binding.titleBar.tvTitle.text.toString())
        assertEquals("周末一起爬山吗", chat.messages.last().text)
        // Opening the chat marks the conversation read.
        assertEquals(0, conversation("u" + he.id)!!.unreadCount)
        chat.binding.etInput.setText("好呀")
        chat.binding.tvSend.performClick()

        // Back as him, her reply must be the latest message and not his own.
        Server.login("13800000002")
        waitUntil("her reply") { conversation("u" + she.id)?.lastMessage?.let { it.text == "好呀" && !it.isSelf } == true }
    }

    @Test
    fun aNewRegistrantFindsASystemMessage() {
        // A fresh registrant's first row carries the welcome system message.
        Server.newUser("12710000003")
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("task", "chat")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val tab = main.supportFragmentManager.findFragmentByTag(MatchTabFragment::class.java.name) as MatchTabFragment
        waitUntil("system message") {
            tab.messageFragment.conversationLayout.conversationList.let { layOut(it); it.getChildAt(0) }
                ?.findViewById<TextView>(R.id.tv_system_messages)?.text?.startsWith("欢迎") == true
        }
    }

    @Test
    fun aManSwitchingMatchingOnIsOfferedAWomanWithAutoMatchOn() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo() }
        val woman = server.user("13800000001")
        val man = server.user("13800000002")
        val disturb = man.isdisturb
        // She is online with auto match on, and from isdisturb 2 his tap switches matching on,
        // which must bring up her offer.
        Server.comeOnline("13800000001")
        Server.call("upDataAiSayHi", "token" to woman.token, "value" to "1")
        man.isdisturb = 2
        try {
            val (_, tab) = messagesTab("13800000002")
            tab.sideMatchContainer.performClick()
            waitUntil("the match offer") {
                org.robolectric.shadows.ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.tv_name)?.text == woman.nick }
            }
        } finally {
            // Restored even when the wait fails.
            woman.aiSayHi = "0"
            man.isdisturb = disturb
        }
    }
}
