/*
 * Covers the profile form that login leads to for a new user. The tests fill it in and submit to
 * reach the pay wall, upload an avatar, and check back and exit. openForm logs in through
 * UserInfoHelper.handleLoginSuccess on a bare host activity and builds the form from the intent
 * that login started. Each test therefore reaches the form by the same routing the app uses.
 * Submitting finishes the form and starts LauncherPayActivity. Because nothing gets paid, logging
 * in again routes back to the form.
 */
package com.torteren.secondmoveliveproject.activity.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import chat.ui.Md5Utils
import com.mj.activity.LoginNewActivity
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.picture
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class PerfecttheinformationActivityTest {
    private val server = Server.use()

    /** Logs a new user in as the login screens do, and opens the form that login leads to. */
    private fun openForm(phone: String): PerfecttheinformationActivity {
        // A plain AppCompatActivity acts as host, so the intent started by handleLoginSuccess can
        // be read from its shadow.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        UserInfoHelper.handleLoginSuccess(host, Server.registerAndLogin(phone, Md5Utils.md5Hex("abcdef")))
        val form = shadowOf(host).nextStartedActivity
        assertEquals(PerfecttheinformationActivity::class.java.name, form.component!!.className)
        val activity = Robolectric.buildActivity(PerfecttheinformationActivity::class.java, form).setup().get()
        // The form fills in a random nickname and type asynchronously, so the tests wait for both
        // before touching any field.
        waitUntil("random nickname and types") { activity.mEtName.text.isNotEmpty() && activity.mTvType.text.isNotEmpty() }
        return activity
    }

    @Test
    fun completesTheProfileAndIsHeldAtTheUnpaidPayWall() {
        val activity = openForm("13600000001")
        val b = activity.activity_perfecttheinformationBinding
        b.tvBirth.performClick()
        // Confirming the date picker without scrolling it gives 1994-01-01, as the next line
        // asserts.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("1994-01-01", b.tvBirth.text.toString())
        b.tvType.performClick()
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        layOut(list)
        (list.getChildAt(1) as TextView).performClick()
        assertEquals("聊搭子", b.tvType.text.toString())
        b.etName.setText("新朋友")
        b.btnSubmit.performClick()
        waitUntil("pay wall") { activity.isFinishing }
        assertEquals(LauncherPayActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val user = server.user("13600000001")
        assertEquals("新朋友", user.nick)
        // No sex is chosen in this test and the stored sex is 1. The avatar test below ends with
        // 2.
        assertEquals(1, user.sex)
        assertEquals("1994-01-01", user.birthday)
        assertEquals(1, UserInfoHelper.getUserInfo(activity).data.sex)
        // Logging in again, still unpaid, leads back to the form, whose route asks the launch again.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Logs in again with loginType "1" and the same MD5 password, passing the raw server reply
        // to handleLoginSuccess.
        UserInfoHelper.handleLoginSuccess(host, Server.call("APP_login", "loginname" to "13600000001", "loginType" to "1",
            "password" to Md5Utils.md5Hex("abcdef")).toString())
        assertEquals(PerfecttheinformationActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun uploadsTheChosenAvatarAndThePayWallStaysUnpaid() {
        val activity = openForm("13600000002")
        activity.mLlBirth.performClick()
        // Clicking the birth row at this point only raises the sex warning toast.
        assertEquals("选择性别后不可修改，请谨慎选择", ShadowToast.getTextOfLatestToast())
        val picture = picture(activity, "face.png")
        activity.mIvImg.performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Returns RESULT_OK with the picture's file Uri to the pick request the avatar click
        // started.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // The picked file is kept as femaleAvatarPath. After submit the server records sex 2 for
        // this user.
        assertEquals(picture.path, activity.femaleAvatarPath)
        activity.activity_perfecttheinformationBinding.btnSubmit.performClick()
        waitUntil("pay wall") { activity.isFinishing }
        val payWall = shadowOf(activity).nextStartedActivity
        assertEquals(LauncherPayActivity::class.java.name, payWall.component!!.className)
        val user = server.user("13600000002")
        assertEquals(2, user.sex)
        // The failure message is the stored pic value, and the test expects it to be an uploaded
        // URL under files/.
        assertTrue(user.pic, user.pic.startsWith(server.baseUrl() + "files/"))
        val pay = Robolectric.buildActivity(LauncherPayActivity::class.java, payWall).setup().get()
        pay.findViewById<View>(R.id.tv_pay).performClick()
        // The pay screen reports the payment as not completed and leaves it unpaid.
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backIsSwallowedAndExitLogsOut() {
        val activity = openForm("13600000003")
        // onKeyDown returning true means back is consumed and the form stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        activity.activity_perfecttheinformationBinding.btnExit.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(LoginNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("", SharedPreferencesUtils.getString(activity, "token", ""))
        // Logging out clears the token to an empty string and leaves the stored user info with
        // null data.
        assertEquals(null, UserInfoHelper.getUserInfo(activity).data)
    }
}
