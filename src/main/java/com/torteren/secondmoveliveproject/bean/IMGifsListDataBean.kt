package com.torteren.secondmoveliveproject.bean

/** The gift list: the gifts one sends in chat and the public ones (unlocking a contact, say). */
class IMGifsListDataBean {
    var data: DataBean? = null

    class DataBean {
        var giftList = ArrayList<GiftListBean>()
        var publicGift = ArrayList<PublicGiftBean>()

        /** A gift: its price in diamonds, name and picture. */
        open class GiftListBean {
            var id = 0
            var goldmoney = 0
            var giftname: String? = null
            var picture: String? = null
        }

        class PublicGiftBean : GiftListBean()
    }
}
