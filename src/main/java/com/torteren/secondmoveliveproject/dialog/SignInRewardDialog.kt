/*
 * Fills a sign-in reward dialog from a SignInResultBean, showing a row for each reward that is
 * present and hiding the rest; the close icon only dismisses it.
 */
package com.torteren.secondmoveliveproject.dialog

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import databinding.SignInRewardDialogBinding

class SignInRewardDialog(context: FragmentActivity, bean: SignInResultBean) {
    private var activity = context
    private var binding = SignInRewardDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogFactory.createAlertDialog(activity, binding.root, 20, false)

    init {
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        val diamond = bean.diamond
        // The diamond row shows only when diamond is non-null, non-empty and not "0"; for example
        // "5" shows "5钻石" and "0" hides the row.
        if (diamond?.isEmpty() == false && !TextUtils.equals(bean.diamond, "0")) {
            binding.layoutDiamond.visibility = View.VISIBLE
            binding.tvDiamond.text = "${bean.diamond}钻石"
        } else {
            binding.layoutDiamond.visibility = View.GONE
        }
        if (bean.freetime == 0) {
            binding.layoutChatCoupon.visibility = View.GONE
        } else {
            binding.layoutChatCoupon.visibility = View.VISIBLE
            binding.tvChatCoupon.text = "聊天券*${bean.freetime}"
        }
        // The video coupon row is driven by chatCoupons, while freetime drives the chat coupon
        // row; a count of 0 hides its row.
        if (bean.chatCoupons == 0) {
            binding.layoutVideoCoupon.visibility = View.GONE
        } else {
            binding.layoutVideoCoupon.visibility = View.VISIBLE
            binding.tvVideoCoupon.text = "视频券*${bean.chatCoupons}"
        }
    }

    private fun onCloseClick(v: View) {
        dialog.dismiss()
    }
}
