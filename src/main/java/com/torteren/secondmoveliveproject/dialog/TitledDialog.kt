/*
 * Shows a dialog with a title, content and a close button. The caller sets both texts through
 * setTitleAndContent and then calls show.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import databinding.DialogTitledBinding

class TitledDialog(private val activity: FragmentActivity, private val content: String) {
    /**
     * The dialog initializer reads binding.root right away, so this lazy inflation still happens
     * during construction.
     */
    private val binding by lazy {
        DialogTitledBinding.inflate(activity.layoutInflater)
    }
    private val dialog = DialogFactory.createPaddedAlertDialog(activity, binding.root, 20, false)

    init {
        binding.btnClose.setOnClickListener { dismissDialog(it) }
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    fun getBinding(): DialogTitledBinding {
        return binding
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    /**
     * Only updates the two text views, so it works before or after show.
     */
    fun setTitleAndContent(title: String, content: String) {
        binding.tvTitle.text = title
        binding.tvContent.text = content
    }

    fun show() {
        dialog.show()
    }
}
