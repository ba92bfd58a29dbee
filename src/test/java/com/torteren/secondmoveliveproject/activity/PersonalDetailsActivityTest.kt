/*
 * Exercises the profile screen, for another user or for oneself, against the stub server. It
 * covers the header, following, tabs, the clipboard, posts, chat and video-call gating, the
 * floating profile video, the circle card, gifts, the photo preview and the voice signature. open
 * logs in as the viewer, starts the screen with the shown user's id and a self/other flag, and
 * waits for the profile to load. It then drains the activities started during setup, so later
 * nextStartedActivity reads see only what the test's own taps start. Tests that change server
 * fields such as diamonds, nick, gifts or circle set them back before they end.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleGreetingActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleGuardVipBuyActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.activity.dongtai.FriendsSetingActivity
import da.SendMessageDialog
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.rechargeShown
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class PersonalDetailsActivityTest {
    private val server = Server.use()

    private fun open(viewer: String, shown: String, self: Boolean = false): PersonalDetailsActivity {
        Server.login(viewer)
        val intent = Intent(RuntimeEnvironment.getApplication(), PersonalDetailsActivity::class.java)
            .putExtra("isSelfOrOther", if (self) "self" else "other").putExtra("userid", server.user(shown).id.toString())
        val activity = Robolectric.buildActivity(PersonalDetailsActivity::class.java, intent).setup().get()
        // Waits for both the shown nickname and the loaded userDetail, the two signs that the
        // profile request has come back.
        waitUntil("profile") { activity.binding.tvNick.text.isNotEmpty() && activity.userDetail != null }
        while (shadowOf(activity).nextStartedActivity != null) continue
        return activity
    }

    private fun rows(list: RecyclerView): List<View> {
        // Lays the list out first so that childCount covers the rows on screen.
        layOut(list)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    @Test
    fun anotherUsersHeaderFollowAndPosts() {
        val activity = open("13800000002", "13800000001")
        val b = activity.binding
        val id = server.user("13800000001").id
        assertEquals("晚风", b.tvNick.text.toString())
        assertEquals("ID: $id", b.tvAccountId.text.toString())
        assertEquals("喜欢旅行和猫", b.tvSign.text.toString())
        assertEquals(3, activity.tagAdapter.itemCount)
        assertEquals(View.VISIBLE, b.rlShare.visibility)
        // The viewer starts out not following her.
        assertEquals("关注TA", b.tvFollow.text.toString())
        b.llFollow.performClick()
        waitUntil("followed") { b.tvFollow.text.toString() == "已关注" }
        // The follow is recorded on the viewer's record, whose follows holds the ids he follows.
        assertTrue(server.user("13800000002").follows.contains(id))
        // A second tap undoes the follow, leaving the seeded relation unchanged for the later
        // tests.
        b.llFollow.performClick()
        waitUntil("unfollowed") { b.tvFollow.text.toString() == "关注TA" }

        val details = activity.supportFragmentManager.findFragmentById(R.id.fl_info_container)!!.requireView()
        assertEquals("聊搭子", details.findViewById<TextView>(R.id.tv_definition).text.toString())
        b.rlTab2.performClick()
        // The second tab swaps the visible section: personality is shown and tags are hidden,
        // compared as one pair.
        assertEquals(View.VISIBLE to View.GONE, b.llPersonality.visibility to b.llTags.visibility)

        b.tvAccountId.performClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only the number is copied, without the "ID: " prefix shown on screen.
        assertEquals("$id", clipboard.text.toString())

        val posts = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil("posts") { posts.adapter!!.itemCount == server.user("13800000001").posts }
        rows(posts)[0].findViewById<View>(R.id.ll_dianZan).performClick()
        waitUntil("liked") { ShadowToast.getTextOfLatestToast() == "点赞成功" }
        // rows is called again to read the rebound first row, whose like count has gone from none
        // to 1.
        assertEquals("1", rows(posts)[0].findViewById<TextView>(R.id.tv_dianZan).text.toString())
    }

    @Test
    fun chatOpensAcrossSexesAndAVideoCallNeedsTheCalleesVideoAndDiamonds() {
        val activity = open("13800000002", "13800000003")
        activity.binding.tvChat.performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat id is the user id with a "u" prefix, so id 42 gives "u42".
        assertEquals("u" + server.user("13800000003").id, chat.getStringExtra("chatId"))
        activity.binding.llHeart.performClick()
        // This user has not enabled video calls, so the heart button is refused with a toast.
        waitUntil("video off") { ShadowToast.getTextOfLatestToast() == "对方未开通视频通话" }
        // The first user does allow video, so the call proceeds to the balance check, and the
        // viewer is sent to recharge.
        open("13800000002", "13800000001").binding.llHeart.performClick()
        waitUntil("recharge") { rechargeShown() }

        // Viewer and shown user are of the same sex here, so opening a chat is refused.
        val same = open("13800000001", "13800000003")
        same.binding.tvChat.performClick()
        waitUntil("same sex") { ShadowToast.getTextOfLatestToast() == "同性之间,禁止交流" }
    }

    @Test
    fun anApprovedProfileVideoPlaysInAFloatingWindow() {
        server.user("13800000001").video = server.baseUrl() + "uploads/profile.mp4"
        // videostate 1 marks the video as approved, which is what makes the floating player
        // appear.
        server.user("13800000001").videostate = 1
        val activity = open("13800000002", "13800000001")
        // Reset once open has returned with userDetail loaded, so later opens in other tests see
        // an unapproved video.
        server.user("13800000001").videostate = 0
        waitUntil("floating video") { activity.player != null }
        // floatView must be attached to a window, which shows that it was added and not just
        // built.
        assertEquals(true, activity.floatView.isAttachedToWindow)
        assertEquals(server.user("13800000001").video, activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Dragged to the right, the window follows the finger: x, counted from the right edge, falls.
        val x = activity.layoutParams.x
        activity.floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100f, 100f, 0))
        activity.floatView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 150f, 100f, 0))
        // The finger moves 50 px right (from 100 to 150), so x drops by 50: a value of 300 becomes
        // 250.
        assertEquals(x - 50, activity.layoutParams.x)
    }

    @Test
    fun ownProfileOffersEditingNotFollowing() {
        val activity = open("13800000003", "13800000003", self = true)
        assertEquals("小雨", activity.binding.tvNick.text.toString())
        assertEquals(View.VISIBLE, activity.binding.rlEdit.visibility)
        // The bottom bar with follow and chat is hidden on one's own profile, and so is sharing.
        assertEquals(View.GONE, activity.binding.llBottom.visibility)
        assertEquals(View.GONE, activity.binding.rlShare.visibility)
        activity.binding.rlEdit.performClick()
        assertEquals(com.torteren.secondmoveliveproject.activity.mine.EditDataActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.binding.ivRelease.performClick()
        assertEquals(com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val me = server.user("13800000003")
        me.nick = "小雨点"
        // A CircleQuitEvent on the event bus makes the screen reload, and the new nickname can
        // only appear through a fresh server fetch.
        event.EventBusHelper.getInstance().post(com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent(true))
        waitUntil("reloaded") { activity.binding.tvNick.text.toString() == "小雨点" }
        // Restores the seeded nickname.
        me.nick = "小雨"
    }

    @Test
    fun friendSettingsAQuickMessageAndSharingThatReachNoApp() {
        val activity = open("13800000002", "13800000003")
        val b = activity.binding
        val shown = server.user("13800000003")
        b.rlSettings.performClick()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(FriendsSetingActivity::class.java.name, settings.component!!.className)
        assertEquals(shown.id.toString(), settings.getStringExtra("userid"))
        // The settings screen gets both the plain id and the "u"-prefixed chat id.
        assertEquals("u" + shown.id, settings.getStringExtra("imId"))

        Thread.sleep(900)
        b.ivSendMsg.performClick()
        // Commits the dialog's fragment transaction now, so findFragmentByTag finds it without
        // idling the looper.
        activity.supportFragmentManager.executePendingTransactions()
        val quick = activity.supportFragmentManager.findFragmentByTag("chat") as SendMessageDialog
        quick.requireView().findViewById<EditText>(R.id.et_message).setText("周末有空吗")
        quick.requireView().findViewById<View>(R.id.tv_send).performClick()
        // The toast is read with no wait, so sending must show it before the click returns.
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast())

        b.rlShare.performClick()
        assertTrue(activity.mPopupWindow.isShowing)
        activity.shareView.findViewById<View>(R.id.ll_qq).performClick()
        assertEquals(false, activity.mPopupWindow.isShowing)
        // The target app is not installed, so sharing reports an error toast after the popup has
        // closed.
        assertEquals("onError: QQ未安装", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theCircleCardJoinsAndReloadsOrEntersAJoinedCircle() {
        val activity = open("13800000002", "13800000001")
        val b = activity.binding
        assertEquals(View.VISIBLE, b.clCircle.visibility)
        assertEquals("周末爬山", b.tvCircleName.text.toString())
        assertEquals("加入", b.tvCircleJoin.text.toString())
        // The message is the assertion label, and the shown user was seeded with two photos.
        assertEquals("her seeded photos", 2, activity.xingxiangAdapter.imagePaths.size)
        b.clCircle.performClick()
        // The card starts the join screen for a result with request code 10, and that result is
        // what leads the card to reload.
        val join = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CircleJoinActivity::class.java.name, join.intent.component!!.className)
        assertEquals(10, join.requestCode)
        // The join screen is built from the very intent the profile sent.
        val joining = Robolectric.buildActivity(CircleJoinActivity::class.java, join.intent).setup().get()
        waitUntil("circle shown") { joining.nameText.text.toString() == "周末爬山" }
        joining.joinButton.performClick()
        // The join screen finishes once the join succeeds. Its RESULT_OK is then passed back by
        // hand through receiveResult.
        waitUntil("joined on the server") { joining.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(joining).resultCode)
        shadowOf(activity).receiveResult(join.intent, Activity.RESULT_OK, null)
        // After the result the card reloads, and its button reads enter instead of join.
        waitUntil("joined") { b.tvCircleJoin.text.toString() == "进入" }
        b.clCircle.performClick()
        val detailIntent = shadowOf(activity).nextStartedActivity
        assertEquals(CircleDetailActivity::class.java.name, detailIntent.component!!.className)
        val detail = Robolectric.buildActivity(CircleDetailActivity::class.java, detailIntent).setup().get()
        waitUntil("circle detail") { detail.nameText.text.toString() == "周末爬山" }
        // Children 2 to 4 of the detail root are the three entry rows, and their index order
        // decides which entry each click hits.
        val entries = (2 until 5).map { detail.binding.root.getChildAt(it) }
        entries[0].performClick()
        val greeting = shadowOf(detail).nextStartedActivity
        assertEquals(CircleGreetingActivity::class.java.name, greeting.component!!.className)
        // The greeting screen receives the circle bean, whose id is 1.
        assertEquals(1L, (greeting.getSerializableExtra("data") as CircleBean).id)
        entries[1].performClick()
        val vip = Robolectric.buildActivity(CircleGuardVipBuyActivity::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        assertEquals("￥298", vip.findViewById<TextView>(R.id.tv_year_price).text.toString())
        entries[2].performClick()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Undoes the join on the viewer's server record, where 0 means no circle.
        server.user("13800000002").circle = 0
    }

    @Test
    fun aGiftFromThePostsNeedsDiamondsAndThenReachesTheUser() {
        val me = server.user("13800000002")
        val diamonds = me.diamonds
        // With no diamonds the gift must be refused. The real balance is kept to be restored at
        // the end.
        me.diamonds = 0
        val activity = open("13800000002", "13800000003")
        val posts = activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        posts.findViewById<View>(R.id.gift_button).performClick()
        waitUntil("gift dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirm_button) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        waitUntil("recharge") { rechargeShown() }
        // A refused gift leaves no record on the sender.
        assertEquals(0, me.gifts.size())

        me.diamonds = 1000
        posts.findViewById<View>(R.id.gift_button).performClick()
        // Waits until a confirm button is actually shown, so the click lands on a visible dialog.
        waitUntil("gift dialog again") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.confirm_button)?.let { it.isShown } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()
        waitUntil("sent") { me.gifts.size() == 1 }
        assertEquals(server.user("13800000003").id.toString(), me.gifts[0].asJsonObject["toId"].asString)
        val worth = me.gifts[0].asJsonObject["value"].asInt
        // The gift's value counts twice, as wealth on the sender's profile and as charm on the
        // receiver's, and both profiles are opened by a third viewer.
        assertEquals("财富值: $worth", open("13800000001", "13800000002").binding.tvValue.text.toString())
        assertEquals("魅力值: $worth", open("13800000001", "13800000003").binding.tvValue.text.toString())
        // Removes the gift and restores the balance so that the seed is unchanged.
        me.gifts.remove(0)
        me.diamonds = diamonds
    }

    @Test
    fun aNonVipViewerTappingTheBannerSeesTheAvatarAlone() {
        val activity = open("13800000002", "13800000003")
        activity.binding.banner.getChildAt(0).performClick()
        val preview = shadowOf(activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val images = preview.getSerializableExtra("images") as ArrayList<*>
        // A non-VIP viewer gets a preview list of one image only: the avatar.
        assertEquals(1, images.size)
        assertEquals("${server.user("13800000003").pic}", (images[0] as com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo).getUrl())
    }

    @Test
    fun anApprovedVoiceSignaturePlaysAndATapStopsIt() {
        val url = server.baseUrl() + server.user("13800000003").voice
        // Registers a 5000 ms clip for the voice url so that ShadowMediaPlayer can prepare it, and
        // the screen shows the length as "5s".
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(url), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0))
        val activity = open("13800000002", "13800000003")
        assertEquals(View.VISIBLE, activity.binding.rlVoiceSign.visibility)
        assertEquals("5s", activity.binding.tvVoiceSeconds.text.toString())
        activity.binding.rlVoiceSign.performClick()
        waitUntil("playing") { activity.isPlaying }
        activity.binding.rlVoiceSign.performClick()
        // The stop tap takes effect at once, so no wait is needed.
        assertEquals(false, activity.isPlaying)
        // A clip that fails while playing plays again on the next tap.
        val source = org.robolectric.shadows.util.DataSource.toDataSource(url)
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source,
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0).apply { scheduleErrorAtOffset(50, 1, 0) })
        activity.binding.rlVoiceSign.performClick()
        // The error handler drops the player, leaving mediaPlayer null.
        waitUntil("failed") { activity.mediaPlayer == null }
        // The clip is registered again without the error so that the next tap plays normally.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(source, org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0))
        activity.binding.rlVoiceSign.performClick()
        waitUntil("playing again") { activity.isPlaying }
    }
}
