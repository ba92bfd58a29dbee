/*
 * Shows one dynamic post, fetched by the id passed in the "dongtaiId" intent extra, and lets the
 * user like it, greet or chat with its author, view its images or video, play its voice clip, and
 * delete or report it. loadDetail posts the request, stores the parsed result in detailData and
 * calls showDetail to bind the views. Every click handler reads detailData and does nothing until
 * the first load succeeds, and successful like and greeting requests call loadDetail again to
 * rebind the screen. A successful delete sets dongtaiDeleted and finishes, and onDestroy then
 * posts a DynamicEvent with that flag and the last loaded data. Voice playback state lives in
 * audioPlayer and isPlaying, and onStop ends playback.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import event.EventBusHelper
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.dongtai.ReportActivity
import com.torteren.secondmoveliveproject.activity.mine.CertificationAuditActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.UserSession
import com.torteren.secondmoveliveproject.bean.DynamicDetailXQBean
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.lookimage.PreviewBuilder
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.ygxchj.dzpp.R
import databinding.DynamicDetailBinding
import org.json.JSONException
import org.json.JSONObject
import utils.AudioPlayer
import chat.ui.ContextImageLoader
import chat.ui.ImageLoader
import chat.ui.RechargeDialog
import chat.ui.ToastUtils

class DynamicDetailsActivity : BaseActivityNew() {

    /**
     * Assigned in onCreate before any listener exists; BeckoningCallback also reaches it through
     * its activity reference.
     */
    lateinit var binding: DynamicDetailBinding

    /**
     * Null when the extra is missing, in which case loadDetail sends an empty string as the id.
     */
    private var dongtaiId: String? = null
    /**
     * Null until the first successful load and replaced on every reload, so handlers always see
     * the most recent server data.
     */
    private var detailData: DynamicDetailXQBean.DataBean? = null
    /**
     * Set only by a successful delete; onDestroy reports it to event subscribers.
     */
    private var dongtaiDeleted = false

    /**
     * Replaced by a new PopupWindow each time showPopupMenu runs.
     */
    private var popupWindow: PopupWindow? = null
    private var audioPlayer: AudioPlayer? = null
    /**
     * True from the moment playback starts until stopPlayback runs.
     */
    private var isPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DynamicDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        fitStatusBar(binding.statusBarView)
        dongtaiId = intent.getStringExtra("dongtaiId")

        binding.ivBack.setOnClickListener { finish() }
        binding.ivMore.setOnClickListener { showMoreMenu() }
        binding.layoutUser.setOnClickListener { openUserProfile() }
        binding.ivPhoto.setOnClickListener { openImagePreview() }
        binding.layoutAllImages.setOnClickListener { openImagePreview() }
        binding.layoutPlay.setOnClickListener { togglePlayback() }

        // Runs after all listeners are attached; taps that arrive before the response are ignored
        // because detailData is still null.
        loadDetail()
    }

    override fun onDestroy() {
        // No event is posted if the detail never loaded; otherwise subscribers get the deleted
        // flag along with the last loaded data.
        detailData?.let {
            EventBusHelper.getInstance().post(DynamicEvent(dongtaiDeleted, it))
        }
        // The player is released here only while playing; stopPlayback has already released it and
        // cleared the field otherwise.
        if (isPlaying) {
            audioPlayer?.release()
            audioPlayer = null
        }
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen stops the clip and resets the play button, wave and seconds label.
        if (isPlaying) {
            stopPlayback()
        }
    }

    private fun loadDetail() {
        // Both callbacks call hideLoading, so the indicator is cleared on success and on error
        // alike.
        showLoading()
        val map = HttpParams()
        map.put("dongtaiId", dongtaiId?:"")
        EasyHttp.post(BaseNetWorkAllApi.APP_getDongtaiDetail)
            .params(map)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    hideLoading()
                }

                override fun onSuccess(t: String) {
                    hideLoading()
                    try {
                        val jsonObject = JSONObject(t)
                        // getInt throws when "code" is missing; the catch below only prints the
                        // exception, and the loading indicator is already hidden.
                        if (jsonObject.getInt("code") == 0) {
                            val dynamicDetailXQBean = Gson().fromJson(t, DynamicDetailXQBean::class.java)
                            // detailData is stored before showDetail so the rebound listeners and
                            // later handlers read the new values.
                            detailData = dynamicDetailXQBean.data
                            showDetail()
                        } else {
                            ToastUtils.showToastSafely(jsonObject.optString("msg"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun showDetail() {
        val data = detailData ?: return
        binding.tvNick.text = data.nick
        // Only isReal == 2 shows the badge; any other value hides it.
        binding.ivReal.visibility = if (data.isReal == 2) View.VISIBLE else View.GONE
        binding.ivOnline.visibility = if (data.onlinestatus == 1) View.VISIBLE else View.GONE

        if (TextUtils.isEmpty(data.message)) {
            binding.tvContent.visibility = View.GONE
        } else {
            binding.tvContent.visibility = View.VISIBLE
        }
        // The text is set even when the view is hidden, so an empty message leaves nothing stale
        // behind.
        binding.tvContent.text = data.message

        ContextImageLoader.loadAvatar(this, data.pic, binding.ivAvatar)

        // Captured at bind time; the greeting listener uses this snapshot until the next reload
        // rebinds it.
        val isBeckoning = data.isBeckoning
        if (isBeckoning == 1) {
            binding.ivGreet.setImageResource(
                if (FreeChatHelper.isFreeChat()) {
                    R.drawable.ic_dynamic_details_free_icon
                } else {
                    R.drawable.ic_dynamic_details_chat_icon
                }
            )
        } else {
            binding.ivGreet.setImageResource(R.drawable.ic_dynamic_details_greetings_icon)
        }
        // Each showDetail call replaces the previous listener, so only the latest isBeckoning
        // value is used.
        binding.ivGreet.setOnClickListener { onGreetClick(isBeckoning, data) }

        // dzstate 1 selects the filled like icon, and onLikeClick then sends type "2"; any other
        // value shows the empty icon and sends "1".
        val dzstate = data.dzstate
        if (dzstate == 1) {
            binding.tvLike.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_dynamic_like_select_icon),
                null,
                null
            )
        } else {
            binding.tvLike.setCompoundDrawablesWithIntrinsicBounds(
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_dynamic_like_unselect_icon),
                null,
                null
            )
        }

        when {
            // Values other than 1 and 2 leave the sex icon as it already was.
            data.sex == 1 -> binding.ivSex.setImageResource(R.drawable.gnb_man)
            data.sex == 2 -> binding.ivSex.setImageResource(R.drawable.gnb_woman)
        }

        if (!TextUtils.isEmpty(data.age)) {
            binding.tvAge.text = data.age
            binding.tvAge.visibility = View.VISIBLE
        } else {
            binding.tvAge.visibility = View.GONE
        }

        // The count is never changed locally; it updates only when loadDetail rebinds after a like
        // request.
        binding.tvLike.text = data.givenum.toString()
        binding.tvLike.setOnClickListener { onLikeClick(dzstate, data) }

        val imageList = data.imageList ?: arrayListOf()
        // imageType 3 is a voice post: photo and gallery are hidden and the method returns before
        // the image handling, e.g. seconds 15 shows "15s".
        if (data.imageType == 3) {
            binding.ivPhoto.visibility = View.GONE
            binding.layoutVoice.visibility = View.VISIBLE
            binding.layoutPlay.visibility = View.VISIBLE
            binding.layoutAllImages.visibility = View.GONE
            binding.tvSeconds.text = data.seconds.toString() + "s"
            return
        }

        // With no images the photo and gallery views keep whatever visibility they already had.
        if (imageList.isNullOrEmpty()) return

        // imageType 2 is a video whose first list entry is the video URL; every other type is
        // treated as a photo list.
        if (data.imageType == 2) {
            binding.layoutVoice.visibility = View.GONE
            binding.ivPhoto.visibility = View.VISIBLE
            // Without a cover, a snapshot of the video's first second is used
            val videoUrl = if (data.videoCover.isNullOrBlank()) {
                imageList[0] + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast"
            } else data.videoCover
            ImageLoader.load(videoUrl, binding.ivPhoto)
            binding.layoutAllImages.visibility = View.GONE
        } else {
            binding.layoutVoice.visibility = View.GONE
            binding.ivPhoto.visibility = View.VISIBLE
            ImageLoader.load(imageList[0], binding.ivPhoto)
            // For example, 4 images show the gallery entry labelled "1/4" followed by the browse
            // text; a single image hides it.
            if (imageList.size > 1) {
                binding.layoutAllImages.visibility = View.VISIBLE
                binding.tvImageCount.text = "1/" + imageList.size + "  浏览所有图片"
            } else {
                binding.layoutAllImages.visibility = View.GONE
            }
        }
    }

    /**
     * Three branches: an existing beckoning opens a chat using tengxuncode; otherwise a current
     * user whose sex is not 2 sends a beckoning gift; anyone else is sent to
     * CertificationAuditActivity and this screen closes.
     */
    private fun onGreetClick(isBeckoning: Int, data: DynamicDetailXQBean.DataBean) {
        if (isBeckoning == 1) {
            ChatActivity.startChat(this, data.tengxuncode.toString(), data.nick)
        } else if (UserInfoHelper.getUserInfo(this).data.sex != 2) {
            val str = data.userid.toString()
            // The request is skipped when the author id turns into an empty string.
            if (!TextUtils.isEmpty(str)) {
                EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                    .params("userid", str)
                    .execute(BeckoningCallback(this))
            }
        } else {
            startActivity(Intent(this, CertificationAuditActivity::class.java))
            finish()
        }
    }

    /**
     * Holds the activity so a successful response can change the greeting icon and trigger a
     * reload.
     */
    private class BeckoningCallback(private val activity: DynamicDetailsActivity) :
        SimpleCallBack<String>() {
        override fun onError(e: ApiException?) {}

        override fun onSuccess(t: String) {
            try {
                val jsonObject = JSONObject(t)
                // Code 0 changes the icon and reloads, 1002 opens RechargeDialog, and any other
                // code shows the server message.
                if (jsonObject.optInt("code") == 0) {
                    if (FreeChatHelper.isFreeChat()) {
                        activity.binding.ivGreet.setImageResource(R.drawable.ic_dynamic_free_chat_btn_icon)
                    } else {
                        activity.binding.ivGreet.setImageResource(R.drawable.ic_dynamic_private_chat_btn_icon)
                    }
                    jsonObject.optJSONObject("data").optString("svgaaddress")
                    // The reload calls showDetail, which sets ivGreet again from the fresh
                    // isBeckoning value and replaces the icon set just above.
                    activity.loadDetail()
                } else if (jsonObject.optInt("code") == 1002) {
                    RechargeDialog(activity).dialog.show()
                } else {
                    ToastUtil.toastShortMessage(jsonObject.optString("msg"))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The like is only toggled on the server; the icon and count change after the reload that
     * follows a code-0 response.
     */
    private fun onLikeClick(dzstate: Int, data: DynamicDetailXQBean.DataBean) {
        if (dzstate == 1) {
            likeDynamic(data.id.toString(), "2")
        } else {
            likeDynamic(data.id.toString(), "1")
        }
    }

    private fun likeDynamic(dongtaiId: String, type: String) {
        showLoading()
        val map = HttpParams()
        map.put("dongtaiId", dongtaiId)
        map.put("type", type)
        EasyHttp.post(BaseNetWorkAllApi.APP_updateDongtaiLike)
            .params(map)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    hideLoading()
                    StringBuilder().append("==").append(e?.message).toString()
                }

                override fun onSuccess(t: String) {
                    hideLoading()
                    "==$t"
                    try {
                        val jsonObject = JSONObject(t)
                        // The message is toasted on success and failure alike; getString throws
                        // when "msg" is missing, and the catch below only prints it.
                        if (jsonObject.getInt("code") == 0) {
                            loadDetail()
                        }
                        ToastUtils.showToastSafely(jsonObject.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun openUserProfile() {
        val data = detailData ?: return
        // Passes "self" when the author id equals the logged-in user's id, otherwise "other".
        val self = data.userid == UserInfoHelper.getUserInfo(this).data.id
        val isSelfOrOther = if (self) "self" else "other"
        startActivity(
            Intent(this, PersonalDetailsActivity::class.java)
                .putExtra("userid", data.userid.toString())
                .putExtra("isSelfOrOther", isSelfOrOther)
        )
    }

    /**
     * Both the photo and the gallery entry call this, so a video post opens the player from either
     * one.
     */
    private fun openImagePreview() {
        val data = detailData ?: return
        val imageList = data.imageList ?: return
        if (imageList.isNullOrEmpty()) return

        // For a video the first list entry is passed as "video_url" and no image preview opens.
        if (data.imageType == 2) {
            startActivity(Intent(this, VideoActivity::class.java).putExtra("video_url", imageList[0]))
            return
        }

        // Several images open at index 0 with a number indicator; a single image goes through
        // setSingleData without one.
        if (imageList.size > 1) {
            val imageViewInfoList = imageList.map { ImageViewInfo(it) }
            PreviewBuilder.from(this)
                .setData(imageViewInfoList)
                .setFlingEnabled(true)
                .setDragEnabled(false)
                .setCurrentIndex(0)
                .setIndicatorType(PreviewBuilder.IndicatorType.Number)
                .start()
        } else {
            PreviewBuilder.from(this)
                .setSingleData(ImageViewInfo(imageList[0]))
                .setFlingEnabled(true)
                .setDragEnabled(false)
                .setCurrentIndex(0)
                .start()
        }
    }

    private fun showMoreMenu() {
        val data = detailData ?: return
        // The author gets a delete entry; everyone else gets a report entry that opens
        // ReportActivity with leixing "dongtai" and the post id as JubaoID.
        if (data.userid == UserSession.getUserId()) {
            showPopupMenu("删除") { deleteDynamic() }
        } else {
            showPopupMenu("举报") {
                startActivity(
                    Intent(this, ReportActivity::class.java)
                        .putExtra("leixing", "dongtai")
                        .putExtra("JubaoID", data.id.toString())
                )
            }
        }
    }

    private fun deleteDynamic() {
        val data = detailData ?: return
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_delDongtai)
            .params("id", data.id.toString())
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException?) {
                    hideLoading()
                }

                override fun onSuccess(t: String) {
                    hideLoading()
                    try {
                        val jsonObject = JSONObject(t)
                        // The flag is set before finish so the event posted in onDestroy reports
                        // the deletion.
                        if (jsonObject.getInt("code") == 0) {
                            dongtaiDeleted = true
                            finish()
                        }
                        // The server message is toasted whether or not the delete succeeded.
                        ToastUtils.showToastSafely(jsonObject.optString("msg"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun showPopupMenu(title: String, onClick: () -> Unit) {
        // The popup is full width (-1, MATCH_PARENT) and only as tall as its content (-2,
        // WRAP_CONTENT).
        val popupView = layoutInflater.inflate(R.layout.room_dongtai_remove_layout, null)
        popupWindow = PopupWindow(popupView, -1, -2).apply {
            isFocusable = true
            isOutsideTouchable = true
            animationStyle = R.style.anim_menu_bottombar
        }

        // Dims the window to 0.8 while the popup is shown; the dismiss listener sets it back to 1.
        window.attributes = window.attributes.apply { alpha = 0.8f }
        popupWindow?.setOnDismissListener { restoreWindowAlpha() }
        popupView.findViewById<TextView>(R.id.tv_itemOnclick).text = title
        // The popup is dismissed before the action runs, so the alpha is restored even when the
        // action starts another activity.
        popupView.findViewById<View>(R.id.ll_remove).setOnClickListener {
            popupWindow?.dismiss()
            onClick()
        }
        popupView.findViewById<View>(R.id.tv_dismiss).setOnClickListener {
            popupWindow?.dismiss()
        }
        popupWindow?.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    private fun restoreWindowAlpha() {
        window.attributes = window.attributes.apply { alpha = 1f }
    }

    /**
     * A tap while playing stops playback; otherwise it starts the clip whose URL is in data.image.
     */
    private fun togglePlayback() {
        val data = detailData ?: return
        if (isPlaying) {
            stopPlayback()
        } else {
            val voiceUrl = data.image
            // An empty voice URL leaves the state and UI unchanged.
            if (TextUtils.isEmpty(voiceUrl)) return
            // isPlaying is set before play starts, so a completion or error callback that arrives
            // early still goes through the normal stopPlayback reset.
            isPlaying = true
            val player = AudioPlayer()
            audioPlayer = player
            // Progress updates go to updateCountdown, and both completion and error end in
            // stopPlayback.
            player.setListener(object : AudioPlayer.Listener {
                override fun onProgress(position: Int) = updateCountdown(position)
                override fun onComplete(player: MediaPlayer?) = stopPlayback()
                override fun onError() = stopPlayback()
            })
            audioPlayer?.play(voiceUrl)
            binding.ivPlayState.setImageResource(R.drawable.mj_dynamic_detail_pause)
            binding.ivVoiceIcon.visibility = View.GONE
            binding.voiceWave.visibility = View.VISIBLE
            binding.voiceWave.start()
        }
    }

    /**
     * The field is cleared before release, so a second call, for example onComplete after onStop,
     * finds null and does not release again.
     */
    private fun stopPlayback() {
        val player = audioPlayer
        audioPlayer = null
        player?.release()
        isPlaying = false
        binding.ivPlayState.setImageResource(R.drawable.mj_dynamic_detail_play)
        // The full duration label comes back only when seconds is positive; otherwise the last
        // countdown text stays.
        detailData?.takeIf { it.seconds > 0 }?.let {
            binding.tvSeconds.text = it.seconds.toString() + "s"
        }
        binding.voiceWave.stop()
        binding.voiceWave.visibility = View.GONE
        binding.ivVoiceIcon.visibility = View.VISIBLE
    }

    // seconds is the playback position in milliseconds; shows the remaining whole seconds
    private fun updateCountdown(seconds: Int) {
        val data = detailData ?: return
        if (data.seconds <= 0) return
        // Integer division rounds up: with seconds 10, position 2500 gives (10000-2500+999)/1000 =
        // 8; position 0 gives 10; position 10500 gives 0, which coerceIn raises to 1.
        val livingSeconds = ((data.seconds * 1000) - seconds + 999) / 1000
        val displaySeconds = livingSeconds.coerceIn(1, data.seconds)
        binding.tvSeconds.text = displaySeconds.toString() + "s"
    }
}
