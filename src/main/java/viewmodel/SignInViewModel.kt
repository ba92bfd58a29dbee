/*
 * Signs the user in through the shared post helper with no parameters. The parsed reward, or code
 * -1 on failure, is set on signInResult.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.SignInResultBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** Today's sign-in and what it rewarded. */
class SignInViewModel : ViewModel() {
    private val signInResult = MutableLiveData<WrapperBean<SignInResultBean>>()

    fun getSignInResult(): LiveData<WrapperBean<SignInResultBean>> = signInResult

    fun signIn() {
        // Each call sends a new request and replaces the previous value.
        signInResult.post(BaseNetWorkAllApi.APP_SIGN_IN, object : TypeToken<WrapperBean<SignInResultBean>>() {}.type)
    }
}
