package com.torteren.secondmoveliveproject.activity.mine.youthmode

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 青少年模式 screen. */
class YouthModeActivity : TitleActivity("青少年模式")
