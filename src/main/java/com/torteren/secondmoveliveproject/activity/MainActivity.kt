package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.mj.fragment.DiscoverFragment
import com.mj.fragment.MatchTabFragment
import com.mj.fragment.MineFragment
import com.mj.fragment.OnlineVideoFragment
import com.torteren.secondmoveliveproject.activity.mine.NearbyPeopleFragment
import call.CallManager
import com.by.im.message.ImAutoMatchMessage
import com.google.gson.Gson
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.torteren.secondmoveliveproject.dialog.MatchCallDialog
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.fragment.MatchHomeFragment
import com.torteren.secondmoveliveproject.fragment.SpecialCrowdHomeFragment
import com.torteren.secondmoveliveproject.fragment.VideoWallFragment
import com.ygxchj.dzpp.R
import databinding.ActivityMainBinding

/**
 * The main screen, opened after login: the home (messages and contacts), messages (conversations,
 * friends and matching), discover, nearby (people to greet), video (people to call), video wall
 * (their profile videos, a tap calls) and "mine" tabs,
 * one shown at a time; extra "task" "chat" opens on the messages tab. The side drawer is the match
 * menu, with the special-crowd home page. While it runs, an auto-match offer that comes by IM
 * shows the match dialog.
 */
class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tabHome.setOnClickListener { showTab(it, MatchHomeFragment::class.java) }
        binding.tabChat.setOnClickListener { showTab(it, MatchTabFragment::class.java) }
        binding.tabDiscover.setOnClickListener { showTab(it, DiscoverFragment::class.java) }
        binding.tabNearby.setOnClickListener { showTab(it, NearbyPeopleFragment::class.java) }
        binding.tabVideo.setOnClickListener { showTab(it, OnlineVideoFragment::class.java, bundleOf("type" to "1")) }
        binding.tabWall.setOnClickListener { showTab(it, VideoWallFragment::class.java) }
        binding.tabMine.setOnClickListener { showTab(it, MineFragment::class.java) }
        if (savedInstanceState == null) (if (intent.getStringExtra("task") == "chat") binding.tabChat else binding.tabHome).performClick()
        V2TIMManager.getMessageManager().addAdvancedMsgListener(customMessages)
    }

    /** The custom IM messages the running app acts on: an auto-match offer shows the match dialog. */
    val customMessages = object : V2TIMAdvancedMsgListener() {
        override fun onRecvNewMessage(msg: V2TIMMessage) {
            val data = msg.customData ?: return
            val match = runCatching { Gson().fromJson(String(data), ImAutoMatchMessage::class.java) }.getOrNull()
            if (match?.chatID == null) return
            MatchCallDialog(this@MainActivity).apply { bindMatch(match) }.getDialog().show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(customMessages)
    }

    fun openDrawer() {
        if (supportFragmentManager.findFragmentById(R.id.drawer_container) == null) {
            supportFragmentManager.beginTransaction().add(R.id.drawer_container, SpecialCrowdHomeFragment()).commitNow()
        }
        binding.drawerLayout.openDrawer(binding.drawerPanel)
    }

    fun openMatchMenu() = openDrawer()

    fun onMatchingStopped() {
        CallManager.getInstance().isMatching = false
    }

    companion object {
        /** Set once a matched user's blacklist check has answered. */
        @JvmField
        var isBlackChecked = false

        /** Whether the user chose a voice call (not video) for the current match. */
        @JvmField
        var isVoiceChoice = false
    }

    /** Shows the tab's page, made on its first visit, and hides the others. */
    private fun showTab(tab: View, page: Class<out Fragment>, arguments: Bundle? = null) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.filter { it.tag != page.name && it.id == R.id.main_container }.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag(page.name)
        if (shown == null) transaction.add(R.id.main_container, page, arguments, page.name) else transaction.show(shown)
        transaction.commitNow()
        for (each in listOf(binding.tabHome, binding.tabChat, binding.tabDiscover, binding.tabNearby, binding.tabVideo, binding.tabWall, binding.tabMine)) each.isSelected = each == tab
    }
}
