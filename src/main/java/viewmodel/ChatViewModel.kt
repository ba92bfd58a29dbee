/*
 * loadGiftSelect reads the gift list and publishes only its first gift. sendGift posts the
 * receiver, sender and gift ids with access token and timestamp, then publishes the server's code
 * and message, or -1 with the exception's message on failure. A failed gift-list request publishes
 * nothing.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean

/**
 * Gifts in a chat: the gift offered to send (status 0 with the gift), and the result of sending
 * one (status 0 sent, 1002 balance too low, else the message).
 */
class ChatViewModel : ViewModel() {
    /**
     * Status 1 with null data when the list is missing or empty.
     */
    val giftSelectLiveData = MutableLiveData<BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean>>()
    val chatResultLiveData = MutableLiveData<BaseObjectBean<Any>>()

    /** Offers the first gift of the gift list. */
    fun loadGiftSelect() {
        EasyHttp.post(BaseNetWorkAllApi.APP_GIFT_LIST).accessToken(true).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                val gifts = Gson().fromJson(t, IMGifsListDataBean::class.java).data?.giftList
                giftSelectLiveData.value = BaseObjectBean<IMGifsListDataBean.DataBean.GiftListBean>().apply {
                    // Example: gifts [A, B] yield status 0 with data A; a null or empty list
                    // yields status 1 with null data.
                    status = if (gifts.isNullOrEmpty()) 1 else 0
                    data = gifts?.firstOrNull()
                }
            }

            override fun onError(e: ApiException) {}
        })
    }

    fun sendGift(toId: String, myId: Long, giftId: Int) {
        EasyHttp.post(BaseNetWorkAllApi.APP_SEND_GIFT).params("toId", toId).params("myId", myId.toString())
            .params("giftId", giftId.toString()).accessToken(true).timeStamp(true).execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    // The code becomes the status unchanged, so 0, 1002 or any other value reaches
                    // observers as it is; a missing msg leaves it null.
                    val json = JsonParser.parseString(t).asJsonObject
                    chatResultLiveData.value = BaseObjectBean<Any>().apply {
                        status = json["code"].asInt
                        msg = json["msg"]?.asString
                    }
                }

                override fun onError(e: ApiException) {
                    // -1 marks a failure that came before any server answer.
                    chatResultLiveData.value = BaseObjectBean<Any>().apply { status = -1; msg = e.message }
                }
            })
    }
}
