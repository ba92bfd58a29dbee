package com.torteren.secondmoveliveproject.activity.dongtai

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 发布动态 screen. */
class ReleaseDynamicNewActivity : TitleActivity("发布动态")
