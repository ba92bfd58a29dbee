package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 关于我们 screen. */
class AboutUsActivity : TitleActivity("关于我们")
