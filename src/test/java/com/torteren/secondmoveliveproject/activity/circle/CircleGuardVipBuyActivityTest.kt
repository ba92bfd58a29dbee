package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class CircleGuardVipBuyActivityTest {
    private val server = Server.use()

    /**
     * Each test passes its own phone, so each reads only the orders created by its own clicks.
     */
    private fun open(phone: String): CircleGuardVipBuyActivity {
        Server.newUser(phone)
        val circle = CircleBean().apply { id = 9; vipMonth = "30"; vipYear = "298"; vipEternity = "1314" }
        return Robolectric.buildActivity(CircleGuardVipBuyActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), CircleGuardVipBuyActivity::class.java).putExtra("data", circle)).setup().get()
    }

    /**
     * method is the row index in the payment-method list. Row 0 leads to the alipay refusal and
     * row 1 to the WeChat routes below.
     */
    private fun choose(method: Int) {
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recycler_view)
        // Rows exist only after layout, so the click depends on this call.
        layOut(list)
        list.getChildAt(method).performClick()
    }

    @Test
    fun pricesPeriodsAndAnAlipayOrderThatStaysUnpaid() {
        val activity = open("13000000001")
        // The year price is the circle's vipYear, "298", behind the currency sign.
        assertEquals("￥298", activity.findViewById<TextView>(R.id.tv_year_price).text.toString())
        activity.findViewById<View>(R.id.btn_year).performClick()
        assertEquals("开通后有效期延至十二个月后", activity.findViewById<TextView>(R.id.tv_validity).text.toString())
        activity.findViewById<View>(R.id.btn_pay).performClick()
        val payDialog = ShadowDialog.getLatestDialog()
        assertEquals("支付方式", payDialog.findViewById<TextView>(R.id.tv_title).text.toString())
        choose(0)
        waitUntil("alipay refused") { ShadowToast.getTextOfLatestToast() == "支付失败" }
        val order = server.user("13000000001").orders[0].asJsonObject
        // Choosing the year button makes the order carry period "2".
        assertEquals("2", order["period"].asString)
        assertFalse(order["paid"].asBoolean)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun weChatPaysInTheAppOrInTheBrowserAndStaysUnpaid() {
        val activity = open("13000000002")
        activity.findViewById<View>(R.id.btn_pay).performClick()
        choose(1)
        // With the stored profile unchanged, WeChat goes through the in-app route and reports the
        // payment as not completed.
        waitUntil("wechat refused") { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        val profile = UserInfoHelper.getUserInfo(activity)
        // Setting wxPayState to 2 in the saved profile sends the next WeChat attempt to the
        // browser instead.
        profile.data.wxPayState = 2
        UserInfoHelper.saveUserInfo(activity, profile)
        activity.findViewById<View>(R.id.btn_pay).performClick()
        choose(1)
        // peekNextStartedActivity leaves the intent queued, so nextStartedActivity below still
        // reads the same one.
        waitUntil("browser") { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // The browser opens the pay page for orders[1], the order created by this second attempt,
        // with its orderId.
        assertEquals(server.baseUrl() + "html/pay.html?order=" + server.user("13000000002").orders[1].asJsonObject["orderId"].asString,
            shadowOf(activity).nextStartedActivity.data.toString())
        assertFalse(activity.isFinishing)
    }
}
