package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 打招呼设置 screen. */
class SetSayHiActivity : TitleActivity("打招呼设置")
