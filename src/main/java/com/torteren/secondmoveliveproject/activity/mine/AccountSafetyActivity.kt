package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 账号与安全 screen. */
class AccountSafetyActivity : TitleActivity("账号与安全")
