package com.torteren.secondmoveliveproject.activity.dongtai

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的动态 screen. */
class MyDynamicListActivity : TitleActivity("我的动态")
