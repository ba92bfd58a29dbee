package com.torteren.secondmoveliveproject.bean

/** A contact: who, how close (intimacy), whether online and whether chatting costs. */
class LinkmanBean {
    var tengxuncode: String? = null
    var nick: String? = null
    var pic: String? = null
    var ismoney = 0
    var qinmidu = 0
    var onlinestatus = 0
}
