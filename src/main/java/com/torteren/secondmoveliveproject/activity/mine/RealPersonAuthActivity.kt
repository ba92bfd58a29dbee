package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 真人认证 screen. */
class RealPersonAuthActivity : TitleActivity("真人认证")
