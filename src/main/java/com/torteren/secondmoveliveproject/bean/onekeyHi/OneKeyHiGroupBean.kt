package com.torteren.secondmoveliveproject.bean.onekeyHi

/** A one-tap greeting combination: a text, a picture (and its shot) and a voice clip. */
class OneKeyHiGroupBean {
    var id = 0
    var txt: String? = null
    var image: String? = null
    var imageShoot: String? = null
    var voice: String? = null
}
