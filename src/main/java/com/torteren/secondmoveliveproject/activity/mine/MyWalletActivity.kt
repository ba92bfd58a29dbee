package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的钱包 screen. */
class MyWalletActivity : TitleActivity("我的钱包")
