package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** Matching settings: the types a user can say they are looking for. */
class MatchViewModel : ViewModel() {
    private val definitions = MutableLiveData<WrapperBean<ArrayList<String>>>()

    fun getDefinitionResult(): LiveData<WrapperBean<ArrayList<String>>> = definitions

    /** Loads the types into BaseAppLication.typeList, then answers. */
    fun requestDefinitions() {
        val answer = MutableLiveData<WrapperBean<ArrayList<String>>>()
        answer.observeForever { bean ->
            bean.data?.let { BaseAppLication.typeList = it }
            definitions.value = bean
        }
        answer.post(BaseNetWorkAllApi.APP_DEFINITIONS, object : TypeToken<WrapperBean<ArrayList<String>>>() {}.type)
    }
}
