/*
 * Drives the message home screen. It holds a tab pager of messages, contacts and, for some users,
 * a video speed-match page, along with push and do-not-disturb toggles. Users whose sex is 1 also
 * get a match panel and a paged list loaded from GET_QUALITY_FEMALE_LIST. Disturb state lives in
 * stored user info: onDisturbClick asks MatchViewModel to flip it, and toggleDisturb writes the
 * answer back and redraws. Push state is held in pushEnabled: eventMessage seeds it from the
 * stored pushFlag, and togglePushFlag flips it only after the server accepts. A RefreshInfoEvent
 * from EventBus refreshes both the push state and the free-match icon.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.MainActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.GoddessExcellenceBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.event.RefreshInfoEvent;
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper;
import com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.ygxchj.dzpp.R;
import event.EventBusHelper;
import call.CallManager;
import config.AppConfig;
import app.ui.adapter.GoddessAdapter;
import viewmodel.MatchViewModel;
import viewmodel.OnlineStatusManager;
import chat.ui.ToastUtils;
import databinding.FragmentMatchHomeBinding;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchHomeFragment extends BaseFragment {

    public FragmentMatchHomeBinding binding;
    public MatchViewModel matchViewModel;
    /**
     * Mirrors the stored isdisturb value. 1 draws the "on" look, 2 is set after the server answers
     * true, and 0 makes onDisturbClick reread the stored info before sending.
     */
    public int disturbMode;
    /**
     * pollHandler reports "1" when this is true and "2" otherwise.
     */
    public boolean isOnline;
    public ArrayList<String> titles;
    public List<Fragment> fragments;
    public XTabLayout tabLayout;
    public ViewPager viewPager;
    public LinearLayout pushToggleLayout,disturbToggleLayout,matchButton,goddessSection;
    public TextView pushStatusText, disturbStatusText,loadMoreButton;
    public ImageView pushToggleIcon, disturbToggleIcon,matchIcon,freeBadge,matchPanelButton,matchPanel;
    public ConstraintLayout messagePanel;
    public boolean pushEnabled = false; // 自动推送状态：false=关闭, true=打开
    public OnlineStatusManager statusViewModel;
    public GoddessAdapter goddessAdapter;
    /**
     * One-based page number for loadGoddessList. The load-more button increments it before each
     * request, and nothing in this class resets it.
     */
    public int pageNo = 1;
    public RecyclerView goddessList;
    public LottieAnimationView matchingAnimation;

    /**
     * Each message reports the online status and then re-posts itself 30000 ms later, so once
     * started the report repeats every 30 seconds. Binding to the main looper keeps the calls on
     * the UI thread.
     */
    public Handler pollHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            statusViewModel.reportOnlineStatus((isOnline ? "1" : "2"));
            pollHandler.sendEmptyMessageDelayed(0, 30000L);
        }
    };


    @Override
    public void initData() {
        super.initData();
        // getData() can be null here; in that case disturbMode stays 0 and the toggle keeps its
        // layout default.
        if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
            disturbMode = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
            updateDisturbUi(disturbMode == 1);
        }
        // This dereferences disturbToggleLayout, so bindViews must already have run.
        disturbToggleLayout.setOnClickListener(this::onDisturbClick);
        setupViewModels();
        // With matchDisabled set, the list section is hidden and setupMatchSection never runs, so
        // none of the match panel listeners are attached.
        if (!AppConfig.matchDisabled){
            setupMatchSection();
        }else {
            goddessSection.setVisibility(View.GONE);
        }
    }

    private void onDisturbClick(View view) {
        // Sends the opposite of the current mode: mode 1 sends "2" and mode 2 sends "1". With mode
        // 0 the stored isdisturb is loaded first, and if the stored data is null nothing is sent.
        // A fast repeated tap is ignored.
        if (DoubleUtils.isFastDoubleClick()) return;
        if (disturbMode != 0) {
            matchViewModel.setDisturb((disturbMode == 1) ? "2" : "1");
        } else {
            if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
                disturbMode = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
                matchViewModel.setDisturb((disturbMode == 1) ? "2" : "1");
            }
        }

    }

    @Override
    public void initView() {
        // Pairs with the unregister in onDestroy. Both @Subscribe methods receive every
        // RefreshInfoEvent.
        EventBusHelper.getInstance().register(this);

        titles = new ArrayList<>();
        titles.add("消息");
        titles.add("联系人");

        fragments = new ArrayList<>();
        fragments.add(new MessageFragment());
        fragments.add(new com.torteren.secondmoveliveproject.fragment.message.MessageFragment());
        // Unlike initData, these reads do not check getData() for null.
        int isDisplayRobRoom = UserInfoHelper.getUserInfo(requireActivity()).getData().isDisplayRobRoom;
        int sex = UserInfoHelper.getUserInfo(requireContext()).getData().getSex();
        // The speed-match tab is added only when sex is 2 and isDisplayRobRoom is 1. titles and
        // fragments must grow together, because HomeTabAdapter counts from titles but fetches
        // pages from fragments.
        if (sex == 2 && isDisplayRobRoom == 1) {
            titles.add("视频速配");
            fragments.add(MatchVideoFragment.getInstance());
        }

        viewPager.setAdapter(new HomeTabAdapter(getChildFragmentManager(), titles));
        // All 2 or 3 pages are kept alive, so child fragments survive tab switches.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);

        // 初始化推送和免打扰开关


        // 女性用户隐藏免打扰开关，其他用户隐藏推送开关
        if (UserInfoHelper.getUserInfo(requireContext()).getData().getSex() == 2) {
            // Exactly one toggle stays visible: the push toggle for sex 2 and the disturb toggle
            // for everyone else.
            disturbToggleLayout.setVisibility(View.GONE);
        } else {

            pushToggleLayout.setVisibility(View.GONE);
        }

        // A tap asks the server to flip the push flag. The toggle's initial look is set at the end
        // of this method by calling eventMessage directly.
        pushToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePushFlag();
            }
        });
        // 初始化推送状态
        eventMessage(new RefreshInfoEvent());
    }
    public final void setupMatchSection() {
        // Any sex other than 1 hides the match panel, the message panel and the list section, and
        // leaves their click listeners unset.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() != 1) {
            matchPanel.setVisibility(View.GONE);
            messagePanel.setVisibility(View.GONE);
            goddessSection.setVisibility(View.GONE);
            return;
        }
        messagePanel.setVisibility(View.VISIBLE);
        // 显示推荐匹配按钮
        updateMatchIcon();
        matchingAnimation.setAnimation("matchingLoading.json");
        matchingAnimation.setSpeed(1);

        matchingAnimation.loop(true);
        // If CallManager already reports a match in progress when the view is built, the animation
        // is shown right away.
        boolean isMatching = CallManager.getInstance().isMatching;
        if (isMatching) {
            startMatchAnimation();
        }

        // These two listeners switch between the panels; showMatchPanel and showMessagePanel
        // always leave exactly one of them visible.
        matchPanelButton.setOnClickListener(this::showMatchPanel);
        matchPanel.setOnClickListener(this::showMessagePanel);


        matchButton.setOnClickListener(this::openMainDrawer);

        // pageNo advances before the fetch, so the first tap requests page 2. A failed request
        // does not roll it back, so the next tap skips ahead.
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNo++;
                loadGoddessList();
            }
        });
        // Display mode 0 shows a 4-column grid; with a page size of 4, each loaded page fills one
        // row.
        if (MatchConfigHelper.getInstance().getMatchType()==0){
            goddessSection.setVisibility(View.VISIBLE);
            goddessAdapter = new GoddessAdapter();
            goddessList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
            goddessList.setAdapter(goddessAdapter);
            loadGoddessList();
        }else {
            goddessSection.setVisibility(View.GONE);
        }

    }

    public final void setupViewModels() {
        matchViewModel = new MatchViewModel();
        statusViewModel = new OnlineStatusManager();
        // The page is on screen, so the heartbeat starts reporting the user online.
        isOnline = true;
        pollHandler.sendEmptyMessage(0);
        // setDisturb results arrive through this LiveData and are handled by toggleDisturb for as
        // long as this fragment's lifecycle is active.
        matchViewModel.getDisturbResult().observe(this, this::toggleDisturb);

    }

    private void toggleDisturb(BaseObjectBean<Boolean> booleanBaseObjectBean) {
        // A server answer of true maps to 2 and false maps to 1. For example, false sets mode 1,
        // stores isdisturb = 1 and draws the "on" look.
        disturbMode = booleanBaseObjectBean.getData() ? 2 : 1;
        // Persisting the value keeps initData and onResume, which both reread isdisturb,
        // consistent with the server's answer.
        MinePersonalBean personalBean = UserInfoHelper.getUserInfo(requireContext());
        personalBean.getData().isdisturb = disturbMode;
        UserInfoHelper.saveUserInfo(requireContext(), personalBean);
        updateDisturbUi(disturbMode == 1);
    }

    /**
     * true uses the start icon, colour and background, and false uses the end set. updatePushUi
     * uses the same pair of looks for the push toggle.
     */
    public final void updateDisturbUi(boolean on) {
        if (on) {
            disturbToggleIcon.setImageResource(R.drawable.ic_im_match_start);
            disturbStatusText.setText("消息推送中");
            disturbStatusText.setTextColor(getResources().getColor(R.color.circle_match_start_color));
            disturbToggleLayout.setBackgroundResource(R.drawable.shape_match_start);
        } else {
            disturbToggleIcon.setImageResource(R.drawable.ic_im_match_end);
            disturbStatusText.setText("消息推送");
            disturbStatusText.setTextColor(getResources().getColor(R.color.circle_match_end_color));
            disturbToggleLayout.setBackgroundResource(R.drawable.shape_match_end);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(RefreshInfoEvent event) {
        // Each null check guards the next dereference of a fresh getUserInfo call. Only a pushFlag
        // of 1 has any effect, so this can switch push on but never off.
        if (UserInfoHelper.getUserInfo(requireContext()) != null
                && UserInfoHelper.getUserInfo(requireContext()).getData() != null
                && UserInfoHelper.getUserInfo(requireContext()).getData().pushFlag == 1) {
            pushEnabled = true;
            updatePushUi(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_three_cs;
    }

    @Override
    public void bindViews(View view) {
        binding = FragmentMatchHomeBinding.bind(view);
        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;

        pushToggleLayout = binding.pushToggleLayout;
        pushStatusText = binding.pushStatusText;
        disturbStatusText = binding.disturbStatusText;
        pushToggleIcon = binding.pushToggleIcon;
        disturbToggleIcon = binding.disturbToggleIcon;
        disturbToggleLayout = binding.disturbToggleLayout;
        matchingAnimation=binding.matchingAnimation;
        matchButton=binding.matchButton;
        matchIcon=binding.matchIcon;
        freeBadge=binding.freeBadge;
        matchPanelButton=binding.matchPanelButton;
        matchPanel=binding.matchPanel;
        messagePanel=binding.messagePanel;
        loadMoreButton=binding.loadMoreButton;
        goddessList=binding.goddessList;
        goddessSection=binding.goddessSection;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        pollHandler.removeCallbacksAndMessages(null);
    }
    /**
     * A second subscriber to the same event; it redraws the free badge whenever user info is
     * refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshInfoEvent event) {
        updateMatchIcon();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rereading isdisturb on every resume picks up values saved while the fragment was paused.
        if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
            disturbMode = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
            updateDisturbUi(disturbMode == 1);
        }
        updateMatchIcon();
    }
    /** ================= Adapter ================= */

    public class HomeTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public List<String> titles;

        public HomeTabAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.titles = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the enclosing fragments list; the list passed in only provides
            // titles and the count.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
    public final void updateMatchIcon() {
        // When FreeChatHelper reports free, the free icon and badge are shown; otherwise the
        // normal icon is shown with no badge.
        if (FreeChatHelper.isFreeChat()) {
            matchIcon.setImageResource(R.drawable.ic_qd_recommend_free_btn);
            freeBadge.setVisibility(View.VISIBLE);
        } else {
            matchIcon.setImageResource(R.drawable.ic_qd_recommend_match);
            freeBadge.setVisibility(View.GONE);
        }
    }
    private void showMatchPanel(View it) {
        matchPanel.setVisibility(View.VISIBLE);
        messagePanel.setVisibility(View.GONE);
    }

    private void showMessagePanel(View it) {
        matchPanel.setVisibility(View.GONE);
        messagePanel.setVisibility(View.VISIBLE);

    }


    /**
     * Swaps the static match icon for the animation view.
     */
    public void startMatchAnimation() {
        matchingAnimation.playAnimation();
        matchingAnimation.setVisibility(View.VISIBLE);
        matchIcon.setVisibility(View.GONE);
    }
    private void openMainDrawer(View it) {
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) requireActivity();
        activity.openDrawer();
    }
    public final void togglePushFlag() {
        HttpParams httpParams = new HttpParams();
        // Requests the opposite of the current state: enabled sends "0" and disabled sends "1".
        if (pushEnabled) {
            httpParams.put("pushFlag", "0");
        } else {
            httpParams.put("pushFlag", "1");
        }
        EasyHttp.post(BaseNetWorkAllApi.modifyPushFlag)
                .params(httpParams)
                .accessToken(true).timeStamp(true)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Toast.makeText(getContext(), "自动推送设置失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // pushEnabled flips only here, after the server accepts. onError leaves
                        // both the flag and the UI as they were, so a retry sends the same value.
                        if (pushEnabled) {
                            // 当前是打开状态，点击后关闭
                            pushEnabled = false;
                            Toast.makeText(
                                    getContext(),
                                    "消息推送已关闭",
                                    Toast.LENGTH_LONG
                            ).show();
                            updatePushUi(false);
                        } else {
                            // 当前是关闭状态，点击后打开
                            pushEnabled = true;
                            Toast.makeText(
                                    getContext(),
                                    "消息推送已打开",
                                    Toast.LENGTH_LONG
                            ).show();
                            updatePushUi(true);

                        }
                    }
                });
    }
    /**
     * Any value other than "0", including null, counts as enabled.
     */
    public void onPushFlagReceived(String pushFlag) {
        // 这里处理收到的pushFlag
        pushEnabled = !TextUtils.equals(pushFlag, "0");
        updatePushUi(pushEnabled);
    }

    /**
     * If called before bindViews, the views are still null and nothing changes. The parameter
     * shadows the field, so only the argument decides the look.
     */
    public final void updatePushUi(boolean pushEnabled) {
        // 更新UI显示推送状态
        if (pushToggleIcon != null && pushStatusText != null && pushToggleLayout != null) {
            if (pushEnabled) {
                // 推送打开状态
                pushToggleIcon.setImageResource(R.drawable.ic_im_match_start);
                pushStatusText.setText("消息推送中");
                pushStatusText.setTextColor(getResources().getColor(R.color.circle_match_start_color));
                pushToggleLayout.setBackgroundResource(R.drawable.shape_match_start);
            } else {
                // 推送关闭状态
                pushToggleIcon.setImageResource(R.drawable.ic_im_match_end);
                pushStatusText.setText("消息推送");
                pushStatusText.setTextColor(getResources().getColor(R.color.circle_match_end_color));
                pushToggleLayout.setBackgroundResource(R.drawable.shape_match_end);
            }
        }

    }
    public final void loadGoddessList() {
        // The loading indicator is hidden at the start of both callbacks, so a parse error still
        // dismisses it.
        showLoading("加载中...");
        int pageSize = 4; // 每页加载4条

        EasyHttp.post(BaseNetWorkAllApi.GET_QUALITY_FEMALE_LIST).params("pageNo", String.valueOf(pageNo))
                .params("pageSize", String.valueOf(pageSize)).
                execute(new SimpleCallBack<String>() {
                    @SuppressLint("NotifyDataSetChanged")
                    public void onSuccess(String s) {
                        hideLoading();
                        try {
                            // Building a JSONObject first makes malformed text throw
                            // JSONException, which is caught below, before Gson runs.
                            new JSONObject(s);
                            GoddessExcellenceBean wrapperBean = (new Gson()).fromJson(s, GoddessExcellenceBean.class);
                            // Only code 0 touches the list; any other code shows the server's
                            // message instead.
                            if (wrapperBean.getCode() == 0) {
                                // 获取到的数据列表
                                List<GoddessExcellenceBean.DataBean> newGoddesses = wrapperBean.getData();



                                // 更新UI并处理"加载更多"逻辑
                                if (!newGoddesses.isEmpty()) {

                                    // A non-empty page makes the list visible. An empty page after
                                    // page 1 leaves the list as it was, and an empty first page
                                    // hides it.
                                    goddessAdapter.setDataList(newGoddesses);
                                    goddessAdapter.notifyDataSetChanged();
                                    goddessList.setVisibility(View.VISIBLE);
                                } else {
                                    if (pageNo == 1) {
                                        // 第一页就没有数据，隐藏列表
                                        goddessList.setVisibility(View.GONE);
                                    }
                                }
                            } else {


                                ToastUtils.showToastSafely( wrapperBean.getMsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }
}
