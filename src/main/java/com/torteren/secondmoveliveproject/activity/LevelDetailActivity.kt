package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The level details screen. */
class LevelDetailActivity : TitleActivity("等级详情")
