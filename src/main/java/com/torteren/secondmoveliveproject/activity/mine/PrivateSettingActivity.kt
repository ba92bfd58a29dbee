package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 隐私设置 screen. */
class PrivateSettingActivity : TitleActivity("隐私设置")
