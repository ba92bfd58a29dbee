/*
 * Fetches the matching types, the balance and the wallet through the shared post helper, each into
 * its own LiveData. Do-not-disturb is set by a direct request whose answer is read by hand. The
 * types answer also updates BaseAppLication.typeList before observers of definitions see it.
 * Balance and wallet failures arrive as code -1, while a failed disturb request sets nothing.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.BalanceBean
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.WalletBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/**
 * Matching settings and the user's money: the types a user can look for, do-not-disturb (true
 * when on), the diamond balance and the gold in the wallet.
 */
class MatchViewModel : ViewModel() {
    private val definitions = MutableLiveData<WrapperBean<ArrayList<String>>>()
    private val disturb = MutableLiveData<BaseObjectBean<Boolean>>()
    private val balance = MutableLiveData<WrapperBean<BalanceBean>>()
    private val wallet = MutableLiveData<WrapperBean<WalletBean>>()

    fun getDefinitionResult(): LiveData<WrapperBean<ArrayList<String>>> = definitions
    fun getDisturbResult(): LiveData<BaseObjectBean<Boolean>> = disturb
    fun getBalanceResult(): LiveData<WrapperBean<BalanceBean>> = balance
    fun getWalletResult(): LiveData<WrapperBean<WalletBean>> = wallet

    /** Loads the types into BaseAppLication.typeList, then answers. */
    fun requestDefinitions() {
        // The answer lands on this local LiveData first. Its permanent observer stores the list
        // and then forwards the same bean, so the global list is already set when observers of
        // definitions run.
        val answer = MutableLiveData<WrapperBean<ArrayList<String>>>()
        answer.observeForever { bean ->
            bean.data?.let { BaseAppLication.typeList = it }
            definitions.value = bean
        }
        answer.post(BaseNetWorkAllApi.APP_DEFINITIONS, object : TypeToken<WrapperBean<ArrayList<String>>>() {}.type)
    }

    /** Turns do-not-disturb on ("2") or off ("1"). */
    fun setDisturb(state: String) {
        EasyHttp.post(BaseNetWorkAllApi.APP_SET_DISTURB).params("isdisturb", state).accessToken(true).timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    // The answer is read as a raw JSON object, so only code and data matter. Code
                    // 0 with data true sets a bean holding true on disturb; any other code sets
                    // nothing, and observers get no answer.
                    val json = JsonParser.parseString(t).asJsonObject
                    if (json["code"].asInt == 0) {
                        disturb.value = BaseObjectBean<Boolean>().apply { data = json["data"].asBoolean }
                    }
                }

                override fun onError(e: ApiException) {}
            })
    }

    fun requestBalance() {
        balance.post(BaseNetWorkAllApi.APP_BALANCE, object : TypeToken<WrapperBean<BalanceBean>>() {}.type)
    }

    fun requestWallet() {
        wallet.post(BaseNetWorkAllApi.APP_WALLET, object : TypeToken<WrapperBean<WalletBean>>() {}.type)
    }
}
