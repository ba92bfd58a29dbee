/*
 * Shows a screen that hosts one paged tab holding a DynamicFragment, with a back button that
 * closes the screen and a publish button that opens ReleaseDynamicNewActivity. onCreate sets the
 * content view and passes the title bar to the base activity, then calls the setup hooks in order:
 * toolbar, listeners, pager, data. The toolbar and data hooks are empty.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.mj.fragment.HotDynamicFragment
import com.torteren.secondmoveliveproject.fragment.TabPagerAdapter

import ta.ActivityCommendListBinding

class CommendListActivity : BaseActivityNew(){
    /**
     * The binding is inflated on first access, which is the setContentView call in onCreate, so
     * every later view reference reads from that same layout.
     */
    private val binding by lazy { ActivityCommendListBinding.inflate(layoutInflater) }
    val fragments:ArrayList<Fragment> = ArrayList()
    fun initToolbar() {

    }
    fun onBackClick(view: View) {
        finish()
    }
    fun onPublishClick(view: View) {
       startActivity(Intent(this, ReleaseDynamicNewActivity::class.java))
    }
    fun bindListeners() {
        binding.btnBack.setOnClickListener(this::onBackClick)
        binding.btnPublish.setOnClickListener(this::onPublishClick)
    }

    fun initData() {

    }
    fun initView() {
        val fragment = HotDynamicFragment()
        fragments.add(fragment)

        val titles = ArrayList<String>()
        titles.add("动态")

        // The fragment list and the title list are matched by position, so index 0 gives the
        // DynamicFragment the title "动态".
        val adapter = TabPagerAdapter(supportFragmentManager, fragments, titles)
        binding.viewPager.adapter = adapter
        // With one fragment the limit is 1, which keeps every page loaded instead of rebuilding it
        // when it leaves the screen.
        binding.viewPager.offscreenPageLimit = fragments.size
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Hand the layout's title bar to the base activity
        initToolbar(binding.titleBar)
        initToolbar()
        bindListeners()
        initView()
        initData()
    }
}
