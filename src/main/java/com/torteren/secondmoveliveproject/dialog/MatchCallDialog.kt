/*
 * Presents an incoming auto-match. The OnlineStatusManager result feeds bindMatch, which shows
 * either a looping video or a ringing avatar with name, age, price and online mark, then starts a
 * 20-second timeout. The video and voice buttons record the choice in MainActivity and post a
 * blacklist check; its MatchCheckCallback opens the call or the recharge dialog. Retry requests a
 * new match and restarts the timeout. Any dismissal, whether by user, callback or timeout,
 * releases the ringtone and player and clears pending messages, so one instance serves one
 * showing.
 */
package com.torteren.secondmoveliveproject.dialog

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.annotation.OptIn
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.by.im.message.ImAutoMatchMessage
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.ygxchj.dzpp.R
import databinding.DialogMatchCallBinding
import chat.ui.ChatGuard
import chat.ui.ImageLoader
import chat.ui.RechargeDialog
import util.SoundPolicy
import chat.ui.ToastUtils
import videocache.CacheDataSourceFactory
import viewmodel.OnlineStatusManager

class MatchCallDialog(private val activity: FragmentActivity) {
    private val binding: DialogMatchCallBinding
    private val dialog: AlertDialog
    private val matchViewModel: OnlineStatusManager
    private val ringtone: MediaPlayer
    /**
     * Set by bindMatch; the chat, video and voice actions do nothing until it is non-null.
     */
    private var currentMatch: ImAutoMatchMessage? = null
    /**
     * Handles only message 0, the auto-dismiss posted 20 s (20 * 1000 ms) after a bind or a retry.
     */
    private val timeoutHandler: Handler
    /**
     * Recreated for each video match, and released before a new bind and on dismissal.
     */
    private var player: ExoPlayer? = null

    init {
        binding = DialogMatchCallBinding.inflate(activity.layoutInflater)
        dialog = DialogFactory.createAlertDialog(activity, binding.root, false)
        matchViewModel = OnlineStatusManager()
        // Any result re-enables retry, which onRetryClicked disabled. Code 0 must carry data,
        // because a null payload throws on the !! unwrap; other codes only toast the server msg.
        matchViewModel.getMatchData().observeForever { bean: WrapperBean<ImAutoMatchMessage?> ->
            binding.btnRetry.setEnabled(true)
            if (bean.code == 0) {
                bindMatch(bean.data!!)
            } else {
                ToastUtils.showToastSafely(bean.msg)
            }
        }

        // Created once per dialog and released in onDismissed, so it cannot ring again after
        // dismissal.
        ringtone = MediaPlayer.create(activity, R.raw.phone_ringing)

        binding.btnCancel.setOnClickListener(View.OnClickListener { view: View? ->
            onCancelClicked(view)
        })
        binding.btnVideo.setOnClickListener(View.OnClickListener { view: View? ->
            onVideoChoice(view)
        })
        binding.btnVoice.setOnClickListener(View.OnClickListener { view: View? ->
            onVoiceChoice(view)
        })
        binding.btnChat.setOnClickListener(View.OnClickListener { view: View? ->
            onChatClicked(view)
        })
        binding.btnRetry.setOnClickListener(View.OnClickListener { view: View? ->
            onRetryClicked(view)
        })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { di: DialogInterface? ->
            onDismissed(di)
        })

