/*
 * Shows a user profile screen, either the signed-in user's own or another user's, depending on the
 * "isSelfOrOther" extra. Each resume asks OtherUserViewModel for two payloads, user data and user
 * detail. Their LiveData observers fill the header, tags, image strip, banner, fragments, follow
 * state, voice signature and circle card. Click handlers later read the shared fields userData,
 * userDetail, userId and guanzhuState, so most actions return early or do nothing until data has
 * arrived. A video call runs as a chain of posts: heart click, chat status, balance check, match
 * check, then CallNavigator. A floating window plays the profile video through ExoPlayer, and a
 * MediaPlayer plays the voice signature.
 */
package com.torteren.secondmoveliveproject.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.mj.fragment.UserInfoDetailsFragment;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.FriendsSetingActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.RecyclerHolder;
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean;
import com.torteren.secondmoveliveproject.bean.SendGiftEvent;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent;
import com.torteren.secondmoveliveproject.fragment.UserDynamicFragment;
import com.torteren.secondmoveliveproject.lookimage.PreviewBuilder;
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo;
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.torteren.secondmoveliveproject.view.RoundVideoTextureView;
import com.stx.xhb.xbanner.XBanner;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ygxchj.dzpp.R;

import da.SendMessageDialog;

import call.CallNavigator;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;

import config.AppConfig;

import level.LevelBadgeView;

import app.ui.adapter.ImagePreviewAdapter;

import viewmodel.OtherUserViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.CallStateUtils;
import chat.ui.ChatGuard;
import chat.ui.FileUtils;
import chat.ui.ImageLoader;
import chat.ui.MedalUtil;
import chat.ui.MessageHelper;
import chat.ui.RechargeDialog;
import chat.ui.ToastUtils;

import ta.ActivityMySelfPersonalBinding;

import videocache.CacheDataSourceFactory;

/**
 * Reachable through this ARouter path. The intent extras "isSelfOrOther" and "userid" decide whose
 * profile is loaded and which controls are shown.
 */
@Route(path = "/mine/personal_details")
public class PersonalDetailsActivity extends BaseActivity {
    /**
     * Null until initData binds it to the view with id personal_all. initView, both observers and
     * every click handler dereference it.
     */
    public ActivityMySelfPersonalBinding binding;

    /**
     * Created and registered with BaseConstants.APP_WXAPPID in initView. Only shareToWeChat sends
     * requests through it.
     */
    public IWXAPI api;
    /**
     * Replaced by a new instance on every QQ share, so it holds no state between shares.
     */
    public Tencent mTencent;
    public String identity;
    /**
     * The string "self" selects the own-profile layout. Any other non-null value is treated as
     * another user's profile. It is compared to "self" in onResume, in the circle-quit event and
     * in onActivityResult.
     */
    public String selfOrOther;

    /**
     * Lives inside floatView and is assigned only by createFloatWindow. playFloatVideo binds the
     * player to it, and onDestroy unbinds it before releasing the player.
     */
    public RoundVideoTextureView videoTextureView;
    /**
     * Stays null until a profile with an approved video arrives. onPause, onResume and onDestroy
     * all check it for null first.
     */
    public ExoPlayer player;

    /**
     * When true, the next playVoice builds and asynchronously prepares a fresh MediaPlayer.
     * playVoice sets it to false after prepareAsync. resetVoicePlayer and a failed setDataSource
     * set it back to true.
     */
    public boolean needPrepare = true;
    /**
     * Copied from userData in bindUserProfile each time the user-data payload arrives.
     */
    public int sex;
    /**
     * Backs tagAdapter directly, so it must be changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public List<String> tags = new ArrayList<>();
    public BaseRecyclerAdapter tagAdapter;

    /*语音签名地址*/
    public String mp3Url = "";
    /*声音播放类*/
    public MediaPlayer mediaPlayer;
    /**
     * Set to true only in the onPrepared callback, once playback really starts. Set back to false
     * by resetVoicePlayer or a failed data source. The voice-row click uses it to choose between
     * play and stop.
     */
    public boolean isPlaying;
    /**
     * Filled only from a signature with status "2" and a non-empty URL. On the first voice click
     * it is copied into mp3Url.
     */
    public String voiceUrl;
    /**
     * The dynamic-list fragment. While it is null, the refresh-layout callbacks close the refresh
     * themselves instead of loading anything.
     */
    public UserDynamicFragment dynamicFragment;

    /**
     * Rebuilt on every showShareDialog call. The share option listeners reach it through
     * getSharePopup to dismiss it.
     */
    public PopupWindow mPopupWindow;
    public View shareView;


    /**
     * Created and added at most once, on the first successful user-data response.
     */
    public UserInfoDetailsFragment userInfoDetailsFragment;

    /**
     * Comes from the extra or from currentUser in onResume. handleUserData overwrites it with the
     * server id. It is sent as the "userid" of follow requests and passed to both fragments and to
     * the settings screen.
     */
    public String userId;

    /**
     * Local rows loaded in initData. The heart click compares the sex of row 0 with the profile's
     * sex, and the banner preview reads row 0's isVip. An empty list makes the heart click do
     * nothing.
     */
    public List<UserDataBean> dataBeanList = new ArrayList<>();


    public ClipboardManager cm;
    /**
     * A non-null value means the floating video was already created and added. handleUserData
     * relies on this so that repeated responses add the window only once.
     */
    public WindowManager windowManager;
    /**
     * Shared with FloatDragListener, which changes x and y on every move and passes the result
     * back to windowManager.
     */
    public WindowManager.LayoutParams layoutParams;
    public View floatView;

    /**
     * Set from the user-data payload, even when it is null. Reading its id, nick, pics and
     * tengxuncode makes every call, share-settings and chat path depend on it having arrived.
     */
    public GetOtherUserDataBean.DataBean userData;

    /**
     * 映像图片适配器
     */
    public ImagePreviewAdapter xingxiangAdapter;

    /**
     * Set from the detail payload. It supplies the follow state, the remark (bgbeizhu), the circle
     * fields and isinvisible.
     */
    public GetOtherUserDataBean.DataBean userDetail;


