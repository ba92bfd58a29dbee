/*
 * DataBean holds a WeChat app payment order's fields; the outer class has no fields.
 */
package com.torteren.secondmoveliveproject.bean

import com.google.gson.annotations.SerializedName

/** A WeChat app payment order. */
class WXPayBean {
    class DataBean {
        var partnerid: String? = null
        var prepayid: String? = null
        /**
         * The JSON key package is a Kotlin keyword, so Gson maps it onto packageX.
         */
        @SerializedName("package")
        var packageX: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
