/*
 * Announces a level-up from an ImLevelUpMessage. It shows the current level and text and, when a
 * next text exists, a preview of the following level. Both buttons just dismiss the dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.by.im.message.ImLevelUpMessage
import databinding.DialogLevelUpBinding

class LevelUpDialog(activity: Activity, levelUpMessage: ImLevelUpMessage) {
    private val binding: DialogLevelUpBinding
    private val dialog: AlertDialog

    init {
        binding = DialogLevelUpBinding.inflate(activity.layoutInflater)
        dialog = DialogFactory.createAlertDialog(activity, binding.root, false)
        binding.btnClose.setOnClickListener(View.OnClickListener { view: View? ->
            onCloseClicked(view)
        })
        binding.btnConfirm.setOnClickListener(View.OnClickListener { view: View? ->
            onDismissClicked(view)
        })

        // Level 3 renders as lv3; appending "" turns a null currentText into the text null.
        binding.tvCurrentLevel.text = "lv" + levelUpMessage.currentLevel
        binding.tvCurrentText.text = levelUpMessage.currentText + ""
        // A null, empty or whitespace-only nextText hides both the next-level block and its label.
        if (levelUpMessage.nextText == null || levelUpMessage.nextText.isBlank()) {
            binding.layoutNextLevel.visibility = View.GONE
            binding.nextLevelLabel.visibility = View.GONE
        } else {
            // The next level is always currentLevel + 1, so lv3 previews lv4.
            binding.tvNextLevel.text = "lv" + (levelUpMessage.currentLevel + 1)
            binding.tvNextText.text = levelUpMessage.nextText + ""
            binding.layoutNextLevel.visibility = View.VISIBLE
            binding.nextLevelLabel.visibility = View.VISIBLE
        }
    }

    private fun onCloseClicked(v: View?) {
        dialog.dismiss()
    }

    private fun onDismissClicked(v: View?) {
        dialog.dismiss()
    }

    fun getDialog(): AlertDialog {
        return dialog
    }
}
