package com.torteren.secondmoveliveproject.activity.onekeyHi

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 一键搭讪 screen. */
class OneKeyHiEditActivity : TitleActivity("一键搭讪")
