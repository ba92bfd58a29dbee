/*
 * Plays one video, whose address arrives as the "videoUrl" extra, in full screen with ExoPlayer
 * over a caching data source. onCreate inflates the binding and wires the close and replay views,
 * then initView reads the address, loads a cover image and starts the player. A playback listener
 * hides the loading view and cover once the player is ready, and shows a replay overlay when the
 * video ends. start opens this page through its router path with the same extra key.
 */
package com.torteren.secondmoveliveproject.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.torteren.secondmoveliveproject.base.BaseActivityNew;
import com.ygxchj.dzpp.R;

import chat.ui.ImageLoader;

import databinding.ZbPlayVideoBinding;

import videocache.CacheDataSourceFactory;

@Route(path = "/video/zb_play")
public class ZbPlayVideoActivity extends BaseActivityNew  {
    /**
     * Set in initView from the intent; initPlayer reads it, so it must be assigned before
     * initPlayer runs.
     */
    public String videoUrl;
    public ExoPlayer player;
    public ZbPlayVideoBinding binding;

    /**
     * The extra key must match the one initView reads, or the page plays a null address.
     */
    public static void start(Context context, String videoUrl) {
        ARouter.getInstance()
                .build("/video/zb_play")
                .withString("videoUrl", videoUrl)
                .navigation(context);
    }

    @OptIn(markerClass = UnstableApi.class)
    public final void initPlayer() {
        // Media requests go through this factory, so the data it fetches can be served from its
        // cache on later plays.
        DataSource.Factory cacheDataSourceFactory = CacheDataSourceFactory.create(this);

        // 构建播放器
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory))
                .build();
        binding.playerView.setPlayer(player);
        // With repeat off, playback reaches STATE_ENDED, which is what shows the replay overlay.
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_OFF);

        MediaItem mediaItem = MediaItem.fromUri(videoUrl);


        // Setting playWhenReady before prepare makes playback start as soon as the player is
        // ready, with no separate play call.
        player.setPlayWhenReady(true);
        player.setMediaItem(mediaItem);
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    // 可以开始播放了
                    binding.loadingView.setVisibility(View.GONE);
                    binding.ivCover.setVisibility(View.GONE);
                } else if (state == Player.STATE_ENDED) {
                    // 播放结束
                    binding.rlReplayView.setVisibility(View.VISIBLE);
                }

            }
        });
    }



    public void initView() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        // Keeps the screen awake only while the player view is on screen.
        binding.playerView.setKeepScreenOn(true);
        ImageLoader.INSTANCE.loadVideoCover(videoUrl,binding.ivCover);
        // 延迟隐藏加载视图
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                binding.loadingView.setVisibility(View.GONE);
            }
        };
        handler.sendEmptyMessageDelayed(10,800);
        // Runs after the binding and videoUrl are set, since the player attaches to
        // binding.playerView and reads videoUrl.
        initPlayer();

    }




    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ZbPlayVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivClose.setOnClickListener(this::onViewClicked);
        binding.rlReplayView.setOnClickListener(this::onViewClicked);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Frees the player's decoders and network resources; the field is cleared so onResume
            // and the null checks skip it afterwards.
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // Resumes playback on return to the page; on first creation the player is already set
            // to play.
            player.play();
                // 恢复视频
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses while the page is away; onResume plays again.
        if (player != null) {
            player.pause();
        }
    }
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) {
            onBackPressed();
            finish();
        } else if (view.getId() == R.id.rl_replay_view) {
            // Replay hides the overlay, rewinds to the start and plays again; it relies on the
            // player created in initView.
            binding.rlReplayView.setVisibility(View.GONE);
            player.seekTo(0);
            player.play();
        }

    }


}
