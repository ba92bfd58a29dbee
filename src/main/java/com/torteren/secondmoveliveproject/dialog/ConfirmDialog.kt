/*
 * Wraps a cancelable confirmation dialog whose only public entry point is show, which also
 * installs the confirm handler.
 */
package com.torteren.secondmoveliveproject.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.ConfirmDialogBinding

class ConfirmDialog(context: AppCompatActivity) {
    private var activity = context
    private val binding = ConfirmDialogBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createAlertDialog(activity, binding.root, 20, true)

    init {
        binding.tvCancel.setOnClickListener { onCloseClick(it) }
    }

    fun show(listener: OnConfirmListener) {
        // Each call replaces the previous confirm handler.
        binding.tvConfirm.setOnClickListener { onConfirmClick(listener, it) }
        dialog.show()
    }

    private fun onCloseClick(v: View) {
        dialog.dismiss()
    }

    /**
     * Confirming dismisses the dialog and calls the listener.
     */
    private fun onConfirmClick(listener: OnConfirmListener, v: View) {
        dialog.dismiss()
        listener.onConfirm()
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
