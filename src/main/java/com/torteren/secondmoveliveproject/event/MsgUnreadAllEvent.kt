package com.torteren.secondmoveliveproject.event

/** The total of unread messages; sent sticky so a page made later still reads it. */
class MsgUnreadAllEvent(@JvmField val total: Long, @JvmField val isSticky: Boolean)
