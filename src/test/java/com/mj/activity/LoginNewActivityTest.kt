/*
 * Drives the login screen under Robolectric against the test server: each test clicks and types
 * through the activity's binding, then waits for a toast, for the activity to finish, or for state
 * stored on the server or on the device. The launch step checks that the launcher intent resolves
 * to LoginNewActivity and empties the stored match config first, so a test can see a fresh config
 * arrive after login. Navigation is read one intent at a time through started(). The tests cover
 * code login, password login, the order of the input checks, the agreement dialog and the
 * register, reset and agreement entries.
 */
package com.mj.activity

import android.content.Intent
import android.view.View
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity
import com.torteren.secondmoveliveproject.activity.login.ResetPasswordActivity
import com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class LoginNewActivityTest {
    /**
     * Held so tests can read back what the server stored, such as the SMS code issued for a phone.
     */
    private val server = Server.use()
    private lateinit var activity: LoginNewActivity

    @Before
    fun launch() {
        val context = RuntimeEnvironment.getApplication()
        // The package's own launch intent, so the assertion below fails if another activity
        // becomes the entry point.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(LoginNewActivity::class.java.name, launcher.component!!.className)
        // Emptied so the code-login test can only see a config with notices if logging in loads
        // one again.
        MatchConfigHelper.setConfig(null)
        // setup() takes the activity through create, start and resume, so the binding's views
        // exist when a test begins.
        activity = Robolectric.buildActivity(LoginNewActivity::class.java, launcher).setup().get()
    }

    /**
     * Each call consumes one started intent, so tests read them in the order the clicks started
     * them; null means none is left.
     */
    private fun started(): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun codeLoginSendsTheSmsCodeThenOpensTheMainScreen() {
        val b = activity.binding
        b.etPhone.setText("13800000002")
        b.tvSendCode.performClick()
        // Both the stored code and the success toast are awaited, since either may land first.
        waitUntil("sms code") { server.smsCode("13800000002") != null && ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // The send button has turned into a countdown whose label ends with the retry suffix, so
        // the resend timer is running.
        assertTrue(b.tvSendCode.text.toString().endsWith("s后重试"))
        // Types the exact code the server issued for this phone, so the login below matches it.
        b.etCode.setText(server.smsCode("13800000002"))
        // Without the tick, the login click opens the agreement dialog instead, as the input-check
        // test shows.
        b.cbAgreement.isChecked = true
        b.btnLogin.performClick()
        // A finishing activity is the sign that login went through and handed over to the main
        // screen.
        waitUntil("main screen") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        assertTrue(SharedPreferencesUtils.getString(activity, "token", "").isNotEmpty())
        assertEquals("阿杰", UserInfoHelper.getUserInfo(activity).data.nick)
        // The config arrives after the login, so it is awaited; the notice text is one the
        // server's config carries.
        waitUntil("the app config") { MatchConfigHelper.getConfig()?.notices?.contains("网络文明公约") == true }
    }

    @Test
    fun passwordLoginSendsTheMd5AndRefusesAWrongOne() {
        val b = activity.binding
        b.tabPasswordLogin.performClick()
        assertEquals(View.VISIBLE, b.layoutPasswordInput.visibility)
        assertEquals(View.GONE, b.layoutCodeInput.visibility)
        // A phone with no account on the test server is refused before any password check.
        b.etPhone.setText("13900000009")
        b.etPassword.setText("654321")
        b.cbAgreement.isChecked = true
        b.btnLogin.performClick()
        waitUntil("unregistered") { ShadowToast.getTextOfLatestToast() == "该手机号未注册，请先注册" }
        // The refusal must also dismiss the loading dialog the click opened.
        assertEquals("the loading dialog goes", false, ShadowDialog.getLatestDialog().isShowing)
        b.etPhone.setText("13800000001")
        b.cbAgreement.isChecked = true
        b.btnLogin.performClick()
        // 123456 is this phone's password on the test server, so 654321 is refused and only the
        // next attempt reaches the main screen.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        b.etPassword.setText("123456")
        b.btnLogin.performClick()
        waitUntil("main screen") { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun inputChecksAndTheAgreementDialog() {
        val b = activity.binding
        // Seven digits fail the phone check first; the checks then go phone, code in code mode,
        // password in password mode, then the agreement.
        b.etPhone.setText("1380000")
        b.btnLogin.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        b.etPhone.setText("13800000002")
        b.btnLogin.performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        b.tabPasswordLogin.performClick()
        b.btnLogin.performClick()
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        b.etPassword.setText("123456")
        // Every field is valid but the agreement is unticked, so the click opens the agreement
        // dialog instead of logging in.
        b.btnLogin.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_privacy_agreement).performClick()
        val page = started()!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("隐私协议", page.getStringExtra("title"))
        // Agreeing in the dialog ticks the screen's checkbox.
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        assertTrue(b.cbAgreement.isChecked)
        b.ivPasswordToggle.performClick()
        // Shown, the password stays a text field.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, b.etPassword.inputType)
    }

    @Test
    fun unregisteredPhoneGetsNoCodeAndTheOtherEntriesOpen() {
        val b = activity.binding
        b.etPhone.setText("13900000009")
        // A code request for an unregistered phone is refused with the same unregistered toast as
        // the login.
        b.tvSendCode.performClick()
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "该手机号未注册，请先注册" }
        b.tvRegister.performClick()
        assertEquals(RegisterActivity::class.java.name, started()!!.component!!.className)
        // Forgot-password passes whatever phone and code are typed on to the reset screen as
        // extras.
        b.etCode.setText("123456")
        b.tvForgetPassword.performClick()
        val reset = started()!!
        assertEquals(ResetPasswordActivity::class.java.name, reset.component!!.className)
        assertEquals("13900000009", reset.getStringExtra("phone"))
        assertEquals("123456", reset.getStringExtra("code"))
        // The user agreement opens the same web page as the privacy link, with its own title.
        b.tvUserAgreement.performClick()
        assertEquals("用户协议", started()!!.getStringExtra("title"))
    }
}
