/*
 * Builds a title and message dialog whose setters return the same instance so calls chain, as in
 * setTitle("a").setContent("b").dialog.show(); the close text dismisses it.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.view.View
import databinding.MessageDialogBinding2

class NoticeDialog(act: Activity) {
    private var activity = act
    val binding = MessageDialogBinding2.inflate(activity.layoutInflater)
    val dialog = DialogFactory.createAlertDialog(activity, binding.root, 10, false)

    init {
        binding.tvClose.setOnClickListener { onCloseClick(it) }
    }

    fun setTitle(title: String): NoticeDialog {
        binding.tvTitle.text = title
        return this
    }

    fun setContent(content: String): NoticeDialog {
        binding.tvContent.text = content
        return this
    }

    private fun onCloseClick(v: View) {
        dialog.dismiss()
    }
}
