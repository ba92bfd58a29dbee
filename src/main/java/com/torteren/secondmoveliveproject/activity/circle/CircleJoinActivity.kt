/*
 * Shows a circle's name from CircleViewModel's list and joins it on a tap. Every join answer shows
 * its message. Code 0 returns RESULT_OK to the caller and closes the screen.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.base.TitleActivity
import viewmodel.CircleViewModel

/** The 加入圈子 screen: the circle of extra "circle_id" and a button that joins it, ending with RESULT_OK. */
class CircleJoinActivity : TitleActivity("加入圈子") {
    lateinit var nameText: TextView
    lateinit var joinButton: TextView
    private val viewModel = CircleViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val circleId = intent.getStringExtra("circle_id") ?: ""
        nameText = line()
        // Sends the id from the extra, whether or not the list has loaded.
        joinButton = line("加入") { viewModel.join(circleId) }
        // Ids are compared as strings; an unknown id leaves the name empty.
        viewModel.getCircleListData().observe(this) { result -> nameText.text = result.data?.firstOrNull { it.id.toString() == circleId }?.minGroupName }
        viewModel.getJoinData().observe(this) {
            ToastUtils.showToastSafely(it.msg)
            // On any other code the screen stays open and can try again.
            if (it.code == 0) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        viewModel.refresh()
    }
}
