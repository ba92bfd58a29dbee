/*
 * Shows a couples list that the user can pull to refresh and scroll to load more, filled from
 * CoupleViewModel. Refresh resets page to 1 and load-more increments it, and both then request
 * that page. The observer reads the same page value to decide whether to clear the list before
 * appending. onCreate calls initRecyclerView before observeViewModel, so adapter exists before the
 * first result arrives.
 */
package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.torteren.secondmoveliveproject.base.BaseActivityNew

import app.ui.adapter.CoupleAdapter
import viewmodel.CoupleViewModel
import chat.ui.ToastUtils
import ta.ActivityCoupleListBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CoupleListActivity : BaseActivityNew() {
    private lateinit var viewModel: CoupleViewModel
    private val binding by lazy { ActivityCoupleListBinding.inflate(layoutInflater) }

    fun onBackClick(view: View) {
        finish()
    }

    private lateinit var adapter: CoupleAdapter
    /**
     * This page counter is shared by the refresh and load-more listeners and the observer, and it
     * starts at 1 for the first request.
     */
    private var page = 1
    private fun initRecyclerView() {
        adapter = CoupleAdapter(this)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.btnBack.setOnClickListener(this::onBackClick)
        binding.refreshLayout.setOnRefreshListener(this::onRefresh)
        binding.refreshLayout.setOnLoadMoreListener(this::onLoadMore)
    }

    fun onRefresh(it: RefreshLayout) {
        page = 1
        viewModel.loadPage(page)
    }

    fun onLoadMore(it: RefreshLayout) {
        page++
        viewModel.loadPage(page)
    }

    private fun observeViewModel() {
        viewModel = CoupleViewModel()
        viewModel.getListData().observe(this) {
            // Both finish calls run on every result, so the spinner stops whichever gesture
            // started the request.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            // A code of 0 is handled as success. Any other code shows the message as a toast,
            // gives back a load-more page and leaves the list unchanged.
            if (it.code == 0) {
                // The first page replaces the list, later pages append
                if (page == 1) {
                    adapter.getList().clear()
                }
                adapter.getList().addAll(it.data)
                adapter.notifyDataSetChanged()
            } else {
                if (page > 1) page--
                ToastUtils.showToastSafely(it.msg)
            }
        }
        // The first load runs only after the observer is registered, so it asks for page 1.
        viewModel.loadPage(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRecyclerView()
        observeViewModel()
    }

}
