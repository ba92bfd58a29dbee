package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的背包 screen. */
class MyBackpackActivity : TitleActivity("我的背包")
