/*
 * Builds the consent dialog fresh on each call and shows it at once; the listener hears only
 * agreement and the two link taps.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import databinding.DialogPrivacyBinding

/** Asks the user to agree to the user agreement and privacy policy, whose links it opens. */
class PrivacyDialog(private val activity: Activity) {
    interface PrivacyDialogListener {
        fun onAgree()
        fun onOpenUserAgreement()
        fun onOpenPrivacy()
    }

    fun showDialog(listener: PrivacyDialogListener) {
        val binding = DialogPrivacyBinding.inflate(activity.layoutInflater)
        // A 30 dp margin on each side; not cancelable, so only the two buttons close it.
        val dialog = DialogFactory.createAlertDialog(activity, binding.root, 30, false)
        binding.tvUserAgreement.setOnClickListener { listener.onOpenUserAgreement() }
        binding.tvPrivacyAgreement.setOnClickListener { listener.onOpenPrivacy() }
        // Disagreeing only closes the dialog; the listener is not told.
        binding.tvDisagree.setOnClickListener { dialog.dismiss() }
        binding.tvAgree.setOnClickListener {
            // The listener runs before the dialog closes.
            listener.onAgree()
            dialog.dismiss()
        }
        dialog.show()
    }
}
