/*
 * Drives a home screen that combines a scrolling barrage of server events, an animated galaxy
 * entry to a full message page, a group-code lookup and a preview of the user's society group
 * chat. bindViews caches the views from the binding, then initView starts the animations, creates
 * the view model before wiring the listeners that use it, and starts a handler loop that reloads
 * the barrage every minute until the fragment is hidden or destroyed. User data is never stored
 * here; each method reads it from UserInfoHelper again, so onResume, onHiddenChanged and
 * RefreshInfoEvent show whatever that helper holds at that moment. EventBus registration in
 * initData is paired with unregistering in onDestroy.
 */
package com.torteren.secondmoveliveproject.fragment;

import event.EventBusHelper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Outline;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.maning.pswedittextlibrary.MNPasswordEditText;
import com.torteren.secondmoveliveproject.activity.MessageFullActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity;
import com.torteren.secondmoveliveproject.activity.group.GroupJoinActivity;
import com.torteren.secondmoveliveproject.activity.mine.NewInviteActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.HomeBannerBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.ScrollScreenBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean;
import com.torteren.secondmoveliveproject.event.MsgUnreadAllEvent;
import com.torteren.secondmoveliveproject.event.RefreshInfoEvent;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.torteren.secondmoveliveproject.view.barrageview.BarrageView;
import com.torteren.secondmoveliveproject.view.galaxy.GalaxyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.ygxchj.dzpp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import adapter.SocietyMessageAdapter;

import chat.ui.ToastUtils;
import chat.ui.DestinyPoolMessageBuilder;
import chat.ui.GiftMessageBuilder;

import databinding.FragmentSpecialCrowdHomeBinding;

import viewmodel.GroupViewModel;


public class SpecialCrowdHomeFragment extends BaseFragment {
    /**
     * Static, so it is shared by every instance; openMessageFull sets it to true and nothing in
     * this class sets it back.
     */
    public static boolean messageEntered;
    public FragmentSpecialCrowdHomeBinding binding;
    public LinearLayout llBarrage;
    public BarrageView barrageView;
    public TextView tvMatchCount;
    public TextView tvUnreadCount;
    public ImageView ivDog;
    public Group groupGuide;
    public TextView tvArticleTitle;
    public GalaxyView galaxyView;
    public RelativeLayout rlSocietyChat;
    public LinearLayout llSocietyChat;
    public TextView tvSocietyName;
    public RecyclerView rvSocietyMessages;
    public SmartRefreshLayout refreshLayout;
    public LinearLayout llJoinSociety;
    public MNPasswordEditText etGroupCode;
    public AppBarLayout appBarLayout;
    public XBanner banner;
    public CoordinatorLayout coordinatorLayout;
    public View topView;
    public NestedScrollView scrollView;
    public ObjectAnimator bounceAnimator;
    public GroupViewModel viewModel;

    @Override
    public void initData() {
        super.initData();
        // Registration is what delivers the two @Subscribe handlers below; a sticky
        // MsgUnreadAllEvent already posted arrives straight away, and the null check on
        // tvUnreadCount in that handler lets it run even if the views are not bound yet.
        EventBusHelper.getInstance().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_special_crowd_home;
    }

