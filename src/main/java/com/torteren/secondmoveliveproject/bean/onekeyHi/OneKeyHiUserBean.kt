package com.torteren.secondmoveliveproject.bean.onekeyHi

/** A user the one-tap greeting goes to. */
class OneKeyHiUserBean {
    var tengxuncode: String? = null
    var nick: String? = null
    var pic: String? = null
}
