/*
 * Writes a 20×20 PNG to the cache and opens PreviewActivity on it, as the only entry in the
 * "images" extra. Once the page has drawn the picture, a long press must show the saved-to-gallery
 * toast.
 */
package com.torteren.secondmoveliveproject.lookimage

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.picture
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {
    @Test
    fun aLongPressSavesThePictureToTheGallery() {
        val context = RuntimeEnvironment.getApplication()
        val file = picture(context, "preview.png")
        val intent = Intent(context, PreviewActivity::class.java).putExtra("images", arrayListOf(ImageViewInfo(file.absolutePath)))
        val screen = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // The pager's first child is a RecyclerView whose first row is the picture. The lambda
        // looks it up again on each call, because the row appears only after loading.
        val page = { (screen.binding.pager.getChildAt(0) as RecyclerView).getChildAt(0) as ImageView? }
        // The picture loads asynchronously, so the looper runs until the row has a drawable.
        waitUntil("picture") { page()?.drawable != null }
        page()!!.performLongClick()
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast())
    }
}