    @Override
    public void bindViews(View view) {
        // The views are copied into fields once so the rest of the class reads them directly; both
        // the dog icon and the enter icon share onIconClick, which tells them apart by view id.
        this.binding = FragmentSpecialCrowdHomeBinding.bind(view);
        this.llBarrage = this.binding.llBarrage;
        this.barrageView = this.binding.barrageView;
        this.tvMatchCount = this.binding.tvMatchCount;
        this.tvUnreadCount = this.binding.tvUnreadCount;
        this.ivDog = this.binding.ivDog;
        this.groupGuide = this.binding.groupGuide;
        this.tvArticleTitle = this.binding.tvArticleTitle;
        this.galaxyView = this.binding.galaxyView;
        this.rlSocietyChat = this.binding.rlSocietyChat;
        this.llSocietyChat = this.binding.llSocietyChat;
        this.tvSocietyName = this.binding.tvSocietyName;
        this.rvSocietyMessages = this.binding.rvSocietyMessages;
        this.refreshLayout = this.binding.refreshLayout;
        this.llJoinSociety = this.binding.llJoinSociety;
        this.etGroupCode = this.binding.etGroupCode;
        this.appBarLayout = this.binding.appBarLayout;
        this.banner = this.binding.banner;
        this.coordinatorLayout = this.binding.coordinatorLayout;
        this.topView = this.binding.topView;
        this.scrollView = this.binding.scrollView;
        this.ivDog.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onIconClick(view);
            }
        });
        this.binding.ivEnter.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onIconClick(view);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // barrageView stays null if bindViews never ran, so it is only destroyed when it exists.
        BarrageView barrageView = this.barrageView;
        if (barrageView != null) {
            barrageView.destroy();
        }
        // Pending ticks are removed before the handler reference is dropped, so no queued reload
        // runs after destruction.
        this.refreshHandler.removeMessages(0);
        this.refreshHandler = null;
        // Matches the register call in initData, so the destroyed fragment gets no more events.
        EventBusHelper.getInstance().unregister(this);
    }

    // Reloads the barrage messages once a minute
    public Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            loadScrollScreen();
            // Each tick loads once and then queues the next one 60000 ms later, so the loop keeps
            // going until removeMessages(0) cancels the pending tick.
            refreshHandler.sendEmptyMessageDelayed(0, 60000);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the pending tick is cancelled; when shown again, a reload runs at once,
        // restarting the loop, and the match count, article title and society preview are
        // refreshed.
        if (hidden) {
            this.refreshHandler.removeMessages(0);
        } else {
            this.refreshHandler.sendEmptyMessage(0);
            updateMatchCount();
            showArticleTitle();
            refreshSocietyView();
        }
    }

    @Override
    public void initView() {
        // These values are passed to BarrageView unchanged; their effect is defined by that view.
        this.barrageView.setMaxSpeed(12000);
        this.barrageView.setGapMaxDuration(6000L);
        // The drawable is set as the background first and then cast to AnimationDrawable to start
        // it, so anim_dog must be an animation drawable or the cast fails.
        this.ivDog.setBackgroundResource(R.drawable.anim_dog);
        ((AnimationDrawable) this.ivDog.getBackground()).start();
        // The stored value defaults to 0, so the guide shows on the first visits until
        // openMessageFull stores 2.
        if (SharedPreferencesUtils.getInt(requireActivity(), "register_enter", 0) <= 1) {
            this.groupGuide.setVisibility(View.VISIBLE);
        }
        updateMatchCount();
        // The view model must exist before bindListeners, because the code-entry listener calls
        // viewModel.queryGroupInfo when a code is complete.
        initViewModel();
        bindListeners();
        showArticleTitle();
        showBanner();
        // An immediate message triggers the first barrage load, and handleMessage then reschedules
        // it.
        this.refreshHandler.sendEmptyMessage(0);
        setBounceAnimating(true);
        // post queues start() on the view's message queue, so it runs after initialisation returns
        // and once the view is attached.
        this.galaxyView.post(new Runnable() {
            public void run() {
                galaxyView.start();
            }
        });
        this.topView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                SpecialCrowdHomeFragment.onTopClick(view);
            }
        });
        // Returning false consumes no touch, so events still reach the normal handling of the
        // layout and its children.
        this.coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
    }

    /**
     * The dog icon opens the page for posting a dynamic; the enter icon opens the group chat of
     * the user's society as chatType 2, using the group id, society name and society avatar from
     * the cached user info.
     */
    public void onIconClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_dog) {
            if (id == R.id.iv_enter) {
                MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(requireActivity()).getData();
                Bundle bundle = new Bundle();
                bundle.putInt("chatType", 2);
                bundle.putString("chatId", data.group.id);
                bundle.putString("chatName", data.societyName);
                bundle.putString("faceUrl", data.societyHeads);
                TUICore.startActivity("GroupChatActivity", bundle);
            }
        } else {
            startActivity(new Intent(requireActivity(), ReleaseDynamicNewActivity.class));
        }
    }

    public final void initViewModel() {
        this.viewModel = new GroupViewModel();
        // The fragment is the lifecycle owner, so results from queryGroupInfo are delivered only
        // while it is active.
        this.viewModel.getGroupInfoData().observe(this, new Observer<WrapperBean<GroupInfoBean>>() {
            public final void onChanged(WrapperBean<GroupInfoBean> groupInfo) {
                handleGroupInfo(groupInfo);
            }
        });
    }

    // Opens the circle or group chat found by the entered code, or its join page
    private void handleGroupInfo(WrapperBean<GroupInfoBean> wrapperBean) {
        // With code 0, type 1 opens the circle detail when isJoin is 2 and the circle join page
        // otherwise; type 2 opens the group chat when isJoin is 2 and otherwise GroupJoinActivity,
        // which gets shortId under the "circle_id" key; any other type does nothing. A non-zero
        // code shows msg, or a fixed failure text when msg is empty.
        if (wrapperBean.code == 0) {
            if (wrapperBean.data.type == 1) {
                if (wrapperBean.data.isJoin == 2) {
                    Intent intent = new Intent(requireActivity(), CircleDetailActivity.class);
                    intent.putExtra("circle_id", wrapperBean.data.id);
                    startActivity(intent);
                    return;
                }
                Intent intent = new Intent(requireActivity(), CircleJoinActivity.class);
                intent.putExtra("circle_id", wrapperBean.data.id);
                startActivity(intent);
            } else if (wrapperBean.data.type != 2) {
            } else {
                if (wrapperBean.data.isJoin == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("chatType", 2);
                    bundle.putString("chatId", wrapperBean.data.id);
                    bundle.putString("chatName", wrapperBean.data.minGroupName);
                    bundle.putString("faceUrl", wrapperBean.data.groupHeads);
                    TUICore.startActivity("GroupChatActivity", bundle);
                    return;
                }
                Intent intent = new Intent(requireActivity(), GroupJoinActivity.class);
                intent.putExtra("circle_id", wrapperBean.data.shortId);
                startActivity(intent);
            }
        } else if (TextUtils.isEmpty(wrapperBean.msg)) {
            ToastUtils.showToastSafely("获取数据失败");
        } else {
            ToastUtils.showToastSafely(wrapperBean.msg);
        }
    }

    private void openMessageFull(View view) {
        // Besides opening the page, this marks messageEntered, raises register_enter to 2 only
        // when it is still 0 or 1, so a larger stored value is kept, and hides the guide at once.
        messageEntered = true;
        if (SharedPreferencesUtils.getInt(requireActivity(), "register_enter", 0) <= 1) {
            SharedPreferencesUtils.saveInt(requireActivity(), "register_enter", 2);
        }
        this.groupGuide.setVisibility(View.GONE);
        startActivity(new Intent(requireActivity(), MessageFullActivity.class));
    }

    public void setBounceAnimating(boolean animating) {
        if (this.bounceAnimator == null) {
            // Keyframes 0, -15, 0, 15, 0 px spread linearly over 500 ms make the unread badge bob
            // up and down; at 125 ms it is at -15. An INFINITE repeat count makes it loop forever. The
            // animator is built once and reused, so later calls only start or pause it.
            this.bounceAnimator = ObjectAnimator.ofFloat(this.tvUnreadCount, "translationY", new float[]{0.0f, -15.0f, 0.0f, 15.0f, 0.0f});
            this.bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
            this.bounceAnimator.setInterpolator(new LinearInterpolator());
            this.bounceAnimator.setDuration(500);
        }
        // pause keeps the current offset, while start restarts the cycle from the first keyframe.
        if (animating) {
            this.bounceAnimator.start();
        } else {
            this.bounceAnimator.pause();
        }
    }

    public static void onTopClick(View view) {
    }

    public void collapseAppBar() {
        // This only acts when the app bar uses AppBarLayout.Behavior and is currently offset; it
        // resets the offset to 0 and expands the bar with animation, so the join panel is fully
        // shown.
        CoordinatorLayout.Behavior layoutBehavior = ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        if (layoutBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutBehavior;
            if (behavior.getTopAndBottomOffset() != 0) {
                behavior.setTopAndBottomOffset(0);
                this.appBarLayout.setExpanded(true, true);
            }
        }
    }

    /**
     * showBanner fills this with one empty placeholder, and the loader below ignores item content,
     * so the banner always shows the invite image.
     */
    public List<HomeBannerBean.DataBean> bannerList = new ArrayList();

    public final void initBanner() {
        // The second argument (item titles) is null, so no titles are given.
        this.banner.setData(this.bannerList, (List) null);
        // Autoplay interval in milliseconds, handed to XBanner.
        this.banner.setAutoPalyTime(1500);
        this.banner.loadImage(new XBanner.XBannerAdapter() {
            public void loadBanner(XBanner xBanner, Object obj, View view, int i) {
                ((ImageView) view).setImageResource(R.drawable.ic_invite_banner);
            }
        });
        // Provides a rounded-rectangle outline as large as the banner, with a dp_10 corner radius.
        this.banner.setOutlineProvider(new ViewOutlineProvider() {
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), getResources().getDimension(R.dimen.dp_10));
            }
        });
        this.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            public void onItemClick(XBanner xBanner, Object obj, View view, int i) {
                if (i >= bannerList.size()) {
                    return;
                }
                // Every banner item opens the same invite page, whatever was clicked.
                startActivity(new Intent(getActivity(), NewInviteActivity.class));
            }
        });
    }

    /**
     * Starting at -1 makes the first call show index 0; with 3 titles, calls show 0, 1, 2, then
     * the index reaches 3 and goes back to 0.
     */
    public int articleIndex = -1;

    // Shows the next article title in turn, starting over after the last one
    public final void showArticleTitle() {
        // Nothing changes when the user data or its title array is null, or when the array is
        // empty, so the last title stays on screen.
        if (!(UserInfoHelper.getUserInfo(requireActivity()).getData() == null || UserInfoHelper.getUserInfo(requireActivity()).getData().articleTitle == null)) {
            int length = UserInfoHelper.getUserInfo(requireActivity()).getData().articleTitle.length;
            if (length != 0) {
                int i = this.articleIndex + 1;
                this.articleIndex = i;
                if (i >= length) {
                    this.articleIndex = 0;
                }
                this.tvArticleTitle.setText(UserInfoHelper.getUserInfo(requireActivity()).getData().articleTitle[this.articleIndex]);
            }
        }
    }

    public final void showBanner() {
        // Clearing first keeps exactly one placeholder entry however many times this runs.
        this.bannerList.clear();
        this.bannerList.add(new HomeBannerBean.DataBean());
        this.banner.setVisibility(View.VISIBLE);
        initBanner();
    }

    public final void bindListeners() {
        this.galaxyView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                openMessageFull(view);
            }
        });
        this.etGroupCode.setOnTextChangeListener(new MNPasswordEditText.OnTextChangeListener() {
            public void onTextChange(String text, boolean isComplete) {
                // A lookup is only sent when the listener's flag is true, so partial input does
                // not query; the result comes back through the observer into handleGroupInfo.
                if (isComplete) {
                    viewModel.queryGroupInfo(text);
                }
            }
        });
    }

    public SocietyMessageAdapter messageAdapter;

    // Shows the latest society group messages when the user has joined a society
    public final void refreshSocietyView() {
        // The chat preview is hidden, the join panel shown and the app bar expanded when there is
        // no user data, no society id, or isJoinSociety is not 2.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData() == null || TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().societyId) || UserInfoHelper.getUserInfo(requireActivity()).getData().isJoinSociety != 2) {
            this.rlSocietyChat.setVisibility(View.GONE);
            this.llSocietyChat.setVisibility(View.GONE);
            this.llJoinSociety.setVisibility(View.VISIBLE);
            collapseAppBar();
            return;
        }
        // The adapter and layout manager are set up once and reused on every later refresh.
        if (this.messageAdapter == null) {
            this.messageAdapter = new SocietyMessageAdapter();
            this.rvSocietyMessages.setAdapter(this.messageAdapter);
            this.rvSocietyMessages.setLayoutManager(new LinearLayoutManager(requireActivity()));
        }
        this.llJoinSociety.setVisibility(View.GONE);
        this.llSocietyChat.setVisibility(View.VISIBLE);
        this.rlSocietyChat.setVisibility(View.VISIBLE);
        this.tvSocietyName.setText(UserInfoHelper.getUserInfo(requireActivity()).getData().societyName);
        new ArrayList().add("group_" + UserInfoHelper.getUserInfo(requireActivity()).getData().group.id);
        // Asks the IM SDK for up to 10 history messages of the society group; a null last message
        // means the query starts from the newest.
        V2TIMManager.getMessageManager().getGroupHistoryMessageList(UserInfoHelper.getUserInfo(requireActivity()).getData().group.id, 10, null, new V2TIMValueCallback<List<V2TIMMessage>>() {
            public void onSuccess(List<V2TIMMessage> list) {
                // The list is cleared before adding, so each refresh replaces the preview instead
                // of adding to it.
                messageAdapter.getData().clear();
                // The list is reversed so the oldest message is at the top and the newest at the
                // bottom; with more than 2 messages the view scrolls to the last one.
                Collections.reverse(list);
                messageAdapter.getData().addAll(list);
                messageAdapter.notifyDataSetChanged();
                if (list.size() > 2) {
                    rvSocietyMessages.scrollToPosition(list.size() - 1);
                }
            }

            public void onError(int i, String str) {
                System.out.println("-----> ");
            }
        });
    }

    public final void loadScrollScreen() {
        // Posts to the scroll-screen endpoint; both callbacks hide the loading indicator, and a
        // result is only parsed while barrageView exists.
        EasyHttp.post(BaseNetWorkAllApi.APP_SCROLL_SCREEN).execute(new SimpleCallBack<String>() {
            public void onSuccess(String response) {
                hideLoading();
                if (barrageView != null) {
                    // The JSON is parsed as a WrapperBean whose data is a list of
                    // ScrollScreenBean, as given by the type argument.
                    final WrapperBean<ArrayList<ScrollScreenBean>> wrapperBean = new Gson().fromJson(response, new com.google.gson.reflect.TypeToken<WrapperBean<ArrayList<ScrollScreenBean>>>() {
                    }.getType());
                    if (wrapperBean.code == 0) {
                        llBarrage.setVisibility(View.VISIBLE);
                        ArrayList arrayList = new ArrayList();
                        // Each entry becomes one barrage message chosen by type 1 to 5; entries
                        // with any other type are skipped.
                        for (int i = 0; i < wrapperBean.data.size(); i++) {
                            if (wrapperBean.data.get(i).type == 1) {
                                // Copies the index into a final local so the worker thread's
                                // runnable can capture it.
                                final int index = i;
                                // The gift picture is downloaded off the main thread, then the message is added on it
                                Thread loadThread = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // submit(20, 20).get() blocks only this worker thread
                                            // until Glide has the gift picture as a file; if it
                                            // fails, the exception is printed and that entry is
                                            // skipped.
                                            final File file = Glide.with(requireActivity()).download(wrapperBean.data.get(index).giftPic).submit(20, 20).get();
                                            // The message is built and added on the UI thread,
                                            // because it uses the activity and goes into the list
                                            // the barrage holds.
                                            // The activity is taken here, so a fragment detached
                                            // before the runnable runs doesn't throw there.
                                            final Activity activity = requireActivity();
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    arrayList.add(GiftMessageBuilder.INSTANCE.buildMessage(activity, wrapperBean.data.get(index).fromUserName + "", wrapperBean.data.get(index).toUserName + "", file.getAbsolutePath()));
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                loadThread.start();
                            } else if (wrapperBean.data.get(i).type == 2) {
                                // Type 2 reads as the sender, 购买了, the diamond count and 钻石;
                                // appending an empty string turns each value into text.
                                arrayList.add(DestinyPoolMessageBuilder.INSTANCE.buildMessage((Activity) getContext(), "", wrapperBean.data.get(i).fromUserName + "", "购买了", wrapperBean.data.get(i).diamond + "", "钻石", ""));
                            } else if (wrapperBean.data.get(i).type == 3) {
                                // Type 3 shows the sender having bought VIP, with no amount.
                                arrayList.add(DestinyPoolMessageBuilder.INSTANCE.buildMessage((Activity) getContext(), "", wrapperBean.data.get(i).fromUserName + "", "购买了", "", "", "VIP"));
                            } else if (wrapperBean.data.get(i).type == 4) {
                                // Type 4 is a welcome line, 欢迎 followed by the sender and 进场.
                                arrayList.add(DestinyPoolMessageBuilder.INSTANCE.buildMessage((Activity) getContext(), "欢迎", wrapperBean.data.get(i).fromUserName + "", "进场", "", "", ""));
                            } else if (wrapperBean.data.get(i).type == 5) {
                                // Type 5 is a congratulation naming both the sender and the
                                // receiver.
                                arrayList.add(DestinyPoolMessageBuilder.INSTANCE.buildMessage((Activity) getContext(), "恭喜", wrapperBean.data.get(i).fromUserName + "", "和", wrapperBean.data.get(i).toUserName + "", "开通了", "小众搭子"));
                            }
                        }
                        // The list is handed over once the loop ends; gift entries for type 1 are
                        // added to this same list later, as their pictures finish downloading.
                        barrageView.setData(arrayList);
                        return;
                    }
                    // A non-zero code shows msg from the response as a toast and leaves the
                    // barrage as it was.
                    ToastUtils.showToastSafely(wrapperBean.msg);
                }
            }

            public void onError(ApiException apiException) {
                hideLoading();
            }
        });
    }

    public final void updateMatchCount() {
        // Nothing changes when there is no user data; an empty corneaNum is shown as 0, otherwise
        // its value appears in the coloured span.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData() != null) {
            if (TextUtils.isEmpty(UserInfoHelper.getUserInfo(requireActivity()).getData().corneaNum)) {
                this.tvMatchCount.setText(Html.fromHtml("<html>今日有 <font color='#FA04D4'>0</font> 次匹配</html>"));
            } else {
                this.tvMatchCount.setText(Html.fromHtml("<html>今日有 <font color='#FA04D4'>" + UserInfoHelper.getUserInfo(requireActivity()).getData().corneaNum + "</font> 次匹配</html>"));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshInfoEvent refreshInfoEvent) {
        refreshSocietyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MsgUnreadAllEvent msgUnreadAllEvent) {
        System.out.println("------> " + msgUnreadAllEvent.isSticky + "     " + msgUnreadAllEvent.total);
        if (this.tvUnreadCount != null) {
            if (msgUnreadAllEvent.total > 0) {
                this.tvUnreadCount.setVisibility(View.VISIBLE);
                if (msgUnreadAllEvent.total > 99) {
                    this.tvUnreadCount.setText("99+");
                } else {
                    this.tvUnreadCount.setText("" + msgUnreadAllEvent.total);
                }
            } else {
                this.tvUnreadCount.setVisibility(View.GONE);
            }
        }
        // A sticky event is removed after handling, so it is not delivered again the next time a
        // subscriber registers.
        if (msgUnreadAllEvent.isSticky) {
            EventBusHelper.getInstance().removeStickyEvent(MsgUnreadAllEvent.class);
        }
    }

    @Override
    public void onResume() {
        // Each return to the screen moves to the next article title and reloads the society
        // preview.
        super.onResume();
        showArticleTitle();
        refreshSocietyView();
    }
}
