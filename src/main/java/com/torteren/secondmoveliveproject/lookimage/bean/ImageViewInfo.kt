/*
 * Serializable so a list of these can travel as an intent extra to the preview screen.
 */
package com.torteren.secondmoveliveproject.lookimage.bean

import java.io.Serializable

/** A picture to preview: its URL. */
class ImageViewInfo() : Serializable {
    private var url: String? = null

    constructor(url: String?) : this() {
        this.url = url
    }

    fun getUrl() = url

    fun setUrl(url: String?) {
        this.url = url
    }
}
