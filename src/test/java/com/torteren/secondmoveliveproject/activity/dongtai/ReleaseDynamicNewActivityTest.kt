package com.torteren.secondmoveliveproject.activity.dongtai

import android.view.View
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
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
class ReleaseDynamicNewActivityTest {
    private val server = Server.use()

    @Test
    fun aPostWithACircleReachesTheFeedAndAnEmptyOneIsRefused() {
        Server.newUser("12600000004")
        val screen = Robolectric.buildActivity(ReleaseDynamicNewActivity::class.java).setup().get()
        val release = screen.release.binding
        release.tvRelease.performClick()
        assertEquals("请填写发布内容", ShadowToast.getTextOfLatestToast())

        waitUntil("circles") { release.llSelectCircle.visibility == View.VISIBLE }
        release.llSelectCircle.performClick()
        val circles = ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.content).let { findList(it) }
        layOut(circles)
        circles.getChildAt(0).performClick()
        assertEquals("周末爬山", release.tvCircleName.text.toString())
        release.etContent.setText("第一次来这里")
        Thread.sleep(600)
        release.tvRelease.performClick()
        waitUntil("published") { screen.isFinishing }
        val token = SharedPreferencesUtils.getString(screen, "token", "")
        val newest = Server.call("DYNAMIC_LIST_NEW", "token" to token).getJSONArray("data").getJSONObject(0)
        assertEquals("第一次来这里", newest.getString("message"))
        assertEquals("周末爬山", newest.getString("lat"))
        assertEquals(server.user("12600000004").id, newest.getLong("userid"))
    }
}
