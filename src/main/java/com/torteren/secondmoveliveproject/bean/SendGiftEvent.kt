package com.torteren.secondmoveliveproject.bean

/** A gift was sent: its picture and effect; "refresh" asks the screens that show it to redraw. */
class SendGiftEvent(val refreshGuard: String, val giftUrl: String?, val gifteffects: String?)
