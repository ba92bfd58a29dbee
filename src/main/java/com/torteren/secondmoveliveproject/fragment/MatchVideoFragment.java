/*
 * Shows a short, regularly refreshed list of video match rooms and lets the user join one.
 * initView builds the adapter, whose item listener calls joinRoom, and then starts polling. Every
 * 10 seconds refreshHandler asks MatchDataHolder for page 1 with 4 items, and the observers
 * registered in initData either load each result into the adapter or hide the list. A join result
 * arrives the same way: on success its data is stored in CallManager and SingleRoomActivity is
 * opened. startPolling, stopPolling and onDestroyView all act on the single message code 1, so
 * removing that message ends the loop.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.by.im.ui.SingleRoomActivity;
import com.torteren.secondmoveliveproject.activity.ImMatchListActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.MatchListBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.ygxchj.dzpp.R;
import call.CallManager;
import app.ui.adapter.MatchVideoAdapter;
import viewmodel.MatchDataHolder;
import chat.ui.ToastUtils;
import ta.FragmentMatchVideoBinding;

import java.util.ArrayList;

public class MatchVideoFragment extends BaseFragment {

    /**
     * Instance handed out by getInstance; it is volatile so that a thread passing the
     * double-checked lock sees a fully built object.
     */
    public static volatile  MatchVideoFragment instance = null;
    public MatchDataHolder viewModel;
   public MatchVideoAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView placeholderImage;
    public FragmentMatchVideoBinding binding;



    /**
     * The cached fragment is reused only while it is not yet added. On the first call, or once the
     * cached one has been added, a fresh fragment replaces it, so each call made after attachment
     * returns a new object.
     */
    public static MatchVideoFragment getInstance() {
        if (null == instance||instance.isAdded()) {
            synchronized (MatchVideoFragment.class) {
                if (null == instance||instance.isAdded()) {
                    instance = new  MatchVideoFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public void initData() {
        super.initData();

        viewModel = new MatchDataHolder();
        viewModel.getMatchListData().observe(this, new Observer<WrapperBean<ArrayList<MatchListBean>>>() {
            @Override
            public void onChanged(WrapperBean<ArrayList<MatchListBean>> matchListBeanWrapperBean) {
                // Code 0 means success. The list contents are replaced, not appended, because
                // every poll requests page 1 again. Any other code hides both the list and the
                // placeholder.
                if (matchListBeanWrapperBean.code==0){
                    recyclerView.setVisibility(View.VISIBLE);
                    placeholderImage.setVisibility(View.VISIBLE);
                    adapter.getMatches().clear();
                    adapter.getMatches().addAll(matchListBeanWrapperBean.data);
                    adapter.notifyDataSetChanged();
                }else {
                    recyclerView.setVisibility(View.GONE);
                    placeholderImage.setVisibility(View.GONE);
                }

            }
        });
        viewModel.getJoinRoomData().observe(this, result -> {
            // The current CallManager roomId is reported for every join result, successful or not,
            // before the code is checked.
            viewModel.reportRoomId(""+ CallManager.getInstance().roomId);
            if (result.code==0){
                // The room data is set on CallManager before SingleRoomActivity is started, so it
                // is already in place when the activity launches.
                CallManager.getInstance().roomData=result.data;
                Intent intent = new Intent(requireActivity(), SingleRoomActivity.class);
                startActivity(intent);
            }else {
                ToastUtils.showToastSafely(result.msg);

            }

        });

    }

    /**
     * pos is not used. Only the bean's roomId and the user's tengxuncode from stored user info
     * reach the request, and getData() is dereferenced without a null check.
     */
    private void joinRoom(int pos, MatchListBean bean) {
        viewModel.joinRoom(bean.roomId, UserInfoHelper.getUserInfo(requireActivity()).getData().getTengxuncode());
    }


    @Override
    public void initView() {
        // 初始化列表和数据
         adapter = new MatchVideoAdapter(requireActivity(), new ArrayList<>());
         adapter.setListener((pos,bean)->joinRoom(pos, bean));
         recyclerView.setAdapter(adapter);
         recyclerView.setLayoutManager(new  LinearLayoutManager(requireActivity()));
         placeholderImage.setOnClickListener(this::openMatchList);
        // Polling starts as soon as the list is wired up, so the first request is sent right away
        // rather than after 10 seconds.
        startPolling();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_match_video;
    }

    private void openMatchList(View view) {
        // 点击打开全部匹配列表


        Intent intent = new Intent(requireActivity(), ImMatchListActivity.class);
        startActivity(intent);
    }
    @Override
    public void bindViews(View view) {
        binding = FragmentMatchVideoBinding.bind(view);

        // 初始化 RecyclerView
        recyclerView = binding.recyclerView;
        placeholderImage=binding.placeholderImage;
    }


    public final Handler refreshHandler = new Handler() {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each tick fetches page 1 with 4 items and then re-posts itself 10000 ms later.
            // Removing pending messages first keeps at most one tick queued.
            if (msg.what == 1) {
                if (viewModel!=null) {
                    viewModel.requestMatchList(1, 4);
                }
                this.removeMessages(1);
                this.sendEmptyMessageDelayed(1, 10000L);
            }
        }
    };
    public final void startPolling() {
        // Restores the views that stopPolling or a failed result may have hidden.
        if (recyclerView != null && !recyclerView.isShown()) {
            recyclerView.setVisibility(View.VISIBLE);
            placeholderImage.setVisibility(View.VISIBLE);
        }
        // Clearing first means a second startPolling call during the wait replaces the pending
        // tick instead of starting a parallel chain.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessage(1);
    }


    public void stopPolling() {
        if (recyclerView != null) {
            recyclerView.setVisibility(View.GONE);
        }
        if (placeholderImage != null) {
            placeholderImage.setVisibility(View.GONE);
        }
        if (refreshHandler.hasMessages(1)) {
            refreshHandler.removeMessages(1);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick so that no list request runs after the view is gone.
        if (refreshHandler.hasMessages(1)) {
            refreshHandler.removeMessages(1);
        }
    }
}
