/*
 * Wraps a layout holding a title, a content text and a close button in an alert dialog. The caller
 * fills the texts with setTitleAndContent and shows the dialog from getDialog; the close button
 * only dismisses it.
 */
package com.torteren.secondmoveliveproject.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.DialogTitleContentBinding

/**
 * 标题、内容弹窗
 */
class TitleContentDialog(private val activity: AppCompatActivity) {
    private val binding = DialogTitleContentBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createAlertDialog(activity, binding.root, 20, false)

    init {
        binding.closeButton.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        dialog.dismiss()
    }

    fun getBinding() = binding

    fun getDialog() = dialog

    /**
     * 设置标题、内容
     */
    fun setTitleAndContent(title: String, content: String) {
        binding.titleText.text = title
        binding.contentText.text = content
    }
}
