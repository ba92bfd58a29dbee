/*
 * Shows a two-column staggered grid of people loaded page by page, and turns a tap on a grid item
 * into a voice or video call request. List data flows from loadData through the CoupleViewModel
 * back into handleListResult, which fills the adapter and switches between the list and the empty
 * state. A tap sets mediaType and then runs three chained requests: checkVideoStatus, then
 * checkBalance, then startCallIfMatched. Each request starts the next only from its success
 * callback, and the last one reads mediaType to choose between a video call and an audio call
 * through CallNavigator. bindViews must assign the views before initView uses them, and
 * bindPresenter must run before the first loadData call.
 */
package com.mj.fragment;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.utils.StateLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.cloud.tuikit.engine.call.TUICallDefine;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import call.CallNavigator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import viewmodel.CoupleViewModel;

import chat.ui.RechargeDialog;
import chat.ui.ToastUtils;

import databinding.OnlineVideoBinding;

import common.FastClickUtil;

import app.nearby.NearbyGridAdapter;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class OnlineVideoFragment extends BaseFragment {

    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;

    public NearbyGridAdapter adapter;
    public CoupleViewModel presenter;
    /**
     * This is a 1-based page number. Pull-to-refresh sets it back to 1 and load-more increments
     * it. handleListResult and updateEmptyState read it to decide between replacing the list and
     * appending to it.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Overwritten from the "type" fragment argument in initData. initView reads it, and a value of
     * "1" turns on the adapter's selection mode.
     */
    public String type = "1";

    /**
     * This list is handed to the adapter when it is built. onResume reloads while this list is
     * still empty.
     */
    public ArrayList<NearbyPeopleBean.DataBean> items = new ArrayList<>();

    public String remark = "";

    /**
     * onPause stops this player when it is non-null and resets isPlaying to false and readyToPlay
     * to true.
     */
    public MediaPlayer mediaPlayer;
    public int selectedIndex = -1;
    public boolean isPlaying = false;
    public boolean readyToPlay = true;

    public StateLayout stateLayout;

    public OnlineVideoBinding binding;
    public ImageView placeholderImage;

    /**
     * The item listeners write this before the request chain starts. startCallIfMatched reads it
     * only after the last response arrives, so the most recent tap decides which kind of call is
     * placed.
     */
    public TUICallDefine.MediaType mediaType = TUICallDefine.MediaType.Video;


    /**
     * Receives every list result that the observer registered in bindPresenter delivers. For
     * example, on a successful page 1 the adapter's items are cleared and replaced, and on page 3
     * the new batch is appended. A successful response must carry a list. Loading more is switched
     * off when the batch is empty and on otherwise.
     */
    private void handleListResult(WrapperBean<ArrayList<NearbyPeopleBean.DataBean>> bean) {
        hideLoading();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (bean.code == 0) {
            if (page == 1) {
                adapter.getItems().clear();
                adapter.getItems().addAll(bean.data);
            } else {
                adapter.getItems().addAll(bean.data);
            }
            adapter.notifyDataSetChanged();
            if (bean.data.isEmpty()) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }
        } else {
            ToastUtils.showToastSafely(bean.msg);
        }
        // Success or failure, the empty state is re-evaluated, so a failed first page with no
        // items shows stateLayout.
        updateEmptyState();
    }

    /**
     * Posts the target's texcode as "toUserId", turned into a string by concatenating it with "".
     * Transport errors are ignored. A non-zero code only shows the server message, and the chain
     * goes on only when code is 0.
     */
    public final void checkVideoStatus(boolean isVideo,NearbyPeopleBean.DataBean bean) {
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_USERCHATSTATUS).params("toUserId", "" + bean.getTexcode());

        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject jsonObject = new JSONObject(t);
                    if (jsonObject.optInt("code") != 0) {
                        String message = jsonObject.optString("msg");
                        ToastUtil.toastShortMessage(message);
                        return;
                    }

                    JSONObject data = jsonObject.optJSONObject("data");
                    String voiceStatus = data.optString("voiceStatus");
                    String videoStatus = data.optString("videoStatus");
                    // A video call needs videoStatus and a voice call voiceStatus. isVideo is
                    // passed through to checkBalance unchanged.
                    if ("1".equals(isVideo ? videoStatus : voiceStatus)) {
                        checkBalance(isVideo,bean);
                    } else {
                        ToastUtil.toastShortMessage(isVideo ? "对方未开通视频通话" : "对方未开通语音通话");
                    }

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }

        });
    }

    /**
     * Posts the callee's txCode with an access token and a timestamp. The loading indicator
     * shown here is hidden in both callbacks. When code is 0 and "jieguo" is "1", the call starts
     * with the bean's userid and texcode, and any other jieguo shows a busy toast. A non-zero code
     * ends silently.
     */
    public final void startCallIfMatched(NearbyPeopleBean.DataBean bean) {
        HttpParams mParams = new HttpParams();
        mParams.put("txCode", "" + bean.getTexcode());
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo).params(mParams).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                hideLoading();
            }

            @Override
            public void onSuccess(String s) {
                hideLoading();
                // getInt and getString throw on missing keys. Any missing field lands in the catch
                // block, and no call or toast follows.
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.getInt("code") == 0) {
                        String data = json.getString("data");
                        JSONObject mDatJsonObject = new JSONObject(data);
                        String jieguo = mDatJsonObject.getString("jieguo");

                        if (jieguo.equals("1")) {
                            // A fragment detached while the request ran places no call.
                            if (getContext() == null) return;
                            if(mediaType==TUICallDefine.MediaType.Video){
                                CallNavigator.navigator.startVideoCall(requireContext(),String.valueOf(bean.getUserid()),String.valueOf(bean.getTexcode()));
                            }else {
                                CallNavigator.navigator.startAudioCall(requireContext(),String.valueOf(bean.getUserid()),String.valueOf(bean.getTexcode()));
                            }
                        } else {
                            ToastUtil.toastLongMessage("对方忙！");
                        }
                    }

                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates the view model and hands it this fragment together with a lambda that forwards each
     * WrapperBean to handleListResult. This must run before loadData, which calls presenter
     * directly.
     */
    public final void bindPresenter() {
        this.presenter = new CoupleViewModel();
        this.presenter.getListData().observe(this, (bean) -> {
            this.handleListResult(bean);
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * getArguments must be non-null and hold "type". The presenter is bound before the first load
     * so that the result has a receiver.
     */
    @Override
    public void initData() {
        super.initData();


        type = getArguments().getString("type");
        bindPresenter();
        loadData();
    }

    /**
     * Relies on bindViews having assigned recyclerView, stateLayout and refreshLayout first.
     */
    @Override
    public void initView() {
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new NearbyGridAdapter(getActivity(), items);
        adapter.setSelectionMode(type.equals("1"));
        recyclerView.setAdapter(adapter);

        adapter.setListener(new NearbyGridAdapter.GridItemListener() {

            // A selection asks for a video call and a plain click asks for an audio call. Both
            // first set mediaType and then enter the same status check.
            @Override
            public void onItemSelected(int position, @NonNull NearbyPeopleBean.DataBean bean) {
                mediaType = TUICallDefine.MediaType.Video;
                checkVideoStatus(true,bean);
            }

            @Override
            public void onItemClick(int position, @NonNull NearbyPeopleBean.DataBean bean) {
                mediaType = TUICallDefine.MediaType.Audio;
                checkVideoStatus(false,bean);
            }
        });


        stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
            @Override
            public void onRetry() {

            }

            @Override
            public void onEmptyAction() {

            }
        });

        // A refresh resets page to 1, so handleListResult replaces the list. Load-more moves page
        // from 1 to 2, for example, so the next batch is appended.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener((new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ++page;
                loadData();
            }
        }));
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mj_home_online_video;
    }

    /**
     * stateLayout is looked up by id, while the other views come from the generated binding.
     */
    @Override
    public void bindViews(View view) {
        this.binding = OnlineVideoBinding.bind(view);
        this.recyclerView = this.binding.recyclerView;
        this.refreshLayout = this.binding.refreshLayout;
        this.placeholderImage = this.binding.placeholderImage;
        stateLayout = view.findViewById(R.id.state_layout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        System.out.println("woolin---->onHiddenChanged " + hidden + "   " + type);

    }

    /**
     * Stopping here means playback never continues in the background. readyToPlay is set to true
     * so that playback can be started again later.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            isPlaying = false;
            readyToPlay = true;

        }
    }

    /**
     * Reloads only while items is empty, for example after an earlier first-page failure. The
     * loading indicator shown here is hidden in handleListResult.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(items.isEmpty()){
            showLoading();
            loadData();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        System.out.println("woolin----> " + isVisibleToUser + "   " + type);
    }

    /**
     * The empty view replaces the list only when the adapter has no items and page is 1. A failed
     * later page keeps the existing list visible. When the adapter is null, the list stays
     * visible. stateLayout and refreshLayout are null-checked because this can run before the
     * views are bound.
     */
    public final void updateEmptyState() {
        if (adapter != null) {
            if (adapter.getItems().size() == 0 && page==1) {
                refreshLayout.setVisibility(View.GONE);

                if(stateLayout!=null){
                    stateLayout.setVisibility(View.VISIBLE);
                    stateLayout.showEmpty();
                }

            } else {
                if(stateLayout!=null){stateLayout.setVisibility(View.GONE);}
                if(refreshLayout!=null){refreshLayout.setVisibility(View.VISIBLE);}
            }
        } else {
            if(stateLayout!=null){stateLayout.setVisibility(View.GONE);}
            if(refreshLayout!=null){refreshLayout.setVisibility(View.VISIBLE);}
        }
    }

    /**
     * Sends "type" as "2" for video and "1" for voice, together with the target's texcode. Only
     * the flag for the requested kind matters. For example, with isVideo true and isEnoughVideo
     * "0", the recharge dialog opens even when isEnoughVoice is "1". In every other case the match
     * check runs next.
     */
    public final void checkBalance(boolean isVideo,NearbyPeopleBean.DataBean bean) {
        EasyHttp.post(BaseNetWorkAllApi.isHAVEBALANCE)
                        .params("tengxuncode", "" + bean.getTexcode())
                        .params("type", isVideo?"2":"1")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(String t) {

                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            if (jsonObject.optInt("code") != 0) {
                                String message = jsonObject.optString("msg");
                                ToastUtil.toastShortMessage(message);
                                return;
                            }

                            JSONObject data = jsonObject.optJSONObject("data");
                            String free = data.optString("free");
                            String isEnoughVideo = data.optString("isEnoughVideo");
                            String isEnoughVoice = data.optString("isEnoughVoice");

                            // Not enough balance for the requested call type: offer a recharge
                            if ( (isVideo && isEnoughVideo.equals("0")) || (!isVideo && isEnoughVoice.equals("0"))  ) {
                                RechargeDialog mRechargeDialog = new RechargeDialog(requireActivity());
                                mRechargeDialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                    }
                                });
                                mRechargeDialog.getDialog().show();
                            }else {
                                startCallIfMatched(bean);
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }

                });
    }

    /**
     * When FastClickUtil reports a fast click, the request is dropped: presenter is not called,
     * a later page goes back to be asked again and the spinners stop.
     */
    public final void loadData() {
        if (!FastClickUtil.isFastClick()) {
            presenter.loadPage(page);
        } else {
            if (page > 1) page--;
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }
}
