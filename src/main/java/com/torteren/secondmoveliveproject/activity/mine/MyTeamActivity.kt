package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的团队 screen. */
class MyTeamActivity : TitleActivity("我的团队")
