package com.torteren.secondmoveliveproject.bean.onekeyHi

/** One of the user's greeting materials: a text (type 1), a voice clip (2) or a picture (3). */
class OneChatBean {
    var id = 0
    var oneChatType = 0
    var content: String? = null
    var seconds = 0
}
