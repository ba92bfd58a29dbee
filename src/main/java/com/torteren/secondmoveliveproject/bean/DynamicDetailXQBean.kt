/*
 * Holds one post's detail: the outer object wraps a single DataBean, which keeps the author's
 * identity and status beside the post's text, media and counts.
 */
package com.torteren.secondmoveliveproject.bean

/** A post in full, with its author. */
class DynamicDetailXQBean {
    /**
     * Stays null until filled, so readers must check it before use.
     */
    var data: DataBean? = null

    class DataBean {
        var id = 0L
        var userid = 0L
        var nick: String? = null
        var pic: String? = null
        var age: String? = null
        var sex = 0
        var isReal = 0
        var onlinestatus = 0
        var tengxuncode: String? = null
        var message: String? = null
        var isBeckoning = 0
        var dzstate = 0
        var givenum = 0
        var commentnum = 0
        var imageType = 0
        var imageList: ArrayList<String>? = null
        var image: String? = null
        var videoCover: String? = null
        var seconds = 0
    }
}
