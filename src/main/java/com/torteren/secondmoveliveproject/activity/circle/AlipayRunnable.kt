package com.torteren.secondmoveliveproject.activity.circle

import android.os.Message
import com.torteren.secondmoveliveproject.bean.WrapperBean
import pay.AlipayClient

/** Pays an Alipay order off the main thread and hands the answer to the screen's pay handler. */
class AlipayRunnable(private val activity: CircleGuardVipBuyActivity, private val order: WrapperBean<Any>) : Runnable {
    override fun run() {
        val result = AlipayClient.payV2(activity, (order.data as? Map<*, *>)?.get("orderInfo")?.toString() ?: "")
        activity.payHandler.sendMessage(Message.obtain(activity.payHandler, 10001, result))
    }
}
