package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 邀请好友 screen. */
class InviteFriendsNewActivity : TitleActivity("邀请好友")
