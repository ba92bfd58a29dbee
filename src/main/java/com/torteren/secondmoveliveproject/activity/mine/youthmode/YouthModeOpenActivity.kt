package com.torteren.secondmoveliveproject.activity.mine.youthmode

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 开启青少年模式 screen. */
class YouthModeOpenActivity : TitleActivity("开启青少年模式")
