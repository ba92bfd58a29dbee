package viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean
import config.AppConfig

/** The server's checks and settings around login: phone check, app config, pay wall. */
class ConfigViewModel : ViewModel() {
    private val phoneCheck = MutableLiveData<WrapperBean<Any>>()
    private val config = MutableLiveData<WrapperBean<AppConfig.Values>>()
    private val payConfig = MutableLiveData<WrapperBean<LauncherPayConfigBean>>()
    private val launch = MutableLiveData<WrapperBean<Any>>()

    fun phoneCheckData(): LiveData<WrapperBean<Any>> = phoneCheck
    fun configData(): LiveData<WrapperBean<AppConfig.Values>> = config
    fun getPayConfigResult(): LiveData<WrapperBean<LauncherPayConfigBean>> = payConfig
    fun getLaunchResult(): LiveData<WrapperBean<Any>> = launch

    /** Whether the phone number may log in. */
    fun checkPhone(activity: Activity, phone: String, type: String) {
        phoneCheck.post(BaseNetWorkAllApi.APP_CHECK_PHONE, object : TypeToken<WrapperBean<Any>>() {}.type,
            "phone" to phone, "type" to type)
    }

    /** The app config; what comes is kept in AppConfig. */
    fun loadConfig() {
        val answer = MutableLiveData<WrapperBean<AppConfig.Values>>()
        answer.observeForever { bean ->
            bean.data?.let { AppConfig.apply(it) }
            config.value = bean
        }
        answer.post(BaseNetWorkAllApi.APP_GET_CONFIG, object : TypeToken<WrapperBean<AppConfig.Values>>() {}.type)
    }

    fun requestPayConfig() {
        payConfig.post(BaseNetWorkAllApi.APP_PAY_CONFIG, object : TypeToken<WrapperBean<LauncherPayConfigBean>>() {}.type)
    }

    /** Whether the user may enter: code 0, or 1002 while the pay wall is unpaid. */
    fun requestLaunch() {
        launch.post(BaseNetWorkAllApi.APP_LAUNCH, object : TypeToken<WrapperBean<Any>>() {}.type)
    }
}
