package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 会员中心 screen. */
class VipNewActivity : TitleActivity("会员中心")
