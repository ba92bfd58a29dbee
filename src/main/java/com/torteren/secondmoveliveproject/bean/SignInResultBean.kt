package com.torteren.secondmoveliveproject.bean

/** What a sign-in rewarded: diamonds, chat coupons and video coupons. */
class SignInResultBean {
    var diamond: String? = null
    var freetime = 0
    var chatCoupons = 0
}
