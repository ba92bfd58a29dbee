/*
 * Tests the reset-password screen, which receives the phone, SMS code, ticket and randstr as
 * intent extras through open. The success test requests a real login code first, resets the
 * password, then sets the stored password back to the MD5 of "123456". The other test walks the
 * length, match and code checks in that order, then the password visibility toggle and back.
 */
package com.torteren.secondmoveliveproject.activity.login

import android.content.Intent
import chat.ui.Md5Utils
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class ResetPasswordActivityTest {
    private val server = Server.use()

    private fun open(code: String) = Robolectric.buildActivity(ResetPasswordActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity::class.java)
            .putExtra("phone", "13800000003").putExtra("code", code)
            .putExtra("ticket", "ticket").putExtra("randstr", "randstr")).setup().get()

    @Test
    fun setsTheNewPasswordWithTheSmsCode() {
        Server.call("APP_SEND_LOGIN_CODE", "loginname" to "13800000003")
        // The SMS code produced by the request above is handed to the screen as its "code" extra.
        val activity = open(server.smsCode("13800000003"))
        val b = activity.binding
        b.etPassword.setText("newpass1")
        b.etConfirmPassword.setText("newpass1")
        // With both fields filled, the button background switches to login_bt_select_shape.
        assertEquals(R.drawable.login_bt_select_shape, shadowOf(b.tvLogin.background).createdFromResId)
        b.tvLogin.performClick()
        waitUntil("reset") { activity.isFinishing }
        assertEquals(Md5Utils.md5Hex("newpass1"), server.user("13800000003").password)
        server.user("13800000003").password = Md5Utils.md5Hex("123456")
    }

    @Test
    fun checksLengthMatchAndTheCode() {
        // "999999" is passed as the code, so the final submit comes back as a wrong code.
        val activity = open("999999")
        val b = activity.binding
        b.etPassword.setText("12345")
        b.etConfirmPassword.setText("12345")
        b.tvLogin.performClick()
        // Five characters fail the 6–20 length rule before the fields are compared.
        assertEquals("密码为6-20位字符", ShadowToast.getTextOfLatestToast())
        b.etConfirmPassword.setText("1234567")
        b.etPassword.setText("1234568")
        b.tvLogin.performClick()
        // Equal lengths but different texts fail the match check.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast())
        b.etPassword.setText("1234567")
        b.tvLogin.performClick()
        waitUntil("wrong code") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        testsupport.unreachable {
            b.tvLogin.performClick()
            waitUntil("failure told") { ShadowToast.getTextOfLatestToast() == "重置失败" }
        }
        // Shown, the password stays a text field.
        b.flHidePwdLayout1.performClick()
        // Toggling the first hide-password layout must leave etPassword's inputType at exactly
        // 0x91.
        assertEquals(0x91, b.etPassword.inputType)
        b.rlBack.performClick()
        // The back area only finishes the screen.
        assertTrue(activity.isFinishing)
    }
}
