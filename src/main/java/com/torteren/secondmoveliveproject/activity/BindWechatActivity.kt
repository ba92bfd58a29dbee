package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The bind WeChat screen. */
class BindWechatActivity : TitleActivity("绑定微信")
