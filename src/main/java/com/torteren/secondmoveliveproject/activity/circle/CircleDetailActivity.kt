package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 圈子详情 screen. */
class CircleDetailActivity : TitleActivity("圈子详情")
