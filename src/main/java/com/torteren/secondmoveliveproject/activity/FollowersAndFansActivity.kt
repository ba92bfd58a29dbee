package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import androidx.core.os.bundleOf
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.fragment.message.MessageListFragment

/** The follows ("Follower") or fans ("Fans") screen, as the "isFollowerOrFans" extra says: that list of people. */
class FollowersAndFansActivity : TitleActivity() {
    private val fans get() = intent.getStringExtra("isFollowerOrFans") == "Fans"

    override fun screenTitle() = if (fans) "我的粉丝" else "我的关注"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        host(MessageListFragment::class.java, bundleOf("type" to if (fans) 2 else 1), savedInstanceState)
    }
}
