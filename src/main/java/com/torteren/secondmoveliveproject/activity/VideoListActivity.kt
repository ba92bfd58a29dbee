/*
 * Shows a user's videos as a vertically paged feed. The videos are loaded page by page from
 * OnlineStatusManager into VideoListAdapter, and the selected page plays through the shared
 * VideoPlayerManager instance. Selecting a page in the ViewPager2 calls playVideoAt, which
 * pre-caches upcoming videos and points the manager at that page's PlayerView and URL.
 * Pull-to-refresh and load-more change page and request again, and the LiveData observer then
 * replaces or appends the list. onPause and onResume toggle isResumed and pause or resume the
 * manager. onDestroy releases the player and the video cache.
 */
package com.torteren.secondmoveliveproject.activity

import app.ui.adapter.VideoListAdapter
import android.os.Bundle
import android.view.View
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.ygxchj.dzpp.R
import databinding.VideoListBinding
import videocache.VideoCacheManager
import common.FastClickUtil
import chat.ui.ToastUtils
import chat.ui.VideoPlayerManager
import viewmodel.OnlineStatusManager

class VideoListActivity : BaseActivityNew() {
    lateinit var binding: VideoListBinding
    lateinit var adapter: VideoListAdapter
    /**
     * Index of the page last handed to playVideoAt, or -1 until the first selection.
     */
    private var currentPosition = -1
    /**
     * While false, playVideoAt records the position but starts nothing.
     */
    private var isResumed = true

    lateinit var videoOrAudioVM: OnlineStatusManager
    private var userId = ""
    /**
     * 1 means a fresh list. The observer reads it to choose between replacing and appending, so it
     * must be set before loadVideos is called.
     */
    var page = 1
        private set

    private fun playVideoAt(position: Int) {
        if (currentPosition == position) return

        // Finds the page's item view by a tag equal to its position. If no such view is attached
        // yet, the method returns without playing or recording the position.
        val holder = binding.viewPager.findViewWithTag<View>(position) ?: return
        currentPosition = position
        val playerView = holder.findViewById<PlayerView>(R.id.video_view)

        if (isResumed) {
            println("llll-----> "+adapter.getVideo(position).video)
            val videoUrls = mutableListOf<String>()
// 预缓存当前视频及后两个视频
            for (i in position..minOf(position + 2, adapter.itemCount - 1)) {
                adapter.getVideo(i).video?.let { videoUrls.add(it) }
            }
            VideoCacheManager.preload(this, videoUrls)
            VideoPlayerManager.getInstance(this).playerView=playerView
            VideoPlayerManager.getInstance(this).videoUrl=adapter.getVideo(position).video
            VideoPlayerManager.getInstance(this).startPlayback()
        }
    }

    /**
     * Returns false and shows a toast when the listed user's sex equals the logged-in user's sex,
     * and callers then skip the call or chat.
     */
    private fun checkSexAllowed(sex: Int): Boolean {
        if (sex == UserInfoHelper.getUserInfo(this).data.sex) {
            ToastUtils.showToastSafely("同性之间,禁止交流")
            return false
        }
        return true
    }

    /**
     * observeData runs before initView, so the observer is registered and the first page is
     * requested before adapter is assigned. Each response finishes both the refresh and load-more
     * indicators, whether or not it succeeded.
     */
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
                    val replay = currentPosition != -1
                    currentPosition = -1
                    adapter.replaceVideos(it.data)
                    if (replay) playVideoAt(0)
                } else {
                    // An empty later page turns load-more off, and the next refresh turns it back
                    // on.
                    if (it.data.isEmpty()) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                    adapter.appendVideos(it.data)
                }
            }

        }
        videoOrAudioVM.loadVideos(userId, page)

    }

    private fun initView() {
        adapter = VideoListAdapter(this)
        adapter.listener = object : VideoListAdapter.VideoWallActionListener {
            override fun onVideoClick(bean: VideoWallBean) {
                if (FastClickUtil.isFastClick()) return
                if (checkSexAllowed(bean.sex)) {
                    videoOrAudioVM.startCall(bean.tengxuncode.toString(), bean.usercode.toString(),this@VideoListActivity)

                }

            }

            override fun onHiClick(bean: VideoWallBean) {
                if (FastClickUtil.isFastClick()) return
                if (checkSexAllowed(bean.sex)) {
                    ChatActivity.start(this@VideoListActivity, bean.usercode, bean.nick)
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

        observeData()
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        VideoPlayerManager.getInstance(this).releasePlayer()
        VideoCacheManager.cancelAll()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        VideoPlayerManager.getInstance(this).pause()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        VideoPlayerManager.getInstance(this).resume()
    }
}
