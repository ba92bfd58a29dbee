package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment

/**
 * Base of the fragments that make their own view: once it exists, initView, initData,
 * bindListeners and setupRefreshListener run in that order; a loading dialog comes from the
 * host screen.
 */
open class BaseSetupFragment : Fragment() {
    open fun initView() {}
    open fun initData() {}
    open fun bindListeners() {}
    open fun setupRefreshListener() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        bindListeners()
        setupRefreshListener()
    }

    /** Keeps a title bar below the status bar when the content lies under it. */
    fun initTitleBar(titleBar: View) {
        ViewCompat.setOnApplyWindowInsetsListener(titleBar) { bar, insets ->
            bar.setPadding(bar.paddingLeft, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, bar.paddingRight, bar.paddingBottom)
            insets
        }
    }

    fun showLoading() {
        (activity as? BaseActivityNew)?.showLoading()
    }

    fun hideLoading() {
        (activity as? BaseActivityNew)?.hideLoading()
    }
}
