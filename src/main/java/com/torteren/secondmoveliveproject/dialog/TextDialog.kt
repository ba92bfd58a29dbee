/*
 * Builds a plain dialog that shows a title and body text. The setters fill the inflated views, and
 * the caller shows the result from getDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.Dialog
import databinding.DialogTextBinding

class TextDialog(activity: Activity) {
    private val binding = DialogTextBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createDialog(binding.root, true)

    /**
     * Returns this so setters chain before getDialog, as in
     * TextDialog(a).setTitle(t).setContent(c).getDialog().show().
     */
    fun setTitle(title: String): TextDialog {
        binding.tvTitle.text = title
        return this
    }

    fun setContent(content: String): TextDialog {
        binding.tvContent.text = content
        return this
    }

    fun getDialog(): Dialog = dialog
}
