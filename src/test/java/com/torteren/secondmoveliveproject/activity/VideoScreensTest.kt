/*
 * Checks the video screens: the plain player, the routed player, and a user's video list and
 * short-video pager with their call and greet buttons. The first two tests start players on a
 * fixed uri and check the media item, playWhenReady across pause and resume, and closing.
 * withWomansVideo gives the woman an approved video and the man 100 extra diamonds, logs him in
 * and runs the test. In finally it undoes those changes and hangs up any call the test started.
 * open starts a screen with the user id as a String extra.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import com.alibaba.android.arouter.launcher.ARouter
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import chat.ui.VideoPlayerManager
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import testsupport.Server
import testsupport.rechargeShown
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    /**
     * Used both as the extra and as the expected media uri.
     */
    private val clip = "file:///android_asset/none.mp4"

    @Test
    fun videoActivityPlaysTheGivenVideoAndReleasesIt() {
        val controller = Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java).putExtra("video_url", clip)).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(clip, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // The player starts on its own, with no tap.
        assertTrue(player.playWhenReady)
        controller.get().findViewById<View>(R.id.btn_back).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        // Driving the lifecycle through destroy leaves the player idle.
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun zbPlayOpensByItsRouteAndCloses() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZbPlayVideoActivity.start(host, clip)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ZbPlayVideoActivity::class.java.name, opened.component!!.className)
        // start puts the url under the videoUrl extra.
        assertEquals(clip, opened.getStringExtra("videoUrl"))
        assertFalse(ARouter.getInstance().build("/no/such/path").navigation(host))
        val controller = Robolectric.buildActivity(ZbPlayVideoActivity::class.java, opened).setup()
        val activity = controller.get()
        // The player exists as soon as setup has finished.
        assertNotNull(activity.player)
        assertEquals(clip, activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Away from the screen the video stops; back on it, it plays again.
        controller.pause()
        assertFalse(activity.player.playWhenReady)
        controller.resume()
        assertTrue(activity.player.playWhenReady)
        activity.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(activity.isFinishing)
    }

    private fun withWomansVideo(test: (woman: server.StubServer.User) -> Unit) {
        // The short list's buttons pulse forever: frames run only as the clock moves.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // Each call returns the stub server handle that the user lookups run through.
        val server = Server.use()
        val woman = server.user("13800000001")
        woman.video = server.baseUrl() + "files/wall.mp4"
        woman.videostate = 1
        // The extra 100 diamonds are taken back in finally, so the balance evens out even when the
        // test fails.
        server.user("13800000002").diamonds += 100
        Server.login("13800000002")
        try {
            test(woman)
        } finally {
            woman.videostate = 0
            // isdisturb is set to 1, the value under which a call goes through.
            woman.isdisturb = 1
            server.user("13800000002").diamonds -= 100
            // Ends any call left on the call engine so that the next test starts with none.
            TUICallEngine.getInstance().hangup()
        }
    }

    private fun <T : android.app.Activity> open(screen: Class<T>, userId: Long) = Robolectric.buildActivity(screen,
        Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user_id", userId.toString())).setup().get()

    @Test
    fun aPersonsVideoListPlaysHerVideoCallsAfterTheBalanceAndBusyChecksAndGreetsHer() = withWomansVideo { woman ->
        val screen = open(VideoListActivity::class.java, woman.id)
        // The player manager is shared per context, so its current url shows which video plays.
        waitUntil("played") { VideoPlayerManager.getInstance(screen).videoUrl == woman.video }
        assertEquals(1, screen.adapter.itemCount)
        val man = Server.use().user("13800000002")
        val diamonds = man.diamonds
        val callButton = screen.findViewById<View>(R.id.ll_video)
        // Each tap is preceded by a real-time pause of 600 ms.
        fun call() = Thread.sleep(600).also { callButton.performClick() }
        // With no diamonds, the recharge prompt comes first.
        man.diamonds = 0
        call()
        waitUntil("recharge") { rechargeShown() }
        man.diamonds = diamonds
        // isdisturb 2 makes her busy, so the call is refused with a toast.
        woman.isdisturb = 2
        call()
        waitUntil("busy") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "对方忙！" }
        woman.isdisturb = 1
        call()
        // The callee id carries the "u" prefix, as in the chat ids.
        waitUntil("call") { TUICallEngine.getInstance().callee == "u" + woman.id }
        Thread.sleep(600)
        screen.findViewById<View>(R.id.ll_hi).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun theShortVideoListPlaysInOnePlayerAndARefreshPlaysTheFirstAgain() = withWomansVideo { woman ->
        val screen = open(VideoListShortActivity::class.java, woman.id)
        // Pages are found by tag, and tag 0 is the first video.
        val page = { screen.binding.viewPager.findViewWithTag<View>(0) }
        // Once playback starts, the container holds one player view.
        waitUntil("played") { page()?.findViewById<android.widget.FrameLayout>(R.id.fl_video)?.childCount == 1 }
        val player = (page().findViewById<android.widget.FrameLayout>(R.id.fl_video).getChildAt(0) as PlayerView).player!!
        assertEquals(woman.video, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Clearing the items lets the wait below see the first video loaded again, not a leftover
        // item.
        player.clearMediaItems()
        screen.binding.refreshLayout.autoRefresh()
        waitUntil("replayed") { player.currentMediaItem?.localConfiguration?.uri?.toString() == woman.video }
        // A load-more that fails gives its page back.
        val man = Server.use().user("13800000002")
        val token = man.token
        man.token = "elsewhere"
        // Load-more can start only after the refresh has ended.
        waitUntil("refresh ended") { screen.binding.refreshLayout.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        // autoLoadMore(0) starts loading more with no delay and returns whether it started.
        assertTrue(screen.binding.refreshLayout.autoLoadMore(0))
        waitUntil("load-more failed") { screen.binding.refreshLayout.state == com.scwang.smart.refresh.layout.constant.RefreshState.None }
        // After the refresh the page is 1, and the failed load-more leaves it at 1 instead of 2.
        assertEquals(1, screen.page)
        // Restores the token so that the call below is accepted.
        man.token = token
        Thread.sleep(600)
        // The page's main button places the call.
        page().findViewById<View>(R.id.btn_primary).performClick()
        waitUntil("call") { TUICallEngine.getInstance().callee == "u" + woman.id }
    }
}
