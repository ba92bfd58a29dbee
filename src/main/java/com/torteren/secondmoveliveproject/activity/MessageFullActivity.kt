package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.dialog.CirclePublishDialog
import databinding.ActivityMessageFullBinding

/**
 * The full 消息 page the home page's galaxy opens (the destiny pool): the user publishes a message
 * to the pool here, the step after entering it (register_enter 2, then 3 once published).
 */
class MessageFullActivity : BaseActivityNew() {
    lateinit var binding: ActivityMessageFullBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessageFullBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.tvTitle.text = "消息"
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.tvPublish.setOnClickListener { CirclePublishDialog(this).dialog.show() }
    }
}
