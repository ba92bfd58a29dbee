package com.torteren.secondmoveliveproject.activity.dongtai

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The report screen for what the "leixing" extra names (a post: "dongtai") with the "JubaoID" extra. */
class ReportActivity : TitleActivity("举报")
