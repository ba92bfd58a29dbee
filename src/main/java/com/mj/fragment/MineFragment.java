/*
 * Builds the user's own profile screen: it binds the layout through ViewBinding, routes taps on
 * each entry to a matching activity, and fills the header from a profile request that runs on
 * every resume. The request's result is copied into the inherited userData, saved to a key-value
 * cache and SharedPreferences, and then drawn by renderPersonalInfo. Balance, wallet, sign-in and
 * do-not-disturb updates arrive separately through view-model observers. Views are assigned in
 * bindViews and used by initView, and the view models exist only after initData has run, so
 * onResume and the disturb switch depend on that order.
 */
package com.mj.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.FollowersAndFansActivity;
import com.torteren.secondmoveliveproject.activity.GreetingActivity;
import com.torteren.secondmoveliveproject.activity.MobileShowConfigActivity;
import com.torteren.secondmoveliveproject.activity.MyBackpackActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.SetSayHiActivity;
import com.torteren.secondmoveliveproject.activity.TaskCenterActivity;
import com.torteren.secondmoveliveproject.activity.dongtai.MyDynamicListActivity;
import com.mj.activity.LoginNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.AboutUsActivity;
import com.torteren.secondmoveliveproject.activity.mine.AccountSafetyActivity;
import com.torteren.secondmoveliveproject.activity.mine.AgreementSetActivity;
import com.torteren.secondmoveliveproject.activity.mine.ChargeSettingsActivity;
import com.torteren.secondmoveliveproject.activity.mine.HelpFeedBackActivity;
import com.torteren.secondmoveliveproject.activity.mine.InviteFriendsNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.MineNobilityActivity;
import com.torteren.secondmoveliveproject.activity.mine.MyTeamActivity;
import com.torteren.secondmoveliveproject.activity.mine.MyWalletActivity;
import com.torteren.secondmoveliveproject.activity.mine.NewInviteActivity;
import com.torteren.secondmoveliveproject.activity.mine.PrivateSettingActivity;
import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity;
import com.torteren.secondmoveliveproject.activity.mine.SettingActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.VisitorActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeActivity;
import com.torteren.secondmoveliveproject.activity.mine.youthmode.YouthModeOpenActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.base.UserSession;
import com.torteren.secondmoveliveproject.bean.BalanceBean;
import com.torteren.secondmoveliveproject.bean.BaseObjectBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.SignInResultBean;
import com.torteren.secondmoveliveproject.bean.WalletBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.dialog.SignInRewardDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.ygxchj.dzpp.R;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;

import config.AppConfig;

import viewmodel.MatchViewModel;
import viewmodel.SignInViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ContextImageLoader;
import chat.ui.ToastUtils;

import ta.FragmentMineFourBinding;

/**
 * Fragment whose fields are shared across callbacks. The view fields are set once in bindViews,
 * and disturbStatus is kept in step by both renderPersonalInfo and onDisturbResult.
 */
public class MineFragment extends BaseFragment {

    // ── Binding ───────────────────────────────────────────────────────────────
    public FragmentMineFourBinding binding;

    // ── Profile header views ──────────────────────────────────────────────────
    public ImageView    avatarImage, vipIcon, vipTag, sexIcon;
    /**
     * idText is the field that holds the ID label. Its text is always written as the "ID：" prefix
     * followed by the user code, and the copy handler in bindViews relies on that format.
     */
    public TextView     nicknameText, idText, signText;
    /**
     * These labels show the follow, fans, visitor and dynamic counts. They are filled from
     * userData strings, so a server value such as 12 shows as "12".
     */
    public TextView     followText, fansText, visitorText, dynamicText;
    /**
     * realNameText is filled from the shipinstate value, while authStatusText is filled from the
     * isReal value. They read different sources.
     */
    public TextView     realNameText, authStatusText;

    // ── Stats views ───────────────────────────────────────────────────────────
    public TextView     diamondText, goldText, heartText;

    // ── Noble / banner ────────────────────────────────────────────────────────
    public TextView     nobleText;
    /**
     * Shown with the medal image when userData has a non-empty medal, and hidden otherwise.
     */
    public ImageView    bannerImage;

    // ── Entry layouts ─────────────────────────────────────────────────────────
    public TextView     likeText;
    /**
     * These names do not match their targets. bindViews assigns them to the say-hi, greeting,
     * private-setting, charge-settings and show-config entries and to the contact row.
     * renderPersonalInfo switches them on and off by sex.
     */
    public LinearLayout ageLayout, heightLayout, weightLayout;
    /**
     * jobLayout holds the charge-settings entry and zodiacLayout holds the show-config entry.
     * Female users see both, together with the private-setting entry.
     */
    public LinearLayout jobLayout, zodiacLayout, contactLayout;

