package com.torteren.secondmoveliveproject.activity.mine.auth

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 我的认证 screen. */
class MyAuthenticationActivity : TitleActivity("我的认证")
