/*
 * Opens MessageFullActivity for a new user and drives its publish dialog. An empty publish is
 * refused with a toast. The user then picks the second circle and types text. A publish inside
 * testsupport.unreachable must report failure while the dialog stays open, and a retry must close
 * the dialog. Afterwards the server's newest feed entry must carry the text, the user's id and the
 * lon value "2", and the register_enter preference must be 3.
 */
package com.torteren.secondmoveliveproject.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.findList
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MessageFullActivityTest {
    private val server = Server.use()

    @Test
    fun aMessagePublishedToThePoolWithACircleHeadsTheFeedAndEndsTheGuide() {
        Server.newUser("12600000006")
        val screen = Robolectric.buildActivity(MessageFullActivity::class.java).setup().get()
        screen.binding.tvPublish.performClick()
        val publish = ShadowDialog.getLatestDialog()
        publish.findViewById<View>(R.id.tv_publish).performClick()
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())

        // The circle picker is shown only once the circles have loaded.
        waitUntil("circles") { publish.findViewById<View>(R.id.ll_circle).visibility == View.VISIBLE }
        publish.findViewById<View>(R.id.ll_circle).performClick()
        // The list is found by searching the circle dialog's content view, and index 1 is its
        // second row.
        val circles = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content).let { findList(it) }
        layOut(circles)
        circles.getChildAt(1).performClick()
        assertEquals("猫咪同好", publish.findViewById<TextView>(R.id.tv_circle_name).text.toString())
        publish.findViewById<EditText>(R.id.et_content).setText("有人一起撸猫吗")
        // Each 600 ms pause keeps the next publish tap from being ignored as a quick repeat.
        Thread.sleep(600)
        // The tap inside testsupport.unreachable must end in the failure toast, and the dialog
        // must stay open for the retry.
        testsupport.unreachable {
            publish.findViewById<View>(R.id.tv_publish).performClick()
            waitUntil("failure told") { ShadowToast.getTextOfLatestToast() == "发布失败" }
        }
        Thread.sleep(600)
        publish.findViewById<View>(R.id.tv_publish).performClick()
        waitUntil("published") { !publish.isShowing }
        assertEquals(3, SharedPreferencesUtils.getInt(screen, "register_enter", 0))
        val token = SharedPreferencesUtils.getString(screen, "token", "")
        // Entry 0 of DYNAMIC_LIST_NEW is the newest, so the new post must head the feed.
        val newest = Server.call("DYNAMIC_LIST_NEW", "token" to token).getJSONArray("data").getJSONObject(0)
        assertEquals("有人一起撸猫吗", newest.getString("message"))
        assertEquals("2", newest.getString("lon"))
        assertEquals(server.user("12600000006").id, newest.getLong("userid"))
    }
}
