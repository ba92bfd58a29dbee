package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 设置 screen. */
class SettingActivity : TitleActivity("设置")
