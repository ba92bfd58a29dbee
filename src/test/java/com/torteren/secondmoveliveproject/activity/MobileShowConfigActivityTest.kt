/*
 * Drives the mobile-number privacy screen for one freshly created user against the stub server,
 * covering the hide switch, the intimacy threshold dialog and the unlock-gift sheet. Each step
 * acts on a view, waits for a toast, a text or a server field to change, and then checks that the
 * server record, the view and the locally stored user info agree. All steps share one activity and
 * one user, so their order matters: the dialog shows 0 only because nothing has set the threshold
 * yet.
 */
package com.torteren.secondmoveliveproject.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class MobileShowConfigActivityTest {
    /**
     * Stub server handle whose user records are read back after UI actions, proving that a change
     * reached the server and not just the screen.
     */
    private val server = Server.use()

    @Test
    fun hidesTheContactSetsIntimacyAndTheUnlockGift() {
        // The number given here is what the screen must show as the contact.
        Server.newUser("13400000001")
        val activity = Robolectric.buildActivity(MobileShowConfigActivity::class.java).setup().get()
        val b = activity.binding
        assertEquals("13400000001", b.tvContact.text.toString())
        b.ivMobileSwitch.performClick()
        // The switch change is confirmed by the success toast, so the record below is read only
        // after the round trip has finished.
        waitUntil("hidden") { ShadowToast.getTextOfLatestToast() == "开启隐藏成功" }
        // 2 is the hidden state after one tap, and the same value must also reach the cached user
        // info checked below.
        assertEquals(2, server.user("13400000001").isLookMobile)
        // createdFromResId shows which drawable the switch now displays: the open image for the
        // hidden state.
        assertEquals(R.drawable.mine_switch_open, shadowOf(b.ivMobileSwitch.drawable).createdFromResId)
        assertEquals(2, UserInfoHelper.getUserInfo(activity).data.isLookMobile)

        b.layoutIntimacy.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // A new user's threshold starts at 0, and the input is prefilled with it.
        assertEquals("0", dialog.findViewById<TextView>(R.id.et_input).text.toString())
        dialog.findViewById<TextView>(R.id.et_input).text = ""
        // An empty input is refused with a toast while the dialog stays open, so the same input
        // and button are reused for the valid value.
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("empty refused") { ShadowToast.getTextOfLatestToast() == "请输入亲密度" }
        dialog.findViewById<TextView>(R.id.et_input).text = "30"
        dialog.findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil("saved") { b.tvIntimacy.text.toString() == "30" }
        // intimacyLook stores the threshold as a number, so the typed "30" becomes 30.
        assertEquals(30, server.user("13400000001").intimacyLook)

        b.ivGift.performClick()
        // Idles the main looper so that the sheet's fragment transaction has committed before the
        // sheet is looked up by tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("zoneUnlock")!!
        val gifts = sheet.requireView().findViewById<RecyclerView>(R.id.rv_gifts)
        // The server offers three gifts, and the test waits for all of them before laying out
        // rows.
        waitUntil("gifts") { gifts.adapter!!.itemCount == 3 }
        layOut(gifts)
        // Row 1 is the second gift, whose id on the server is 2.
        gifts.getChildAt(1).performClick()
        waitUntil("unlock gift") { server.user("13400000001").unlockGiftId == 2 }
        testsupport.unreachable {
            Thread.sleep(600)
            gifts.getChildAt(2).performClick()
            waitUntil("failure told") { ShadowToast.getTextOfLatestToast() == "保存失败" }
        }
    }
}
