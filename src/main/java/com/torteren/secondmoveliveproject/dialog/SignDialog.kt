/*
 * Sets up an alert builder whose sign-in button asks a fresh SignInViewModel to sign in and reacts
 * to its answer; the caller still has to create and show the dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.SignInRewardAdapter
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.bean.SignBean
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import viewmodel.SignInViewModel

/** The daily sign-in popup: the cycle's days with their rewards, and a button that signs in today. */
class SignDialog(activity: Activity, data: SignBean.DataBean) : AlertDialog.Builder(activity) {
    init {
        val days = RecyclerView(activity)
        days.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the cycle's rewards and today's position in the cycle.
        days.adapter = SignInRewardAdapter(data.list).apply { onDay = data.onDay }
        setTitle("每日签到")
        setView(days)
        setPositiveButton("签到") { _, _ ->
            val viewModel = SignInViewModel()
            // Tied to the activity's lifecycle, which must be a FragmentActivity or the cast
            // throws. Code 0 opens the reward dialog with the result data; any other code toasts
            // the server's message.
            viewModel.getSignInResult().observe(activity as FragmentActivity) { result ->
                if (result.code == 0) {
                    SignInRewardDialog(activity, result.data as SignInResultBean).dialog.show()
                } else {
                    ToastUtils.showToastSafely(result.msg)
                }
            }
            // Requested only after the observer is in place.
            viewModel.signIn()
        }
    }
}
