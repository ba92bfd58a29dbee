/*
 * Plays one video full screen, taking its URL from the "video_url" intent extra and streaming it
 * with ExoPlayer through the cache-backed data source from CacheDataSourceFactory. onCreate
 * inflates the layout, wires the back button and calls initData, which starts playVideo. A cover
 * image sits over the player until the player reaches the ready state. The playerInitialized flag
 * gates the pause in onStop and the release in onDestroy, so both do nothing when no URL was
 * passed.
 */
package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.view.View
import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import databinding.VideoActivityBinding
import videocache.CacheDataSourceFactory
import chat.ui.ImageLoader

/**
 * 视频播放
 */
class VideoActivity : BaseActivityNew() {
    private lateinit var binding: VideoActivityBinding

    private var player: ExoPlayer? = null
    /**
     * Set only by playVideo, so it stays false when the intent carries no video_url.
     */
    private var playerInitialized: Boolean = false


    companion object {}

    private fun bindClickListeners() {
        binding.btnBack.setOnClickListener { finish() }
    }

    @OptIn(UnstableApi::class)
    private fun playVideo(videoUrl: String, videoCover: String?) {
        playerInitialized = true
        player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(DefaultMediaSourceFactory(CacheDataSourceFactory.create(this)))
            .build()
        binding.playerView.player = player
        // initData always passes an empty cover, so on that path the cover URL is built by
        // appending a processing query to the video URL and loading the result as an image.
        if (videoCover.isNullOrBlank()) {
            val url = "$videoUrl?x-oss-process=video/snapshot,t_1,f_jpg,m_fast"
            ImageLoader.load(url, binding.ivVideoCover)
        } else {
            ImageLoader.load(videoCover, binding.ivVideoCover)
        }
        player?.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    // 隐藏封面
                    binding.ivVideoCover.visibility = View.GONE
                }
            }
        })
        // playWhenReady is set before prepare, so playback starts by itself as soon as the media
        // is ready.
        player?.playWhenReady = true
        player?.setMediaItem(MediaItem.fromUri(videoUrl))
        player?.prepare()
    }

    fun initData() {
        val videoUrl = intent.getStringExtra("video_url")
        if (videoUrl != null) {
            playVideo(videoUrl, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindClickListeners()
        initData()

    }


    override fun onDestroy() {
        super.onDestroy()
        if (playerInitialized) {
            player?.release()
            player = null
        }
    }

    override fun onStop() {
        super.onStop()
        if (playerInitialized) {
            player?.pause()
        }
    }

}
