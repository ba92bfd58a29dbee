/*
 * Drives a tab screen that holds a two-page conversation pager and match controls that differ by
 * the user's stored sex value. bindViews caches the binding's views in fields. initView builds the
 * filter grid and pager and picks which match button shows. initData loads the stored disturb
 * state and creates the view models that the disturb toggle needs. The disturb toggle goes through
 * MatchViewModel, whose observed result is written back into the saved user info and restyles the
 * side button; the home button fetches the greeting list over HTTP and either opens
 * GreetingActivity or flips auto-match on the server.
 */
package com.mj.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.androidkun.xtablayout.XTabLayout;
import com.google.gson.reflect.TypeToken;
import com.torteren.secondmoveliveproject.activity.GreetingActivity;
import com.torteren.secondmoveliveproject.activity.MainActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.GreetingBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.fragment.message.MessageFragment;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.SelectableTextAdapter;

import viewmodel.MatchDataHolder;
import viewmodel.MatchViewModel;
import viewmodel.OnlineStatusManager;

import org.json.JSONObject;

import databinding.MatchTabBinding;

import chat.ui.ToastUtils;

import call.CallManager;

import config.AppConfig;

public class MatchTabFragment extends BaseFragment {
    public LinearLayout homeMatchContainer;
    public TextView homeMatchText;
    public TextView sideMatchText;

    public ImageView homeMatchIcon;
    public ImageView sideMatchIcon;
    public LinearLayout sideMatchContainer;
    public DrawerLayout drawerLayout;
    public LinearLayout drawerContentLayout;
    public ImageView smTypeButton;
    public ImageView refreshMessageButton;
    public RecyclerView filterRecycler;
    public SelectableTextAdapter smTypeAdapter;
    public TextView smTypeSaveButton;
    /**
     * Index into the filter list built in initView, persisted under the sp_sm_type preference key;
     * 0 selects the first entry.
     */
    public int smType;
    public XTabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Parallel to tabFragments: entry i titles the page at position i of that list, so both lists
     * must keep the same length.
     */
    public ArrayList<String> tabTitles;
    public List<Fragment> tabFragments;
    public LottieAnimationView matchLottieView;
    public LottieAnimationView secondaryLottieView;
    public RelativeLayout titleLayout;
    public LinearLayout menuLayout;
    public ImageView matchActionIcon;
    public ImageView freeTimeBadge;
    public ImageView leftTabButton;
    public ImageView leftPanel;
    public ConstraintLayout rightPanel;
    /**
     * Mirrors the server auto-match setting for the home button; it starts false and flips only
     * after the server accepts a change.
     */
    public boolean autoMatchEnabled = false;
    public FrameLayout guideLayout;
    public ImageView guideDismissButton;
    public ImageView guideGifView;

