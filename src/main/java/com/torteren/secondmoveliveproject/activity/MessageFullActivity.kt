package com.torteren.secondmoveliveproject.activity

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The full 消息 page the home page's galaxy opens. */
class MessageFullActivity : TitleActivity("消息")
