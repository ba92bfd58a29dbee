/*
 * Wraps a layout whose close button dismisses the dialog. Callers fill the rest of the layout
 * through getBinding and then show getDialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.view.View
import androidx.fragment.app.FragmentActivity
import databinding.DialogCloseableBinding

class CloseableDialog(private val activity: FragmentActivity) {
    private val binding = DialogCloseableBinding.inflate(activity.layoutInflater)
    private val dialog = DialogFactory.createPaddedAlertDialog(activity, binding.root, 20, false)

    init {
        binding.btnClose.setOnClickListener { dismissDialog(it) }
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    /**
     * Exposes the binding so callers can set content; the close listener is already wired.
     */
    fun getBinding(): DialogCloseableBinding {
        return binding
    }

    fun getDialog(): AlertDialog {
        return dialog
    }
}
