package com.torteren.secondmoveliveproject.bean

/** A type that a post can be published under. */
class ArticleTypeBean {
    var articleType: String? = null
}
