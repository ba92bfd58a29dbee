/*
 * Gives RechargeDialog a listener whose cancel does nothing.
 */
package com.torteren.secondmoveliveproject.dialog

import chat.ui.RechargeDialog

class NoOpCallback : RechargeDialog.BalanceDialogListener {
    override fun onCancel() {
        // No-op
    }
}
