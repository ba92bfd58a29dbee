/*
 * Pins down the small chat UI helpers under Robolectric. Each test builds views on a real activity
 * and reads toasts, dialogs and views through Robolectric's shadows. Toasts posted to the main
 * looper are read only after idle has run it.
 */
package chat.ui

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ChatUiRulesTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun dateUtilsParseFormatAndSplit() {
        // Parsing is lenient: month 13 of 2024 rolls over to January 2025 instead of failing. Text
        // that does not parse, and null, both give null.
        val date = DateUtils.parseDate("2024-13-01", "yyyy-MM-dd")!!
        assertEquals("2025-01-01", DateUtils.formatTime(date.time, "yyyy-MM-dd"))
        assertNull(DateUtils.parseDate("not a date", "yyyy-MM-dd"))
        assertNull(DateUtils.parseDate(null, "yyyy-MM-dd"))
        assertEquals(listOf(1999, 3, 7), DateUtils.parseYmdParts("1999-03-07"))
        val today = Calendar.getInstance()
        val month = today.get(Calendar.MONTH) + 1
        // Today's string pads the month to two digits but leaves the day unpadded; for example,
        // month 3 and day 7 give "-03-7".
        assertEquals("${today.get(Calendar.YEAR)}-${if (month > 9) month else "0$month"}-${today.get(Calendar.DAY_OF_MONTH)}",
            DateUtils.getTodayString())
    }

    @Test
    fun codeCountdownTimerTicksThenOffersRetry() {
        val view = TextView(activity)
        val timer = CodeCountdownTimer(activity, 60000, 1000, view)
        // A tick with 59999 ms left shows 59s, so the seconds are truncated rather than rounded.
        // The view stays unclickable until the finish.
        timer.onTick(59999)
        assertEquals("59s后重试", view.text.toString())
        assertFalse(view.isClickable)
        timer.onFinish()
        assertEquals("重新获取验证码", view.text.toString())
        assertTrue(view.isClickable)
        assertEquals(Color.parseColor("#E91F6E"), view.currentTextColor)
        // The fifth argument true switches the tick text to the 后获取 form, with 3000 ms showing 3s.
        CodeCountdownTimer(activity, 60000, 1000, view, true).onTick(3000)
        assertEquals("3s后获取", view.text.toString())
    }

    @Test
    fun md5AndTrailingZeros() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Md5Utils.md5Hex("123456"))
        // Zeros after the point are dropped, and the point goes too when nothing is left after it;
        // a number without a point is unchanged.
        assertEquals("100", StringUtils.trimTrailingZeros("100.00"))
        assertEquals("1.5", StringUtils.trimTrailingZeros("1.50"))
        assertEquals("100", StringUtils.trimTrailingZeros("100"))
    }

    @Test
    fun messageHelperKeepsOneToastAndSplitsAlertLines() {
        MessageHelper.showToast(activity, "first")
        // A second toast replaces the first, and the helper hands back the one now showing.
        MessageHelper.showToast(activity, "second")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("second", ShadowToast.getTextOfLatestToast())
        assertSame(ShadowToast.getLatestToast(), MessageHelper.getCurrentToast())
        MessageHelper.showAlertDialog(activity, "a,b", "title")
        assertEquals("a\nb", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
    }

    @Test
    fun toastUtilsDropsEmptyAndPostsFromOtherThreads() {
        ToastUtils.showToastSafely("")
        assertEquals(0, ShadowToast.shownToastCount())
        // A toast requested from a worker thread still appears once the main looper has run, so
        // the helper posts it to the main thread.
        val worker = Thread { ToastUtils.showToastSafely("from worker") }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("from worker", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun videoPlayerManagerLoopsOneUrlInItsView() {
        val manager = VideoPlayerManager(activity)
        manager.startPlayback()
        assertNull(manager.player)
        manager.playerView = PlayerView(activity)
        manager.videoUrl = "file:///android_asset/none.mp4"
        manager.startPlayback()
        assertSame(manager.player, manager.playerView.player)
        // The player is attached to the view and repeats its one item. releasePlayer sets the
        // field back to null.
        assertEquals(Player.REPEAT_MODE_ONE, manager.player.repeatMode)
        manager.pause()
        assertFalse(manager.player.playWhenReady)
        manager.releasePlayer()
        assertNull(manager.player)
    }
}
