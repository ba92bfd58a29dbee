/*
 * Checks the video wall as a man sees it. It edits records on the in-process server so that one
 * woman has a video, a voice clip and videostate 1, and the man has no diamonds. It then logs him
 * in, opens the wall tab and reads the cards from the pager's adapter. It checks that the first
 * card's player holds her video and that her voice clip pauses and resumes that video. Last, it
 * taps the card: first the recharge dialog shows, then, with 100 diamonds, a video call starts.
 * The server records outlive the test, so each changed field is put back at the end.
 */
package com.torteren.secondmoveliveproject.fragment

import android.view.View
import android.widget.FrameLayout
import androidx.media3.ui.PlayerView
import androidx.viewpager.widget.ViewPager
import app.ui.adapter.VideoWallAdapter
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.robolectric.shadows.ShadowMediaPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.Server
import testsupport.rechargeShown
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class VideoWallFragmentTest {
    /**
     * Points the app's base URL at the shared server before anything runs and hands it back, so
     * the test can edit its user records directly.
     */
    private val server = Server.use()

    @Test
    fun aManSeesWomensVideosPlaysTheFirstAndCallsAfterTheBalanceCheck() {
        val woman = server.user("13800000001")
        woman.video = server.baseUrl() + "files/wall.mp4"
        // The old voice is kept so it can be put back once the voice checks are done.
        val voiceBefore = woman.voice
        woman.voice = "files/voice.mp3"
        woman.videostate = 1
        val man = server.user("13800000002")
        val diamonds = man.diamonds
        // A zero balance makes the first tap on a card stop at the balance check.
        man.diamonds = 0
        // The login must come before MainActivity is built, so that the activity starts as the
        // man.
        Server.login("13800000002")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tab_wall).performClick()
        val pager = main.supportFragmentManager.findFragmentByTag(VideoWallFragment::class.java.name)!!.requireView().findViewById<ViewPager>(R.id.view_pager)
        // The cards arrive through a request, so the main looper runs until the adapter has at
        // least one, or for up to 10 s.
        waitUntil("cards") { (pager.adapter?.count ?: 0) > 0 }
        val adapter = pager.adapter as VideoWallAdapter
        val cards = (0 until adapter.count).map { adapter.getItem(it) }
        assertEquals(woman.nick, cards[0].nick)
        assertEquals(true, cards.any { it.nick == server.user("13800000003").nick })
        // The viewer's own card must not be on his wall.
        assertEquals(false, cards.any { it.nick == man.nick })
        // The pager's children are not in adapter order, so the first card is found by the
        // position its holder tag records.
        val first = (0 until pager.childCount).map { pager.getChildAt(it) }.first { (it.tag as VideoWallAdapter.VideoWallHolder).position == 0 }
        val player = (first.findViewById<FrameLayout>(R.id.fl_video).getChildAt(0) as PlayerView).player!!
        assertEquals(woman.video, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Her voice clip pauses the video while it plays and plays again when tapped after it ended;
        // a clip that fails hands the card back to the video and lets the next one play.
        val looper = org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
        // Each voice clip lasts 1000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val voice = first.findViewById<View>(R.id.iv_voice)
        voice.performClick()
        looper.idle()
        assertEquals(false, player.playWhenReady)
        // Two seconds is past the 1000 ms clip, so the clip has ended and the video plays again.
        looper.idleFor(java.time.Duration.ofSeconds(2))
        assertEquals(true, player.playWhenReady)
        voice.performClick()
        looper.idle()
        assertEquals(false, player.playWhenReady)
        // A tap while the clip plays stops it, and the video plays again at once, with no looper
        // run.
        voice.performClick()
        assertEquals(true, player.playWhenReady)
        // This clip reports an error 50 ms in; the 200 ms run passes that point.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0).apply { scheduleErrorAtOffset(50, 1, 0) } }
        voice.performClick()
        looper.idleFor(java.time.Duration.ofMillis(200))
        assertEquals(true, player.playWhenReady)
        // Once a clip has failed, the next tap must still play a clip and pause the video.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        voice.performClick()
        looper.idle()
        assertEquals(false, player.playWhenReady)
        woman.voice = voiceBefore
        woman.videostate = 0

        // With 0 diamonds, the tap shows the recharge dialog and places no call.
        first.performClick()
        waitUntil("recharge") { rechargeShown() }
        man.diamonds = 100
        first.performClick()
        // The call engine records its callee, which must be the first card's tengxuncode.
        waitUntil("call") { TUICallEngine.getInstance().callee == cards[0].tengxuncode }
        assertEquals(TUICallDefine.MediaType.Video, TUICallEngine.getInstance().mediaType)
        // The engine is one shared instance, so the hangup clears its callee and ring timeout
        // before later tests run.
        TUICallEngine.getInstance().hangup()
        man.diamonds = diamonds
    }
}
