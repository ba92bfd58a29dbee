/*
 * Holds one process-wide video player that loops a single URL inside a PlayerView. Callers set
 * videoUrl and playerView on the instance, then startPlayback builds a fresh ExoPlayer over a
 * cached data source, attaches it to the view and starts it. pause and resume pass false or true
 * to the player's setPlayWhenReady, and resume rebuilds the player when none exists. releasePlayer frees
 * the player and clears the field, so the next resume starts over.
 */
package chat.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.OptIn;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import videocache.CacheDataSourceFactory;

public class VideoPlayerManager {
    public ExoPlayer player;
    public PlayerView playerView;
    public String videoUrl;
    public Context context;
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object. The
     * Context from the first call is kept, and the context arguments of all later calls are
     * ignored.
     */
    public static volatile VideoPlayerManager instance;

    public VideoPlayerManager(Context context) {
        this.context = context;
    }

    public static VideoPlayerManager getInstance(Context context) {

        if (instance == null) {
            synchronized (VideoPlayerManager.class) {
                if (instance == null) {
                    instance = new VideoPlayerManager(context);
                }
            }
        }
        return instance;
    }



    public void pause() {
        // Both pause and resume do nothing when the stored context is null, which happens only if
        // null was passed at creation.
        if (context == null) return;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        if (context == null) return;
        if (player != null) {
            player.setPlayWhenReady(true);
        } else {
            startPlayback();
        }
    }

    @OptIn(markerClass = UnstableApi.class)
    public void startPlayback() {
        // A null or empty URL returns before the current player is touched, so any existing
        // playback continues.
        if(TextUtils.isEmpty(videoUrl)){
            return;
        }
        // The previous player is released before a new one is built, so two players never hold
        // resources at once.
        releasePlayer();
        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(context, new androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection.Factory());
        androidx.media3.exoplayer.DefaultLoadControl loadControl = new androidx.media3.exoplayer.DefaultLoadControl();

        player = new ExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();

        // REPEAT_MODE_ONE makes the single item loop.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);

        Uri uri = Uri.parse(videoUrl);
        androidx.media3.exoplayer.source.MediaSource mediaSource = new androidx.media3.exoplayer.source.ProgressiveMediaSource.Factory(CacheDataSourceFactory.create(context))
                .createMediaSource(androidx.media3.common.MediaItem.fromUri(uri));

        player.setMediaSource(mediaSource);
        player.prepare();
        // playerView must already be set; a null view throws NullPointerException here, after the
        // new player has been prepared.
        this.playerView.setPlayer(player);

        player.setPlayWhenReady(true);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
