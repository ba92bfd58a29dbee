package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 访客 screen. */
class VisitorActivity : TitleActivity("访客")
