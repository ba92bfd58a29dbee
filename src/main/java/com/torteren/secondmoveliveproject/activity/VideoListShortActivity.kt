/*
 * Shows the same paged video feed as a vertical ViewPager2 over VideoWallAnimAdapter, but owns a
 * single looping ExoPlayer and one PlayerView that move into whichever page is selected. onCreate
 * builds the player before observeData and initView, so it already exists whenever playVideoAt
 * runs. playVideoAt pre-caches the next videos, hands the PlayerView to PlayerViewRecycler, swaps
 * the media item and reinserts the view into the new page's fl_video container. The lifecycle
 * callbacks play and pause that one player, and onDestroy releases it together with the video
 * cache.
 */
package com.torteren.secondmoveliveproject.activity

import app.ui.adapter.VideoWallAnimAdapter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import databinding.VideoListBinding
import videocache.CacheDataSourceFactory
import videocache.PlayerViewRecycler
import videocache.VideoCacheManager
import common.FastClickUtil
import chat.ui.ToastUtils
import viewmodel.OnlineStatusManager

class VideoListShortActivity : BaseActivityNew() {
    lateinit var binding: VideoListBinding
    lateinit var adapter: VideoWallAnimAdapter
    private var currentPosition = -1
    private var isResumed = true

    lateinit var videoOrAudioVM: OnlineStatusManager
    private var userId = ""
    var page = 1
        private set
    /**
     * Created once in initPlayer and shared by every page, so only one page can show it at a time.
     */
    private var playerView: PlayerView? = null
    private var player: ExoPlayer? = null

    private fun playVideoAt(position: Int) {
        if (currentPosition == position) return
        val holder = binding.viewPager.findViewWithTag<View>(position) ?: return
        currentPosition = position
        // Pages with a null or empty video URL are skipped entirely: nothing is cached, and the
        // player and its view stay as they were.
        if (!TextUtils.isEmpty(adapter.items[position].video)) {
            val videoUrls = mutableListOf<String>()
// 预加载当前视频+后两个视频
            for (i in position..minOf(position + 2, adapter.itemCount - 1)) {
                adapter.items.getOrNull(i)?.video?.let { videoUrls.add(it) }
            }
            VideoCacheManager.preload(this, videoUrls)
            // The view is passed to PlayerViewRecycler before addView below. Android allows a View
            // only one parent, and addView throws if the view still has one.
            PlayerViewRecycler.detach(playerView!!)
            player?.setMediaItem(MediaItem.fromUri(adapter.items[position].video))
            player?.prepare()
            // Index 0 makes the video the first child of the container, so the other children of
            // fl_video draw on top of it.
            holder.findViewById<FrameLayout>(R.id.fl_video)?.addView(playerView, 0)
            // The new item is prepared even while paused, so onResume can play it straight away.
            if (isResumed) {
                println("xy---> changeItem  isResume  true")
                player?.play()
            } else {
                player?.pause()
            }

        }
    }

    private fun checkSexAllowed(sex: Int): Boolean {
        if (sex == UserInfoHelper.getUserInfo(this).data.sex) {
            ToastUtils.showToastSafely("同性之间,禁止交流")
            return false
        }
        return true
    }

    private fun observeData() {
        binding.refreshLayout.setEnableRefresh(true)
        videoOrAudioVM = OnlineStatusManager()
        val data = videoOrAudioVM.liveData
        data.observe(this) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code == 0) {
                if (page == 1) {
                    binding.refreshLayout.setEnableLoadMore(true)
                    // A refresh plays the first page again, while -1 stays -1 until a page is
                    // selected.
                    val replay = currentPosition != -1
                    currentPosition = -1

                    adapter.replaceItems(it.data)
                    if (replay) playVideoAt(0)
                } else {
                    if (it.data.isEmpty()) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                    adapter.addItems(it.data)
                }
            } else if (page > 1) {
                page--
            }

        }
        videoOrAudioVM.loadVideos(userId, page)

    }
    @OptIn(UnstableApi::class)
    private fun initPlayer() {
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(CacheDataSourceFactory.create(this))
            )
            .build().apply {
                // Loops the current video endlessly, and a new item is loaded only when another
                // page is selected.
                repeatMode = Player.REPEAT_MODE_ONE
            }
        // Shows no on-screen controls and scales the video to fill the view, cropping whatever
        // overflows.
        playerView = PlayerView(this).apply {
            useController = false
            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
            player = this@VideoListShortActivity.player

        }
    }

    private fun initView() {
        adapter = VideoWallAnimAdapter(this)
        adapter.listener = object : VideoWallAnimAdapter.VideoWallActionListener {
            override fun onPrimaryAction(bean: VideoWallBean) {
                if (FastClickUtil.isFastClick()) return
                if (checkSexAllowed(bean.sex)) {
                    videoOrAudioVM.startCall(
                        bean.tengxuncode.toString(),
                        bean.id.toString(),
                        this@VideoListShortActivity
                    )

                }

            }

            override fun onSecondaryAction(bean: VideoWallBean) {
                if (FastClickUtil.isFastClick()) return
                if (checkSexAllowed(bean.sex)) {
                    ChatActivity.start(this@VideoListShortActivity, bean.usercode, bean.nick)
                }
            }
        }
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                playVideoAt(position)
            }
        })
        // Load-more increments page before requesting, so the observer treats the reply as a later
        // page and appends it.
        binding.refreshLayout.setOnLoadMoreListener {
            page++
            videoOrAudioVM.loadVideos(userId, page)
        }
        binding.refreshLayout.setOnRefreshListener {
            page = 1
            videoOrAudioVM.loadVideos(userId, page)
        }
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent.getStringExtra("user_id")?.let {
            userId = it
        }
        initPlayer()
        observeData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing frees the player's resources, and nulling the field turns later player calls
        // in onPause or onResume into no-ops.
        player?.release()
        player = null
        VideoCacheManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        player?.pause()
    }

    /**
     * Resuming always calls play, even if no item has been prepared yet.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        player?.play()
    }
}
