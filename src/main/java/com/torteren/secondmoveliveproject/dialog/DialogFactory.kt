/*
 * Every public function here except createDialog ends in the same centred builder:
 * createAlertDialog without a margin uses 20 dp, createFullWidthDialog uses 0, and
 * createPaddedAlertDialog and createAlert pass their margin straight through. createDialog instead
 * makes a bottom sheet-like dialog in the ReleaseDialog style.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.ygxchj.dzpp.R

/**
 * Builds the app's dialogs around an inflated view: centred alert dialogs as wide as the screen
 * less a margin in dp on each side, and bottom dialogs as wide as the screen.
 */
object DialogFactory {
    @JvmStatic
    fun createAlertDialog(activity: Activity, view: View, margin: Int, cancelable: Boolean): AlertDialog {
        // Only builds the dialog; the caller shows it. When cancelable is false, back and outside
        // taps leave it open.
        val dialog = AlertDialog.Builder(activity).setView(view).setCancelable(cancelable).create()
        // The window is sized when the dialog is shown, so the size applies to the window that is
        // on screen.
        dialog.setOnShowListener {
            val metrics = activity.resources.displayMetrics
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The margin is in dp and counts on both sides: a 1080 px screen at density 3 with
            // margin 20 gives 1080 - 2*20*3 = 960 px of width.
            dialog.window?.setLayout(
                metrics.widthPixels - (2 * margin * metrics.density).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return dialog
    }

    @JvmStatic
    fun createAlertDialog(activity: Activity, view: View, cancelable: Boolean) =
        createAlertDialog(activity, view, 20, cancelable)

    @JvmStatic
    fun createPaddedAlertDialog(activity: FragmentActivity, view: View, margin: Int, cancelable: Boolean) =
        createAlertDialog(activity, view, margin, cancelable)

    @JvmStatic
    fun createAlert(activity: Activity, view: View, margin: Int, cancelable: Boolean) =
        createAlertDialog(activity, view, margin, cancelable)

    @JvmStatic
    fun createFullWidthDialog(activity: FragmentActivity, view: View, cancelable: Boolean) =
        createAlertDialog(activity, view, 0, cancelable)

    @JvmStatic
    @JvmOverloads
    fun createDialog(view: View, cancelable: Boolean = true): Dialog {
        val dialog = Dialog(view.context, R.style.ReleaseDialog)
        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        // Full width and as tall as its content, pinned to the bottom of the screen.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setGravity(Gravity.BOTTOM)
        return dialog
    }
}
