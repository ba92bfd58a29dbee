package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的贵族 screen. */
class MineNobilityActivity : TitleActivity("我的贵族")
