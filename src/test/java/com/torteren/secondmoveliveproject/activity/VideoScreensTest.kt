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

@RunWith(RobolectricTestRunner::class)
class VideoScreensTest {
    private val clip = "file:///android_asset/none.mp4"

    @Test
    fun videoActivityPlaysTheGivenVideoAndReleasesIt() {
        val controller = Robolectric.buildActivity(VideoActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), VideoActivity::class.java).putExtra("video_url", clip)).setup()
        val player = controller.get().findViewById<PlayerView>(R.id.player_view).player!!
        assertEquals(clip, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)
        controller.get().findViewById<View>(R.id.btn_back).performClick()
        assertTrue(controller.get().isFinishing)
        controller.pause().stop().destroy()
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun zbPlayOpensByItsRouteAndCloses() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZbPlayVideoActivity.start(host, clip)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(ZbPlayVideoActivity::class.java.name, opened.component!!.className)
        assertEquals(clip, opened.getStringExtra("videoUrl"))
        assertFalse(ARouter.getInstance().build("/no/such/path").navigation(host))
        val activity = Robolectric.buildActivity(ZbPlayVideoActivity::class.java, opened).setup().get()
        assertNotNull(activity.player)
        assertEquals(clip, activity.player.currentMediaItem!!.localConfiguration!!.uri.toString())
        activity.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(activity.isFinishing)
    }
}
