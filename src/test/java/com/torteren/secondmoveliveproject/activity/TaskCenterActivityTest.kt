/*
 * Checks the task center: daily sign-in, its seven-day calendar, and the daily and novice task
 * buttons. open creates a fresh user and waits until three daily tasks and seven calendar days
 * have loaded, so each test starts from a user who has not signed in. row lays a list out before
 * taking a child by position, and button picks the action label inside that row. The first test
 * follows the sign-in from reward dialog to task claim. The second follows where each unfinished
 * task leads.
 */
package com.torteren.secondmoveliveproject.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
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
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class TaskCenterActivityTest {
    private val server = Server.use()

    private fun open(phone: String): TaskCenterActivity {
        Server.newUser(phone)
        val activity = Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
        waitUntil("tasks and calendar") { activity.dailyAdapter.itemCount == 3 && activity.signAdapter.itemCount == 7 }
        return activity
    }

    private fun row(list: RecyclerView, position: Int): View {
        layOut(list)
        return list.getChildAt(position)
    }

    private fun button(list: RecyclerView, position: Int) = row(list, position).findViewById<TextView>(R.id.tv_itemOnclick)

    @Test
    fun signInRewardsOnceADayAndCompletesItsTask() {
        val activity = open("13500000001")
        val b = activity.binding
        assertTrue(b.tvSignIn.isEnabled)
        b.tvSignIn.performClick()
        // Sign-in shows a reward dialog for 5 diamonds, which is matched among all shown dialogs
        // by its text.
        waitUntil("reward") { ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.tv_diamond)?.text == "5钻石" } }
        // Signing in also completes the first daily task.
        waitUntil("signed") { b.tvSignIn.text == "已签到" && activity.dailyAdapter.data[0].isCompleted == 1 }
        assertFalse(b.tvSignIn.isEnabled)
        // The 5 diamonds must also reach the server balance.
        assertEquals(5, server.user("13500000001").diamonds)
        // The holder of the signed first day, bound again to unsigned days, keeps no signed colour.
        val day = row(b.rvSignReward, 0)
        // The holder is kept so that it can be rebound to other positions by hand.
        val holder = b.rvSignReward.getChildViewHolder(day) as app.ui.adapter.SignInRewardAdapter.SignInViewHolder
        fun color(id: Int) = (day.findViewById<View>(id).background as ColorDrawable).color
        assertEquals(Color.parseColor("#E9E9E9"), color(R.id.line_top))
        // Day 3 is marked signed before position 2 is rebound, and then the bottom line of
        // position 2 is checked.
        activity.signAdapter.items[3].isSign = 1
        activity.signAdapter.onBindViewHolder(holder, 2)
        assertEquals(Color.parseColor("#E9E9E9"), color(R.id.line_bottom))
        activity.signAdapter.items[3].isSign = 0
        // Day 3 goes back to unsigned, and the holder is rebound to position 4.
        activity.signAdapter.onBindViewHolder(holder, 4)
        // All three pieces must share one colour, so nothing painted by the earlier binds remains.
        for (id in listOf(R.id.line_top, R.id.iv_finished, R.id.line_bottom)) assertEquals(Color.parseColor("#FFD0E2"), color(id))
        // A completed task that has not been claimed offers a claim.
        assertEquals("去领取", button(b.rvDailyTask, 0).text.toString())
        // Calling signIn directly gets past the disabled button, so the server's refusal toast is
        // what blocks a second sign-in.
        activity.viewModel.signIn()
        waitUntil("second refused") { ShadowToast.getTextOfLatestToast() == "今日已签到" }
        button(b.rvDailyTask, 0).performClick()
        waitUntil("claimed") { activity.dailyAdapter.data[0].isReceived == 1 }
        assertEquals("已完成", button(b.rvDailyTask, 0).text.toString())
        // Claiming the task adds 5 to jinbi, apart from the 5 diamonds of the sign-in itself.
        assertEquals(5, server.user("13500000001").jinbi)
    }

    @Test
    fun unfinishedTasksLeadWhereTheirTypeSays() {
        val activity = open("13500000002")
        val b = activity.binding
        button(b.rvDailyTask, 1).performClick()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        // The home task opens the main screen with the "home" value under the task extra.
        assertEquals("home", home.getStringExtra("task"))
        button(b.rvDailyTask, 2).performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The page url is passed relative, as "html/vip.html".
        assertEquals("html/vip.html", page.getStringExtra("url"))
        // The first novice task leads to the profile editor.
        button(b.rvNoviceTask, 0).performClick()
        assertEquals(com.torteren.secondmoveliveproject.activity.mine.EditDataActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
        b.ruleView.performClick()
        waitUntil("rules") {
            // The rules dialog is recognised by the start of its content text.
            ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.tv_dialog_content)?.text?.startsWith("完成任务") == true }
        }
        // A refused calendar request, which carries no data, shows the server's message.
        server.user("13500000002").token = "elsewhere"
        // Sends the calendar request again, now with the app's token no longer matching the
        // server's.
        activity.loadSignRecord()
        waitUntil("refused") { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
    }
}