    /**
     * Rebuilt by bindUserProfile with just the avatar URL. Both the banner loader and the preview
     * click read it by position.
     */
    public List<String> bannerUrls = new ArrayList<>();

    /**
     * Starts at 0, which makes onFollowToggle do nothing and leaves the follow label unchanged
     * until the detail payload sets 1 or 2.
     */
    public int guanzhuState = 0;//关注状态 =1 已关注，=2 未关注

    /**
     * Only stored here and forwarded to FriendsSetingActivity.
     */
    public int notDongtaiState;
    public OtherUserViewModel presenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_self_personal;
    }


    /**
     * Binds the layout, reads the extras, loads local user rows and registers this activity with
     * the EventBus. It then adjusts the self/other controls and attaches the observers before
     * onResume issues any request.
     */
    @Override
    public void initData() {
        binding = ActivityMySelfPersonalBinding.bind(findViewById(R.id.personal_all));

        identity = getIntent().getStringExtra("identity");
        selfOrOther = getIntent().getStringExtra("isSelfOrOther");

        // 获取本地数据存储的的USER_DATA_BEAN
        dataBeanList = KeyValueCache.getInstance(this, "USER_DATA_BEAN").getUserDao().queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();


        // Checking isRegistered first keeps register from being called a second time for this
        // activity.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        // Your own profile has no follow button, and another user's profile has no release button.
        // onResume toggles the remaining controls.
        if ("self".equals(selfOrOther)) {

            binding.llFollow.setVisibility(View.GONE);


        } else {
            binding.ivRelease.setVisibility(View.GONE);
        }

        initPresenter();
    }

    /**
     * These static helpers let the anonymous callbacks below read, write or forward to members of
     * this activity. Each one does nothing beyond that single access or call.
     */
    public static List getTags(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.tags;
    }

    public static ActivityMySelfPersonalBinding getBinding(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.binding;
    }

    public static void onVoiceFinished(PersonalDetailsActivity personalDetailsActivity) {
        personalDetailsActivity.resetVoicePlayer();
    }

    /**
     * Returns the value it stores, so a caller can use the assignment as an expression.
     */
    public static boolean setPlaying(PersonalDetailsActivity personalDetailsActivity, boolean playing) {
        personalDetailsActivity.isPlaying = playing;
        return playing;
    }

    /**
     * The names are offset in the call chain: checkVideoBalance runs fetchVideoBalance, and
     * startVideoCall runs checkVideoMatch, the final match check before the call starts.
     */
    public static void checkVideoBalance(PersonalDetailsActivity personalDetailsActivity) {
        personalDetailsActivity.fetchVideoBalance();
    }

    public static void startVideoCall(PersonalDetailsActivity personalDetailsActivity) {
        personalDetailsActivity.checkVideoMatch();
    }

    public static List getBannerPics(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.bannerUrls;
    }

    public static List getLocalUserData(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.dataBeanList;
    }

    public static void openImagePreview(PersonalDetailsActivity personalDetailsActivity, int i, List list) {
        personalDetailsActivity.showImagePreview(i, list);
    }

    public static int getGuanzhuState(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.guanzhuState;
    }

    public static int setGuanzhuState(PersonalDetailsActivity personalDetailsActivity, int i) {
        personalDetailsActivity.guanzhuState = i;
        return i;
    }

    public static PopupWindow getSharePopup(PersonalDetailsActivity personalDetailsActivity) {
        return personalDetailsActivity.mPopupWindow;
    }

    public static void onWeChatShareClick(PersonalDetailsActivity personalDetailsActivity, int i) {
        personalDetailsActivity.shareToWeChat(i);
    }

    public static void onQQShareClick(PersonalDetailsActivity personalDetailsActivity) {
        personalDetailsActivity.shareToQQ();
    }

    /**
     * The observers use this activity as LifecycleOwner, so LiveData delivers results only while
     * the activity is started and drops the observers once it is destroyed.
     */
    public final void initPresenter() {
        presenter = new OtherUserViewModel();
        presenter.getUserDataLiveData().observe(this, (WrapperBean<GetOtherUserDataBean.DataBean> wrapper) -> this.handleUserData(wrapper));
        presenter.getUserDetailLiveData().observe(this, (WrapperBean<GetOtherUserDataBean.DataBean> wrapper) -> this.handleOtherUserData(wrapper));
    }

    /**
     * A non-zero code shows the server message and keeps the previous state. On success it rebinds
     * the header, adds the fragments the first time only and rebuilds the tags. For example,
     * biaoqianname "music,travel" produces two tag cells. tagAdapter comes from initView, so
     * initView must have run before a response arrives.
     */
    private void handleUserData(WrapperBean<GetOtherUserDataBean.DataBean> wrapper) {
        if (wrapper.code != 0) {
            ToastUtils.showToastSafely(wrapper.msg);
            return;
        }
        userData = wrapper.data;
        if (userData != null) {
            // Replaces the id taken from the intent or currentUser with the server's id, so the
            // fragments added next receive the server value.
            userId = userData.getId() + "";
            notDongtaiState = userData.getNotDongtaiState();

            binding.tvNick.setText(userData.getNick());

            bindUserProfile();

            // Both fragments are guarded by null checks, so only the first response's userId and
            // userData reach their arguments. Later responses do not update them.
            addTabFragment();
            addInfoFragment();
            // Clearing before the emptiness check means a response with no tags empties the list
            // instead of keeping the old ones.
            tags.clear();
            if (!TextUtils.isEmpty(userData.getBiaoqianname())) {
                String[] abelList = userData.getBiaoqianname().split(",");
                Collections.addAll(tags, abelList);
            }
            tagAdapter.notifyDataSetChanged();

            // Needs a non-empty video with videostate 1. The order matters: createFloatWindow
            // fills floatView, layoutParams and videoTextureView, which the listener, addView and
            // playFloatVideo all use.
            if (!TextUtils.isEmpty(userData.video) && userData.videostate == 1) {
                if (windowManager == null) {
                    createFloatWindow();
                    floatView.setOnTouchListener(new FloatDragListener());
                    windowManager.addView(floatView, layoutParams);
                    playFloatVideo(userData.video);
                }
            }

        }
    }

    /**
     * Fills the follow label, remark, voice signature, value line and circle card. A non-zero code
     * or null data shows a toast and changes nothing.
     */
    private void handleOtherUserData(WrapperBean<GetOtherUserDataBean.DataBean> wrapper) {
        if (wrapper.code != 0) {
            ToastUtils.showToastSafely(wrapper.msg);
            return;
        }

        userDetail = wrapper.data;
        if (userDetail == null) {
            ToastUtils.showToastSafely("数据异常请联系后端");
            return;
        }
        // Values other than 1 and 2 leave the follow label as the layout or an earlier response
        // set it.
        guanzhuState = userDetail.getGuanzhuState();
        if (guanzhuState == 1) { // =1 已关注
            binding.tvFollow.setText("已关注");
        } else if (guanzhuState == 2) {  // 未关注
            binding.tvFollow.setText("关注TA");
        }

        // 如果设置了备注，显示备注信息
        if (!TextUtils.isEmpty(userDetail.bgbeizhu)) {
            binding.tvNick.setText(userDetail.bgbeizhu);
        }
        // signatureDto 是null 或者 语音为空 或者 非审核通过不显示 录音
        if (wrapper.data.getSignatureDto() != null && !TextUtils.isEmpty(wrapper.data.getSignatureDto().getVoiceUrl()) && wrapper.data.getSignatureDto().getStatus().equals("2")) {
            // The voice row is only ever made visible here. A later response without an approved
            // signature does not hide it again.
            binding.rlVoiceSign.setVisibility(View.VISIBLE);
            binding.tvVoiceSeconds.setText(wrapper.data.getSignatureDto().getSeconds() + "s");
            voiceUrl = wrapper.data.getSignatureDto().getVoiceUrl();

        }
        // A female viewer sees a man's wealth value or a woman's charm value; a male viewer sees
        // neither.
        if (UserInfoHelper.getUserInfo(this).getData().getSex() == 2) { // 自己是女性
            if (wrapper.data.getSex() == 1) { // 对方是男性，显示财富值
                binding.tvValue.setVisibility(View.VISIBLE);
                binding.tvValue.setText("财富值: " + wrapper.data.wealthNum);
            } else {
                binding.tvValue.setVisibility(View.VISIBLE);
                binding.tvValue.setText("魅力值: " + wrapper.data.charmNum);
            }
        } else {
            binding.tvValue.setVisibility(View.GONE);
        }

        // The circle card is hidden when there is no minGroupId or when AppConfig.isReviewMode is
        // set. Otherwise isJoin 1 labels the button "加入" (join) and any other value labels it "进入"
        // (enter), matching the two screens openCircle can open.
        if (TextUtils.isEmpty(wrapper.data.minGroupId)) {
            binding.clCircle.setVisibility(View.GONE);
        } else {
            if (AppConfig.isReviewMode) {
                binding.clCircle.setVisibility(View.GONE);
            } else {
                binding.clCircle.setVisibility(View.VISIBLE);
                // %s accepts any type of trendsNum, so a count of 12 shows as "12条帖子".
                binding.tvCircleCount.setText(String.format("%s条帖子", wrapper.data.trendsNum));
                binding.tvCircleName.setText(wrapper.data.minGroupName);
                ImageLoader.INSTANCE.load(wrapper.data.groupHeads, binding.ivCircleHeads);
                if (wrapper.data.isJoin == 1) {
                    binding.tvCircleJoin.setText("加入");
                } else {
                    binding.tvCircleJoin.setText("进入");
                }
            }
        }
    }

    /**
     * Does nothing until the detail payload has arrived. Joining opens with request code 10, so
     * onActivityResult reloads both payloads when the join returns RESULT_OK. Entering an already
     * joined circle expects no result.
     */
    private void openCircle(View v) {
        if (userDetail == null) return;
        if (userDetail.isJoin == 1) {
            startActivityForResult(new Intent(this, CircleJoinActivity.class).putExtra("circle_id", userDetail.minGroupId), 10);
        } else {
            startActivity(new Intent(this, CircleDetailActivity.class).putExtra("circle_id", userDetail.minGroupId));
        }
    }

    /**
     * Only events marked owner trigger a reload. The own profile reloads by currentUser's id, and
     * another user's profile reloads by the stored userId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEvent(CircleQuitEvent event) {
        if (event.owner) {
            if (selfOrOther.equals("self")) {//自己的
                presenter.requestUserData(currentUser.getUserId() + "");
                presenter.requestUserDetail(currentUser.getUserId() + "");
            } else {
                presenter.requestUserData(userId);
                presenter.requestUserDetail(userId);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one openCircle uses for the join screen. Any other result is
        // ignored.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            if (selfOrOther.equals("self")) {//自己的
                presenter.requestUserData(currentUser.getUserId() + "");
                presenter.requestUserDetail(currentUser.getUserId() + "");
            } else {
                presenter.requestUserData(userId);
                presenter.requestUserDetail(userId);
            }
        }
    }

    /**
     * Creates the adapters and listeners that the observers later use. A response handled before
     * this runs would find tagAdapter and xingxiangAdapter still null.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void initView() {
        initStatusBar();

        if (AppConfig.isReviewMode) {
            binding.ivSendMsg.setVisibility(View.GONE);
        }

        api = WXAPIFactory.createWXAPI(this, BaseConstants.APP_WXAPPID);
        api.registerApp(BaseConstants.APP_WXAPPID);

        // Makes sure mediaPlayer is non-null before any voice click, because resetVoicePlayer and
        // onDestroy call it directly. playVoice replaces this instance when it prepares a URL.
        mediaPlayer = new MediaPlayer();
        // 映像图片
        xingxiangAdapter = new ImagePreviewAdapter(this, new ArrayList<>());
        binding.rvImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        binding.rvImages.setAdapter(xingxiangAdapter);

        // Reads the shared tags list by position. rvTags shows these cells in a grid of five
        // columns.
        tagAdapter = new BaseRecyclerAdapter(this, tags) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.layout_mj_gexing_item_abel;
            }

            @Override
            public void onBind(RecyclerHolder holder, int position) {
                holder.getTextView(R.id.tv_biaoqian).setText(tags.get(position));
            }
        };
        binding.rvTags.setLayoutManager(new GridLayoutManager(this, 5));
        binding.rvTags.setAdapter(tagAdapter);

        binding.clCircle.setOnClickListener(view -> openCircle(view));

        // Each callback forwards to the dynamic fragment's refresh or next-page load. If the
        // fragment is not yet added, it finishes the layout's refresh or load-more directly.
        binding.refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                if (dynamicFragment == null) {
                    binding.refreshLayout.finishRefresh();
                } else {
                    dynamicFragment.refreshData();
                }
            }

            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                if (dynamicFragment == null) {
                    binding.refreshLayout.finishLoadMore();
                } else {
                    dynamicFragment.loadNextPage();
                }
            }
        });

        // The free video and free voice icons each follow their FreeChatHelper switch on every
        // initView.
        if (FreeChatHelper.isFreeVideoEnabled()) {
            binding.ivFreeVideo.setVisibility(View.VISIBLE);
        } else {
            binding.ivFreeVideo.setVisibility(View.GONE);
        }
        if (FreeChatHelper.isFreeVoiceEnabled()) {
            binding.ivFreeVoice.setVisibility(View.VISIBLE);
        } else {
            binding.ivFreeVoice.setVisibility(View.GONE);
        }
        binding.ivRelease.setOnClickListener(view -> onReleaseClick(view));
        binding.rlBack.setOnClickListener(view -> onBackClick(view));
        binding.rlEdit.setOnClickListener(view -> onEditClick(view));
        binding.rlSettings.setOnClickListener(view -> onSettingsClick(view));
        binding.ivSendMsg.setOnClickListener(view -> onChatClick(view));
        binding.tvChat.setOnClickListener(view -> onMessageClick(view));
        binding.llFollow.setOnClickListener(view -> onFollowClick(view));
        // These views share one onClick, which dispatches on the view id.
        binding.llHeart.setOnClickListener(this::onClick);
        binding.rlShare.setOnClickListener(this::onClick);
        binding.rlVoiceSign.setOnClickListener(this::onClick);
        binding.tvAccountId.setOnClickListener(this::onClick);
        binding.rlTab1.setOnClickListener(this::onClick);
        binding.rlTab2.setOnClickListener(this::onClick);


    }

    private void onReleaseClick(View v) {
        openReleaseDynamic();
    }

    private void onBackClick(View v) {
        onBackAction();
    }

    private void onEditClick(View v) {
        openEditData();
    }

    private void onSettingsClick(View v) {
        openFriendSettings();
    }

    private void onChatClick(View v) {
        openChatDialog();
    }

    private void onMessageClick(View v) {
        openChat();
    }

    private void onFollowClick(View v) {
        onFollowToggle();
    }

    /**
     * Dispatches the heart, share, voice-signature, tab and account-id clicks by view id. Ids not
     * listed fall through and do nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llHeart:
                //  取出本地的数据，性别，进行设置，请求后端接口，同性不可聊天
                List<UserDataBean> dataBeanList = this.dataBeanList;
                // The sex of local row 0 is compared as text against the profile's numeric sex, so
                // "1" against 2 counts as opposite. If userData is still null, the same-sex toast
                // is shown instead. A female viewer must pass ChatGuard.checkCanVideo, a male
                // viewer goes straight on, and nothing starts while CallStateUtils reports a call
                // in progress. A viewer sex other than 1 or 2 does nothing.
                if (dataBeanList != null && dataBeanList.size() > 0) {
                    UserDataBean userDataBean = dataBeanList.get(0);
                    if (userData != null && !userDataBean.getSex().equals(userData.getSex() + "")) {
                        // 是异性，
                        if (UserInfoHelper.getUserInfo(this).getData().getSex() == 2) { // 自己是女性
                            // 判断对方是否可以聊天
                            if (ChatGuard.checkVideoCallAllowed(this, userData.isCanVideo, userData.noVideoReason)) {
                                if (!CallStateUtils.isInCall())
                                    onVideoCallClick();
                            }
                        } else if (UserInfoHelper.getUserInfo(this).getData().getSex() == 1) {
                            // 我是男，点击即可进入视频聊天
                            if (!CallStateUtils.isInCall())
                                onVideoCallClick();
                        }
                    } else {
                        ToastUtils.showToastSafely("同性之间,禁止交流");
                    }
                }
                break;
            case R.id.rlShare:
                showShareDialog();
                break;
            case R.id.rlVoiceSign:
                // The first click copies voiceUrl into mp3Url and plays it. Later clicks toggle:
                // play when idle, stop when isPlaying.
                if (TextUtils.isEmpty(mp3Url)) {
                    Log.e("语音播放", "mp3UrL===>" + 1);
                    mp3Url = voiceUrl;
                    playVoice();
                } else {
                    Log.e("语音播放", "mp3UrL===>" + 2);
                    if (!isPlaying) {
                        playVoice();
                        Log.e("语音播放", "mp3UrL===>" + 4);
                    } else {
                        resetVoicePlayer();
                        Log.e("语音播放", "mp3UrL===>" + 3);
                    }
                }
                break;
            // The two tabs mirror each other. Each shows its own underline and container, hides
            // the other's, and sets bold with the main color on itself and normal grey on the
            // other.
            case R.id.rl_tab1:
                //我的标签
                binding.viewTab1Line.setVisibility(View.VISIBLE);
                binding.viewTab2Line.setVisibility(View.GONE);
                binding.llTags.setVisibility(View.VISIBLE);
                binding.llPersonality.setVisibility(View.GONE);

                binding.tvTab1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.tvTab2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.tvTab1.setTextColor(getResources().getColor(R.color.main_text3));
                binding.tvTab2.setTextColor(getResources().getColor(R.color.text_color_999999));
                break;
            case R.id.rl_tab2:

                //我的个性
                binding.viewTab2Line.setVisibility(View.VISIBLE);
                binding.viewTab1Line.setVisibility(View.GONE);
                binding.llPersonality.setVisibility(View.VISIBLE);
                binding.llTags.setVisibility(View.GONE);
                binding.tvTab2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                binding.tvTab1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                binding.tvTab2.setTextColor(getResources().getColor(R.color.main_text3));
                binding.tvTab1.setTextColor(getResources().getColor(R.color.text_color_999999));
                break;

            case R.id.tv_account_id:
                // Returning here skips the clipboard write and the success toast until the profile
                // has loaded.
                if (userData == null) {
                    return;
                }

                cm = (ClipboardManager) this.getSystemService(this.CLIPBOARD_SERVICE);
                cm.setText(userData.getUsercode() + "");
                ToastUtils.showToastSafely("复制成功");

                break;
        }
    }

    // 打开聊天
    public void openChat() {
        List<UserDataBean> dataBeanList = KeyValueCache.getInstance(this, "USER_DATA_BEAN").getUserDao().queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        if (dataBeanList != null && dataBeanList.size() > 0) {
            UserDataBean userDataBean = dataBeanList.get(0);
            if (userData != null && !userDataBean.getSex().equals(userData.getSex() + "")) {
                if (!ChatGuard.checkRealNameAndRedirect(this)) {
                    ChatActivity.startChat(this, "" + userData.getTengxuncode(), !TextUtils.isEmpty(userData.bgbeizhu) ? userData.bgbeizhu : "" + userData.getNick());
                }
            } else {
                ToastUtils.showToastSafely("同性之间,禁止交流");
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both players are released here. player is also nulled, so later lifecycle calls skip it,
        // and the texture view is unbound first so it no longer refers to a released player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (player != null) {
            videoTextureView.bindPlayer(null);
            player.release();
            player = null;
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key and finishes directly through exitPage. The superclass never sees
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendGiftEvent event) {
        // Only events marked "refresh" act. They delete the cached gift file under
        // BaseConstants.Save_gift_path whose name comes from the gift URL.
        if (event.getRefreshGuard().equals("refresh")) {

            String giftPicurl = event.getGiftUrl();
            FileUtils.deleteFile(BaseConstants.Save_gift_path + FileUtils.getFileName(giftPicurl));
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {

    }


    @Override
    public void onPause() {
        super.onPause();
        // The floating video pauses and resumes with the activity, once it exists.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.play();
        }
        // Both payloads are requested on every resume, once, so returning from edit, settings or
        // circle screens shows fresh data. A null selfOrOther leaves the self/other controls as
        // initData set them.
        if (selfOrOther == null) return;
        //我的
        if (selfOrOther.equals("self")) {
            binding.rlEdit.setVisibility(View.VISIBLE);
            binding.rlSettings.setVisibility(View.GONE);
            binding.llBottom.setVisibility(View.GONE);
            binding.tvFollow.setVisibility(View.GONE);
            binding.rlShare.setVisibility(View.GONE);
            if (currentUser == null) return;
            // Appending "" to the id always yields a non-empty string, so this check never returns
            // early.
            if (TextUtils.isEmpty(currentUser.getUserId() + "")) return;
            userId = currentUser.getUserId() + "";

            presenter.requestUserData(currentUser.getUserId() + "");
            presenter.requestUserDetail(currentUser.getUserId() + "");

        } else {//别人的
            userId = getIntent().getStringExtra("userid");
            binding.rlEdit.setVisibility(View.GONE);
            binding.rlSettings.setVisibility(View.VISIBLE);
            binding.rlShare.setVisibility(View.VISIBLE);
            binding.llBottom.setVisibility(View.VISIBLE);
            binding.tvFollow.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(userId)) {
                ToastUtils.showToastSafely("没有拿到对方id，获取信息失败");
                return;
            }
            presenter.requestUserData(userId);
            presenter.requestUserDetail(userId);
        }
    }


    //添加动态fragment
    public final void addTabFragment() {
        if (dynamicFragment == null) {
            dynamicFragment = new UserDynamicFragment();
            dynamicFragment.setRefreshLayout(binding.refreshLayout);
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putSerializable("data", userData);
            dynamicFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.container, dynamicFragment).show(dynamicFragment).commit();
        }
    }

    //添加信息fragment
    public final void addInfoFragment() {
        if (userInfoDetailsFragment == null) {
            userInfoDetailsFragment = new UserInfoDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putSerializable("data", userData);
            userInfoDetailsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_info_container, userInfoDetailsFragment).show(userInfoDetailsFragment).commit();
        }
    }


    /**
     * 检查视频账户余额
     */
    public final void fetchVideoBalance() {
        EasyHttp.post(BaseNetWorkAllApi.isHAVEBALANCE)
                .params("tengxuncode", userData.getTengxuncode() + "")
                .params("type", "2")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 0) {
                                JSONObject data = object.optJSONObject("data");

                                String free = data.optString("free");

                                String isEnoughVideo = data.optString("isEnoughVideo");

                                String isEnoughVoice = data.optString("isEnoughVoice");

                                if (isEnoughVideo.equals("0")) {
                                    RechargeDialog rechargeDialog = new RechargeDialog(PersonalDetailsActivity.this);
                                    rechargeDialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                        @Override
                                        public void onConfirm() {


                                        }
                                    });
                                    rechargeDialog.getDialog().show();

                                } else {
                                    startVideoCall(PersonalDetailsActivity.this);
                                }

                            } else {
                                ToastUtil.toastShortMessage(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 退出界面
     */
    public final void exitPage() {
        finish();
    }

    /**
     * First step of the video-call chain. It needs loaded profile data, then posts the peer's
     * tengxuncode as toUserId.
     */
    public final void checkChatStatus() {
        if (userData == null) {
            return;
        }

        EasyHttp.post(BaseNetWorkAllApi.APP_USERCHATSTATUS)
                .params("toUserId", userData.getTengxuncode() + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.optInt("code") == 0) {
                                JSONObject data = object.optJSONObject("data");
                                String voiceStatus = data.optString("voiceStatus");
                                String videoStatus = data.optString("videoStatus");
                                // Only videoStatus "1" continues to the balance check. Any other
                                // value, including a missing one (optString gives ""), shows the
                                // "video calls not enabled" toast. voiceStatus is read but does
                                // not affect the outcome.
                                if ("1".equals(videoStatus)) {
                                    checkVideoBalance(PersonalDetailsActivity.this);
                                } else {
                                    ToastUtil.toastShortMessage("对方未开通视频通话");
                                }

                            } else {
                                ToastUtil.toastShortMessage(object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 判断是否匹配请求视频通信
     */
    public final void checkVideoMatch() {
        HttpParams params = new HttpParams();
        params.put("txCode", userData.getTengxuncode() + "");

        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_whetherToMatchInTheVideo)
                .params(params)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject resultObject = new JSONObject(response);
                            if (resultObject.getInt("code") == 0) {
                                // getString returns the data object's JSON text, which is parsed
                                // again into dataObject. A missing key throws JSONException and
                                // ends in the catch with no toast.
                                String data = resultObject.getString("data");

                                JSONObject dataObject = new JSONObject(data);

                                String jieguo = dataObject.getString("jieguo");


                                // jieguo "1" starts the call with the peer's id and tengxuncode.
                                // Anything else shows the "busy" toast. A non-zero code does
                                // nothing visible.
                                if (jieguo.equals("1")) {
                                    CallNavigator.INSTANCE.startVideoCall(PersonalDetailsActivity.this, "" + userData.getId(), "" + userData.getTengxuncode());

                                } else {
                                    ToastUtil.toastLongMessage("对方忙！");

                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }


    /**
     * Writes the userData fields into the header views, image strip and banner. It expects
     * userData and its VipMap to be non-null, and it re-registers the banner loader and click
     * listener on every response.
     */
    public final void bindUserProfile() {
        // 真人
        if (userData.isReal == 2) {
            binding.ivReal.setVisibility(View.VISIBLE);
        } else {
            binding.ivReal.setVisibility(View.GONE);

        }
        if (userData.getStatus() == 1) {
            binding.ivStatus.setVisibility(View.VISIBLE);
        } else {
            binding.ivStatus.setVisibility(View.GONE);

        }
        binding.tvAccountId.setText("ID: " + userData.getUsercode());

        if (userData.getVipMap().getIsVip().equals("1")) {
            // vip
            binding.ivVip.setVisibility(View.VISIBLE);
        } else {
            // 不是VIP
            binding.ivVip.setVisibility(View.GONE);

        }
        bindOptionalText(binding.llDefinition, binding.ivDefinition, binding.tvDefinition, userData.definition);
        // Online statuses 0 and 1 both show the dot, and every other value hides it.
        if (userData.getOnlinestatus() == 0) {
            binding.viewOnline.setVisibility(View.VISIBLE);

        } else if (userData.getOnlinestatus() == 1) {
            binding.viewOnline.setVisibility(View.VISIBLE);
        } else {
            binding.viewOnline.setVisibility(View.GONE);

        }
        // The comma-separated xingxiang string replaces the adapter's list in place. setVip is
        // true unless the viewer's own isVip equals "0", so a null value also counts as VIP. An
        // empty string hides the strip with INVISIBLE, which keeps its space.
        if (!TextUtils.isEmpty(userData.getXingxiang())) {
            binding.rvImages.setVisibility(View.VISIBLE);

            xingxiangAdapter.getData().clear();
            String[] xingxiangpics = userData.getXingxiang().split(",");
            List<String> dataBeans = new ArrayList<>(Arrays.asList(xingxiangpics));
            xingxiangAdapter.getData().addAll(dataBeans);
            xingxiangAdapter.setVip(!TextUtils.equals(UserInfoHelper.getUserInfo(this).getData().getVipMap().getIsVip(), "0"));
            xingxiangAdapter.notifyDataSetChanged();
        } else {
            binding.rvImages.setVisibility(View.INVISIBLE);
        }


        if (!TextUtils.isEmpty(userData.getMysign())) {
            // The literal text "null" is treated as no signature, leaving tvSign unchanged.
            if ("null".equals(userData.getMysign())) {
            } else {
                binding.tvSign.setText(userData.getMysign());
            }
        }
        // Set again after handleUserData so MedalUtil can style the nick from the VIP flag. A
        // remark from the detail payload can still override it later.
        binding.tvNick.setText(userData.getNick());
        MedalUtil.setVipName(userData.getVipMap().getIsVip(), binding.tvNick);


        sex = userData.getSex();
        if (!TextUtils.isEmpty(userData.getAge())) {
            binding.tvAge.setText(userData.getAge());
            binding.tvAge.setVisibility(View.VISIBLE);

        } else {
            binding.tvAge.setVisibility(View.GONE);
        }
        // Only sexes 1 and 2 change the icon. Other values keep the previous drawable.
        if (userData.getSex() == 1) {
            binding.ivSex.setImageResource(R.drawable.gnb_man);
        } else if (userData.getSex() == 2) {
            binding.ivSex.setImageResource(R.drawable.gnb_woman);
        }
        // 女神等级标识
        LevelBadgeView.setLevel(binding.ivGoddessLevel, userData.goddessLevel);

        // The banner always holds exactly the avatar. The same URL is also loaded as the
        // blurred-area background ivBg.
        bannerUrls.clear();
        bannerUrls.add(userData.getPic());
        ImageLoader.INSTANCE.load(userData.getPic(), binding.ivBg);

        binding.banner.setData(bannerUrls, null);

        binding.banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                Glide.with(PersonalDetailsActivity.this).load((String) getBannerPics(PersonalDetailsActivity.this).get(position)).
                        apply(new com.bumptech.glide.request.RequestOptions().centerCrop())
                        .into((ImageView) view);
            }
        });

        binding.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                boolean isOpenVip = false;
                // VIP status here comes from local row 0's isVip equal to "1". The image strip
                // instead uses UserInfoHelper, so the two can disagree.
                if (!getLocalUserData(PersonalDetailsActivity.this).isEmpty()) {
                    isOpenVip = TextUtils.equals(((UserDataBean) getLocalUserData(PersonalDetailsActivity.this).get(0)).getIsVip(), "1");
                }
                List<ImageViewInfo> imageUrls = new ArrayList<>();
                imageUrls.clear();
                for (int i = 0; i < getBannerPics(PersonalDetailsActivity.this).size(); i++) {
                    ImageViewInfo imageViewInfo = new ImageViewInfo();
                    imageViewInfo.setUrl(String.valueOf(getBannerPics(PersonalDetailsActivity.this).get(i)));
                    imageUrls.add(imageViewInfo);
                }
                // At position 0 a non-VIP viewer sees only the first image, while VIP viewers and
                // other positions get the full list.
                if (position == 0) {
                    if (!isOpenVip) {  // 没有开通vip
                        openImagePreview(PersonalDetailsActivity.this, position, imageUrls.subList(0, 1));
                    } else {
                        openImagePreview(PersonalDetailsActivity.this, position, imageUrls);
                    }
                } else {
                    openImagePreview(PersonalDetailsActivity.this, position, imageUrls);
                }
            }
        });

        binding.banner.setClipToOutline(true);
    }

    /**
     * 设置可选项
     *
     * @param layout 父布局，根据内容是否为空决定显示隐藏
     * @param icon   图标
     * @param text   要设置的文字
     * @param content     资源字符串
     */
    public final void bindOptionalText(LinearLayout layout, ImageView icon, TextView text, String content) {
        if (TextUtils.isEmpty(content)) {
            layout.setVisibility(View.GONE);
            return;
        }
        text.setText(content);
        layout.setVisibility(View.VISIBLE);
        icon.setVisibility(View.GONE);
    }

    /**
     * State 1 sends "2" to unfollow and state 2 sends "1" to follow. The label changes only after
     * the server confirms, in followUser.
     */
    public void onFollowToggle() {
        // 关注/取消关注
        if (guanzhuState == 1) { // =1已关注->取消关注：取关
            followUser("2");
        } else if (guanzhuState == 2) { // 没有关注，关注
            followUser("1");
        }
    }

    /**
     * Builds a default-type QQ share of UserInfoHelper.getShareUrl() with a fixed title and
     * summary and an empty image URL. setIsPermissionGranted(true) is called before sharing, and
     * results arrive in qqShareListener.
     */
    public final void shareToQQ() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, BaseConstants.APP_FileProvider);
        Tencent.setIsPermissionGranted(true);
        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, UserInfoHelper.getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "在星遇你可以遇到心动的那个人 快来邂逅你的那个TA吧!");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "");
        params.putString(QQShare.SHARE_TO_QQ_TITLE, "想要真实恋爱，真诚交友就来星遇~~");
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "星遇");
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        mTencent.shareToQQ(this, params, qqShareListener);
    }

    public void openReleaseDynamic() {
        startActivity(new Intent(this, ReleaseDynamicNewActivity.class));
    }

    public void onBackAction() {
        exitPage();
    }

    public void openEditData() {
        // 编辑资料请求
        startActivity(new Intent(this, EditDataActivity.class));
    }

    /**
     * Needs both payloads. It passes ids, profile fields, the remark and the stealth flag that
     * FriendsSetingActivity reads by these keys.
     */
    public void openFriendSettings() {
        if (userData == null || userDetail == null) return;
        startActivity(new Intent(this, FriendsSetingActivity.class)
                .putExtra("notDongtaiState", notDongtaiState)
                .putExtra("userid", userId)
                .putExtra("avatar", userData.getPic())
                .putExtra("sex", userData.getSex())
                .putExtra("nick", userData.getNick())
                .putExtra("remark", userDetail.bgbeizhu)
                .putExtra("imId", userData.getTengxuncode())
                .putExtra("isStealth", userDetail.isinvisible)

        );
    }

    public void openChatDialog() {
        if (userData == null) {
            return;
        }

        // DoubleUtils.isFastDoubleClick drops rapid repeat taps, so two dialogs are not stacked.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }
        SendMessageDialog sendMsgDialog = new SendMessageDialog();
        sendMsgDialog.setUserid(userId, "" + userData.getTengxuncode(), "Chat");
        sendMsgDialog.show(getSupportFragmentManager(), "chat");
    }

    /**
     * Media is loaded through CacheDataSourceFactory, so the data is read through that cache. The
     * player is bound to the texture view before prepare, plays the clip once (repeat off), and
     * gets playWhenReady and the item URI before prepare.
     */
    @OptIn(markerClass = UnstableApi.class)
    public final void playFloatVideo(String videoUrl) {
        player = new ExoPlayer.Builder(this)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(CacheDataSourceFactory.create(this))).build();
        videoTextureView.bindPlayer(player);

        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        player.setPlayWhenReady(true);
        player.setMediaItem(MediaItem.fromUri(videoUrl));
        player.prepare();
    }

    /**
     * Prepares, but does not add, the floating window. The caller must add floatView with these
     * params. FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL lets keys and touches outside the small
     * window reach the activity. The window wraps its content, is pinned top-end, and is pushed
     * down by 40 dp.
     */
    public final void createFloatWindow() {
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.float_layout, null);
        videoTextureView = floatView.findViewById(R.id.m_texture_iew);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        layoutParams.y = com.blankj.utilcode.util.SizeUtils.dp2px(40.0F);
    }

    /**
     * 分享底部弹框
     */
    public final void showShareDialog() {
        shareView = View.inflate(this, R.layout.wx_dialog_layout, null);
        mPopupWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        mPopupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.8f;
        getWindow().setAttributes(lp);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // 设置popupWindow显示的位置
        mPopupWindow.showAtLocation(binding.rlRoot, Gravity.BOTTOM, 0, 0);
        // 微信好友
        shareView.findViewById(R.id.ll_wixinfriend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSharePopup(PersonalDetailsActivity.this).dismiss();
                onWeChatShareClick(PersonalDetailsActivity.this, 0);
            }
        });
        // 微信朋友圈
        shareView.findViewById(R.id.ll_wx_pyq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSharePopup(PersonalDetailsActivity.this).dismiss();
                onWeChatShareClick(PersonalDetailsActivity.this, 1);
            }
        });
        // qq好友
        shareView.findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getSharePopup(PersonalDetailsActivity.this).dismiss();
                onQQShareClick(PersonalDetailsActivity.this);
            }
        });
    }

    /**
     * Scene 0 maps to WXSceneSession and any other value to WXSceneTimeline. The transaction is
     * the current time in milliseconds, and the thumbnail is the launcher icon.
     */
    public final void shareToWeChat(int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = UserInfoHelper.getShareUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "想要真实恋爱，真诚交友就来星遇~~";
        msg.description = "在星遇你可以遇到心动的那个人 快来邂逅你的那个TA吧!";
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app);
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);
    }

    /**
     * Opens the previewer at the given index with a numeric indicator, single-fling paging and
     * dragging off.
     */
    public final void showImagePreview(int position, List<ImageViewInfo> imageUrls) {
        PreviewBuilder previewBuilder = PreviewBuilder.from(this).setData(imageUrls)
                .setFlingEnabled(true).setDragEnabled(false).setCurrentIndex(position);
        previewBuilder.setIndicatorType(PreviewBuilder.IndicatorType.Number).start();
    }

    public IUiListener qqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            MessageHelper.showToast(PersonalDetailsActivity.this, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            MessageHelper.showToast(PersonalDetailsActivity.this, "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            MessageHelper.showToastWithLevel(PersonalDetailsActivity.this, "onError: " + e.errorMessage, "e");
        }

        // Only warning code -19 shows a message, asking the user to grant QQ read access to the
        // shared file. Other codes are ignored.
        @Override
        public void onWarning(int i) {
            if (i == -19) {
                MessageHelper.showToast(PersonalDetailsActivity.this, "onWarning: 请授权手Q访问分享的文件的读取权限!");
            }
        }
    };

    /**
     * Empty URLs and URLs containing "caf" never play. A new player is built only when needPrepare
     * is true; otherwise the listeners are reattached to the current instance. Playback starts in
     * onPrepared, which sets isPlaying, and completion runs resetVoicePlayer.
     */
    public final void playVoice() {
        if (mp3Url.isEmpty()) {
            return;
        }

        if (!mp3Url.equals("") && !mp3Url.contains("caf")) {
            try {
                if (needPrepare) {

                    Log.e("语音播放", "mp3UrL===>" + mp3Url);
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(mp3Url);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.prepareAsync();
                    needPrepare = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed setDataSource drops the player and resets both flags, so the next click
                // tries a fresh preparation.
                if (mediaPlayer != null) {
                    isPlaying = false;
                    needPrepare = true;
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            if (mediaPlayer != null) {
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            onVoiceFinished(PersonalDetailsActivity.this);
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        // Returning true marks the error as handled, so the completion listener is
                        // not called for it. The flags are reset, so the next tap prepares anew.
                        if (mediaPlayer != null) {
                            isPlaying = false;
                            needPrepare = true;
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        return true;
                    }
                });

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        setPlaying(PersonalDetailsActivity.this, true);
                        mp.start();
                        mp.seekTo(0);
                    }
                });
            }
        }
    }

    /**
     * Stopping moves the player into the stopped state, so it cannot start again without
     * preparing. Setting needPrepare makes the next playVoice create a new instance.
     */
    public final void resetVoicePlayer() {
        mediaPlayer.stop();
        isPlaying = false;
        needPrepare = true;
    }

    public String getProfileUserId() {
        return userId;
    }

    public String getSelfOrOther() {
        return selfOrOther;
    }

    /**
     * leixing "1" follows and "2" unfollows. On code 0 the state flips between 1 and 2 and the
     * label follows. For example, state 1 with "2" becomes state 2 showing "关注TA". The server
     * message is shown whether or not the code is 0.
     */
    public final void followUser(String leixing) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", userId + "");
        httpParams.put("leixing", leixing + "");
        showLoading();

        EasyHttp.post(BaseNetWorkAllApi.APP_appguanzhuandfensi)
                .params(httpParams)
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject resultObj = new JSONObject(response);

                            if (resultObj.getInt("code") == 0) {
                                new com.google.gson.Gson();
                                if (getGuanzhuState(PersonalDetailsActivity.this) == 1) {
                                    setGuanzhuState(PersonalDetailsActivity.this, 2);
                                    getBinding(PersonalDetailsActivity.this).tvFollow.setText("关注TA");
                                } else if (getGuanzhuState(PersonalDetailsActivity.this) == 2) {
                                    setGuanzhuState(PersonalDetailsActivity.this, 1);
                                    getBinding(PersonalDetailsActivity.this).tvFollow.setText("已关注");

                                }

                            }
                            ToastUtils.showToastSafely(resultObj.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Entry point of the video-call chain, which starts with the peer's chat status.
     */
    public final void onVideoCallClick() {
        checkChatStatus();
    }

    /**
     * Drags the floating window by each move's raw-coordinate delta; x, counted from the right
     * edge under END gravity, takes the horizontal delta with the opposite sign.
     * lastRawX and lastRawY are reset on ACTION_DOWN so the first move starts from the touch
     * point.
     */
    public class FloatDragListener implements View.OnTouchListener {
        public int rawX;
        public int rawY;
        public int deltaX;
        public int deltaY;
        public int lastRawX;
        public int lastRawY;

        public FloatDragListener() {}

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                deltaX = 0;
                deltaY = 0;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // Taking the delta from the previous event rather than from the down point keeps
                // small steps from adding up twice. For example, going from 100 to 110 to 125 adds
                // 10 and then 15.
                deltaX = rawX - lastRawX;
                deltaY = rawY - lastRawY;

                lastRawX = rawX;
                lastRawY = rawY;

                // With END gravity x counts from the right edge, so a move to the right lowers it.
                layoutParams.x -= deltaX;
                layoutParams.y += deltaY;
                windowManager.updateViewLayout(floatView, layoutParams);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                windowManager.updateViewLayout(floatView, layoutParams);
            }
            // Returning false leaves the event unconsumed, so views inside the floating window
            // still receive it.
            return false;
        }
    }
}