    // ── Features ──────────────────────────────────────────────────────────────
    public LinearLayout teenagerLayout;
    /**
     * Tapping this switch sends the opposite of disturbStatus. The image is only redrawn once a
     * result comes back.
     */
    public ImageView    disturbSwitch;

    // ── Layout containers (visibility control) ────────────────────────────────
    public LinearLayout profileLayout;
    /**
     * The recharge row is made visible in onResume only when the cached sex is 1. This class never
     * hides it.
     */
    public RelativeLayout rechargeLayout;
    /**
     * Made visible in onResume for any cached sex other than 1, and never hidden here.
     */
    public LinearLayout femaleLayout;    // shown when the user is not male
    /**
     * Visible in the standard edition. In the custom edition it is shown only when
     * AppConfig.showVipEntry is set.
     */
    public LinearLayout fansLayout;

    // ── State ─────────────────────────────────────────────────────────────────
    public MatchViewModel  mineViewModel;
    /**
     * Created in observeViewModels. Its result is observed with the activity as lifecycle owner,
     * not the fragment.
     */
    public SignInViewModel  signInViewModel;
    /**
     * 0 until the first profile render or disturb result arrives, and taps on the switch are
     * ignored while it is 0. A value of 2 means the open image is shown, and 1 means the closed
     * image is shown.
     */
    public int disturbStatus;

    // ─────────────────────────────────────────────────────────────────────────
    // Layout / Init
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public int getLayoutId() {
        // The base fragment supplies this layout. bindViews assumes it contains every view that
        // FragmentMineFourBinding exposes.
        return R.layout.fragment_mj_mine_four_cs;
    }

