package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/** Circles: the list of circles, joining one and buying a circle's guard VIP. */
class CircleViewModel : ViewModel() {
    private val circleListData = MutableLiveData<WrapperBean<ArrayList<CircleBean>>>()

    fun getCircleListData(): LiveData<WrapperBean<ArrayList<CircleBean>>> = circleListData

    private val myCircles = MutableLiveData<WrapperBean<ArrayList<CircleBean>>>()

    fun myCircleData(): LiveData<WrapperBean<ArrayList<CircleBean>>> = myCircles

    /** Loads the circles the user is in. */
    fun loadMyCircles() {
        myCircles.post(BaseNetWorkAllApi.APP_MY_CIRCLE_LIST, object : TypeToken<WrapperBean<ArrayList<CircleBean>>>() {}.type)
    }

    /** Loads the circles anew. */
    fun refresh() {
        circleListData.post(BaseNetWorkAllApi.APP_CIRCLE_LIST, object : TypeToken<WrapperBean<ArrayList<CircleBean>>>() {}.type)
    }

    private val joinData = MutableLiveData<WrapperBean<Any>>()

    fun getJoinData(): LiveData<WrapperBean<Any>> = joinData

    /** Joins the user to the circle of this id. */
    fun join(circleId: String) {
        joinData.post(BaseNetWorkAllApi.APP_CIRCLE_JOIN, object : TypeToken<WrapperBean<Any>>() {}.type, "groupId" to circleId)
    }

    private val vipData = MutableLiveData<WrapperBean<Any>>()

    /** The order of the last purchase, to pay with the chosen method. */
    fun getVipData(): LiveData<WrapperBean<Any>> = vipData

    /** Orders a guard VIP of a circle: payType 1 Alipay, 2 WeChat; period 1 month, 2 year, 3 for ever. */
    fun buyVip(circleId: String, userId: String, payType: Int, period: Int) {
        vipData.post(BaseNetWorkAllApi.APP_CIRCLE_BUY_VIP, object : TypeToken<WrapperBean<Any>>() {}.type,
            "groupId" to circleId, "userId" to userId, "payType" to payType.toString(), "period" to period.toString())
    }
}
