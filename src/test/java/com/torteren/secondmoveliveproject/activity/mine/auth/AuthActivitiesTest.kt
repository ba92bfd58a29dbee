/*
 * Drives the car and education certification screens under Robolectric against the test server,
 * the way a user would. The test taps submit with fields missing, picks photos through a faked
 * gallery result, waits for the uploads and then submits. The car test starts from the
 * authentication list and opens the car screen with the intent that the list started. It then
 * hands the car screen's result back to the list and checks that the entry's label changes. A
 * fresh list must show the same label, so that state is read back from the server and not only
 * kept in the old activity.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.picture
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class AuthActivitiesTest {
    private val server = Server.use()

    /** Picks a picture for an image slot through the gallery, as a person would. */
    private fun pick(activity: AppCompatActivity, slot: Int, name: String) {
        val picture = picture(activity, name)
        activity.findViewById<View>(slot).performClick()
        // The slot's click must have started a request for a result. Its own intent is reused in
        // the reply so the activity matches the picture to that pending request.
        val gallery = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.action)
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /** Lets the upload answers reach the screen. */
    private fun settle() {
        var rounds = 0
        // The condition only turns true on its 26th check, so this waits a fixed number of rounds
        // rather than for a visible state.
        waitUntil("answers") { ++rounds > 25 }
    }

    @Test
    fun carAuthChecksItsFieldsThenSubmitsTheUploadedPhotos() {
        // Each test registers its own phone number, so the auth state one test submits never shows
        // up in the other.
        Server.newUser("13200000001")
        val mine = Robolectric.buildActivity(MyAuthenticationActivity::class.java).setup().get()
        assertEquals("车辆认证  去认证", mine.entries[0].text.toString())
        mine.entries[0].performClick()
        // The list opened the car screen for a result. That intent builds the screen here and is
        // handed back with the result later.
        val opened = shadowOf(mine).nextStartedActivityForResult
        val activity = Robolectric.buildActivity(CarAuthActivity::class.java, opened.intent).setup().get()
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil("brand asked") { ShadowToast.getTextOfLatestToast() == "品牌/型号不能为空" }
        activity.findViewById<EditText>(R.id.brand).setText("特斯拉 Model 3")
        activity.findViewById<View>(R.id.submit).performClick()
        // A brand is now filled in, so the next missing field the screen reports is the front
        // photo.
        waitUntil("front asked") { ShadowToast.getTextOfLatestToast() == "请上传行驶证正面照片" }
        // The upload count is taken before picking, so only this test's two uploads are counted
        // against it.
        val uploaded = server.uploadedFiles()
        pick(activity, R.id.front_image, "front.png")
        pick(activity, R.id.back_image, "back.png")
        // Photos still uploading are asked for again, not sent as the phone's own files.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.submit).performClick()
        // Which of the two prompts appears depends on which upload is still pending when submit is
        // tapped.
        assertTrue(ShadowToast.getTextOfLatestToast() in listOf("请上传行驶证正面照片", "请上传手持行驶证照片"))
        waitUntil("uploads") { server.uploadedFiles() == uploaded + 2 }
        settle()
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil("submitted") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The server keeps the submitted brand text under the car key.
        assertEquals("特斯拉 Model 3", server.user("13200000001").auths["APP_carAuth"])
        // The result code is passed with no data intent; the list must still update its label from
        // it.
        shadowOf(mine).receiveResult(opened.intent, shadowOf(activity).resultCode, null)
        waitUntil("shown submitted") { mine.entries[0].text.toString() == "车辆认证  已提交" }
        val reopened = Robolectric.buildActivity(MyAuthenticationActivity::class.java).setup().get()
        waitUntil("still submitted") { reopened.entries[0].text.toString() == "车辆认证  已提交" }
        // The second entry is still untouched, so submitting the car form changed only the first
        // entry.
        assertEquals("学历认证  去认证", reopened.entries[1].text.toString())
        mine.entries[1].performClick()
        assertEquals(EduAuthActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
    }

    @Test
    fun eduAuthSubmitsSchoolLevelAndPhotos() {
        Server.newUser("13200000002")
        val activity = Robolectric.buildActivity(EduAuthActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.school).setText("北京大学")
        activity.findViewById<View>(R.id.submit).performClick()
        // The school is filled in, so the level is the first field the screen reports as missing.
        waitUntil("level asked") { ShadowToast.getTextOfLatestToast() == "学历不能为空" }
        activity.findViewById<EditText>(R.id.education).setText("本科")
        val uploaded = server.uploadedFiles()
        pick(activity, R.id.front_image, "diploma.png")
        pick(activity, R.id.back_image, "hold.png")
        // Unlike the car test, submit is not tapped while the uploads are pending; it is tapped
        // only after both have reached the server.
        waitUntil("uploads") { server.uploadedFiles() == uploaded + 2 }
        settle()
        activity.findViewById<View>(R.id.submit).performClick()
        waitUntil("submitted") { activity.isFinishing }
        // The education screen was built without a launching intent, yet it still submits the
        // school under the education key.
        assertEquals("北京大学", server.user("13200000002").auths["APP_eduAuth"])
    }
}
