package com.torteren.secondmoveliveproject.activity.message

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 平台消息 screen. */
class TerraceListActivity : TitleActivity("平台消息")
