/*
 * Shows a dialog with a title, content and a close button. The caller sets both texts through
 * setTitleAndContent and then calls show.
 */
package com.torteren.secondmoveliveproject.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import databinding.DialogTitledBinding

class TitledDialog(private val activity: FragmentActivity, private val content: String) {
    private val binding = DialogTitledBinding.inflate(activity.layoutInflater)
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