        // Closes the dialog when the delayed timeout message arrives
        timeoutHandler = object : Handler(Looper.getMainLooper()) {
            // Runs on the main looper, so it can touch the dialog directly.
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                try {
                    // Skips the dismiss while the activity is finishing or destroyed. A dismiss
                    // here also triggers the onDismissed cleanup.
                    if (dialog != null && dialog.isShowing && !activity.isFinishing && !activity.isDestroyed) {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun onCancelClicked(view: View?) {
        dialog.dismiss()
    }

    private fun onVideoChoice(view: View?) {
        MainActivity.isVoiceChoice = false
        checkBlacklist()
    }

    private fun onVoiceChoice(view: View?) {
        MainActivity.isVoiceChoice = true
        checkBlacklist()
    }

    private fun onChatClicked(view: View?) {
        // A true result means ChatGuard has already redirected the user, so no chat is opened.
        if (ChatGuard.checkProfileAndRedirect(activity)) return
        if (currentMatch == null) return
        ChatActivity.startChat(activity, currentMatch!!.chatID, currentMatch!!.name)
        dialog.dismiss()
    }

    private fun onRetryClicked(view: View?) {
        // Stays disabled until the match observer reports a result, which blocks duplicate
        // requests.
        binding.btnRetry.setEnabled(false)
        // Drops any pending timeout so that only the new 20-second countdown remains.
        timeoutHandler.removeMessages(0)
        if (!activity.isFinishing) {
            timeoutHandler.sendEmptyMessageDelayed(0, (20 * 1000).toLong())
        }
        matchViewModel.requestMatch()
    }

    private fun onDismissed(di: DialogInterface?) {
        ringtone.stop()
        // After release, this MediaPlayer must not be started again.
        ringtone.release()
        if (player != null) {
            player?.release()
            player = null
        }
        // Passing null removes every pending message, so the timeout cannot fire after dismissal.
        timeoutHandler.removeCallbacksAndMessages(null)
    }

    fun onInsufficientBalance() {
        showRechargeDialog()
    }

    fun getActivity(): FragmentActivity {
        return activity
    }

    fun getBinding(): DialogMatchCallBinding {
        return binding
    }

    fun getDialog(): AlertDialog {
        return dialog
    }

    @OptIn(markerClass = [UnstableApi::class])
    fun playVideo(url: String?, withSound: Boolean) {
        // Media is fetched through a cache-backed data source factory built from the activity.
        player = ExoPlayer.Builder(activity)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(
                    CacheDataSourceFactory.create(
                        activity
                    )
                )
            )
            .build()
        binding.playerView.setPlayer(player)
        if (player != null) {
            // 1 is Player.REPEAT_MODE_ONE, so the match video loops while the dialog is open.
            player!!.setRepeatMode(1)
        }
        if (player != null) {
            player!!.setPlayWhenReady(true)
        }
        if (player != null) {
            // Volume 0 keeps the video silent when the notify preference or the sound policy
            // forbids audio.
            player!!.setVolume(if (withSound) 1f else 0f)
        }
        if (player != null) {
            // A null url throws here; bindMatch only calls this with a non-empty video.
            player!!.setMediaItem(MediaItem.fromUri(url!!))
        }
        if (player != null) {
            // prepare starts loading, and because playWhenReady is set, playback begins once the
            // media is buffered.
            player!!.prepare()
        }
    }

    /**
     * Posts the match's chatID as tengxuncode; MatchCheckCallback then starts the call or the
     * recharge flow and dismisses this dialog.
     */
    fun checkBlacklist() {
        if (currentMatch != null) {
            EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK)
                .params("tengxuncode", currentMatch!!.chatID)
                .execute(MatchCheckCallback(currentMatch!!, this))
        }
    }

    fun showRechargeDialog() {
        // Uses the top activity rather than this dialog's activity, so the recharge dialog
        // attaches to whatever screen is in front.
        val topActivity = BaseAppLication.getTopActivity()
        val rechargeDialog = RechargeDialog(topActivity)
        rechargeDialog.setListener(NoOpCallback())
        rechargeDialog.getDialog().show()
    }

    @SuppressLint("SetTextI18n")
    fun bindMatch(bean: ImAutoMatchMessage) {

        // Frees the previous match's player before the new match replaces it.
        if (player != null) {
            player?.release()
            player = null
        }
        currentMatch = bean
        // msg_notify defaults to true when never stored; sound needs both this preference and
        // SoundPolicy.
        val canNotify = SharedPreferencesUtils.getBoolean(activity, "msg_notify", true)

        // A null or empty video falls back to the ringtone plus avatar; otherwise the video
        // replaces the ringtone.
        if (bean.video.isNullOrEmpty()) {
            binding.playerView.visibility = View.GONE
            if (canNotify && SoundPolicy.isSoundAllowed()) {
                ringtone.start()
            }
            ImageLoader.load(bean.icon, binding.ivAvatar)
        } else {
            try {
                // Failures from stop are caught so that a ringtone error cannot block the video. It
                // is prepared again, so a later match without video can start it.
                ringtone.stop()
                ringtone.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            binding.playerView.visibility = View.VISIBLE
            playVideo(bean.video, canNotify && SoundPolicy.isSoundAllowed())

        }

        binding.tvName.text = bean.name
        binding.tvAge.text = bean.age.toString()

        if (FreeChatHelper.isFreeChat()) {
            binding.tvPrice.text = "免费"
        } else {
            // For example, videoPrice 30 shows 30 followed by the per-minute suffix; free chat
            // shows a fixed label instead.
            binding.tvPrice.text = bean.videoPrice.toString() + "/分钟"
        }

        // Status 0 or 1 shows the online mark; any other value hides it.
        if (bean.onlinestatus == 0 || bean.onlinestatus == 1) {
            binding.ivOnline.visibility = View.VISIBLE
        } else {
            binding.ivOnline.visibility = View.GONE
        }

        // Schedules the 20-second auto-dismiss; a finishing activity gets none.
        if (!activity.isFinishing) {
            timeoutHandler.sendEmptyMessageDelayed(0, (20 * 1000).toLong())
        }
    }
}
