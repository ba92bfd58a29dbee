package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The circle search screen. */
class CircleSearchActivity : TitleActivity("搜索圈子")
