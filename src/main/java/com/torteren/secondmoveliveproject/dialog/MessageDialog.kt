/*
 * Wraps an alert dialog with a title, a message, and cancel and confirm buttons, where cancel
 * always dismisses. useLeftLayout and useRightLayout each hide the divider and one button and fix
 * the other's width, giving a single-button layout.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.ygxchj.dzpp.R
import databinding.MessageDialogBinding

// 提示弹窗
class MessageDialog(private val context: FragmentActivity) {
    val dialog: AlertDialog
    val binding: MessageDialogBinding
    init {
        binding = MessageDialogBinding.inflate(context.getLayoutInflater())
        dialog = DialogFactory.createAlertDialog(context, binding.root, 20, false)

        binding.btnCancel.setOnClickListener { view: View? -> dialog.dismiss() }
    }

    fun useLeftLayout() {
        binding.viewDivider.visibility = View.GONE
        binding.btnCancel.visibility = View.GONE

        // Zero weight lets the fixed width set next take effect instead of sharing the row, and
        // the cast requires a LinearLayout parent.
        val view = binding.btnConfirm
        (view.getLayoutParams() as LinearLayout.LayoutParams).weight = 0f
        view.getLayoutParams().width =
            view.context.resources.getDimension(R.dimen.dp_130).toInt()
    }

    fun useRightLayout() {
        binding.viewDivider.visibility = View.GONE
        binding.btnConfirm.visibility = View.GONE

        val view = binding.btnCancel
        (view.getLayoutParams() as LinearLayout.LayoutParams).weight = 0f
        view.getLayoutParams().width =
            view.context.resources.getDimension(R.dimen.dp_130).toInt()
    }

    fun setTitleAndMessage(title: String, message: String?) {
        binding.tvTitle.text = title
        // A null message shows as empty text.
        binding.tvMessage.text = if (message != null) message else ""
    }
}
