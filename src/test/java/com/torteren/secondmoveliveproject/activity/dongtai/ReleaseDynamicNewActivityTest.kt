/*
 * Publishes a post tied to a circle, checks that it leads the new-post list, and checks that it
 * links back to the circle from the discover feed. The user first joins circle "1" through
 * CircleJoinActivity. The release screen's circle picker row then turns visible, and the circle
 * can be chosen from a dialog list. An empty post is refused before any request. A publish with
 * content finishes the screen, and the feed row's circle area opens CircleDetailActivity.
 */
package com.torteren.secondmoveliveproject.activity.dongtai

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.ygxchj.dzpp.R
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.findList
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class ReleaseDynamicNewActivityTest {
    private val server = Server.use()

    @Test
    fun aPostWithACircleReachesTheFeedAndAnEmptyOneIsRefused() {
        Server.newUser("12600000004")
        val join = Intent(RuntimeEnvironment.getApplication(), CircleJoinActivity::class.java).putExtra("circle_id", "1")
        Robolectric.buildActivity(CircleJoinActivity::class.java, join).setup().get().joinButton.performClick()
        // Joining is asynchronous, so the test waits for the server record to show circle 1 before
        // the release screen loads its circles.
        waitUntil("joined") { server.user("12600000004").circle == 1 }
        val screen = Robolectric.buildActivity(ReleaseDynamicNewActivity::class.java).setup().get()
        val release = screen.release.binding
        release.tvRelease.performClick()
        // The empty-content check runs in the click itself, so the toast can be read without
        // waiting.
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())

        waitUntil("circles") { release.llSelectCircle.visibility == View.VISIBLE }
        release.llSelectCircle.performClick()
        // The dialog's list is found by searching its content view with findList rather than by
        // id.
        val circles = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content).let { findList(it) }
        layOut(circles)
        circles.getChildAt(0).performClick()
        assertEquals("周末爬山", release.tvCircleName.text.toString())
        release.etContent.setText("第")
        // Typing and then clearing checks that the counter goes back to "0/100" instead of keeping
        // the last count.
        release.etContent.setText("")
        assertEquals("0/100", release.tvCount.text.toString())
        release.etContent.setText("第一次来这里")
        // These pauses keep the release clicks at least 600 ms apart.
        Thread.sleep(600)
        testsupport.unreachable {
            release.tvRelease.performClick()
            waitUntil("failure told") { ShadowToast.getTextOfLatestToast() == "发布失败" }
        }
        Thread.sleep(600)
        release.tvRelease.performClick()
        waitUntil("published") { screen.isFinishing }
        val token = SharedPreferencesUtils.getString(screen, "token", "")
        // Queries the new-post list with the saved token. Index 0 is the newest post.
        val newest = Server.call("DYNAMIC_LIST_NEW", "token" to token).getJSONArray("data").getJSONObject(0)
        assertEquals("第一次来这里", newest.getString("message"))
        // The chosen circle's name comes back in the post's "lat" field.
        assertEquals("周末爬山", newest.getString("lat"))
        assertEquals(server.user("12600000004").id, newest.getLong("userid"))

        val (main, feed) = testsupport.discoverFeed()
        layOut(feed.dynamicList)
        // Other posts may be in the feed, so the row is picked by its message text rather than by
        // position.
        val row = (0 until feed.dynamicList.childCount).map { feed.dynamicList.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.message_item)?.text?.toString() == "第一次来这里" }
        row.findViewById<View>(R.id.ll_circle).performClick()
        assertEquals("his own circle opens its detail", CircleDetailActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
