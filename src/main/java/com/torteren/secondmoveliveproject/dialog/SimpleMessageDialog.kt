/*
 * Wraps an inflated message layout in an alert dialog from DialogFactory as soon as it is
 * constructed; tapping the confirm view only dismisses that dialog and tells the caller nothing.
 */
package com.torteren.secondmoveliveproject.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.DialogMessageBinding

class SimpleMessageDialog(private val context: AppCompatActivity) {
    val binding = DialogMessageBinding.inflate(context.layoutInflater)
    val dialog = DialogFactory.createAlertDialog(context, binding.root, 20, false)

    var text = ""

    init {
        binding.tvConfirm.setOnClickListener { dismissDialog(it) }

    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

}