    /**
     * Must run before initView and renderPersonalInfo, because both use the view fields assigned
     * here.
     */
    @Override
    public void bindViews(View view) {
        // ── ViewBinding ──────────────────────────────────────────────────────
        binding = FragmentMineFourBinding.bind(view);

        // ── Avatar card ──────────────────────────────────────────────────────
        avatarImage      = binding.ivAvatar;
        // Header labels that renderPersonalInfo fills after each successful profile load.
        nicknameText     = binding.tvNickname;
        idText           = binding.tvUserId;
        signText         = binding.tvSign;
        followText       = binding.tvFollow;
        likeText         = binding.tvLike;
        fansText         = binding.tvFans;
        visitorText      = binding.tvVisitor;
        dynamicText      = binding.tvDynamic;
        authStatusText   = binding.tvAuthStatus;
        realNameText     = binding.tvRealName;
        nobleText        = binding.tvNoble;
        heartText        = binding.tvHeart;
        sexIcon          = binding.ivSex;

        bannerImage      = binding.ivBanner;

        // ── Layout containers (show/hide control) ────────────────────────────
        ageLayout        = binding.llSayHi;
        // Fields are bound to views with unrelated ids; see the field comments for what each name
        // really holds.
        heightLayout     = binding.llGreeting;
        weightLayout     = binding.llPrivateSetting;
        jobLayout        = binding.llChargeSettings;
        zodiacLayout     = binding.llShowConfig;
        vipTag           = binding.ivVipTag;
        disturbSwitch    = binding.ivDisturbSwitch;
        contactLayout    = binding.llContact;
        // profileLayout holds the task-center row, which onResume makes visible for every sex.
        profileLayout    = binding.llTaskCenter;
        rechargeLayout   = binding.rlRecharge;
        diamondText      = binding.tvDiamonds;
        goldText         = binding.tvGold;
        femaleLayout     = binding.llFemalePanel;
        fansLayout       = binding.llFans;
        vipIcon          = binding.ivVipEntry;
        // teenagerLayout holds the task row, and initView hides it in both editions.
        teenagerLayout   = binding.llTask;


        // ── Profile card click ────────────────────────────────────────────────
        vipIcon.setOnClickListener(this::onVipEntryClick);
        // Opens PersonalDetailsActivity in self mode.
        binding.profileEntry.setOnClickListener(this::onProfileClick);
        binding.followEntry.setOnClickListener(this::onFollowClick);

        // ── Stat chips ───────────────────────────────────────────────────────
        binding.fansEntry.setOnClickListener(this::onFansClick);
        binding.dynamicEntry.setOnClickListener(this::onDynamicClick);
        // The show-config row is both a click target here and a view whose visibility
        // renderPersonalInfo sets by sex through zodiacLayout.
        binding.llShowConfig.setOnClickListener(this::onShowConfigClick);
        binding.noopEntry.setOnClickListener(this::onNoopClick);
        binding.backpackEntry.setOnClickListener(this::onBackpackClick);

        // ── Menu entries ─────────────────────────────────────────────────────
        binding.llChargeSettings.setOnClickListener(this::onChargeSettingsClick);
        binding.llPrivateSetting.setOnClickListener(this::onPrivacyClick);
        binding.llSayHi.setOnClickListener(this::onSayHiClick);
        binding.llGreeting.setOnClickListener(this::onGreetingClick);
        binding.nobilityEntry.setOnClickListener(this::onNobilityClick);

        binding.walletEntry.setOnClickListener(this::onWalletClick);
        // llTask and llTaskCenter lead to the same task-center screen, through different handlers.
        binding.llTask.setOnClickListener(this::onTaskClick);
        // Same target as llTask.
        binding.llTaskCenter.setOnClickListener(this::onTaskEntryClick);

        binding.placeholderEntry.setOnClickListener(this::onPlaceholderClick);
        binding.inviteFriendsEntry.setOnClickListener(this::onInviteFriendsClick);
        binding.teamEntry.setOnClickListener(this::onTeamClick);

        binding.agreementEntry.setOnClickListener(this::onAgreementClick);
        binding.signInEntry.setOnClickListener(this::onSignInClick);
        // authItem and authLayout both open the authentication screen.
        binding.authItem.setOnClickListener(this::onRealNameClick);
        binding.authLayout.setOnClickListener(this::onVerifyClick);
        binding.inviteEntry.setOnClickListener(this::onNewInviteClick);
        binding.inviteMoreEntry.setOnClickListener(this::onInviteEntryClick);
        binding.settingEntry.setOnClickListener(this::onSettingClick);
        binding.settingMoreEntry.setOnClickListener(this::onSettingEntryClick);

        // ── Entries dispatched by view id ───────────────────────────────────
        View.OnClickListener bizClick = this::onMenuItemClick;
        // One shared listener for these three views. onMenuItemClick tells them apart by view id,
        // so any view added to this list also needs a branch there.
        binding.tvService.setOnClickListener(bizClick);
        binding.llSafe.setOnClickListener(bizClick);
        binding.tvTeenage.setOnClickListener(bizClick);

        // ── Feedback section ────────────────────────────────────────────────
        binding.aboutEntry.setOnClickListener(this::onAboutClick);
        binding.feedbackEntry.setOnClickListener(this::onFeedbackClick);

        // ── Visitor entry ───────────────────────────────────────────────────
        if (!AppConfig.customEdition) {
            // The visitor entry shows only in the standard edition. Its click handler is still
            // attached below in either case.
            binding.visitorEntry.setVisibility(View.VISIBLE);
        } else {
            binding.visitorEntry.setVisibility(View.GONE);
        }
        // The handler itself decides between the visitor list and the VIP screen, based on the VIP
        // flag and sex.
        binding.visitorEntry.setOnClickListener(this::onVisitorClick);

        // ── ID copy ─────────────────────────────────────────────────────────
        binding.tvUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The local variable shadows the idText field. It strips the leading "ID："
                // (full-width colon) that renderPersonalInfo writes, so "ID：10086" is copied as
                // "10086". Any label without that prefix is copied whole after trimming.
                String idText = binding.tvUserId
                        .getText().toString()
                        .replaceFirst("^ID：", "").trim();
                ClipboardManager clipboard = (ClipboardManager)
                        requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the bare ID on the system clipboard under the label "ID", then shows a
                // toast.
                clipboard.setPrimaryClip(ClipData.newPlainText("ID", idText));
                ToastUtils.showToastSafely("复制成功");
            }
        });
    }

    /**
     * These one-line handlers adapt View.OnClickListener's signature to the no-argument navigation
     * methods below.
     */
    private void onVipEntryClick(View v) { openVip(); }

    private void onProfileClick(View v) { openProfile(); }

    private void onFollowClick(View v) { openFollowers(); }

    private void onTaskEntryClick(View v) { openTaskCenter(); }

    private void onFansClick(View v) { openFans(); }

    private void onDynamicClick(View v) { openDynamicList(); }

    private void onShowConfigClick(View v) { openShowConfig(); }

    private void onNoopClick(View v) { noopAction(); }

    private void onBackpackClick(View v) { openBackpack(); }

    private void onChargeSettingsClick(View v) { openChargeSettings(); }

    private void onPrivacyClick(View v) { openPrivacy(); }

    private void onSayHiClick(View v) { openSayHi(); }

    private void onGreetingClick(View v) { openGreeting(); }

    private void onNobilityClick(View v) { openNobility(); }

    private void onWalletClick(View v) { openWallet(); }

    private void onTaskClick(View v) { openTaskCenter(); }

    private void onPlaceholderClick(View v) { placeholderAction(); }

    private void onInviteFriendsClick(View v) { openInviteFriends(); }

    private void onTeamClick(View v) { openTeam(); }

    private void onAgreementClick(View v) { openAgreement(); }

    /**
     * Starts the sign-in request. The loading indicator it shows is hidden in onSignInResult.
     */
    private void onSignInClick(View v) { requestSignIn(); }

    private void onRealNameClick(View v) { openVerify(); }

    private void onVerifyClick(View v) { openVerify(); }

    private void onNewInviteClick(View v) { openNewInvite(); }

    private void onInviteEntryClick(View v) { openNewInvite(); }

    private void onSettingClick(View v) { openSetting(); }

    private void onSettingEntryClick(View v) { openSetting(); }

    private void onAboutClick(View v) {
        startActivity(new Intent(requireActivity(), AboutUsActivity.class));
    }

    private void onFeedbackClick(View v) {
        startActivity(new Intent(requireActivity(), HelpFeedBackActivity.class));
    }

    private void onVisitorClick(View v) {
        // userData stores sex as a string, because loadUserInfo writes it with "" + sex. VIP users
        // ("1") and users of sex "2" get the visitor list; everyone else is sent to the VIP
        // screen.
        if ("1".equals(userData.getIsVip()) || TextUtils.equals(userData.getSex(), "2")) {
            startActivity(new Intent(getActivity(), VisitorActivity.class));
        } else {
            startActivity(new Intent(getActivity(), VipNewActivity.class));
        }
    }

    private void onRechargeClick(View v) {
        startActivity(new Intent(requireActivity(), RechargeActivity.class));
    }

    private void onDisturbSwitchClick(View v) {
        // 0 means no state is known yet, so the tap is ignored until the first profile render or
        // disturb result; a fast repeated tap is ignored too.
        if (disturbStatus == 0 || DoubleUtils.isFastDoubleClick()) return;
        // Requests the opposite state: 1 sends "2" and 2 sends "1". disturbStatus changes only
        // when onDisturbResult runs.
        mineViewModel.setDisturb(disturbStatus == 1 ? "2" : "1");
    }

    @Override
    public void initView() {
        // This loading indicator is hidden when loadUserInfo completes, on success or error.
        showLoading();

        // The switch view was bound in bindViews, so that call must come first.
        disturbSwitch.setOnClickListener(this::onDisturbSwitchClick);

        checkGenderState();
        // 充值按鈕
        rechargeLayout.setOnClickListener(this::onRechargeClick);

        // teenagerLayout is hidden in both branches. Only the VIP icon and fans row depend on the
        // edition and on showVipEntry.
        if (!AppConfig.customEdition) {
            teenagerLayout.setVisibility(View.GONE);
            vipIcon.setVisibility(View.VISIBLE);
            fansLayout.setVisibility(View.VISIBLE);
        } else {
            teenagerLayout.setVisibility(View.GONE);
            if(AppConfig.showVipEntry){
                vipIcon.setVisibility(View.VISIBLE);
                fansLayout.setVisibility(View.VISIBLE);
            }else{
                fansLayout.setVisibility(View.GONE);
                vipIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions do not trigger onResume, so this callback is where
        // checkGenderState runs when the fragment becomes visible again.
        if (!hidden) checkGenderState();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Here sex is read as an int from UserInfoHelper's cached user, unlike the string form
        // held in userData. Both branches only ever make rows visible.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() == 1) {
            rechargeLayout.setVisibility(View.VISIBLE);
            profileLayout.setVisibility(View.VISIBLE);
        } else {
            profileLayout.setVisibility(View.VISIBLE);
            femaleLayout.setVisibility(View.VISIBLE);
        }

        // The profile reloads on every resume, so edits made on other screens appear on return.
        loadUserInfo();
        mineViewModel.requestBalance();
        // mineViewModel is assigned only in observeViewModels, so initData must have run before
        // the first resume. Results land in onBalanceResult and onWalletResult.
        mineViewModel.requestWallet();
    }

    @Override
    public void initData() {
        observeViewModels();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Click helpers
    // ─────────────────────────────────────────────────────────────────────────

    /** Intentionally empty. */
    public void noopAction() {
    }

    /** Intentionally empty. */
    public void placeholderAction() {
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Navigation
    // ─────────────────────────────────────────────────────────────────────────

    public void openVip() {
        startActivity(new Intent(getActivity(), VipNewActivity.class));
    }

    public void openProfile() {
        // The "self" value of isSelfOrOther tells the details screen to show the current user.
        startActivity(new Intent(getActivity(), PersonalDetailsActivity.class)
                .putExtra("isSelfOrOther", "self"));
    }

    public void openTaskCenter() {
        startActivity(new Intent(getActivity(), TaskCenterActivity.class));
    }

    public void openFans() {
        // "Fans" and "Follower" select the list that FollowersAndFansActivity shows.
        startActivity(new Intent(getActivity(), FollowersAndFansActivity.class)
                .putExtra("isFollowerOrFans", "Fans"));
    }

    public void openFollowers() {
        startActivity(new Intent(getActivity(), FollowersAndFansActivity.class)
                .putExtra("isFollowerOrFans", "Follower"));
    }

    public void openDynamicList() {
        // The user id is passed as a string, built with "" + id.
        startActivity(new Intent(getActivity(), MyDynamicListActivity.class)
                .putExtra("userId", "" + userData.getUserId()));
    }

    public void openShowConfig() {
        startActivity(new Intent(getActivity(), MobileShowConfigActivity.class));
    }

    public void openChargeSettings() {
        startActivity(new Intent(getActivity(), ChargeSettingsActivity.class));
    }

    public void openPrivacy() {
        startActivity(new Intent(getActivity(), PrivateSettingActivity.class));
    }

    public void openSayHi() {
        startActivity(new Intent(getActivity(), SetSayHiActivity.class));
    }

    public void openGreeting() {
        startActivity(new Intent(getActivity(), GreetingActivity.class));
    }

    public void openNobility() {
        startActivity(new Intent(getActivity(), MineNobilityActivity.class));
    }

    public void openWallet() {
        startActivity(new Intent(getActivity(), MyWalletActivity.class));
    }

    public void openTeam() {
        startActivity(new Intent(getActivity(), MyTeamActivity.class));
    }

    public void openInviteFriends() {
        startActivity(new Intent(getActivity(), InviteFriendsNewActivity.class));
    }

    public void openAgreement() {
        startActivity(new Intent(getActivity(), AgreementSetActivity.class));
    }

    public void openVerify() {
        startActivity(new Intent(getActivity(), MyAuthenticationActivity.class));
    }

    public void openNewInvite() {
        startActivity(new Intent(getActivity(), NewInviteActivity.class));
    }

    public void openSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    public void openBackpack() {
        startActivity(new Intent(getActivity(), MyBackpackActivity.class));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Menu item clicks
    // ─────────────────────────────────────────────────────────────────────────

    public void onMenuItemClick(View view) {
        // Dispatches by view id. ll_safe opens account safety, tv_service opens the support web
        // page, and tv_teenage checks youth mode. Any other id does nothing.
        int id = view.getId();
        if (id != R.id.ll_safe) {
                if(id != R.id.tv_service){
                    if ( id == R.id.tv_teenage) { checkYouthMode();
                }
            } else {
                // The support page opens as it does from the messages tab.
                router.ChatRouter.openCustomerService(requireActivity());
            }

        } else {
            // The ll_safe branch.
            startActivity(new Intent(requireActivity(), AccountSafetyActivity.class));
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Gender / layout visibility
    // ─────────────────────────────────────────────────────────────────────────

    public final void checkGenderState() {
        // The custom edition returns at once.
        if (AppConfig.customEdition) {
            return;
        }

        // Reads the cached sex; no view is changed on either path.
        if (UserInfoHelper.getUserInfo(requireActivity()).getData().getSex() != 1) {
            UserInfoHelper.getUserInfo(requireActivity()).getData().getSex();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // API
    // ─────────────────────────────────────────────────────────────────────────

    public void requestSignIn() {
        // Shows loading before signIn. onSignInResult hides it when the result arrives.
        showLoading();
        signInViewModel.signIn();
    }

    public final void loadUserInfo() {
        // POST to the profile endpoint with the access token and timestamp options switched on.
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_getMessage)
                .accessToken(true)
                .timeStamp(true);

        // Both callbacks hide the loading indicator started in initView or a previous step.
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // Hidden first, so every outcome below, including a JSON parse failure, leaves no
                // spinner.
                hideLoading();
                new StringBuilder().append("=====个人信息=onSuccess==").append(userData.getToken());
                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // The code drives three outcomes: 0 refreshes the profile, 1001 clears the
                    // login and goes to quick login, and any other code shows the server's msg.
                    if (code == 0) {
                        // The whole response is parsed a second time with Gson into the typed
                        // bean. The JSONObject above is used only for code and msg.
                        MinePersonalBean personalBean = new Gson().fromJson(response, MinePersonalBean.class);
                        // Cache store under the "USER_DATA_BEAN" key. userData is saved into it
                        // after all fields are copied.
                        UserDataBeanDao cache = KeyValueCache.get(getActivity(), "USER_DATA_BEAN").getStore();

                        userData.setStates(1);
                        userData.setIsReal(personalBean.getData().getIsReal());
                        userData.setCharmvalue("" + personalBean.getData().getCharmvalue());
                        userData.setCode(personalBean.getData().getCode());
                        userData.setCreatetime(personalBean.getData().getCreatetime());
                        userData.setDiamonds("" + personalBean.getData().getDiamonds());
                        userData.setDongtai("" + personalBean.getData().getDongtai());
                        userData.setDongtaiall("" + personalBean.getData().getDongtaiall());
                        userData.setEndonlinetime("" + personalBean.getData().getEndonlinetime());
                        userData.setFansnumall("" + personalBean.getData().getFansnumall());
                        userData.setGiftfunction("" + personalBean.getData().getGiftfunction());
                        userData.setGuanzhu("" + personalBean.getData().getGuanzhu());
                        userData.setInvitationcode("" + personalBean.getData().getInvitationcode());
                        userData.setJinbi("" + personalBean.getData().getJinbi());
                        userData.setLoginname("" + personalBean.getData().getLoginname());
                        userData.setMessagealert("" + personalBean.getData().getMessagealert());
                        userData.setMi("" + personalBean.getData().getMi());
                        userData.setNearfunction("" + personalBean.getData().getNearfunction());
                        userData.setOnlinestatus("" + personalBean.getData().getOnlinestatus());
                        userData.setStatus(personalBean.getData().getStatus());
                        userData.setPic("" + personalBean.getData().getPic());
                        // Sex is stored as a string, so later checks compare against "1" and "2",
                        // not ints.
                        userData.setSex("" + personalBean.getData().getSex());
                        userData.setShipinstate("" + personalBean.getData().getShipinstate());
                        userData.setShipinzb("" + personalBean.getData().getShipinzb());
                        userData.setStates(personalBean.getData().getStates());
                        userData.setTeenagers("" + personalBean.getData().getTeenagers());
                        userData.setUsercode("" + personalBean.getData().getUsercode());
                        userData.setYinpinzb("" + personalBean.getData().getYinpinzb());
                        userData.setAddress(personalBean.getData().getAddress());
                        userData.setXingxiang(personalBean.getData().getXingxiang());
                        userData.setBirthday(personalBean.getData().getBirthday());
                        userData.setMysign(personalBean.getData().getMysign());
                        userData.setNick(personalBean.getData().getNick());
                        userData.setUserId(personalBean.getData().getId());
                        userData.setTengxuncode(personalBean.getData().getTengxuncode());
                        userData.setFansnum(personalBean.getData().getFansnum());
                        userData.setLat(personalBean.getData().getLat());
                        userData.setLon(personalBean.getData().getLon());
                        userData.setBiaoqianname(personalBean.getData().getBiaoqianname());
                        userData.setNianshouru(personalBean.getData().getNianshouru());
                        userData.setShengao(personalBean.getData().getShengao());
                        userData.setZhiyename(personalBean.getData().getZhiyename());
                        userData.setTizhong(personalBean.getData().getTizhong());
                        userData.setIsguizu(personalBean.getData().getIsguizu());
                        userData.setMedal(personalBean.getData().getMedal());
                        userData.setGuizutime(personalBean.getData().getGuizutime());
                        userData.setNobleid(personalBean.getData().getNobleid());
                        userData.setHeadWear(personalBean.getData().getHeadWear());
                        userData.setRoomcollectnum(personalBean.getData().getRoomcollectnum());
                        userData.setIswanshan(personalBean.getData().getIswanshan());
                        userData.setIssendimg(personalBean.getData().getIssendimg());
                        userData.setMinimgmoney(personalBean.getData().getMinimgmoney());
                        // VIP state comes from the nested vip map of the profile data.
                        userData.setIsVip(personalBean.getData().getVipMap().getIsVip());

                        // These four values are also kept in SharedPreferences under their own
                        // keys, for code that reads them outside userData.
                        SharedPreferencesUtils.saveInt(getActivity(), "isSendFile",
                                personalBean.getData().getIssendimg());
                        SharedPreferencesUtils.saveString(getActivity(), "isSendFileExplain",
                                personalBean.getData().getMinimgmoney());
                        SharedPreferencesUtils.saveInt(getActivity(), "Shimingrenzheng",
                                userData.getStatus());
                        SharedPreferencesUtils.saveInt(getActivity(), "UserSex",
                                personalBean.getData().getSex());

                        // Saved before rendering, and renderPersonalInfo reads from userData, not
                        // from the bean, except for isdisturb.
                        cache.save(userData);
                        renderPersonalInfo(personalBean.getData());

                    } else if (code == 1001) {
                        // Code 1001 clears the cached user, all SharedPreferences and the session,
                        // then opens LoginNewActivity and shows the server msg.
                        UserDataBeanDao pref = KeyValueCache
                                .get(getActivity(), "USER_DATA_BEAN").getStore();
                        pref.clear();
                        SharedPreferencesUtils.SharedPreRemove(getActivity());
                        UserSession.clear();
                        // The main screen ends with the session.
                        startActivity(new Intent(getActivity(), LoginNewActivity.class));
                        getActivity().finish();
                        ToastUtils.showToastSafely(obj.getString("msg"));
                    } else {
                        // Any code other than 0 or 1001 shows msg and leaves the current display
                        // unchanged.
                        ToastUtils.showToastSafely(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged. The spinner was already hidden and
                    // userData is untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                // Errors only hide the loading indicator; the current display stays unchanged.
                hideLoading();
            }
        });
    }

    public final void checkYouthMode() {
        // The tv_teenage entry leads here, and the screen it opens depends on the server's
        // youth-mode status.
        EasyHttp.post(BaseNetWorkAllApi.APP_YOUTH_MODE_STATUS)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject json = new JSONObject(s);
                            // optInt returns 0 when "code" is absent, so only a present non-zero
                            // code skips navigation.
                            int code = json.optInt("code");
                            if (code == 0) {
                                JSONObject data = json.optJSONObject("data");
                                // optString gives "" for a missing field, and that falls through
                                // to YouthModeActivity.
                                String mode = data.optString("youngMode");
                                // "0" opens YouthModeOpenActivity; any other value opens
                                // YouthModeActivity. Both get the extra status="youngMode".
                                if ("0".equals(mode)) {
                                    startActivity(new Intent(requireActivity(), YouthModeOpenActivity.class)
                                            .putExtra("status", "youngMode"));
                                } else {
                                    startActivity(new Intent(requireActivity(), YouthModeActivity.class)
                                            .putExtra("status", "youngMode"));
                                }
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

    // ─────────────────────────────────────────────────────────────────────────
    // Data binding
    // ─────────────────────────────────────────────────────────────────────────

    @SuppressLint("SetTextI18n")
    public final void renderPersonalInfo(MinePersonalBean.DataBean d) {

        // ── Disturb switch ────────────────────────────────────────────────────
        if (d.isdisturb == 2) {
            // 2 shows the open image, and any other value shows the closed image.
            disturbSwitch.setImageResource(R.drawable.mine_switch_open);
        } else {
            disturbSwitch.setImageResource(R.drawable.mine_switch_close);
        }
        // Stored after drawing so the switch click handler has a non-zero state to toggle from.
        disturbStatus = d.isdisturb;

        // ── Avatar ────────────────────────────────────────────────────────────
        ContextImageLoader.loadAvatar(getActivity(), "" + userData.getPic(), avatarImage);

        // ── Name & ID ─────────────────────────────────────────────────────────
        nicknameText.setText("" + userData.getNick());
        // The "ID：" prefix written here is the one the copy handler strips.
        idText.setText("ID：" + userData.getUsercode());

        // ── Stats ─────────────────────────────────────────────────────────────
        followText.setText("" + userData.getGuanzhu());
        // Counts are shown exactly as stored in userData strings.
        fansText.setText("" + userData.getFansnumall());
        dynamicText.setText("" + userData.getDongtaiall());
        heartText.setText("" + userData.getRoomcollectnum());

        // ── Certification status ──────────────────────────────────────────────
        if (userData.getIsReal() == 0) {
            // isReal 0, 1 and 2 map to three labels. Any other value leaves the previous text.
            authStatusText.setText("未认证");
        } else if (userData.getIsReal() == 1) {
            authStatusText.setText("认证中");
        } else if (userData.getIsReal() == 2) {
            authStatusText.setText("已认证");
        }

        // ── Sex-dependent entries ─────────────────────────────────────────────
        if (userData.getSex().equals("1")) {         // male
            // Sex "1" hides all six entry rows and shows the sign-in entry.
            sexIcon.setImageResource(R.drawable.man_icon);
            ageLayout.setVisibility(View.GONE);
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            jobLayout.setVisibility(View.GONE);
            zodiacLayout.setVisibility(View.GONE);
            contactLayout.setVisibility(View.GONE);
            binding.signInEntry.setVisibility(View.VISIBLE);
        } else if (userData.getSex().equals("2")) {  // female
            // Sex "2" shows the private-setting, charge-settings and show-config rows and hides
            // sign-in.
            sexIcon.setImageResource(R.drawable.girl_icon);
            ageLayout.setVisibility(View.GONE);
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.VISIBLE);
            jobLayout.setVisibility(View.VISIBLE);
            zodiacLayout.setVisibility(View.VISIBLE);
            contactLayout.setVisibility(View.GONE);
            binding.signInEntry.setVisibility(View.GONE);
        }
        else{
            // Any other sex hides five rows and shows sign-in. contactLayout is not touched on
            // this path.
            sexIcon.setImageResource(R.drawable.sex_icon_moren);
            ageLayout.setVisibility(View.GONE);
            heightLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            jobLayout.setVisibility(View.GONE);
            zodiacLayout.setVisibility(View.GONE);
            binding.signInEntry.setVisibility(View.VISIBLE);
        }

        // ── Banner image ──────────────────────────────────────────────────────
        if (userData.getMedal() != null && !userData.getMedal().equals("")) {
            // Made visible before loading, so a later empty medal hides it again in the else
            // branch.
            bannerImage.setVisibility(View.VISIBLE);
            ContextImageLoader.loadImage(getActivity(), "" + userData.getMedal(), bannerImage);
        } else {
            bannerImage.setVisibility(View.GONE);
        }

        // ── Real‑name status ──────────────────────────────────────────────────
        if (userData.getShipinstate() != null && userData.getShipinstate().equals("0")) {
            // shipinstate "0", "2" and "1" map to three labels. null or any other value leaves the
            // previous text.
            realNameText.setText("未认证");
        } else if (userData.getShipinstate() != null && userData.getShipinstate().equals("2")) {
            realNameText.setText("已认证");
        } else if (userData.getShipinstate() != null && userData.getShipinstate().equals("1")) {
            realNameText.setText("认证中");
        }

        // ── Noble tier ────────────────────────────────────────────────────────
        if (userData.getIsguizu() == 1) {
            // isguizu sets the label first: the expiry time when it is 1, otherwise the open-noble
            // label.
            nobleText.setText("到期时间" + userData.getGuizutime());
        } else {
            nobleText.setText("开通贵族");
        }

        // The nobleid chain runs last, so the final text comes from nobleid. For example, isguizu
        // 1 with nobleid 3 ends on tier 3's label, and nobleid 0 ends on the open-noble label
        // whatever isguizu is.
        if (userData.getNobleid() == 1) {
            nobleText.setText("骑士");
        } else if (userData.getNobleid() == 2) {
            nobleText.setText("子爵");
        } else if (userData.getNobleid() == 3) {
            nobleText.setText("伯爵");
        } else if (userData.getNobleid() == 4) {
            nobleText.setText("侯爵");
        } else if (userData.getNobleid() == 5) {
            nobleText.setText("公爵");
        } else if (userData.getNobleid() == 6) {
            nobleText.setText("国王");
        } else if (userData.getNobleid() == 7) {
            nobleText.setText("大帝");
        } else {
            nobleText.setText("开通贵族");
        }

        // ── VIP tag ───────────────────────────────────────────────────────────
        if ("1".equals(userData.getIsVip())) {
            // The VIP tag shows only for the string "1". Any other value, including null, hides
            // it.
            vipTag.setVisibility(View.VISIBLE);
        } else {
            vipTag.setVisibility(View.GONE);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Observers
    // ─────────────────────────────────────────────────────────────────────────

    public final void observeViewModels() {
        // Fresh instances are made on each call, so calling this method again replaces the view
        // models and adds new observers.
        mineViewModel    = new MatchViewModel();
        signInViewModel  = new SignInViewModel();

        // The disturb, balance and wallet results are observed with the fragment as owner, so they
        // stop when the fragment is destroyed.
        mineViewModel.getDisturbResult()
                .observe(this, this::onDisturbResult);

        // Sign-in results are observed with the fragment as owner too.
        signInViewModel.getSignInResult()
                .observe(this, this::onSignInResult);

        // Balance and wallet results come from the requests sent in onResume.
        mineViewModel.getBalanceResult()
                .observe(this, this::onBalanceResult);

        mineViewModel.getWalletResult()
                .observe(this, this::onWalletResult);
    }

    /**
     * Receives the result of setDisturb; its data is true when disturbing is open.
     */
    private void onDisturbResult(BaseObjectBean<Boolean> result) {
        // true maps to 2 and false maps to 1, the same encoding renderPersonalInfo takes from
        // isdisturb.
        disturbStatus = result.getData() ? 2 : 1;
        if (result.getData()) {
            disturbSwitch.setImageResource(R.drawable.mine_switch_open);
        } else {
            disturbSwitch.setImageResource(R.drawable.mine_switch_close);
        }
    }

    /**
     * Hides the loading indicator that requestSignIn showed.
     */
    private void onSignInResult(WrapperBean<SignInResultBean> result) {
        hideLoading();
        // On code 0 the sign-in result is shown in the reward dialog; any other
        // code shows the server msg.
        if (result.code == 0) {
            new SignInRewardDialog(requireActivity(), result.data)
                    .getDialog().show();
        } else {
            ToastUtils.showToastSafely(result.msg);
        }
    }

    /**
     * Fills the diamond count from the balance request sent in onResume.
     */
    private void onBalanceResult(WrapperBean<BalanceBean> result) {
        // Non-zero codes leave the previous diamond text unchanged.
        if (result.code == 0) {
            diamondText.setText(result.data.diamonds);
        }
    }

    /**
     * Fills the gold count from the wallet request sent in onResume.
     */
    private void onWalletResult(WrapperBean<WalletBean> result) {
        // Only code 0 updates the label; the wallet's jinbi string is shown as given.
        if (result.code == 0) {
            goldText.setText(result.data.jinbi);
        }
    }
}
