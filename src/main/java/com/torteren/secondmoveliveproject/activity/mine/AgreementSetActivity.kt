package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 协议与说明 screen. */
class AgreementSetActivity : TitleActivity("协议与说明")
