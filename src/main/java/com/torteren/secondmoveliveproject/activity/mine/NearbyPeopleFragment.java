/*
 * Shows a paged list of nearby users fetched from the server, and plays one row's voice clip at a
 * time. bindViews grabs the list, the refresh layout and the state layout. initData then wires
 * refresh and load-more to set pageNo and call requestPeopleList, builds the adapter over dataList
 * and fires the first request. requestPeopleList replaces dataList for page 1 and appends for
 * later pages, then updates the empty view. Voice playback shares state across playVoice,
 * startPlayback and resetPlayer: audioUrl, playingPosition, playIcon, playing and needsPrepare
 * decide whether a tap starts, stops or switches a clip.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean;
import com.torteren.secondmoveliveproject.utils.StateLayout;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpHeaders;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.ygxchj.dzpp.R;

import app.ui.adapter.NearbyPeopleAdapter;
import databinding.FragmentRecommendBinding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近的人
 */
public class NearbyPeopleFragment extends BaseFragment {

    private  FragmentRecommendBinding binding;
    /**
     * Changed in place (cleared and appended) and never reassigned; this same instance is handed
     * to the adapter in initData.
     */
    private List<NearbyPeopleBean.DataBean> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private NearbyPeopleAdapter adapter;
    //刷新控件
    private SmartRefreshLayout refreshLayout;
    //页数
    private int pageNo = 1;
    //接口返回的数据
    private List<NearbyPeopleBean.DataBean> pageData;

    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String param1;
    private String param2;

    public NearbyPeopleFragment() {
        // Required empty public constructor
    }
    /**
     * Created fresh in startPlayback whenever needsPrepare is true, and released and set to null
     * after an IOException, a playback error, resetPlayer or onPause.
     */
    MediaPlayer mediaPlayer;
    String audioUrl = "";//语音地址

    /**
     * Compared with the tapped row in playVoice to choose between toggling the current clip and
     * switching clips; -1 matches no row.
     */
    int playingPosition = -1;//语音播放onbinder,拿不到位置，用此变量保存
    ImageView playIcon;//播放图标

    /**
     * Becomes true only in onPrepared, once start has been called; resetPlayer, onPause and the
     * error listener clear it.
     */
    boolean playing = false;//是否播放
    /**
     * When true, startPlayback builds and asynchronously prepares a new MediaPlayer. It is cleared
     * right away, so a second call during preparation does not create another player.
     */
    boolean needsPrepare = true;//播放状态
    private StateLayout stateLayout;

