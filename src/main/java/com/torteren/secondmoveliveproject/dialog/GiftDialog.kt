/*
 * Shows a gift offer built from a gift bean, with price, description and picture filled in the
 * constructor. Callers wire actions through getBinding and show getDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import chat.ui.ImageLoader
import databinding.DialogGiftBinding

class GiftDialog(activity: Activity, giftBean: IMGifsListDataBean.DataBean.GiftListBean) {
    private val binding: DialogGiftBinding
    private val dialog: AlertDialog

    init {
        binding = DialogGiftBinding.inflate(activity.layoutInflater)
        dialog = DialogFactory.createAlertDialog(activity, binding.root, true)
        // Prefixing "" turns goldmoney into text, so 99 renders as 99 followed by the unit suffix.
        binding.tvPrice.text = "" + giftBean.goldmoney + "钻石"
        binding.tvDesc.text = "送" + giftBean.giftname + "，成为TA的陪伴对象"
        ImageLoader.load(giftBean.picture, binding.ivLogo)
    }

    fun getBinding(): DialogGiftBinding {
        return binding
    }

    fun getDialog(): AlertDialog {
        return dialog
    }
}
