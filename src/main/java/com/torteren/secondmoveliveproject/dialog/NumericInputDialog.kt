/*
 * Wraps a dialog with an input field whose type callers can change; binding and dialog are public,
 * so callers read the input and show the dialog themselves.
 */
package com.torteren.secondmoveliveproject.dialog

import android.text.InputType
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import databinding.NumericInputDialogBinding

/**
 * 数字输入弹框
 */
class NumericInputDialog(context: AppCompatActivity) {
    private var activity = context
    val binding = NumericInputDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogFactory.createAlertDialog(activity, binding.root, 20, false)

    init {
        binding.ivClose.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(v: View) {
        dialog.dismiss()
    }

    /**
     * 设置输入类型
     *
     */
    fun setInputType(inputType: Int) {
        // The given flags replace the field's current input type rather than being added to it.
        binding.etInput.setInputType(inputType)
    }

    /**
     * 纯数字
     *
     */
    fun useNumberInput() {
        // TYPE_CLASS_NUMBER alone accepts digits only, with no sign or decimal point.
        setInputType(InputType.TYPE_CLASS_NUMBER)
    }
}
