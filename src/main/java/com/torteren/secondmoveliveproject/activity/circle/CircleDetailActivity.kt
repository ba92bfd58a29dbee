/*
 * Shows one circle, found in CircleViewModel's circle list by its id, with rows for greetings,
 * guard VIP and invites. The circle field stays null until the list arrives, and each row does
 * nothing while it is null. A loaded circle goes to the greeting and VIP screens as the "data"
 * extra and to the invite dialog.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.dialog.CircleInviteDialog
import viewmodel.CircleViewModel

/** The 圈子详情 screen: the circle of extra "circle_id", with its greetings, its guard VIP and its invite. */
class CircleDetailActivity : TitleActivity("圈子详情") {
    lateinit var nameText: TextView
    var circle: CircleBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val circleId = intent.getStringExtra("circle_id") ?: ""
        // A row without a title; it shows the circle's name once it is found.
        nameText = line()
        line("圈子打招呼") { circle?.let { startActivity(Intent(this, CircleGreetingActivity::class.java).putExtra("data", it)) } }
        line("守护VIP") { circle?.let { startActivity(Intent(this, CircleGuardVipBuyActivity::class.java).putExtra("data", it)) } }
        line("邀请好友") { circle?.let { CircleInviteDialog(this).apply { setCircle(it) }.getDialog().show() } }
        val viewModel = CircleViewModel()
        viewModel.getCircleListData().observe(this) { result ->
            circle = result.data?.firstOrNull { it.id.toString() == circleId }
            nameText.text = circle?.minGroupName
        }
        // Starts the load whose answer the observer above receives.
        viewModel.refresh()
    }
}
