/*
 * Runs GreetingActivity for a new user. Saving without a photo is refused, and a picked photo is
 * uploaded until selectedImage holds a URL under the server's files path. Text is typed into the
 * first row. A save then stores two greetings, photo first and text second, and finishes the
 * screen. The test also checks that destroying the activity removes it from EventBus.
 */
package com.torteren.secondmoveliveproject.activity

import android.widget.EditText
import com.luck.picture.lib.entity.LocalMedia
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.picture
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class GreetingActivityTest {
    private val server = Server.use()

    @Test
    fun savesThePhotoAndTextGreetings() {
        Server.newUser("13300000001")
        val controller = Robolectric.buildActivity(GreetingActivity::class.java).setup()
        val activity = controller.get()
        // Three rows are expected before any input.
        waitUntil("rows") { activity.adapter.items.size == 3 }
        assertEquals("未认证", activity.binding.tvAuditStatus.text.toString())
        activity.binding.tvSave.performClick()
        waitUntil("photo asked") { ShadowToast.getTextOfLatestToast() == "请选择拍照交换图片" }

        val photo = picture(activity, "me.png")
        activity.binding.ivImage.performClick()
        // The picker result is delivered by calling the listener directly with a LocalMedia that
        // points to the generated file.
        activity.PictureSelectListener().onResult(arrayListOf(LocalMedia().apply { realPath = photo.path }))
        waitUntil("photo uploaded") { activity.selectedImage?.startsWith(server.baseUrl() + "files/") == true }

        val list = activity.binding.recyclerView
        layOut(list)
        list.getChildAt(0).findViewById<EditText>(R.id.et_text).setText("你好呀")
        activity.binding.tvSave.performClick()
        waitUntil("saved") { activity.isFinishing }
        val saved = server.user("13300000001").greetings
        assertEquals(2, saved.size())
        // The saved photo greeting holds the uploaded URL kept in selectedImage.
        assertEquals(activity.selectedImage, saved[0].asJsonObject["content"].asString)
        assertEquals("你好呀", saved[1].asJsonObject["content"].asString)
        controller.destroy()
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(activity))
    }
}
