package com.torteren.secondmoveliveproject.activity.dongtai

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 好友设置 screen. */
class FriendsSetingActivity : TitleActivity("好友设置")
