package com.torteren.secondmoveliveproject.activity.group

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 加入群聊 screen for the group chat whose code ("circle_id") was entered. */
class GroupJoinActivity : TitleActivity("加入群聊")
