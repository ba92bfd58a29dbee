/*
 * Hosts the discover tab: a pager that can't be swiped, holding one HotDynamicFragment page tied
 * to the tab layout, a search button that opens circle search, and a sign-record check that may
 * pop a sign dialog. onCreateView inflates the binding and creates the view model, which initView,
 * bindListeners and initData rely on. initData refreshes the view model and, unless
 * AppConfig.signDisabled is set, asks the server for the sign record. searchFragment sits outside
 * the pager and only receives visibility changes.
 */
package com.mj.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.activity.circle.CircleSearchActivity
import com.torteren.secondmoveliveproject.base.BaseSetupFragment
import com.torteren.secondmoveliveproject.bean.SignBean
import com.torteren.secondmoveliveproject.dialog.SignDialog
import com.torteren.secondmoveliveproject.fragment.video.VideoFragment
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import config.AppConfig
import databinding.DiscoverBinding
import org.json.JSONObject
import chat.ui.ToastUtils
import viewmodel.CircleViewModel

class DiscoverFragment : BaseSetupFragment() {
    private lateinit var binding: DiscoverBinding
    private var fragments = ArrayList<Fragment>()
    private var titles = ArrayList<String>()
    private var searchFragment: VideoFragment? = null
    private lateinit var viewModel: CircleViewModel

    /**
     * viewModel is lateinit and assigned in onCreateView, so this must run after onCreateView.
     */
    override fun initData() {
        loadData()

        if (!AppConfig.signDisabled) {
            fetchSignStatus()
        }
    }

    override fun initView() {
        searchFragment = VideoFragment()
        fragments = ArrayList<Fragment>().apply {
            add(HotDynamicFragment())
        }

        binding.viewPager.setNoScroll(true)
        binding.viewPager.adapter = TabPagerAdapter(childFragmentManager)
        // Set to the page count, currently 1, so no page is torn down when switching.
        binding.viewPager.offscreenPageLimit = fragments.size

        // titles must stay index-aligned with fragments, because getPageTitle reads
        // titles[position] for every page.
        titles.add("发现")

        binding.viewPager.currentItem = 0
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    override fun bindListeners() {
        binding.searchButton.setOnClickListener(::openSearch)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DiscoverBinding.inflate(inflater, container, false)

        val tabContainer = binding.llTab
        initTitleBar(tabContainer)

        initViewModel()
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Passes the inverse of hidden, so the child receives true when this fragment becomes
        // visible.
        searchFragment?.onParentVisibilityChanged(!hidden)
    }

    private fun loadData() {
        viewModel.refresh()
    }

    private fun fetchSignStatus() {
        // Reads code, data.todaySigned and data.alert from the raw JSON, then parses the whole
        // body into SignBean. The dialog appears only for code 0 with alert "1" and todaySigned
        // "0"; alert "1" with todaySigned "1" shows nothing. Any exception while parsing is caught
        // and printed, and onError does nothing.
        EasyHttp.post(BaseNetWorkAllApi.APP_SIGN_RECORD)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    try {
                        val js = JSONObject(t)
                        val code = js.getInt("code")
                        val data = js.optJSONObject("data")
                        val todaySigned = data?.optString("todaySigned")
                        val node = data?.optString("node")
                        val onDay = data?.optString("onDay")
                        val alert = data?.optString("alert")  //1签到弹出
                        if (code == 0) {
                            val bean = Gson().fromJson(t, SignBean::class.java)
                            if ("1" == alert && "0" == todaySigned) {
                                SignDialog(requireActivity(), bean.data).create().show()
                            }
                        } else {
                            ToastUtils.showToastSafely("" + js.getString("msg"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException) {
                }
            })


    }
    /**
     * Pages come straight from the outer fragments list, so getCount and the titles follow that
     * list; a null manager throws at construction.
     */
    inner class TabPagerAdapter(manager: FragmentManager?) : FragmentPagerAdapter(manager!!) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
    }


    private fun openSearch(view: View) {
        startActivity(Intent(requireActivity(), CircleSearchActivity::class.java))
    }

}
