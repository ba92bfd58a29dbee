package viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.bean.WrapperBean
import java.lang.reflect.Type

/**
 * Posts to a server path with the user's token and hands the parsed answer (code, msg, data of
 * the given type) to this LiveData; a failed request answers code -1 with its reason.
 */
internal fun <T> MutableLiveData<WrapperBean<T>>.post(path: String, type: Type, vararg params: Pair<String, String>) {
    val request = EasyHttp.post(path).accessToken(true).timeStamp(true)
    params.forEach { request.params(it.first, it.second) }
    request.execute(object : SimpleCallBack<String>() {
        override fun onSuccess(t: String) {
            value = Gson().fromJson(t, type)
        }

        override fun onError(e: ApiException) {
            value = WrapperBean<T>().apply { code = -1; msg = e.message }
        }
    })
}
