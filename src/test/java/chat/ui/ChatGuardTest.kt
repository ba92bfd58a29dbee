/*
 * Checks ChatGuard's gates under Robolectric. Each test saves a user record through
 * UserInfoHelper, calls a gate, and reads which screen it started or which dialog it showed. The
 * gates keep last-check times that make a repeat call soon after answer differently. For that
 * reason, resetThrottles zeros all four times before each test and again between cases inside one.
 */
package chat.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torteren.secondmoveliveproject.activity.mine.CertificationAuditActivity
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ChatGuardTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Before
    fun resetThrottles() {
        ChatGuard.lastChatCheckTime = 0
        ChatGuard.lastAuthCheckTime = 0
        ChatGuard.lastRealNameCheckTime = 0
        ChatGuard.lastVideoCheckTime = 0
    }

    private fun user(setup: MinePersonalBean.DataBean.() -> Unit) {
        UserInfoHelper.saveUserInfo(activity, MinePersonalBean().apply { data = MinePersonalBean.DataBean().apply(setup) })
    }

    /**
     * Reads and consumes the next started activity's class name, giving null when nothing has been
     * started since the last read.
     */
    private fun opened() = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun replyGateBlocksPushTypeZeroAndThrottlesRepeats() {
        assertTrue(ChatGuard.checkReplyRequired(activity, 1, ""))
        assertFalse(ChatGuard.checkVideoCallAllowed(activity, 1, ""))
        // Zeroing the chat time undoes the stamp left by the first call, so this call is judged on
        // its push type rather than cut short by the throttle.
        ChatGuard.lastChatCheckTime = 0
        // Push type 0 blocks with false and shows the given text in a dialog, whose confirm button
        // closes it.
        assertFalse(ChatGuard.checkReplyRequired(activity, 0, "先回复她"))
        val warning = ShadowDialog.getLatestDialog()
        assertEquals("先回复她", warning.findViewById<android.widget.TextView>(R.id.tv_message).text.toString())
        warning.findViewById<View>(R.id.btn_confirm).performClick()
        assertFalse(warning.isShowing)
    }

    @Test
    fun profileGateSendsWomenToWhatIsMissing() {
        AppConfig.defaultAvatar = "default.png"
        // A woman whose picture equals the default avatar is sent to MyAuthenticationActivity,
        // even with a video and oneChatstate set.
        user { sex = 2; pic = "default.png"; video = "v.mp4"; videostate = 1; oneChatstate = 1 }
        assertTrue(ChatGuard.checkProfileAndRedirect(activity))
        assertEquals(MyAuthenticationActivity::class.java.name, opened())
        resetThrottles()
        // With a picture of her own and oneChatstate 0, she is sent to OneKeyHiEditActivity
        // instead.
        user { sex = 2; pic = "me.png"; video = "v.mp4"; videostate = 1; oneChatstate = 0 }
        assertTrue(ChatGuard.checkProfileAndRedirect(activity))
        assertEquals(OneKeyHiEditActivity::class.java.name, opened())
        resetThrottles()
        // A man passes the first call with false. An immediate second call, without a reset,
        // returns true because the throttle is still in effect.
        user { sex = 1 }
        assertFalse(ChatGuard.checkProfileAndRedirect(activity))
        assertTrue(ChatGuard.checkProfileAndRedirect(activity))
    }

    @Test
    fun realNameGateOnlyWhereItIsRequired() {
        // An unverified woman is sent to CertificationAuditActivity only while
        // isConstraintRealByTanPu is 1; with 0 the gate lets her through.
        user { sex = 2; isReal = 0; isConstraintRealByTanPu = 1 }
        assertTrue(ChatGuard.checkRealNameAndRedirect(activity))
        assertEquals(CertificationAuditActivity::class.java.name, opened())
        resetThrottles()
        user { sex = 2; isReal = 0; isConstraintRealByTanPu = 0 }
        assertFalse(ChatGuard.checkRealNameAndRedirect(activity))
        // A record with no data yet is not redirected, and the profile gate stops on it.
        resetThrottles()
        UserInfoHelper.saveUserInfo(activity, MinePersonalBean())
        assertFalse(ChatGuard.checkRealNameAndRedirect(activity))
        assertTrue(ChatGuard.checkProfileAndRedirect(activity))
        assertEquals(null, opened())
    }

    @Test
    fun videoWallGateShowsItsPromptToTheEditScreen() {
        // An empty video shows a prompt rather than opening a screen at once; only its confirm
        // button opens EditDataActivity.
        user { sex = 2; video = "" }
        assertFalse(ChatGuard.checkVideoUploaded(activity, true))
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt.isShowing)
        prompt.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(EditDataActivity::class.java.name, opened())
        user { sex = 2; oneChatstate = 0 }
        assertFalse(ChatGuard.checkOneChatState(activity))
        assertEquals(OneKeyHiEditActivity::class.java.name, opened())
    }
}
