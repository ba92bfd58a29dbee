/*
 * Shows and edits who may see the user's contact details: a visibility switch, a required intimacy
 * value and an unlock gift. It reads the cached user info once in initData and renders it through
 * updateViews. Each change goes to the server through updateShowMobileRule or
 * requestUnlockZoneGift. A successful rule change writes the new values into the cached user info,
 * saves it and re-renders, so the stored info and the screen follow what the server accepted.
 */
package com.torteren.secondmoveliveproject.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.torteren.secondmoveliveproject.base.BaseActivityNew;
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.dialog.NumericInputDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.torteren.secondmoveliveproject.view.SelectGiftBottomDialog;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.utils.DoubleUtils;
import com.ygxchj.dzpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ImageLoader;
import chat.ui.StatusBarHelper;
import chat.ui.ToastUtils;

import databinding.ActivityMobileShowConfigBinding;

public class MobileShowConfigActivity extends BaseActivityNew {
    public ActivityMobileShowConfigBinding binding;
    public MinePersonalBean mineInfo;

    @Override
    public void initStatusBar() {
        // Lays the content out behind the status bar and asks for dark status icons, which suit
        // the white bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarHelper.setStatusBarColor(this, R.color.white);   //设置状态栏颜色
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMobileShowConfigBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.tvTitle.setText("搭子联系方式");
        binding.titleBar.ivBack.setOnClickListener(view -> onBackClicked(view));
        // click listener
        bindClickListeners();

        initData();
    }

    public final void bindClickListeners() {
        binding.ivMobileSwitch.setOnClickListener(view -> onMobileSwitchClicked(view));
        binding.layoutBindWechat.setOnClickListener(view -> onWechatBindClicked(view));
        binding.layoutIntimacy.setOnClickListener(view -> onIntimacyClicked(view));
        binding.ivGift.setOnClickListener(view -> onGiftClicked(view));
    }

    /**
     * Renders mineInfo, so it must run after initData has loaded it. isLookMobile 1 shows the
     * closed-switch image and any other value the open one.
     */
    public final void updateViews() {
        // switch state
        binding.ivMobileSwitch.setImageResource(mineInfo.getData().isLookMobile == 1 ? R.drawable.mine_switch_close :
                R.drawable.mine_switch_open);

        // tel/wechat value
        if (!TextUtils.isEmpty(mineInfo.getData().mobileNum)) {
            binding.tvContact.setText(mineInfo.getData().mobileNum);
        } else {
            if (!TextUtils.isEmpty(mineInfo.getData().wechatNum)) {
                binding.tvContact.setText(mineInfo.getData().wechatNum);
            } else {
                binding.tvContact.setText("");
            }
        }

        binding.tvIntimacy.setText("" + mineInfo.getData().intimacyLook);

    }

    /**
     * Records the chosen gift for the current user; on error only the loading is hidden, and the
     * gift image already shown stays.
     */
    public final void requestUnlockZoneGift(int id) {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_ADD_UNLOCK_ZONE_GIFT)
                .params("userId", "" + UserInfoHelper.getUserInfo(MobileShowConfigActivity.this).getData().getId())
                .params("giftId", "" + id)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String str) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 0) {
                                ToastUtils.showToastSafely("保存成功");
                            } else {
                                ToastUtils.showToastSafely(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                        ToastUtils.showToastSafely("保存失败");
                    }
                });
    }

    /**
     * @param isUpdateLookState true 修改显示隐藏
     */
    public final void updateShowMobileRule(int lookState, int intimate, boolean isUpdateLookState) {
        showLoading();
        // The same lookState is sent for both WeChat and mobile visibility, so one switch controls
        // both.
        EasyHttp.post(BaseNetWorkAllApi.APP_SHOW_MOBILE_RULE)
                .params("intimacyLook", "" + intimate)
                .params("isLookWechat", "" + lookState)
                .params("isLookMobile", "" + lookState)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String str) {
                        hideLoading();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.optString("msg");
                            // The local copy changes only after code 0, so a rejected change
                            // leaves the screen and the stored info as they were.
                            if (code == 0) {

                                mineInfo.getData().isLookMobile = lookState;
                                mineInfo.getData().intimacyLook = intimate;
                                UserInfoHelper.saveUserInfo(MobileShowConfigActivity.this, mineInfo);
                                updateViews();
                                // Example: switching from 1 sends 2, so lookState is not 1 and the
                                // toast reports hiding turned on.
                                if (isUpdateLookState) {
                                    if (lookState == 1) {
                                        ToastUtils.showToastSafely("关闭隐藏成功");
                                    } else {
                                        ToastUtils.showToastSafely("开启隐藏成功");
                                    }
                                } else {
                                    ToastUtils.showToastSafely("保存成功");
                                }
                            } else {
                                ToastUtils.showToastSafely(msg);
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
     * Must run before any click handler, since they all read mineInfo.
     */
    public final void initData() {
        // get data
        mineInfo = UserInfoHelper.getUserInfo(this);
        // update views
        updateViews();
    }

    private void onMobileSwitchClicked(View view) {
        // Toggles 1 to 2 and any other value to 1, keeping the current intimacy value.
        updateShowMobileRule(mineInfo.getData().isLookMobile == 1 ? 2 : 1, mineInfo.getData().intimacyLook, true);
    }

    private void onWechatBindClicked(View view) {
        startActivity(new Intent(this, BindWechatActivity.class));
    }

    private void onIntimacyClicked(View view) {
        NumericInputDialog dialog = new NumericInputDialog(this);
        dialog.useNumberInput();
        dialog.getBinding().tvTitle.setText("亲密度设置");
        // Prefills the current value when user info has been loaded.
        if (mineInfo != null) {
            dialog.getBinding().etInput.setText(mineInfo.getData().intimacyLook + "");
        }
        dialog.getDialog().show();
        dialog.getBinding().tvConfirm.setOnClickListener(view1 -> onIntimacyConfirmed(dialog, view1));
    }

    private void onGiftClicked(View view) {
        // Ignores rapid repeat taps so only one gift dialog opens.
        if (DoubleUtils.isFastDoubleClick()) {
            return;
        }

        SelectGiftBottomDialog giftBottomDialog = new SelectGiftBottomDialog();
        giftBottomDialog.show(getSupportFragmentManager(), "zoneUnlock");
        giftBottomDialog.iSelectGift = new SelectGiftBottomDialog.ISelectGift() {
            @Override
            public void sendGift(IMGifsListDataBean.DataBean.PublicGiftBean giftBean) {
                // The gift picture is shown at once, before the server has answered.
                ImageLoader.load(giftBean.getPicture(), binding.ivGift);
                requestUnlockZoneGift(giftBean.getId());
            }
        };
    }

    /**
     * Blank input is rejected with a prompt. Text that isn't an integer throws in Integer.valueOf
     * before any request is made, the exception is caught and the dialog stays open; a valid
     * number is sent with the current switch state and isUpdateLookState false.
     */
    private void onIntimacyConfirmed(NumericInputDialog dialog, View view) {
        String text = dialog.getBinding().etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastSafely("请输入亲密度");
            return;
        }

        try {
            updateShowMobileRule(mineInfo.getData().isLookMobile, Integer.valueOf(text), false);
            dialog.getDialog().dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onBackClicked(View view) {
        finish();
    }
}
