/*
 * Lists the pending video matches in a RecyclerView added under the title. The list and room-join
 * results arrive through MatchDataHolder's LiveData, which is observed with this activity as
 * owner. Tapping a match asks to join its room. A successful join stores the room data on
 * CallManager and opens SingleRoomActivity.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.MatchListAdapter
import call.CallManager
import chat.ui.ToastUtils
import com.by.im.ui.SingleRoomActivity
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.bean.MatchListBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import viewmodel.MatchDataHolder

/** The 匹配列表 screen: every video match waiting to be grabbed; a grab joins its room, as on the home page. */
class ImMatchListActivity : TitleActivity("匹配列表") {
    val adapter = MatchListAdapter()
    /**
     * Holds both observed streams and runs the requests behind them.
     */
    private val matchData = MatchDataHolder()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.root.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ImMatchListActivity)
            adapter = this@ImMatchListActivity.adapter
        })
        adapter.clickListener = object : MatchListAdapter.MatchClickListener {
            override fun onMatchClicked(position: Int, data: MatchListBean) {
                // Joins the tapped match's room under the signed-in user's tengxuncode.
                matchData.joinRoom(data.roomId, UserInfoHelper.getUserInfo(this@ImMatchListActivity).data.tengxuncode)
            }
        }
        matchData.getMatchListData().observe(this) {
            // Only code 0 replaces the list; other codes leave the current rows.
            if (it.code == 0) {
                adapter.matches.clear()
                adapter.matches.addAll(it.data)
                adapter.notifyDataSetChanged()
            }
        }
        matchData.getJoinRoomData().observe(this) {
            // The CallManager room id is reported on every join answer, before its code is
            // checked.
            matchData.reportRoomId("" + CallManager.getInstance().roomId)
            if (it.code == 0) {
                CallManager.getInstance().roomData = it.data
                startActivity(Intent(this, SingleRoomActivity::class.java))
            } else {
                ToastUtils.showToastSafely(it.msg)
            }
        }
        // Requests the first page with up to 50 matches.
        matchData.requestMatchList(1, 50)
    }
}
