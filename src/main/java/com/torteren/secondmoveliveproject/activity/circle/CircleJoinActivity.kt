package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 加入圈子 screen. */
class CircleJoinActivity : TitleActivity("加入圈子")
