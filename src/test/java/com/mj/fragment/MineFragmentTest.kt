/*
 * Drives the profile tab of MainActivity under Robolectric against the test server. It checks the
 * shown profile and balance, copying the ID, where each entry leads, the do-not-disturb switch,
 * daily sign-in, an expired session and the fans list. Each test first calls Server.login or
 * Server.newUser with a phone number. Then open() builds the activity, switches to the tab, waits
 * for the data and empties the queue of activity starts from startup. After that, every started()
 * call sees only intents caused by the test's own clicks. Server user records are read and changed
 * directly, both to set up cases and to check what the screen sent.
 */
package com.mj.fragment

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.mj.activity.LoginNewActivity
import com.torteren.secondmoveliveproject.activity.mine.AccountSafetyActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.activity.mine.VisitorActivity
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.mineTab
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {
    /**
     * Server.use() runs for each test instance. Its user(...) records are shared across tests, so
     * tests that change them put them back.
     */
    private val server = Server.use()

    /**
     * Waits for two signals: disturbStatus leaving 0 and the gold text being filled, which
     * together show that both the profile reply and the money reply were bound. Without the
     * draining loop, a test's first started() would return an intent from startup instead of one
     * from its click.
     */
    private fun open(): Pair<MainActivity, MineFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val mine = mineTab(main)
        waitUntil("profile and money") { mine.disturbStatus != 0 && mine.goldText.text.isNotEmpty() }
        // nextStartedActivity removes the intent it returns, so looping until null empties the
        // queue.
        while (started(main) != null) continue
        return main to mine
    }

    /**
     * Pops the oldest intent launched from main that has not been read yet, or returns null when
     * none is queued. This is why each click is followed by exactly one started() call.
     */
    private fun started(main: MainActivity) = shadowOf(main).nextStartedActivity

    @Test
    fun showsTheProfileAndMoneyAndCopiesTheId() {
        Server.login("13800000001")
        val (main, mine) = open()
        val id = server.user("13800000001").id
        assertEquals("晚风", mine.nicknameText.text.toString())
        // single() fails if more than one ProgressDialog was shown, and the one shown while
        // loading must be dismissed by now.
        assertFalse(ShadowDialog.getShownDialogs().filterIsInstance<android.app.ProgressDialog>().single().isShowing)
        assertEquals("ID：$id", mine.idText.text.toString())
        assertEquals(server.user("13800000001").diamonds.toString(), mine.diamondText.text.toString())
        // For this user the sign-in entry is hidden, while a new user sees it in
        // signInEntryRewardsOnceADay.
        assertEquals(View.GONE, mine.binding.signInEntry.visibility)
        assertEquals(View.VISIBLE, mine.weightLayout.visibility)
        // The copied text is only the number, without the prefix shown in the label.
        mine.idText.performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(id.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())
        // This user reaches the visitor list directly, while the new user in the next test is sent
        // to the VIP screen.
        mine.binding.visitorEntry.performClick()
        assertEquals(VisitorActivity::class.java.name, started(main).component!!.className)
    }

    @Test
    fun entriesLeadToTheirScreensAndVisitorsNeedVip() {
        // The one received heart is staged by adding the new user's id to another user's beckoned
        // set before open(). It is removed right after so the shared record is restored for other
        // tests.
        Server.newUser("12700000001")
        val giver = server.user("13800000003")
        giver.beckoned.add(server.user("12700000001").id)
        val (main, mine) = open()
        giver.beckoned.remove(server.user("12700000001").id)
        assertEquals("one heart received", "1", mine.heartText.text.toString())
        assertEquals("no avatar set: the placeholder", R.drawable.default_avatar, shadowOf(mine.avatarImage.drawable).createdFromResId)
        // A new user has no VIP, so the visitor entry opens the VIP screen instead of the visitor
        // list.
        mine.binding.visitorEntry.performClick()
        assertEquals(VipNewActivity::class.java.name, started(main).component!!.className)
        mine.binding.llSafe.performClick()
        assertEquals(AccountSafetyActivity::class.java.name, started(main).component!!.className)
        mine.binding.tvService.performClick()
        val web = started(main)
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("客服", web.getStringExtra("title"))
        mine.binding.tvTeenage.performClick()
        // The youth-mode screen starts only after an asynchronous step. The wait uses peek, which
        // leaves the intent queued, and started() then reads it.
        waitUntil("youth mode") { shadowOf(main).peekNextStartedActivity() != null }
        val youth = started(main)
        assertEquals(YouthModeOpenActivity::class.java.name, youth.component!!.className)
        assertEquals("youngMode", youth.getStringExtra("status"))
    }

    @Test
    fun eachPlainEntryOpensItsScreen() {
        Server.newUser("12700000005")
        val (main, mine) = open()
        val b = mine.binding
        val entries = listOf(b.ivVipEntry to "VipNewActivity", b.profileEntry to "PersonalDetailsActivity",
            b.followEntry to "FollowersAndFansActivity", b.fansEntry to "FollowersAndFansActivity",
            b.dynamicEntry to "MyDynamicListActivity", b.llShowConfig to "MobileShowConfigActivity",
            b.backpackEntry to "MyBackpackActivity", b.llChargeSettings to "ChargeSettingsActivity",
            b.llPrivateSetting to "PrivateSettingActivity", b.llSayHi to "SetSayHiActivity",
            b.llGreeting to "GreetingActivity", b.nobilityEntry to "MineNobilityActivity",
            b.walletEntry to "MyWalletActivity", b.llTaskCenter to "TaskCenterActivity",
            b.inviteFriendsEntry to "InviteFriendsNewActivity", b.teamEntry to "MyTeamActivity",
            b.agreementEntry to "AgreementSetActivity", b.authItem to "MyAuthenticationActivity",
            b.inviteEntry to "NewInviteActivity", b.settingEntry to "SettingActivity",
            b.aboutEntry to "AboutUsActivity", b.feedbackEntry to "HelpFeedBackActivity", b.rlRecharge to "RechargeActivity")
        // Each click must start one screen, and started() pops it so the next entry reads its own
        // intent. Comparing only the text after the last dot keeps the check independent of the
        // package.
        for ((entry, screen) in entries) {
            entry.performClick()
            val intent = started(main)
            assertEquals(screen, intent.component!!.shortClassName.substringAfterLast('.'))
            // Profile and fans also pass extras that pick a mode; follow and fans both open
            // FollowersAndFansActivity.
            if (entry == b.profileEntry) assertEquals("self", intent.getStringExtra("isSelfOrOther"))
            if (entry == b.fansEntry) assertEquals("Fans", intent.getStringExtra("isFollowerOrFans"))
        }
    }

    @Test
    fun disturbSwitchTogglesOnTheServerAndIgnoresADoubleTap() {
        Server.newUser("12700000002")
        val (_, mine) = open()
        // A new user starts at status 1, and the tap below moves it to 2.
        assertEquals(1, mine.disturbStatus)
        // The pause keeps the first tap from being taken as a quick repeat of an earlier tap in
        // the app.
        Thread.sleep(900)
        mine.disturbSwitch.performClick()
        // The second tap comes right after the first and is ignored, so the status ends at 2
        // instead of returning to 1.
        mine.disturbSwitch.performClick()
        waitUntil("on") { mine.disturbStatus == 2 }
        // The pause lets the third tap through. The server record is checked each time to follow
        // the switch.
        Thread.sleep(900)
        assertEquals(2, server.user("12700000002").isdisturb)
        mine.disturbSwitch.performClick()
        waitUntil("off") { mine.disturbStatus == 1 }
        assertEquals(1, server.user("12700000002").isdisturb)
    }

    @Test
    fun signInEntryRewardsOnceADay() {
        Server.newUser("12700000003")
        val (_, mine) = open()
        assertEquals(View.VISIBLE, mine.binding.signInEntry.visibility)
        mine.binding.signInEntry.performClick()
        // The reward dialog is recognised by containing a tv_diamond view, whatever other dialogs
        // were shown.
        waitUntil("reward") { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.tv_diamond) != null } }
        // A second tap on the same day gets a refusal toast instead of another reward.
        mine.binding.signInEntry.performClick()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "今日已签到" }
    }

    @Test
    fun anExpiredLoginSendsTheUserToLogIn() {
        Server.newUser("12700000004")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The token is overwritten after MainActivity has started, so the tab's own requests carry
        // a token the server no longer accepts.
        SharedPreferencesUtils.saveString(main, "token", "expired")
        main.let { screen ->
            while (started(screen) != null) continue
            mineTab(screen)
            waitUntil("login") { shadowOf(screen).peekNextStartedActivity() != null }
            assertEquals(LoginNewActivity::class.java.name, started(screen).component!!.className)
        }
        // Handling the rejected session clears the stored token and finishes the main screen after
        // opening login.
        assertEquals("", SharedPreferencesUtils.getString(main, "token", ""))
        assertTrue("the main screen ends with the session", main.isFinishing)
    }

    @Test
    fun theFansEntryListsWhoFollowsTheUser() {
        Server.newUser("12710000001")
        Server.newUser("12710000002")
        // This call uses the first user's token and the second user's id, making the first user a
        // follower of the second. The fans list should then hold exactly that first user.
        Server.call("APP_appguanzhuandfensi", "token" to server.user("12710000001").token, "userid" to server.user("12710000002").id.toString(), "leixing" to "1")
        val (main, mine) = open()
        mine.binding.fansEntry.performClick()
        // The fans screen is built from the intent the click produced, so it gets the same extras.
        val fans = Robolectric.buildActivity(com.torteren.secondmoveliveproject.activity.FollowersAndFansActivity::class.java, started(main)).setup().get()
        assertEquals("我的粉丝", fans.binding.titleBar.tvTitle.text.toString())
        // The screen hosts exactly one fragment; single() fails otherwise.
        val list = fans.supportFragmentManager.fragments.single() as com.torteren.secondmoveliveproject.fragment.message.MessageListFragment
        waitUntil("fans") { list.adapter.items.size == 1 }
        assertEquals(server.user("12710000001").nick, list.adapter.items[0].nick)
    }
}
