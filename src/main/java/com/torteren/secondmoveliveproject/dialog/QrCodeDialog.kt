/*
 * Shows a QR code in a full-width dialog. showQrCode renders the given text as a black-on-white
 * bitmap through QrCodeUtils and puts it in the image view, and the caller shows the dialog from
 * getDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import androidx.fragment.app.FragmentActivity
import com.ygxchj.dzpp.R
import databinding.DialogQrCodeBinding
import qrcode.QrCodeUtils

/**
 * 二维码
 */
class QrCodeDialog(private val activity: FragmentActivity) {
    private val binding = DialogQrCodeBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createFullWidthDialog(activity, binding.root, true)

    fun getDialog() = dialog

    fun showQrCode(qrCodeUrl: String) {
        val qrCodeBitmap = QrCodeUtils.createQrCode(
            qrCodeUrl,
            activity.resources.getColor(R.color.black),
            activity.resources.getColor(R.color.white)
        )
        binding.qrCodeImage.setImageBitmap(qrCodeBitmap)
    }
}
