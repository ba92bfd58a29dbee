/*
 * Sends the one-tap greeting calls through the shared post helper, each into its own LiveData.
 * Three results are public MutableLiveData that callers read directly; the other three are exposed
 * only through getters. Map parameters are turned into text pairs by pairs before sending, and a
 * failed request sets code -1 with the reason.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneChatBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiUserBean

/** One-tap greetings: whom to greet, the user's combinations and materials, and sending. */
class OneKeyHiViewModel : ViewModel() {
    val userList = MutableLiveData<WrapperBean<List<OneKeyHiUserBean>>>()
    val inviteResult = MutableLiveData<WrapperBean<Any>>()
    val groupList = MutableLiveData<WrapperBean<List<OneKeyHiGroupBean>>>()
    private val materials = MutableLiveData<WrapperBean<List<OneChatBean>>>()
    private val submitResult = MutableLiveData<WrapperBean<Any>>()

    /**
     * Returns materials, which loadGroupList fills. The combinations from loadGroups are on
     * groupList instead.
     */
    fun getGroupListData(): LiveData<WrapperBean<List<OneChatBean>>> = materials
    fun getSubmitResultData(): LiveData<WrapperBean<Any>> = submitResult

    fun loadUsers() {
        userList.post(BaseNetWorkAllApi.APP_ONE_KEY_HI_USERS, object : TypeToken<WrapperBean<List<OneKeyHiUserBean>>>() {}.type)
    }

    fun loadGroups() {
        groupList.post(BaseNetWorkAllApi.APP_ONE_KEY_HI_GROUPS, object : TypeToken<WrapperBean<List<OneKeyHiGroupBean>>>() {}.type)
    }

    fun submitInvite(params: HashMap<String, Any>) {
        inviteResult.post(BaseNetWorkAllApi.APP_ONE_KEY_HI_INVITE, object : TypeToken<WrapperBean<Any>>() {}.type, *pairs(params))
    }

    /** The user's materials of one type (oneChatType). */
    fun loadGroupList(params: HashMap<String, Any>) {
        materials.post(BaseNetWorkAllApi.APP_ONE_CHAT_LIST, object : TypeToken<WrapperBean<List<OneChatBean>>>() {}.type, *pairs(params))
    }

    /** Makes a combination of the materials whose ids are given. */
    fun submitGroup(params: HashMap<String, Any>) {
        submitResult.post(BaseNetWorkAllApi.APP_ONE_KEY_HI_GROUP_SAVE, object : TypeToken<WrapperBean<Any>>() {}.type, *pairs(params))
    }

    private val addResult = MutableLiveData<WrapperBean<OneChatBean>>()

    fun getAddResultData(): LiveData<WrapperBean<OneChatBean>> = addResult

    /** Adds a greeting material: type 1 a text, 2 a voice clip's URL and seconds, 3 a picture's URL. */
    fun addMaterial(type: Int, content: String, seconds: Int) {
        // Seconds is sent with every type, including text and picture, carrying whatever the
        // caller passes.
        addResult.post(BaseNetWorkAllApi.APP_ONE_CHAT_ADD, object : TypeToken<WrapperBean<OneChatBean>>() {}.type,
            "oneChatType" to type.toString(), "content" to content, "seconds" to seconds.toString())
    }

    /**
     * Each value goes through toString, so a value listOf(1, 2) is sent as the text "[1, 2]". The
     * pairs follow the map's own iteration order, which a HashMap does not fix.
     */
    private fun pairs(params: Map<String, Any>) = params.map { it.key to it.value.toString() }.toTypedArray()
}
