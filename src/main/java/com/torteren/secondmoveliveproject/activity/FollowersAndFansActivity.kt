package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The follows ("Follower") or fans ("Fans") screen, as the "isFollowerOrFans" extra says. */
class FollowersAndFansActivity : TitleActivity() {
    override fun screenTitle() = if (intent.getStringExtra("isFollowerOrFans") == "Fans") "我的粉丝" else "我的关注"
}