    /**
     * Chooses the value the handler below reports: "1" when true, "2" when false.
     */
    public boolean online = false;
    // Reports the online status and reschedules itself every 30 seconds
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            onlineStatusManager.reportOnlineStatus(online ? "1" : "2");
            mainHandler.sendEmptyMessageDelayed(0, 30000);
        }
    };
    /**
     * Kept so the refresh button can ask the first pager page to reload its pool.
     */
    public ConversationFragment messageFragment;
    /**
     * Cached copy of the user's isdisturb value; 0 is treated as not yet loaded, 1 styles the side
     * button as started, and any other value as ended.
     */
    public int disturbState;
    public MatchDataHolder matchDataHolder;
    public MatchViewModel matchViewModel;
    public OnlineStatusManager onlineStatusManager;
    public MatchTabBinding binding;

    @Override
    public void initData() {
        super.initData();
        if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
            disturbState = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
            updateMatchButtons(disturbState == 1);
        }
        sideMatchContainer.setOnClickListener(this::onDisturbSettingClick);
        initViewModels();
        // When the match entry is hidden, setupMatchView is skipped entirely, so the Lottie view
        // and panel listeners are never configured.
        if (AppConfig.hideMatchEntry) {
            binding.matchEntryLayout.setVisibility(View.GONE);
        } else {
            binding.matchEntryLayout.setVisibility(View.VISIBLE);
            setupMatchView();
        }
    }

    /**
     * Asks the server to flip the disturb setting: a current value of 1 sends "2", anything else
     * sends "1". While the cached value is still 0 it is reloaded from stored user info first, and
     * if that data is missing the click does nothing, as does a fast repeated tap.
     */
    private void onDisturbSettingClick(View view) {
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        if (disturbState != 0) {
            matchViewModel.setDisturb(disturbState == 1 ? "2" : "1");
        } else if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
            disturbState = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
            matchViewModel.setDisturb(disturbState == 1 ? "2" : "1");
        }
    }

    /**
     * Each call replaces all three holders; the observer is tied to this fragment's lifecycle and
     * routes every disturb result to onDisturbChanged.
     */
    public final void initViewModels() {
        matchDataHolder = new MatchDataHolder();
        matchViewModel = new MatchViewModel();
        onlineStatusManager = new OnlineStatusManager();
        // The page is on screen, so the heartbeat starts reporting the user online.
        online = true;
        mainHandler.sendEmptyMessage(0);
        matchViewModel.getDisturbResult().observe(this, data -> {
            this.onDisturbChanged(data);
        });
    }

    /**
     * Only a sex value of 1 gets the panels; every other value hides both and returns before any
     * listener is attached. For sex 1 the right panel starts visible, and if CallManager already
     * reports a match in progress the loading animation resumes at once.
     */
    public final void setupMatchView() {
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() != 1) {
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
            return;
        }
        rightPanel.setVisibility(View.VISIBLE);
        updateFreeTimeBadge();
        matchLottieView.setAnimation("matchingLoading.json");
        matchLottieView.setSpeed(1.0f);
        matchLottieView.loop(true);

        if (CallManager.getInstance().isMatching) {
            startMatchingAnimation();
        }

        leftTabButton.setOnClickListener(this::showLeftPanel);
        leftPanel.setOnClickListener(this::showRightPanel);
        menuLayout.setOnClickListener(this::openMenu);
    }

    /**
     * The two panels are mutually exclusive: each handler shows one and hides the other, so
     * tapping the left tab button and then the left panel swaps back and forth.
     */
    private void showLeftPanel(View view) {
        leftPanel.setVisibility(View.VISIBLE);
        rightPanel.setVisibility(View.GONE);
    }

    private void showRightPanel(View view) {
        leftPanel.setVisibility(View.GONE);
        rightPanel.setVisibility(View.VISIBLE);
    }

    private void openMenu(View view) {
        ((MainActivity) requireActivity()).openMatchMenu();
    }

    /**
     * Converts the server's boolean into the cached code, true becoming 2 and false 1, then saves
     * it into the stored user info so onResume and later clicks read the same value.
     */
    private void onDisturbChanged(BaseObjectBean booleanBean) {
        disturbState = (boolean) booleanBean.getData() ? 2 : 1;
        MinePersonalBean userInfo = UserInfoHelper.getUserInfo(requireContext());
        userInfo.getData().isdisturb = disturbState;
        UserInfoHelper.saveUserInfo(requireContext(), userInfo);
        updateMatchButtons(disturbState == 1);
    }

    /**
     * Re-reads the saved index each time the drawer opens, so a selection changed but not saved is
     * discarded on the next open; the default 0 selects the first filter entry.
     */
    private void openSmTypeDrawer(View view) {
        smType = SharedPreferencesUtils.getInt(requireContext(), "sp_sm_type", 0);
        smTypeAdapter.setSelectedIndex(smType);
        smTypeAdapter.notifyDataSetChanged();
        drawerLayout.openDrawer(drawerContentLayout);
    }

    /**
     * Persists whatever index the adapter currently marks as selected, then closes the drawer and
     * confirms with a toast.
     */
    private void saveSmType(View view) {
        smType = smTypeAdapter.getSelectedIndex();
        SharedPreferencesUtils.saveInt(requireActivity(), "sp_sm_type", smType);
        drawerLayout.closeDrawer(drawerContentLayout);
        ToastUtils.showToastSafely("保存成功");
    }

    private void refreshMessages(View view) {
        messageFragment.loadDestinyPool();
    }

    /**
     * Writes 3 to the guide key. showMessageGuide shows the guide only for a stored 1, so the
     * guide stays hidden after this, and the drawer layout is made visible again.
     */
    private void dismissMessageGuide(View view) {
        SharedPreferencesUtils.saveInt(requireActivity(), "video_message_guide", 3);
        guideLayout.setVisibility(View.GONE);
        drawerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The guide appears only when the stored value is exactly 1; the default 0 and the 3 written
     * on dismissal both keep it hidden. It is rechecked whenever the fragment is shown again.
     */
    public final void showMessageGuide() {
        if (SharedPreferencesUtils.getInt(requireActivity(), "video_message_guide", 0) == 1) {
            guideLayout.setVisibility(View.VISIBLE);
            // Glide is bound to this fragment's lifecycle and loads the animated guide drawable
            // into guideGifView.
            com.bumptech.glide.Glide.with(this).asGif().load(R.drawable.ic_message_guide_gif_icon).into(guideGifView);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Styles only the side button; applyMatchState styles the home button with the same resources.
     * Passing true shows the started icon, text, colour and background.
     */
    public final void updateMatchButtons(boolean isDisturbing) {
        if (isDisturbing) {
            sideMatchIcon.setImageResource(R.drawable.ic_im_match_start);
            sideMatchText.setText("匹配中");
            sideMatchText.setTextColor(getResources().getColor(R.color.circle_match_start_color));
            sideMatchContainer.setBackgroundResource(R.drawable.shape_match_start);
        } else {
            sideMatchIcon.setImageResource(R.drawable.ic_im_match_end);
            sideMatchText.setText("匹配");
            sideMatchText.setTextColor(getResources().getColor(R.color.circle_match_end_color));
            sideMatchContainer.setBackgroundResource(R.drawable.shape_match_end);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mj_three_cs;
    }

    /**
     * Reverses startMatchingAnimation and also notifies the host, so the host activity must be a
     * MainActivity or the cast fails.
     */
    public void stopMatchingAnimation() {
        matchLottieView.cancelAnimation();
        matchLottieView.setVisibility(View.GONE);
        matchActionIcon.setVisibility(View.VISIBLE);
        ((MainActivity) requireActivity()).onMatchingStopped();
    }

    public void startMatchingAnimation() {
        matchLottieView.playAnimation();
        matchLottieView.setVisibility(View.VISIBLE);
        matchActionIcon.setVisibility(View.GONE);
    }

    /**
     * Any nonzero freetime value switches the action icon to the free variant and shows the badge;
     * zero restores the plain match icon and hides the badge.
     */
    public final void updateFreeTimeBadge() {
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().freetime != 0) {
            matchActionIcon.setImageResource(R.drawable.ic_qd_recommend_free_btn);
            freeTimeBadge.setVisibility(View.VISIBLE);
        } else {
            matchActionIcon.setImageResource(R.drawable.ic_qd_recommend_match);
            freeTimeBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View view) {
        binding = MatchTabBinding.bind(view);
        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;
        homeMatchContainer = binding.homeMatchContainer;
        homeMatchText = binding.homeMatchText;
        sideMatchText = binding.sideMatchText;
        homeMatchIcon = binding.homeMatchIcon;
        sideMatchIcon = binding.sideMatchIcon;
        sideMatchContainer = binding.sideMatchContainer;
        drawerLayout = binding.drawerLayout;
        drawerContentLayout = binding.drawerContentLayout;
        smTypeButton = binding.smTypeButton;
        refreshMessageButton = binding.refreshMessageButton;
        filterRecycler = binding.filterRecycler;
        smTypeSaveButton = binding.smTypeSaveButton;
        matchLottieView = binding.matchLottieView;
        secondaryLottieView = binding.secondaryLottieView;
        titleLayout = binding.titleLayout;
        menuLayout = binding.menuLayout;
        matchActionIcon = binding.matchActionIcon;
        freeTimeBadge = binding.freeTimeBadge;
        leftTabButton = binding.leftTabButton;
        leftPanel = binding.leftPanel;
        rightPanel = binding.rightPanel;
        guideLayout = binding.guideLayout;
        guideDismissButton = binding.guideDismissButton;
        guideGifView = binding.guideGifView;
    }

    /**
     * On a zero response code the returned list decides the outcome: an empty list, or a first
     * entry whose sayType is not 2, sends the user to GreetingActivity, while a first entry with
     * sayType 2 toggles auto-match. A nonzero code only clears the loading state.
     */
    public final void loadGreetingList() {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.getSayHiList)
                .accessToken(true)
                .timeStamp(true).execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        System.out.println(Thread.currentThread().getName() + "=================");
                        // Loading is cleared before parsing, so it never stays up once a response
                        // arrives, even if parsing then throws.
                        hideLoading();

                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                WrapperBean<ArrayList<GreetingBean>> bean = new com.google.gson.Gson().fromJson(json, new TypeToken<WrapperBean<ArrayList<GreetingBean>>>() {
                                }.getType());
                                // Only the first entry is inspected. For example, entries with
                                // sayType 2 then 1 lead to a toggle, while 1 then 2 opens
                                // GreetingActivity.
                                if (bean.data.isEmpty() || bean.data.get(0).sayType != 2) {
                                    startActivity(new Intent(getActivity(), GreetingActivity.class));
                                } else {
                                    toggleAutoMatch();
                                }
                            }
                        } catch (Exception e) {
                            // Any parse failure is reported like a failed request.
                            e.printStackTrace();
                            Toast.makeText(getContext(), "获取失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        Toast.makeText(getContext(), "获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the opposite of the local flag, "0" when enabled and "1" when disabled. The flag flips
     * only in onSuccess, so a failed request leaves both the flag and the home button as they
     * were.
     */
    public final void toggleAutoMatch() {
        HttpParams params = new HttpParams();
        if (autoMatchEnabled) {
            params.put("value", "0");
        } else {
            params.put("value", "1");
        }
        EasyHttp.post(BaseNetWorkAllApi.upDataAiSayHi)
                .params(params)
                .accessToken(true)
                .timeStamp(true).execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Toast.makeText(getContext(), "自动匹配设置失败", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (autoMatchEnabled) {
                            autoMatchEnabled = false;
                            Toast.makeText(getContext(), "自动匹配已关闭", Toast.LENGTH_LONG).show();
                            applyMatchState(false);
                        } else {
                            autoMatchEnabled = true;
                            Toast.makeText(getContext(), "自动匹配已打开", Toast.LENGTH_LONG).show();
                            applyMatchState(true);
                        }
                    }
                });
    }

    /**
     * Counterpart of updateMatchButtons for the home button, driven by the auto-match flag instead
     * of the disturb state.
     */
    public final void applyMatchState(boolean isEnabled) {
        if (isEnabled) {
            homeMatchIcon.setImageResource(R.drawable.ic_im_match_start);
            homeMatchText.setText("匹配中");
            homeMatchText.setTextColor(getResources().getColor(R.color.circle_match_start_color));
            homeMatchContainer.setBackgroundResource(R.drawable.shape_match_start);
        } else {
            homeMatchIcon.setImageResource(R.drawable.ic_im_match_end);
            homeMatchText.setText("匹配");
            homeMatchText.setTextColor(getResources().getColor(R.color.circle_match_end_color));
            homeMatchContainer.setBackgroundResource(R.drawable.shape_match_end);
        }
    }

    @Override
    public void initView() {
        // The five labels are listed in the order whose indices are saved as the sm type, and they
        // are shown in a two-column grid.
        ArrayList<String> filterData = new ArrayList<>();
        filterData.add("不限");
        filterData.add("饭搭子");
        filterData.add("聊搭子");
        filterData.add("玩搭子");
        filterData.add("小众搭子");
        smTypeAdapter = new SelectableTextAdapter(filterData);
        filterRecycler.setAdapter(smTypeAdapter);
        filterRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 2));

        // Titles and fragments are added in matching order: page 0 is the conversation list held
        // in messageFragment, page 1 a MessageFragment.
        tabTitles = new ArrayList<>();
        tabTitles.add("消息");
        tabTitles.add("好友");
        tabFragments = new ArrayList<>();
        messageFragment = new ConversationFragment();
        tabFragments.add(messageFragment);
        tabFragments.add(new MessageFragment());
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabTitles));
        // The offscreen limit equals the page count, 2, so both pages stay created while switching
        // tabs.
        viewPager.setOffscreenPageLimit(tabFragments.size());
        viewPager.setCurrentItem(0);

        tabLayout.setupWithViewPager(viewPager);

        // A sex value of 2 keeps the home button and hides the side one; any other value does the
        // reverse, so each user sees exactly one match button.
        if (UserInfoHelper.getUserInfo(requireContext()).getData().getSex() == 2) {
            sideMatchContainer.setVisibility(View.GONE);
        } else {
            homeMatchContainer.setVisibility(View.GONE);
        }

        homeMatchContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGreetingList();
            }
        });

        smTypeButton.setOnClickListener(this::openSmTypeDrawer);
        smTypeSaveButton.setOnClickListener(this::saveSmType);
        refreshMessageButton.setOnClickListener(this::refreshMessages);
        guideDismissButton.setOnClickListener(this::dismissMessageGuide);

        showMessageGuide();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showMessageGuide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (UserInfoHelper.getUserInfo(requireContext()).getData() != null) {
            disturbState = UserInfoHelper.getUserInfo(requireContext()).getData().isdisturb;
            updateMatchButtons(disturbState == 1);
        }
        updateFreeTimeBadge();
    }

    /**
     * Serves pages from the outer tabFragments list and titles from the outer tabTitles, while the
     * page count comes from the titles passed in. initView passes tabTitles itself, so the three
     * agree only while both lists keep the same length.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public List<String> titles;

        public TabPagerAdapter(FragmentManager fm, List<String> titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }
    }
}
