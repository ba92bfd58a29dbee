package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 充值 screen. */
class RechargeActivity : TitleActivity("充值")
