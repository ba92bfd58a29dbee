/*
 * Shows the visitors of the user's profile in a list under the title, filled once from the server.
 * The adapter and the network callback share the visits list: the callback appends the server's
 * rows and tells the adapter to redraw. Rows call back to play a voice signature through the one
 * AudioPlayer, which is released when the screen is destroyed, or to open a chat with the visitor.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.VisitorAdapter
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.TitleActivity
import com.torteren.secondmoveliveproject.base.UserSession
import com.torteren.secondmoveliveproject.bean.VisitorBean
import utils.AudioPlayer

/** The 访客 screen: who came to see the user's profile, newest first. */
class VisitorActivity : TitleActivity("访客") {
    /**
     * Owned by this screen and handed to the adapter, so rows reflect whatever is added here once
     * notified.
     */
    val visits = ArrayList<VisitorBean.DataBean.ListBean>()
    lateinit var adapter: VisitorAdapter
    private val player = AudioPlayer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The user id comes from the cached profile and is narrowed to Int; it is 0 when no
        // profile is cached.
        adapter = VisitorAdapter(visits, this, UserSession.getUserId().toInt(), "1")
        adapter.setListener(object : VisitorAdapter.VisitorCallback {
            override fun playVoice(position: Int, playImg: ImageView, voiceSignature: String?) {
                player.play(voiceSignature)
            }

            override fun sendHi(user: VisitorBean.DataBean.ListBean.UserBean, position: Int) {
                // The visitor's IM code is turned into a String by concatenating it onto an empty
                // string.
                ChatActivity.startChat(this@VisitorActivity, "" + user.tengxuncode, user.nick)
            }

            // No animation player is in the app; the row already shows the chat button.
            override fun playSvga(url: String?) {}
        })
        // The list is added below the title bar that TitleActivity already put into its root.
        binding.root.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@VisitorActivity)
            // Qualified with the activity because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@VisitorActivity.adapter
        })
        EasyHttp.post(BaseNetWorkAllApi.APP_VISITOR_LIST).params("type", "1").accessToken(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    val page = Gson().fromJson(t, VisitorBean::class.java)
                    // Rows are shown only for code 0; any other code leaves the list empty.
                    if (page.code == 0) {
                        visits.addAll(page.data.list)
                        adapter.notifyDataSetChanged()
                    }
                }

                // A failed request is ignored and the list stays empty.
                override fun onError(e: ApiException) {}
            })
    }

    override fun onDestroy() {
        // The player is released before the activity is torn down.
        player.release()
        super.onDestroy()
    }
}
