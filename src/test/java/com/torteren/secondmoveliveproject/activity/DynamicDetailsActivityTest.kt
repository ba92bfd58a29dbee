/*
 * Opens DynamicDetailsActivity for a post id taken from the server's list of an author's posts,
 * and waits until the nickname is bound. One test, run as another user, likes and unlikes the
 * post, greets its author after a recharge prompt, and opens the report screen from the popup. The
 * other shows that the popup offers reporting to non-authors and deleting to the author. It also
 * checks that a delete finishes the screen and that the server then reports the post as deleted.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.dongtai.ReportActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.Server
import testsupport.rechargeShown
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class DynamicDetailsActivityTest {
    private val server = Server.use()

    /** The first post of a user, as its author's list has it. */
    private fun firstPost(author: String): String {
        // The token of whoever is currently logged in is used. The post is entry 0 of page 1.
        val token = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", "")
        return Server.call("APP_getTdongtai", "token" to token, "userid" to server.user(author).id.toString(), "pageno" to "1")
            .getJSONArray("data").getJSONObject(0).getString("id")
    }

    private fun open(postId: String): DynamicDetailsActivity {
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), DynamicDetailsActivity::class.java).putExtra("dongtaiId", postId)).setup().get()
        // A filled nickname is the sign that the detail reply has been bound.
        waitUntil("post") { activity.binding.tvNick.text.isNotEmpty() }
        return activity
    }

    @Test
    fun likeGreetAndReportAnotherUsersPost() {
        Server.newUser("12800000001")
        val activity = open(firstPost("13800000001"))
        val b = activity.binding
        assertEquals("晚风", b.tvNick.text.toString())
        // The count starts at 0, so one tap shows 1 and the next shows 0 again.
        b.tvLike.performClick()
        waitUntil("liked") { b.tvLike.text.toString() == "1" }
        b.tvLike.performClick()
        waitUntil("unliked") { b.tvLike.text.toString() == "0" }

        // With no diamonds the greeting asks to recharge. With 10 it goes through, adds the author
        // to the user's beckoned set and leaves 10 − 10 = 0.
        b.ivGreet.performClick()
        waitUntil("recharge") { rechargeShown() }
        server.user("12800000001").diamonds = 10
        b.ivGreet.performClick()
        waitUntil("greeted") { server.user("12800000001").beckoned.contains(server.user("13800000001").id) }
        assertEquals(0, server.user("12800000001").diamonds)

        // For another user's post the popup's action is the report entry; tapping ll_remove opens
        // ReportActivity.
        b.ivMore.performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("举报", menu.findViewById<TextView>(R.id.tv_itemOnclick).text.toString())
        menu.findViewById<View>(R.id.ll_remove).performClick()
        assertEquals(ReportActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theAuthorDeletesTheirOwnPost() {
        Server.login("13800000003")
        // The token of 13800000003 is kept so the deleted post is later requested as a non-author.
        val token = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", "")
        val activity = open(firstPost("13800000001"))
        activity.binding.ivMore.performClick()
        assertEquals("举报", shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tv_itemOnclick).text.toString())
        Server.login("13800000001")
        val postId = firstPost("13800000001")
        // Logged in as the author, the same popup now offers deleting, and its action removes the
        // post.
        val own = open(postId)
        own.binding.ivMore.performClick()
        val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("删除", menu.findViewById<TextView>(R.id.tv_itemOnclick).text.toString())
        menu.findViewById<View>(R.id.ll_remove).performClick()
        waitUntil("deleted") { own.isFinishing }
        // The detail request now answers with a message instead of the post.
        assertEquals("动态已删除", Server.call("APP_getDongtaiDetail", "token" to token, "dongtaiId" to postId).getString("msg"))
    }
}
