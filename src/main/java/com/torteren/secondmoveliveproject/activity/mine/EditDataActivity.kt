package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 编辑资料 screen. */
class EditDataActivity : TitleActivity("编辑资料")
