package com.torteren.secondmoveliveproject.bean

/** The gift list. */
class IMGifsListDataBean {
    class DataBean {
        /** A gift: its price in diamonds, name and picture. */
        class GiftListBean {
            var id = 0
            var goldmoney = 0
            var giftname: String? = null
            var picture: String? = null
        }
    }
}
