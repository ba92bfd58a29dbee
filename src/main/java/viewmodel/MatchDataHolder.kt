/*
 * Wraps three server calls through the shared post helper, each setting its own LiveData: a page
 * of matches, a room join sent with the room id and a tengxuncode, and a report of a room id. A
 * failed request still sets a value, with code -1 and the reason.
 */
package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.reflect.TypeToken
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.torteren.secondmoveliveproject.bean.MatchListBean
import com.torteren.secondmoveliveproject.bean.WrapperBean

/** The video matches waiting to be grabbed, grabbing one (joining its room), and telling the server the room joined. */
class MatchDataHolder : ViewModel() {
    private val matchList = MutableLiveData<WrapperBean<ArrayList<MatchListBean>>>()
    private val joinRoom = MutableLiveData<WrapperBean<Any>>()
    private val report = MutableLiveData<WrapperBean<Any>>()

    fun getMatchListData(): LiveData<WrapperBean<ArrayList<MatchListBean>>> = matchList
    fun getJoinRoomData(): LiveData<WrapperBean<Any>> = joinRoom

    fun requestMatchList(page: Int, size: Int) {
        // Page and size are sent as the pageNo and pageSize text. Each answer replaces the whole
        // list rather than adding to it.
        matchList.post(BaseNetWorkAllApi.APP_MATCH_LIST, object : TypeToken<WrapperBean<ArrayList<MatchListBean>>>() {}.type,
            "pageNo" to "$page", "pageSize" to "$size")
    }

    fun joinRoom(roomId: String, tengxuncode: String) {
        joinRoom.post(BaseNetWorkAllApi.APP_JOIN_ROOM, object : TypeToken<WrapperBean<Any>>() {}.type, "roomId" to roomId, "tengxuncode" to tengxuncode)
    }

    fun reportRoomId(roomId: String) {
        report.post(BaseNetWorkAllApi.APP_REPORT_ROOM, object : TypeToken<WrapperBean<Any>>() {}.type, "roomId" to roomId)
    }
}
