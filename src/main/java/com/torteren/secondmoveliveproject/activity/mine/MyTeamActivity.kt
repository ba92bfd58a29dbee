/*
 * Fetches the team list from APP_MY_TEAM with the access token and appends its members to the list
 * shared with MyTeamAdapter. The adapter's listener plays a member's voice clip through one
 * AudioPlayer. onDestroy releases the player.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MyTeamAdapter
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.bean.MyTeamDataBean
import utils.AudioPlayer

/** The 我的团队 screen: the users who registered with the user's invitation code. */
class MyTeamActivity : TitleActivity("我的团队") {
    val members = ArrayList<MyTeamDataBean.DataDTO>()
    /**
     * A single player serves all the rows.
     */
    private val player = AudioPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = MyTeamAdapter(members, this)
        // Only the third argument, the clip path, is used.
        adapter.setListener { _, _, voicePath ->
            player.play(voicePath)
        }
        binding.root.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@MyTeamActivity)
            this.adapter = adapter
        })
        EasyHttp.post(BaseNetWorkAllApi.APP_MY_TEAM).accessToken(true).execute(object : SimpleCallBack<String>() {
            override fun onSuccess(t: String) {
                val team = Gson().fromJson(t, MyTeamDataBean::class.java)
                if (team.code == 0) {
                    // Members are appended only on code 0; a failed request or error leaves the
                    // list empty.
                    members.addAll(team.data)
                    adapter.notifyDataSetChanged()
                }
            }

            // Errors are ignored.
            override fun onError(e: ApiException) {}
        })
    }

    override fun onDestroy() {
        // The player is released before the base class tears the activity down.
        player.release()
        super.onDestroy()
    }
}
