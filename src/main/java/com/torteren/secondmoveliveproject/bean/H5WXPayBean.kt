package com.torteren.secondmoveliveproject.bean

/** A WeChat payment to finish in the browser, at mwebUrl. */
class H5WXPayBean {
    var mwebUrl: String? = null
}
