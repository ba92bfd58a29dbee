package com.torteren.secondmoveliveproject.activity.mine

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 邀请有礼 screen. */
class NewInviteActivity : TitleActivity("邀请有礼")
