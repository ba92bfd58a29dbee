package com.torteren.secondmoveliveproject.activity.mine.auth

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 实名认证 screen. */
class ReallyAuthActivity : TitleActivity("实名认证")
