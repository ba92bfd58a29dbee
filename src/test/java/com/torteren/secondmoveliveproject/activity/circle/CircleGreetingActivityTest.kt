/*
 * Drives the circle greeting screen for a CircleBean with id 7 through a refused submit, a photo
 * upload and a text entry, then reads what the server saved for that circle. The activity gets the
 * circle under the "data" extra and loads three greeting rows before any click. The first submit,
 * with no photo, must only raise a toast. Once the photo is uploaded and the second row has text,
 * the submit finishes the activity, and destroying it must take it off the default EventBus.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.widget.EditText
import com.luck.picture.lib.entity.LocalMedia
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.ygxchj.dzpp.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.picture
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class CircleGreetingActivityTest {
    private val server = Server.use()

    @Test
    fun savesTheCirclesPhotoAndTextGreetings() {
        Server.newUser("13300000002")
        val circle = CircleBean().apply { id = 7 }
        val controller = Robolectric.buildActivity(CircleGreetingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CircleGreetingActivity::class.java).putExtra("data", circle)).setup()
        val activity = controller.get()
        // Rows arrive asynchronously, so the test waits for all three before clicking, or the
        // adapter could still be empty.
        waitUntil("rows") { activity.greetingAdapter.items.size == 3 }
        activity.binding.submitButton.performClick()
        waitUntil("photo asked") { ShadowToast.getTextOfLatestToast() == "请选择图片" }

        val photo = picture(activity, "circle.png")
        activity.binding.imageView.performClick()
        // Calls the picker's result callback directly with a LocalMedia whose realPath is the
        // generated file, so the picker UI is never shown.
        activity.PictureSelectCallback().onResult(arrayListOf(LocalMedia().apply { realPath = photo.path }))
        // The upload is complete only when imagePath holds a URL under the server's files/ path,
        // not the local file path.
        waitUntil("photo uploaded") { activity.imagePath?.startsWith(server.baseUrl() + "files/") == true }

        val list = activity.binding.recyclerView
        // Children exist only after a layout pass, so getChildAt(1) depends on this call.
        layOut(list)
        list.getChildAt(1).findViewById<EditText>(R.id.et_text).setText("欢迎加入")
        activity.binding.submitButton.performClick()
        waitUntil("saved") { activity.isFinishing }
        // Greetings are kept per circle, keyed by the circle id as the string "7".
        val saved = server.user("13300000002").circleGreetings["7"]!!
        assertEquals(2, saved.size())
        // Entry 1 holds the text typed into row 1, along with the circle id as groupId.
        assertEquals("欢迎加入", saved[1].asJsonObject["content"].asString)
        assertEquals("7", saved[1].asJsonObject["groupId"].asString)
        controller.destroy()
        assertFalse(EventBus.getDefault().isRegistered(activity))
    }
}
