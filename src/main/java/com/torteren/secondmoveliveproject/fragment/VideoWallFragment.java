/*
 * Shows a paged wall of recommended video cards, auto-plays the selected card's video, and lets
 * the user play a card's voice clip or start a paid video call with that card's user. initView
 * starts the list request, configures the ViewPager and builds one ExoPlayer whose single
 * PlayerView is moved into whichever page holder is current, while the next items are preloaded.
 * Tapping a card runs three chained requests (chat status, balance, then match), each started only
 * from the previous one's success callback, ending in a video call or a recharge dialog. Voice
 * clips use a separate MediaPlayer that pauses the video while it plays, and stopAudio resumes the
 * video only while the isResumed flag, driven by onHiddenChanged, is true.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.VideoWallAdapter;
import chat.ui.RechargeDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.VideoWallBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.view.viewpager.CardTransformer;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ta.VideoWallBinding;

import videocache.CacheDataSourceFactory;
import videocache.PlayerViewRecycler;
import videocache.VideoCacheManager;

import call.CallNavigator;

public class VideoWallFragment extends BaseFragment {
    /**
     * Index of the page whose holder currently hosts playerView; onPageSelected compares against
     * it so selecting the playing page again does not restart it.
     */
    private int currentPosition = 0;
    private VideoWallBinding binding;
    /**
     * Card last tapped; the status, balance and match requests all read its tengxuncode, so it is
     * set before checkVideoStatus runs.
     */
    private VideoWallBean currentVideo;

    private ViewPager viewPager;
    private VideoWallAdapter adapter;
    private MediaPlayer mediaPlayer;
    /**
     * playVoice only creates a new MediaPlayer while this is true; it is cleared once a clip
     * starts preparing, and stopAudio or a failed setDataSource sets it back.
     */
    private boolean audioReady = true; //mp3是否准备完毕
    /**
     * The voice icon currently showing the playing drawable; clicking it again stops the audio
     * instead of restarting it.
     */
    private ImageView currentVoiceView;

    /**
     * One view reused across pages: playItem detaches it from the old holder and inserts it into
     * the new one, so only one video surface exists at a time.
     */
    private PlayerView playerView;
    private ExoPlayer player;


    /**
     * Builds a new adapter on every successful load, which is also triggered each time the
     * fragment is unhidden, then resets to the first card and plays it. A non-zero code leaves the
     * current pager untouched.
     */
    private void loadVideoWall() {
        EasyHttp.post(BaseNetWorkAllApi.APP_RECOMMEND_VIDEO_WALL_LIST)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        hideLoading();
                        // Parsing goes through a TypeToken subclass so Gson keeps the generic
                        // element type VideoWallBean.
                        WrapperBean<ArrayList<VideoWallBean>> wrapperBean =
                                new Gson().fromJson(t, new TypeToken<WrapperBean<ArrayList<VideoWallBean>>>() {
                                }.getType());
                        if (wrapperBean.code == 0) {
                            currentPosition = 0;
                            adapter = new VideoWallAdapter(wrapperBean.data);
                            adapter.listener = new VideoWallAdapter.VideoWallListener() {
                                @Override
                                public void onItemClick(VideoWallBean bean) {
                                    currentVideo = bean;
                                    checkVideoStatus();
                                }

                                @Override
                                public void onVoiceClick(VideoWallBean bean, ImageView iv_voice) {
                                    playVoice(bean.getVoiceSignature(), iv_voice);
                                }
                            };
                            viewPager.setAdapter(adapter);
                            // If no attached child carries the holder for page 0 yet, findItemTag
                            // returns null and playItem returns without playing.
                            playItem(currentPosition);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Last step of the call flow, reached only after the balance check passes. The call starts
     * only when data.jieguo is the string "1"; otherwise a busy toast is shown. A non-zero code or
     * malformed JSON ends after the loading indicator is hidden.
     */
    private void checkMatchStatus() {
        HttpParams params = new HttpParams();
        params.put("txCode", currentVideo.getTengxuncode() + "");
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo)
                .params(params).accessToken(true)
                .timeStamp(true).execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.getInt("code") == 0) {
                                String data = jsonObject.getString("data");
                                // The data field arrives as a string holding nested JSON, so it is
                                // parsed a second time.
                                JSONObject dataObject = new JSONObject(data);
                                String jieguo = dataObject.getString("jieguo");
                                if (jieguo.equals("1")) {
                                    CallNavigator.INSTANCE.startVideoCall(requireActivity(), currentVideo.getId() + "", currentVideo.getTengxuncode() + "");
                                } else
                                    ToastUtil.toastLongMessage("对方忙！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }

    /**
     * Must run before playItem, which dereferences both player and playerView; initView calls it
     * after starting the list request, and playItem runs from that request's callback.
     */
    @OptIn(markerClass = UnstableApi.class)
    private void initPlayer() {
        player = new ExoPlayer.Builder(requireContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(CacheDataSourceFactory.create(requireContext())))
                .build();
        // Loops the current card's video until another page is selected.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        playerView = new PlayerView(requireContext());
        playerView.setUseController(false);
        // Fills the card by cropping rather than letterboxing.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
        playerView.setPlayer(player);
    }

    private void setupPager() {
        // Keeping four pages on each side attached lets findItemTag usually find the holder for a
        // newly selected page among the pager's children.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setPageMargin(50);
        // With clipping off, neighbouring cards transformed by CardTransformer can draw outside
        // each page's bounds.
        viewPager.setClipChildren(false);

        viewPager.setPageTransformer(true, new CardTransformer());
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean scrollingBackward;
            private int scrollStartPosition;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Direction is measured against the page where the drag began: on a drag starting
                // at page 3, moving back reports position 2 and sets scrollingBackward to true,
                // while moving forward keeps position 3 and returns early.
                if (position == scrollStartPosition)
                    return;
                scrollingBackward = position < scrollStartPosition;
            }

            @Override
            public void onPageSelected(int position) {
                // Skips pages that are already playing, for example page 0 right after
                // loadVideoWall has reset and played it.
                if (position == currentPosition)
                    return;
                playItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Records the page at the start of each drag as the baseline that onPageScrolled
                // compares against.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    scrollStartPosition = viewPager.getCurrentItem();
            }
        });
    }

    /**
     * Stops any voice clip, preloads this video and the next two, then moves the shared player
     * onto this page. It returns early on an empty list or when the page's holder is not attached;
     * in the second case currentPosition has already been updated.
     */
    private void playItem(int position) {
        if (adapter.getCount() == 0)
            return;
        currentPosition = position;
        stopAudio();
        VideoWallBean bean = adapter.getItem(position);
        VideoWallAdapter.VideoWallHolder holder = findItemTag(position);
        if (holder == null)
            return;
        if (!TextUtils.isEmpty(bean.getVideo())) {
            ArrayList<String> urls = new ArrayList<>();
            int preloadingItemCount = 2;
            // Clamped to the last index: with 5 items and position 3, to = min(5, 4) = 4, so urls
            // holds items 3 and 4.
            int to = Math.min(position + preloadingItemCount, adapter.getCount() - 1);
            for (int i = position; i <= to; i++)
                urls.add(adapter.getItem(i).getVideo());
            VideoCacheManager.preload(requireContext(), urls);
            // The view must leave its previous parent before addView, since an Android view cannot
            // have two parents.
            PlayerViewRecycler.detach(playerView);
            player.setMediaItem(MediaItem.fromUri(bean.getVideo()));
            player.prepare();
            // Index 0 draws the video beneath the card's other children, so they stay visible on
            // top.
            holder.videoContainer.addView(playerView, 0);
            // While the fragment is hidden the item is prepared but paused, so it plays from here
            // once the fragment is shown.
            if (isResumed) {
                System.out.println("xy---> changeItem  isResume  true");
                player.play();
            } else
                player.pause();
        }
    }

    /**
     * Scans only the pager's attached children, each of which must carry a VideoWallHolder as its
     * tag; pages outside the offscreen limit yield null.
     */
    private VideoWallAdapter.VideoWallHolder findItemTag(int position) {
        int count = viewPager.getChildCount();
        VideoWallAdapter.VideoWallHolder holder;
        for (int i = 0; i < count; ++i) {
            View view = viewPager.getChildAt(i);
            holder = (VideoWallAdapter.VideoWallHolder) view.getTag();
            if (holder.position == position)
                return holder;
        }
        return null;
    }

    /**
     * First step of the call flow. It moves to the balance check only when the target's
     * videoStatus is "1"; any other value shows a not-enabled toast, and a non-zero code shows the
     * server's msg.
     */
    private void checkVideoStatus() {
        if (currentVideo == null) return;
        EasyHttp.post(BaseNetWorkAllApi.APP_USERCHATSTATUS)
                .params("toUserId", currentVideo.getTengxuncode() + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String voiceStatus = data.optString("voiceStatus");
                                String videoStatus = data.optString("videoStatus");
                                if ("1".equals(videoStatus)) {
                                    checkVideoBalance();
                                } else {
                                    ToastUtil.toastShortMessage("对方未开通视频通话");
                                }
                            } else {
                                ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    /**
     * Sends the target's code with type "2". An isEnoughVideo of "0" opens the recharge dialog and
     * ends the flow; any other value, including the empty string optString returns for a missing
     * field, continues to checkMatchStatus.
     */
    private void checkVideoBalance() {
        EasyHttp.post(BaseNetWorkAllApi.isHAVEBALANCE).params("tengxuncode", currentVideo.getTengxuncode() + "").params("type", "2")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String free = data.optString("free");
                                String isEnoughVideo = data.optString("isEnoughVideo");
                                String isEnoughVoice = data.optString("isEnoughVoice");
                                if (isEnoughVideo.equals("0")) {
                                    RechargeDialog rechargeDialog = new RechargeDialog(requireActivity());
                                    rechargeDialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                        @Override
                                        public void onConfirm() {
                                        }
                                    });
                                    rechargeDialog.getDialog().show();
                                } else {
                                    checkMatchStatus();
                                }
                            } else {
                                ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    /**
     * Toggles a clip per icon. The previous icon is always reset to the idle drawable first, and a
     * repeat click on the same icon while it is current only stops the audio. A new icon becomes
     * current even when its URL is empty, so clicking it again acts as a stop. URLs containing "caf" are not played
     * here.
     */
    private void playVoice(String voiceUrl, ImageView iv_voice) {
        if (currentVoiceView != null) {
            Glide.with(requireContext()).load(R.drawable.home_voice_start).into(currentVoiceView);
        }
        if (currentVoiceView == iv_voice) { //表示同一个控件点击切换播放与暂停状态
            stopAudio();
            return;
        }
        // A clip of another card, still preparing or playing, is stopped first, so the new one can
        // be prepared.
        if (mediaPlayer != null) stopAudio();
        currentVoiceView = iv_voice;
        if (voiceUrl.isEmpty())
            return;
        if (!voiceUrl.equals("") && !voiceUrl.contains("caf")) {
            //其他格式   使用 MediaPlayer  播放
            Glide.with(this).asGif().load(R.drawable.voice_play).into(iv_voice);
            try {
                // Only one clip is prepared at a time: audioReady stays false until stopAudio or a
                // failure resets it.
                if (audioReady) {
                    Log.e("语音播放", "mp3UrL===>" + voiceUrl);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(voiceUrl);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); //通过扬声器播放
                    // Playback starts from the OnPreparedListener below, not here.
                    mediaPlayer.prepareAsync();
                    audioReady = false;

                    System.out.println("xy---> startPlay  pause " + isResumed);
                    // The video is paused so the clip is heard alone; stopAudio resumes it.
                    player.pause();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed data source releases the player and sets audioReady back to true, so
                // the next click can retry.
                if (mediaPlayer != null) {
                    audioReady = true;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

            }
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion goes through stopAudio, so the icon resets and the video
                        // resumes.
                        if (mediaPlayer != null)
                            stopAudio();
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        // stopAudio lets the next clip play and resumes the video. Returning true
                        // marks the error as handled, so MediaPlayer does not also invoke the
                        // completion listener.
                        stopAudio();
                        return true;
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) { //开始播放
                        mp.start();
                        mp.seekTo(0);
                    }
                });
            }
        }
    }

    /**
     * Can run with no clip playing: it resets the icon, sets audioReady and resumes the video
     * whenever the fragment is visible. Callers that need the video to stay paused must pause it
     * after calling this.
     */
    private void stopAudio() {
        if (currentVoiceView != null) {
            Glide.with(requireContext()).load(R.drawable.home_voice_start).into(currentVoiceView);
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A later tap on the same icon plays it again.
        currentVoiceView = null;
        audioReady = true;
        if (player != null && isResumed) {
            System.out.println("xy---> stopAudio  isResume  true");
            player.play();
        }
    }

    @Override
    public void initView() {
        // Starts the list request first; setupPager and initPlayer then ready the pager and player
        // that the request's callback uses.
        loadVideoWall();
        setupPager();
        initPlayer();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_wall;
    }

    @Override
    public void bindViews(View view) {
        binding = VideoWallBinding.bind(view);
        viewPager = binding.viewPager;
    }

    @Override
    public void onDestroy() {
        // Releasing and nulling player makes the null check in stopAudio skip resuming it
        // afterwards; pending preloads are cancelled as well.
        super.onDestroy();
        player.release();
        player = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        VideoCacheManager.cancelAll();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tracks visibility rather than lifecycle state; playItem, stopAudio and onResume all
        // check it before playing.
        isResumed = !hidden;
        if (hidden) {
            // isResumed is already false here, so stopAudio does not restart the video that is
            // paused next.
            stopAudio();
            System.out.println("xy---> onHiddenChanged  pause " + isResumed);
            player.pause();
            VideoCacheManager.cancelAll();
        } else {
            // Showing the fragment again refetches the list, which rebuilds the adapter and
            // restarts from the first card.
            loadVideoWall();
        }
    }

    /**
     * Starts true so the first loaded card plays at once; only onHiddenChanged changes it.
     */
    private boolean isResumed = true;

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("xy---> onResume  isResume  true");
        // A hidden fragment stays paused when its activity resumes.
        if (isResumed)
            player.play();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopAudio();
        System.out.println("xy---> onStop  pause " + isResumed);
        // The pause must come after stopAudio, which resumes the video whenever isResumed is true;
        // in the reverse order the video would keep playing while stopped.
        player.pause();
    }

}
