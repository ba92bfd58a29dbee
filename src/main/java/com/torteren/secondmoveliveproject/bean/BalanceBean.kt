package com.torteren.secondmoveliveproject.bean

/** The user's diamond balance. */
class BalanceBean {
    @JvmField
    var diamonds: String? = null
}
