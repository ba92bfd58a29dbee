package com.torteren.secondmoveliveproject.activity.circle

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The screen that makes a circle's invitation picture (the circle in extra "data"): a titled page. */
class CircleCreateImageActivity : TitleActivity("生成邀请图")
