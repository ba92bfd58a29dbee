package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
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

    /** Adds a line of text under what is already shown; with onClick, a line to tap. */
    fun line(text: CharSequence = "", onClick: ((View) -> Unit)? = null): TextView {
        val line = TextView(this).apply {
            this.text = text
            setPadding(48, 40, 48, 40)
            onClick?.let { setOnClickListener(it) }
        }
        binding.root.addView(line)
        return line
    }

    /** Shows a page under the title: the fragment, made with these arguments on the first start. */
    fun host(page: Class<out Fragment>, arguments: Bundle?, savedInstanceState: Bundle?) {
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        binding.root.addView(container)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().add(container.id, page, arguments).commit()
    }
}
