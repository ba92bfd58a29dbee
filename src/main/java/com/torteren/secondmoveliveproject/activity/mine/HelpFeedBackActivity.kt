package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 帮助与反馈 screen. */
class HelpFeedBackActivity : TitleActivity("帮助与反馈")
