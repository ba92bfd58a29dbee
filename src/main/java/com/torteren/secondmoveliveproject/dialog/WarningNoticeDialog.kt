/*
 * Builds and shows a simple notice dialog with a title, content and a confirm button. The confirm
 * button is the only way to close it, since back presses and outside touches are disabled. Each
 * showWarning call creates a new Dialog and keeps only the latest in the field, which dismiss and
 * isShowing then act on.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.ygxchj.dzpp.R

class WarningNoticeDialog {
    private var dialog: Dialog? = null

    private fun onConfirmClick(dialog: Dialog) {
        dialog.dismiss()
    }

    fun showWarning(context: Context, titleStr: String, hintContent: String): Dialog {
        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_warning_notice, null)
        val tvTitle: TextView = inflate.findViewById(R.id.tvTitle)
        val tvContent: TextView = inflate.findViewById(R.id.tvContent)
        tvTitle.text = titleStr
        tvContent.text = hintContent
        dialog = Dialog(context, R.style.ReleaseDialog)
        dialog!!.setContentView(inflate)
        val tvConfirm: TextView = inflate.findViewById(R.id.tvConfirm)
        // Each notice's confirm button closes its own dialog.
        val shown = dialog!!
        tvConfirm.setOnClickListener { onConfirmClick(shown) }
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setCancelable(false)
        // Sets the window to full screen width with a height that wraps the content, centred on
        // screen.
        dialog?.window?.let {
            val windowLayoutParams = it.attributes
            windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT//宽度
            windowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT //高度
            it.attributes = windowLayoutParams
            it.setGravity(Gravity.CENTER)
        }
        dialog?.show()
        return dialog!!
    }

    fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun isShowing(): Boolean {
        // Returns false before the first showWarning, when no dialog exists yet.
        return dialog != null && dialog!!.isShowing
    }
}
