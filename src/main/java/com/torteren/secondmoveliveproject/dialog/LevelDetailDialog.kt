/*
 * Shows a level summary with today's and yesterday's badge levels and a list built from
 * bean.functionInfos. Close and confirm both just dismiss, while the detail link dismisses the
 * dialog before starting LevelDetailActivity. Callers show the dialog.
 */
package com.torteren.secondmoveliveproject.dialog

import app.ui.adapter.LevelDetailAdapter
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.activity.LevelDetailActivity
import com.torteren.secondmoveliveproject.bean.LevelDetailBean
import databinding.LevelDetailBinding
import level.LevelBadgeView

/**
 * 等级详情
 */
class LevelDetailDialog(act: Activity, bean: LevelDetailBean) {
    private val binding = LevelDetailBinding.inflate(act.layoutInflater)
    val dialog = DialogFactory.createAlert(act, binding.root, 32, false)
    private val adapter = LevelDetailAdapter(bean.functionInfos)

    init {
        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        binding.tvConfirm.setOnClickListener {
            dialog.dismiss()
        }
        binding.tvDetail.setOnClickListener {
            dialog.dismiss()
            act.startActivity(Intent(act, LevelDetailActivity::class.java))
        }
        LevelBadgeView.setLevel(binding.ivLevelToday, bean.todayGoddessLevel)
        // The "now" badge is filled from bean.yesterdayGoddessLevel, while the "today" badge uses
        // todayGoddessLevel.
        LevelBadgeView.setLevel(binding.ivLevelNow, bean.yesterdayGoddessLevel)
        binding.rvFunction.layoutManager = LinearLayoutManager(act)
        binding.rvFunction.adapter = adapter
    }
}
