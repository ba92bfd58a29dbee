package com.by.im.ui

import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 视频匹配 room the user joined by grabbing a match (the room's video is the call engine's). */
class SingleRoomActivity : TitleActivity("视频匹配")
