/*
 * Hosts two MessageListFragment instances, of type 1 and type 2, in a ViewPager2 that changes page
 * only through two tab buttons. initView builds both children with their type argument and hands
 * the list to TabPagerAdapter. bindListeners wires the tabs, and each tab swaps the two
 * backgrounds and selects its page. onCreateView must inflate binding before initView and
 * bindListeners use it.
 */
package com.torteren.secondmoveliveproject.fragment.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.torteren.secondmoveliveproject.base.BaseSetupFragment
import com.ygxchj.dzpp.R
import databinding.FragmentMessageBinding2

class MessageFragment : BaseSetupFragment() {
    lateinit var binding: FragmentMessageBinding2
    /**
     * Pages in tab order: index 0 belongs to firstTab and index 1 to secondTab.
     */
    var fragments = ArrayList<Fragment>()
    override fun initData() {

    }

    override fun initView() {
        val messageFragment = MessageListFragment().apply {
            arguments = Bundle().also {
                it.putInt("type", 1)
            }
        }
        val contactFragment = MessageListFragment().apply {
            arguments = Bundle().also {
                it.putInt("type", 2)
            }
        }
        // A second initView on the same instance starts from an empty list.
        fragments.clear()
        fragments.add(messageFragment)
        fragments.add(contactFragment)
        // Swiping is off, so the page changes only through tab clicks and the tab backgrounds stay
        // in step with it.
        binding.viewPager.isUserInputEnabled=false
        binding.viewPager.adapter = TabPagerAdapter(this, fragments)
        // The limit equals the page count (2), so both lists stay alive and keep their loaded data
        // when switching.
        binding.viewPager.offscreenPageLimit = fragments.size
    }

    override fun bindListeners() {
        binding.firstTab.setOnClickListener { onFirstTabClick(it) }
        binding.secondTab.setOnClickListener { onSecondTabClick(it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMessageBinding2.inflate(inflater, container, false)
        return binding.root

    }

    class TabPagerAdapter(
        fm: Fragment,
        list: ArrayList<Fragment>
    ) : FragmentStateAdapter(fm) {
        /**
         * createFragment returns these stored instances, not new ones, so each position yields the
         * fragment built in initView with its arguments.
         */
        var fragments: ArrayList<Fragment> = list

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }
    /**
     * Sets both backgrounds at once, because neither click reads which tab is currently
     * highlighted.
     */
    private fun onFirstTabClick(view: View) {
        binding.firstTab.setBackgroundResource(R.drawable.shape_btn_purple)
        binding.secondTab.setBackgroundResource(R.drawable.shape_round_black25)
        binding.viewPager.setCurrentItem(0)
    }

    /**
     * Mirrors onFirstTabClick, for page 1.
     */
    private fun onSecondTabClick(view: View) {
        binding.secondTab.setBackgroundResource(R.drawable.shape_btn_purple)
        binding.firstTab.setBackgroundResource(R.drawable.shape_round_black25)
        binding.viewPager.setCurrentItem(1)
    }
}