    /**
     * 更新空状态视图的可见性
     */
    private void updateEmptyState() {
        // The empty view shows only when the list has zero items; any content hides the whole
        // state layout. The stateLayout null checks cover a layout without R.id.state_layout,
        // where findViewById returned null.
        if (dataList != null && dataList.size() == 0) {
            if (stateLayout != null) {
                stateLayout.setVisibility(View.VISIBLE);
                stateLayout.showEmpty();
            }
        } else {
            if (stateLayout != null) {
                stateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求附近人数据
     */
    private void requestPeopleList() {
        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        // userManager comes from BaseFragment; its token is sent as a header on every page
        // request.
        headers.put("token", "" + userManager.getToken());
        params.put("pageno",""+pageNo);// 页数
        params.put("type","1"); // 筛选类型
        // If the current user's sex is 1 the request sends gender "2"; any other value sends "1".
        // This needs UserInfoHelper to return info with non-null data.
        params.put("gender",UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() == 1 ? "2" : "1"); // 筛选性别

        EasyHttp.post(BaseNetWorkAllApi.APP_NEW_USER_LIST)
                .params(params)
                .accessToken(true)
                .headers(headers)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The loading indicator is dismissed first, so it goes away whatever code
                        // the response carries.
                        hideLoading();

                        try {
                            // The code is read with org.json before Gson runs; a non-zero code
                            // skips the bean and leaves dataList untouched.
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                NearbyPeopleBean beans = new Gson().fromJson(s,NearbyPeopleBean.class);
                                pageData = beans.getData();
                                // Page 1 replaces the whole list, which is how pull-to-refresh
                                // discards stale rows; later pages append.
                                if (pageNo == 1) {
                                    dataList.clear();
                                    dataList.addAll(pageData);
                                    if(refreshLayout!=null) {
                                        refreshLayout.finishRefresh(true);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else {
                                    if(pageData.size()== 0) {
                                        if(refreshLayout!=null) {
                                            //加载完成，没有更多数据
                                            refreshLayout.finishLoadMoreWithNoMoreData();
                                        }
                                    }
                                    // An empty later page is still appended, which adds nothing;
                                    // the list is only ever cleared for page 1.
                                    dataList.addAll(pageData);
                                    if(refreshLayout!=null) {
                                        refreshLayout.finishLoadMore();
                                    }
                                    // The start index is the first row of the new page: with 20
                                    // existing rows and 10 new ones, dataList.size() is 30 and the
                                    // start is 30 - 10 = 20.
                                    adapter.notifyItemRangeInserted(dataList.size() - pageData.size(), pageData.size());
                                }

                                if(refreshLayout!=null) {
                                    refreshLayout.setEnableLoadMore(!pageData.isEmpty());
                                }

                            } else {
                                // A non-zero code only finishes the refresh state for the current
                                // mode; rows already shown stay.
                                if (pageNo == 1) {
                                    if(refreshLayout!=null) {
                                        refreshLayout.finishRefresh(true);
                                    }
                                } else {
                                    if(refreshLayout!=null) {
                                        refreshLayout.finishLoadMore();
                                    }
                                }
                            }
                            // 更新空状态视图显示
                            updateEmptyState();
                        } catch (JSONException e) {
                            // A parse failure is only printed; updateEmptyState is skipped because
                            // it sits inside the try.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        // On a network failure the current rows stay in dataList, and the state
                        // layout switches to its error view.
                        hideLoading();
                        if(refreshLayout!=null) {
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                        }
                        //访问接口失败
                        if (stateLayout != null) {
                            stateLayout.showError();
                        }
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1, so the success handler takes the replace
                // branch.
                pageNo = 1;
                requestPeopleList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more advances pageNo before the request, so the response lands in the
                // append branch.
                pageNo = pageNo + 1;
                requestPeopleList();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The id is read from shared preferences and is 0 when none is stored; it is passed to the
        // adapter.
        int userId = SharedPreferencesUtils.getInt(getActivity(), "userId", 0);
        adapter = new NearbyPeopleAdapter(dataList, getActivity(), userId);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new NearbyPeopleAdapter.NearbyPeopleCallback() {
            @Override
            public void playSvga(String svgaUrl) {
                //播放svga
            }

            @Override
            public void playVoice(int position, ImageView playImg, String voiceUrl) {
                //播放语音
                if (TextUtils.isEmpty(audioUrl)) {
                    // An empty audioUrl means nothing has been played yet: remember this row's URL
                    // and icon, then start.
                    Log.e("语音播放", "mp3UrL===>" + 1);
                    audioUrl = voiceUrl; //url赋值
                    playingPosition = position;
                    playIcon = playImg;
                    startPlayback();
                } else {
                    Log.e("语音播放", "mp3UrL===>" + 2);
                    // On the same row a tap toggles. If nothing is playing, startPlayback builds a
                    // new player and the clip plays from the start; if a clip is playing, it is
                    // stopped.
                    if (position == playingPosition) {
                        // 是否暂停中状态
                        if (!playing) {
                            // 播放状态
                            startPlayback();
                            Log.e("语音播放", "mp3UrL===>" + 4);
                        } else {
                            resetPlayer();
                            Log.e("语音播放", "mp3UrL===>" + 3);
                        }
                    } else {
                        // On another row the old clip is stopped if it is playing or preparing,
                        // then the new URL and icon take over.
                        Log.e("语音播放", "mp3UrL===>" + 5);
                        //切换成另一条语音
                        audioUrl = voiceUrl;
                        playingPosition = position;
                        if (mediaPlayer != null) {
                            resetPlayer();
                        }
                        playIcon = playImg;
                        startPlayback();
                    }
                }


            }


            @Override
            public void stopPlayback() {
                // This callback only resets the page number; it does not touch the player.
                pageNo = 1;

            }
        });


        //首页请求数据
        requestPeopleList();

    }

    @Override
    public void initView() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void bindViews(View view) {
        // initData uses recyclerView and refreshLayout without null checks, so they must be
        // assigned here before it runs.
        binding = FragmentRecommendBinding.bind(view);
        recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;
        stateLayout = (StateLayout)view.findViewById(R.id.state_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are stored, but nothing else in this class reads them.
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }


    /**
     * 开始播放
     */
    private void startPlayback() {
        // The icon switches to the playing drawable before the URL checks, so playIcon must
        // already be set. A skipped URL still shows it.
        Glide.with(getActivity()).asGif().load(R.drawable.voice_play).into(playIcon);
        if (audioUrl.isEmpty()) return;
        // A URL containing "caf" is never handed to MediaPlayer.
        if (audioUrl.equals("") || (audioUrl.contains("caf"))) return;
        try {
            // When needsPrepare is false, no new player is built and only the listeners below are
            // set again on the existing one.
            if (needsPrepare) {
                Log.e("语音播放", "mp3UrL===>" + audioUrl);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioUrl);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // prepareAsync returns at once; playback begins in onPrepared, which also sets
                // playing.
                mediaPlayer.prepareAsync();
                needsPrepare = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If setDataSource throws, the player is released and both flags are reset, so the
            // next tap builds a new player.
            if (mediaPlayer != null) {
                playing = false;
                needsPrepare = true;
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

        }
        // Listeners are attached after prepareAsync has been called, on whichever player
        // mediaPlayer holds now.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        resetPlayer();//播放完毕，重置状态
                    }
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
                    playing = false;
                    needsPrepare = true;
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }

            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    playing = true;
                    mp.start();
                    mp.seekTo(0);
                }
            });
        }
    }

    /**
     * 重置播放器
     */
    private void resetPlayer() {
        // The icon goes back to the idle drawable. The player is stopped and released, and
        // needsPrepare makes the next startPlayback build a fresh one.
        Glide.with(getActivity()).load(R.drawable.home_voice_start).into(playIcon);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
        needsPrepare = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any clip and marks the player for re-preparation, so the next
        // tap starts over.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            playing = false;
            needsPrepare = true;
        }
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 当Fragment从不可见变为可见时执行刷新
        if (isVisibleToUser && userManager != null) {
            // 重置页码并刷新数据
            pageNo = 1;
            // Each time the fragment becomes visible it reloads page 1; the userManager check
            // skips calls made before BaseFragment has set it up.
            requestPeopleList();
        }
    }
}
