/*
 * Tests the registration screen: a full SMS registration, the order of its input checks, and its
 * links. The activity and binding are fields, so JUnit builds a fresh screen for each test method.
 * SMS codes are read from the server by phone. A successful registration logs the user in, saves a
 * token and user info, logs in to the IM SDK, and finishes on the way to the profile form.
 */
package com.torteren.secondmoveliveproject.activity.login

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.mine.AgreementYSActivity
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {
    private val server = Server.use()
    private val activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
    private val b = activity.binding

    @Test
    fun registersWithTheSmsCodeThenLogsInToTheProfileForm() {
        b.etPhone.setText("13700000001")
        b.tvGetCode.performClick()
        waitUntil("sms code") { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // After a code is sent, the button text switches to a countdown ending in "s后重试".
        assertTrue(b.tvGetCode.text.toString().endsWith("s后重试"))
        b.etCode.setText(server.smsCode("13700000001"))
        b.etPassword.setText("abcdef")
        b.cbAgreement.isChecked = true
        b.tvRegister.performClick()
        waitUntil("profile form") { activity.isFinishing }
        assertEquals(PerfecttheinformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The server stores the MD5 hex of the password, not the typed text.
        assertEquals(chat.ui.Md5Utils.md5Hex("abcdef"), server.user("13700000001").password)
        assertTrue(SharedPreferencesUtils.getString(activity, "token", "").isNotEmpty())
        assertEquals("13700000001", UserInfoHelper.getUserInfo(activity).data.loginname)
        // The IM login id is "u" followed by the user's server id.
        assertEquals("u" + server.user("13700000001").id, com.tencent.imsdk.v2.V2TIMManager.getInstance().loginUser)
    }

    @Test
    fun refusesAWrongCodeATakenPhoneAndAShortPassword() {
        b.etPhone.setText("13800000001")
        b.tvGetCode.performClick()
        // 13800000001 already has an account, so its code request is refused.
        waitUntil("taken phone") { ShadowToast.getTextOfLatestToast() == "该手机号已注册" }
        b.etPassword.setText("abc")
        b.tvRegister.performClick()
        // A 3-character password is rejected before the agreement checkbox is looked at, so this
        // toast comes first.
        assertEquals("请输入不少于6位的密码", ShadowToast.getTextOfLatestToast())
        b.etPassword.setText("abcdef")
        b.tvRegister.performClick()
        assertEquals("请先勾选用户和隐私协议", ShadowToast.getTextOfLatestToast())
        b.etPhone.setText("13700000002")
        b.tvGetCode.performClick()
        waitUntil("sms code") { server.smsCode("13700000002") != null }
        // Picks a code that cannot match: "000000", or "111111" when the real code happens to be
        // "000000".
        b.etCode.setText("000000".takeIf { it != server.smsCode("13700000002") } ?: "111111")
        b.cbAgreement.isChecked = true
        b.tvRegister.performClick()
        waitUntil("wrong code") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A wrong code leaves no server account for the phone.
        assertEquals(null, server.user("13700000002"))
    }

    @Test
    fun agreementsOpenAndTheLoginLinkGoesBack() {
        b.tvPrivacyAgreement.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(AgreementYSActivity::class.java.name, page.component!!.className)
        assertEquals("隐私协议", page.getStringExtra("title"))
        b.tvToLogin.performClick()
        // The login link only finishes this screen.
        assertTrue(activity.isFinishing)
    }
}
