package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 收费设置 screen. */
class ChargeSettingsActivity : TitleActivity("收费设置")
