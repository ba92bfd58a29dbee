/*
 * Shows one paged list of contacts for a given type and opens a chat when an entry is tapped. The
 * type comes from the "type" argument. initData requests page 1, the refresh callback resets page
 * to 1, and the load-more callback increments it. Every request goes through MessageViewModel.
 * Results come back through the view model's LiveData, observed from onCreateView, and are merged
 * into the adapter's items, with an empty view shown when nothing is left. page is shared state:
 * the observer reads it to decide whether to clear the list, so it must be set before each
 * request.
 */
package com.torteren.secondmoveliveproject.fragment.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.adapter.LinkmanAdapter
import chat.ui.ScrollAppBarHelper
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseSetupFragment
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import com.ygxchj.dzpp.R
import viewmodel.MessageViewModel
import databinding.FragmentMessageListBinding
import com.scwang.smart.refresh.layout.api.RefreshLayout

class MessageListFragment : BaseSetupFragment() {

    lateinit var binding: FragmentMessageListBinding
    lateinit var adapter: LinkmanAdapter
    lateinit var vm: MessageViewModel
    var page = 1
    /**
     * Sent to the view model as a string. It stays 1 when there are no arguments, but becomes 0 if
     * arguments exist without a "type" key.
     */
    var type = 1
    override fun initData() {
        vm.loadLinkmanList(page, type.toString())
    }

    override fun initView() {
        arguments?.let {
            type = it.getInt("type")
        }
        adapter= LinkmanAdapter()
        binding.recyclerView.adapter=adapter
        binding.recyclerView.layoutManager=LinearLayoutManager(requireActivity())
        ScrollAppBarHelper.attachAppBarAutoHide(binding.recyclerView, R.id.app_bar_message)
        adapter.listener = object : LinkmanAdapter.OnLinkmanClickListener {
            override fun onLinkmanClick(bean:LinkmanBean){
                // The tengxuncode is converted to a string and passed with the nick to start the
                // chat.
                ChatActivity.startChat(requireActivity(), bean.tengxuncode.toString(), bean.nick)
            }
        }
    }

    override fun bindListeners() {
        binding.refreshLayout.setOnLoadMoreListener {  onLoadMore(it) }
        binding.refreshLayout.setOnRefreshListener {  onRefresh(it)  }
    }
    private fun onLoadMore(refreshLayout: RefreshLayout){
        // Incremented before the request, so the observer sees page above 1 and appends instead of
        // replacing. For example, the first load-more after a refresh asks for page 2.
        page++
        vm.loadLinkmanList(page, type.toString())
    }
    private fun onRefresh(refreshLayout: RefreshLayout){
        page=1
        vm.loadLinkmanList(page, type.toString())
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding= FragmentMessageListBinding.inflate(inflater, container, false)
        observeData()
        return binding.root
    }

    private fun observeData() {
        vm= MessageViewModel()
        // The activity is the lifecycle owner here, and the callback touches adapter, so initView
        // must have assigned it before the first result arrives.
        vm.getLinkmanLiveData().observe(requireActivity(), Observer { it ->
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code==0){
                // the first page replaces the list, later pages are appended
                if (page==1)adapter.items.clear()
                if (it.data.isEmpty()){
                    binding.refreshLayout.setEnableLoadMore(false)

                }else{
                    binding.refreshLayout.setEnableLoadMore(true)
                }
                adapter.items.addAll(it.data)
                adapter.notifyDataSetChanged()
                // Checked after the merge, so an empty later page keeps the rows already shown,
                // and the empty view appears only when the whole list is empty.
                if (adapter.items.isEmpty()){
                    binding.emptyLayout.emptyView.visibility= View.VISIBLE
                    binding.emptyLayout.emptyView.show()
                }else{
                    binding.emptyLayout.emptyView.visibility= View.GONE
                }
            }else{
                // On a non-zero code the list is left as it was and only the message is shown.
                ToastUtils.showToastSafely(it.msg)
            }
        })
    }
}
