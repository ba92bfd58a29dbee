package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import databinding.ActivityTitleBinding

/** A screen that shows its title under a back button. */
open class TitleActivity(private val title: String = "") : AppCompatActivity() {
    open fun screenTitle() = title

    lateinit var binding: ActivityTitleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTitleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBar.tvTitle.text = screenTitle()
        binding.titleBar.ivBack.setOnClickListener { finish() }
    }
}
