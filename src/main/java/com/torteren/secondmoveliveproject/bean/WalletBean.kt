package com.torteren.secondmoveliveproject.bean

/** The user's gold in the wallet. */
class WalletBean {
    @JvmField
    var jinbi: String? = null
}
