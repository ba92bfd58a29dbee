/*
 * Shows a paged feed of posts in a RecyclerView with pull-to-refresh and load-more, and can put a
 * four-column grid of profiles, fetched by a separate request, above the feed. Each feed response
 * either replaces or extends dynamicBeans, the list the adapter reads, depending on pageNo. Like
 * toggles, follow callbacks and bus events for deleted or changed posts all edit that list in
 * place and then notify the adapter. bindViews must run before initView wires the listeners, and
 * the bus registration made in initData is removed in onDestroy.
 */
package com.mj.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.GoddessExcellenceBean;
import com.torteren.secondmoveliveproject.bean.HotDynamicBean;
import com.torteren.secondmoveliveproject.event.DynamicEvent;
import com.torteren.secondmoveliveproject.utils.StateLayout;
import com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;
import java.util.List;

import app.nearby.HotDynamicAdapter;
import app.nearby.SingleViewAdapter;
import app.ui.adapter.GoddessAdapter;
import chat.ui.MessageHelper;
import chat.ui.ToastUtils;

import event.EventBusHelper;
import config.AppConfig;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import databinding.FragmentMjHotDynamicNewBinding;
import databinding.GoddessListBinding;

public class HotDynamicFragment extends BaseFragment {
    public RecyclerView dynamicList;
    public ImageView publishButton;
    public RelativeLayout headerLayout;
    public LinearLayout remindLayout;
    public TextView backToTopView;
    public LinearLayout goddessContainer;
    public RecyclerView goddessList;
    public TextView goddessMoreView;
    public SmartRefreshLayout refreshLayout;
    public StateLayout stateLayout;
    public FragmentMjHotDynamicNewBinding binding;
    public GoddessListBinding goddessBinding;
    /**
     * Feed page to request next, starting at 1; a value of 1 also makes a successful response
     * replace the list instead of appending to it.
     */
    public int pageNo = 1;
    public int pageSize = 10;
    /**
     * Items from the most recent successful feed response only, not the whole list; load-more and
     * the empty-state check both read its size.
     */
    public List<HotDynamicBean.DataBean> pageData;
    public HotDynamicAdapter dynamicAdapter;
    /**
     * Every post loaded so far, in display order; adapter positions index straight into this list,
     * so any edit to it must be followed by the matching notify call.
     */
    public List<HotDynamicBean.DataBean> dynamicBeans = new ArrayList<>();
    public GoddessAdapter goddessAdapter;
    /**
     * Page of the profile grid to request; each tap on the more view advances it by one, and a
     * pull-to-refresh resets it to 1.
     */
    public int goddessPageNo = 1;
    /**
     * Time in milliseconds of the last call that isFastClick let through; it is static, so every
     * instance of this fragment shares one throttle.
     */
    public static long lastClickTime = 0;
    /**
     * Callbacks that only show a toast for each outcome; nothing in this class reads the response
     * object.
     */
    public IUiListener shareListener = new DefaultUiListener() {
        public void onCancel() {
            MessageHelper.showToast(getActivity(),"onCancel: ");
        }

        public void onComplete(Object response) {
            MessageHelper.showToast(getActivity(),"onComplete: "+ response.toString());
        }

        public void onError(UiError e) {
            MessageHelper.showToastWithLevel(getActivity(),"onError: "+e.errorMessage, "e");
        }

        public void onWarning(int code) {
            // Only warning code -19 produces a toast; every other warning code is ignored.
            if (code == -19) {
                MessageHelper.showToast(getActivity(),"onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.fragment_mj_hot_dynamic_new;
    }

    @Override
    public void bindViews(View view) {
        // Every view field below comes from this binding, so bindViews has to run before initView
        // uses any of them.
        binding = FragmentMjHotDynamicNewBinding.bind(view);
        dynamicList = binding.dynamicList;
        refreshLayout = binding.refreshLayout;
        headerLayout = binding.headerLayout;
        backToTopView = binding.backToTopView;
        remindLayout = binding.remindLayout;
        publishButton = binding.publishButton;
        
        // 初始化优质女神附加列表视图
        goddessBinding = GoddessListBinding.inflate(LayoutInflater.from(view.getContext()));
        // The grid views live in a layout inflated separately, so they only appear on screen when
        // that root is added as the feed's first row in initView.
        goddessMoreView = goddessBinding.moreView;
        goddessList = goddessBinding.list;
        goddessContainer = goddessBinding.container;
        
        // 初始化状态布局
        stateLayout = view.findViewById(R.id.state_layout);
        // onRemindClick hides the layout only when the clicked view's id is R.id.remind_layout.
        binding.remindLayout.setOnClickListener(this::onRemindClick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData, so the bus stops delivering events to a
        // destroyed fragment.
        EventBusHelper.getInstance().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DynamicEvent event) {
        // Finds the post with the event's id; a deletion removes that row, and any other event
        // copies the comment count, like state and like count onto the local copy. Only the first
        // matching row is touched, and an id that is not in the list is ignored.
        if (event.isDel){
            for (int i=0;i<dynamicBeans.size();i++){
                if (dynamicBeans.get(i).getId()==event.bean.getId()){
                    dynamicBeans.remove(i);
                    dynamicAdapter.notifyItemRemoved(i);
                    return;
                }
            }
        }else {
            for (int i=0;i<dynamicBeans.size();i++){
                if (dynamicBeans.get(i).getId()==event.bean.getId()){
                    dynamicBeans.get(i).setCommentnum(event.bean.getCommentnum());
                    dynamicBeans.get(i).setDzstate(event.bean.getDzstate());
                    dynamicBeans.get(i).setGivenum(event.bean.getGivenum());
                    // The "refresh" payload asks the adapter for a partial rebind of the row
                    // instead of a full one.
                    dynamicAdapter.notifyItemChanged(i,"refresh");
                    return;
                }
            }
        }
    }
    
    @Override
    public void initData() {
        super.initData();
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public void initView() {
        dynamicList.setLayoutManager(new LinearLayoutManager(getActivity(),RecyclerView.VERTICAL,false));
        dynamicAdapter = new HotDynamicAdapter(getActivity());
        // The profile grid is added only when audit mode is off, the user's sex value is 1 and the
        // match type is 0. In every other case the feed adapter is attached on its own.
        if (!AppConfig.isAuditMode){
            if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex()==1){
                goddessContainer.setVisibility(View.VISIBLE);
                // 设置点击事件
                goddessMoreView.setOnClickListener(v -> {
                    goddessPageNo++;
                    loadGoddessList();
                });
                if (MatchConfigHelper.getInstance().getMatchType() == 0){
                    goddessContainer.setVisibility(View.VISIBLE);
                    goddessAdapter = new GoddessAdapter();
                    goddessList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
                    goddessList.setAdapter(goddessAdapter);
                    loadGoddessList();
                    // Wrapping the grid root in a single-row adapter makes it position 0, so feed
                    // rows start at position 1 in the RecyclerView.
                    dynamicList.setAdapter(new ConcatAdapter(new SingleViewAdapter(goddessBinding.getRoot()),dynamicAdapter));
                }else {
                    goddessContainer.setVisibility(View.GONE);
                    dynamicList.setAdapter(dynamicAdapter);
                }
            }else {
                dynamicList.setAdapter(dynamicAdapter);
            }
        }else {
            dynamicList.setAdapter(dynamicAdapter);
        }

        // The adapter is given the same list object that the load and event code edit in place.
        dynamicAdapter.setDataList(dynamicBeans);
        dynamicAdapter.itemClickListener = bean -> {
            // An isJoin value of 2 opens the detail screen and any other value opens the join
            // screen; both pass bean.getLon() as "circle_id".
            if (bean.isJoin==2){
               Intent intent=new Intent(requireActivity(), CircleDetailActivity.class);
               intent.putExtra("circle_id",bean.getLon());
                startActivity(intent);
            }else {
                Intent intent=new Intent(requireActivity(), CircleJoinActivity.class);
                intent.putExtra("circle_id",bean.getLon());
                startActivity(intent);
            }
        };
        dynamicAdapter.setActionListener(new HotDynamicAdapter.ActionListener() {
            @Override
            public void onLikeClick(int position) {
                // The request sends the opposite of the current state. For example, a dzstate of 1
                // sends "2", and any other dzstate sends "1".
                if (dynamicBeans.get(position).getDzstate() == 1) {
                    likeDynamic(position, "2");
                } else {
                    likeDynamic(position, "1");
                }
            }

            @Override
            public void onFollowSuccess() {
                // A successful follow reloads the first page, which replaces the whole list.
                pageNo = 1;
                loadDynamicList();
            }

            @Override
            public void onCommentClick(int position) {
                // Opens the poster's detail page, marked "self" when the poster's user id equals
                // the logged-in user's id and "other" otherwise.
                if (dynamicBeans.get(position).getUserid() == userInfo.getUserId()) {
                    startActivity(new Intent(getActivity(), PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                } else {
                    startActivity(new Intent(getActivity(), PersonalDetailsActivity.class).putExtra("userid", dynamicBeans.get(position).getUserid() + "").putExtra("isSelfOrOther", "other"));
                }
            }
        });
        // 设置刷新监听
        stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
            @Override
            public void onRefresh() {}
            @Override
            public void onRetry() {}
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets both lists to their first page. The new responses replace their contents
                // instead of appending.
                pageNo = 1;
                loadDynamicList();
                goddessPageNo = 1;
                // The grid exists only where initView made it.
                if (goddessAdapter != null) loadGoddessList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for another page only when the last page came back full. For example, 10
                // items with a pageSize of 10 moves pageNo from 1 to 2, while 7 items, or no
                // response yet, just ends the load-more spinner.
                if (pageData != null && pageData.size() >= pageSize) {
                    pageNo++;
                    loadDynamicList();
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
        dynamicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) return;
                // Returns -1 when no row is fully visible, and the checks below treat that the
                // same as position 0.
                int firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                // The back-to-top view shows once the first fully visible row is past position 0
                // and hides again at the top. The isShown checks avoid setting the same visibility
                // twice.
                if (firstVisibleItem > 0 && !backToTopView.isShown()) {
                    backToTopView.setVisibility(View.VISIBLE);
                }
                if (firstVisibleItem <= 0 && backToTopView.isShown()) {
                    backToTopView.setVisibility(View.GONE);
                }
            }
        });
        backToTopView.setOnClickListener(this::scrollToTop);
        publishButton.setOnClickListener(this::openReleaseDynamic);
    }
    private void scrollToTop(View v) {
        RecyclerView.LayoutManager layoutManager = dynamicList.getLayoutManager();
        // Jumps to position 0 without animating, so the profile grid, if present, is at the top
        // again.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, 0);
        }
    }

    private void openReleaseDynamic(View v) {
        startActivity(new Intent(requireActivity(), ReleaseDynamicNewActivity.class));
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    public void onRemindClick(View view) {
        if (view.getId() == R.id.remind_layout) remindLayout.setVisibility(View.GONE);
    }

    /**
     * Sends a like or unlike for the post at the given position. The local state changes only
     * after the server returns code 0.
     */
    public final void likeDynamic(int position, String type) {
        HttpParams params = new HttpParams();
        params.put("dongtaiId", dynamicBeans.get(position).getId() + "");
        params.put("type", type + "");
        // The loading indicator is hidden in both onSuccess and onError, so it never stays up
        // after the request ends.
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_updateDongtaiLike)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                Gson gson = new Gson();
                                // Flips the cached state to match the request. For example, a
                                // dzstate of 1 with a givenum of 5 becomes dzstate 2 with a
                                // givenum of 4, and any other state adds one.
                                if (dynamicBeans.get(position).getDzstate() == 1) {
                                    dynamicBeans.get(position).setDzstate(2);
                                    int currentNum = dynamicBeans.get(position).getGivenum() - 1;
                                    dynamicBeans.get(position).setGivenum(currentNum);
                                } else {
                                    dynamicBeans.get(position).setDzstate(1);
                                    int currentNum = dynamicBeans.get(position).getGivenum() + 1;
                                    dynamicBeans.get(position).setGivenum(currentNum);
                                }
                                // A full rebind is used because only this one row changed, yet no
                                // position-specific notify is made.
                                dynamicAdapter.notifyDataSetChanged();
                            }
                            // The server's msg is shown whatever the code was, including on
                            // success.
                            ToastUtils.showToastSafely(jsonObject.getString("msg"));
                        }catch (JSONException j){
                            j.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the fragment becomes visible to the user, the first page reloads and replaces
        // the list.
        if (isVisibleToUser){
            pageNo = 1;
            loadDynamicList();
        }
    }
    public final void loadGoddessList() {
        // Requests four profiles per page, matching the four grid columns, so each tap on the more
        // view brings a fresh set of four.
        showLoading("加载中...");
        EasyHttp.post(BaseNetWorkAllApi.GET_QUALITY_FEMALE_LIST)
                .params("pageNo", String.valueOf(goddessPageNo))
                .params("pageSize", String.valueOf(4))
                .execute(new SimpleCallBack<String>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Gson gson = new Gson();
                            GoddessExcellenceBean bean = gson.fromJson(response, GoddessExcellenceBean.class);
                            // The whole response is parsed with Gson. The JSONObject built above
                            // is used only to raise JSONException for text that is not valid JSON.
                            if (bean.getCode() == 0) {
                                List<GoddessExcellenceBean.DataBean> goddessList = bean.getData();
                                // A non-empty page replaces the grid contents instead of appending
                                // to them.
                                if (!goddessList.isEmpty()){
                                    goddessAdapter.setDataList(goddessList);
                                    goddessAdapter.notifyDataSetChanged();
                                    HotDynamicFragment.this.goddessList.setVisibility(View.VISIBLE);
                                }else {
                                    // An empty first page hides the grid. An empty later page
                                    // leaves the previous profiles on screen.
                                    if (goddessPageNo == 1){
                                        HotDynamicFragment.this.goddessList.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                ToastUtils.showToastSafely(bean.getMsg());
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
    public final void loadDynamicList() {
        // Calls within 800 ms of the last accepted call send no request; they finish the refresh
        // and load-more indicators and give back a page that load-more moved on.
        if (isFastClick()) {
            if (pageNo > 1) pageNo--;
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            return;
        }
        HttpParams params = new HttpParams();
        // The parameter names are lowercase here, unlike the camel-case names used by the profile
        // request.
        params.put("pageno", pageNo + "");
        params.put("pagesize", pageSize + "");
        params.put("type", "1");
        EasyHttp.post(BaseNetWorkAllApi.DYNAMIC_LIST_NEW).params(params).accessToken(true).timeStamp(true).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        Gson gson = new Gson();
                        HotDynamicBean bean = gson.fromJson(response, HotDynamicBean.class);
                        pageData = bean.getData();
                        // Page 1 replaces the list and ends the pull-to-refresh. Later pages are
                        // appended and end the load-more instead.
                        if (pageNo == 1) {
                            dynamicBeans.clear();
                            dynamicBeans.addAll(pageData);
                            if (refreshLayout!=null)
                            refreshLayout.finishRefresh(true);
                        } else {
                            // An empty later page also tells the layout there is no more data, and
                            // then falls through to the normal append and finish.
                            if (pageData.size() ==0){
                                if (refreshLayout!=null)
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            dynamicBeans.addAll(pageData);
                            if (refreshLayout!=null)
                            refreshLayout.finishLoadMore();
                        }
                        dynamicAdapter.setDataList(dynamicBeans);
                        dynamicAdapter.notifyDataSetChanged();
                    } else if (code == 1001) {
                        BaseActivity.toLogin(getActivity());
                        if (pageNo == 1) {
                            if (refreshLayout!=null)
                            refreshLayout.finishRefresh(true);
                        } else {
                            if (refreshLayout!=null)
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        if (pageNo == 1) {
                            if (refreshLayout!=null)
                            refreshLayout.finishRefresh(true);
                        } else {
                            pageNo--;
                            if (refreshLayout!=null)
                            refreshLayout.finishLoadMore();
                        }
                    }
                    // 更新状态显示
                    updateEmptyState();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
                // A failed request finishes whichever indicator belongs to the current page, gives
                // back a load-more page, and then shows the error view. The list already loaded is
                // left unchanged.
                if (pageNo == 1) {
                    if (refreshLayout!=null)
                    refreshLayout.finishRefresh(true);
                } else {
                    pageNo--;
                    if (refreshLayout!=null)
                    refreshLayout.finishLoadMore();
                }
                // 显示错误状态
                if (stateLayout != null) {
                    stateLayout.showError();
                }
            }
        });
    }
    
    /**
     * 更新空状态显示
     */
    public final void updateEmptyState() {
        // When no page has arrived yet (pageData is null), the feed stays visible and the state
        // layout stays hidden.
        if (pageData != null) {
            // The empty view appears only when the first page comes back empty. An empty later
            // page keeps the existing list on screen.
            if (pageData.size() == 0 && pageNo == 1) {
                // 显示空状态
                refreshLayout.setVisibility(View.GONE);
                if (stateLayout != null) {
                    stateLayout.setVisibility(View.VISIBLE);
                    stateLayout.showEmpty();
                }
            } else {
                // 显示正常内容
                if (stateLayout != null) {
                    stateLayout.setVisibility(View.GONE);
                }
                if (refreshLayout != null) {
                    refreshLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (stateLayout != null) {
                stateLayout.setVisibility(View.GONE);
            }
            if (refreshLayout != null) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when less than 800 ms have passed since the last accepted call. Otherwise it
     * records now as that call and returns false, so only accepted calls move the window.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
