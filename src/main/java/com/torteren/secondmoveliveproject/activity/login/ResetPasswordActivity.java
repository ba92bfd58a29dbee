/*
 * Sets a new password for a phone number. The phone, SMS code, ticket and randstr arrive as intent
 * extras and are sent with the reset request after both password fields pass validation. Text
 * watchers on the two fields keep two filled flags, which drive only the submit button's
 * background. One click handler dispatches back, submit and the two show/hide toggles by view id.
 * A successful reset closes the screen, and the server msg is toasted for any parsed response.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import databinding.ResetPasswordBinding;
import chat.ui.Md5Utils;
import chat.ui.ToastUtils;

/**
 * 重置密码页面（输入密码和确认密码，请求重置密码接口）
 */
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Bound in initData; initView and all handlers read it, so initData must run first.
     */
    public ResetPasswordBinding binding;

    /**
     * Read once from intent extras in initView and sent unchanged with the reset request; a
     * missing extra leaves the field null.
     */
    public String phone;
    public String code;
    public String ticket;
    public String randStr;

    /**
     * Set by the text watchers; both must be true for the submit button to show its selected
     * background.
     */
    public boolean password1Filled;
    public boolean password2Filled;

    /**
     * Track whether each field currently shows plain text; both start false, so the first tap on a
     * toggle reveals that password.
     */
    public boolean password1Visible = false;
    public boolean password2Visible = false;


    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initData() {
        // Relies on the layout already being inflated as the first child of the content frame, as
        // in other screens built on BaseActivity.
        ViewGroup parent = findViewById(android.R.id.content);
        View root = parent.getChildAt(0);
        binding = ResetPasswordBinding.bind(root);

        setStatusBarMode(true);
    }

    @Override
    public void initView() {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        ticket = getIntent().getStringExtra("ticket");
        // The extra key is the lower-case "randstr", not the field name.
        randStr = getIntent().getStringExtra("randstr");

        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only emptiness is tracked here; length and match are checked on submit, so a
                // selected-looking button does not mean the input will be accepted.
                String password1 = binding.etPassword.getText().toString();
                password1Filled = !TextUtils.isEmpty(password1);
                updateSubmitButton();
            }
        });
        binding.etConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                String password2 = binding.etConfirmPassword.getText().toString();
                password2Filled = !TextUtils.isEmpty(password2);
                updateSubmitButton();
            }
        });

        binding.rlBack.setOnClickListener(this::onClick);
        binding.flHidePwdLayout1.setOnClickListener(this::onClick);
        binding.flHidePwdLayout2.setOnClickListener(this::onClick);
        binding.tvLogin.setOnClickListener(this::onClick);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_login:
                // Checks run in order and stop at the first failure: password empty, its length
                // outside 6 to 20, confirmation empty, then a mismatch. For example, "abc12" (5
                // characters) stops at the length check, and a 21-character password is rejected
                // the same way; the two fields are compared only after both earlier checks pass.
                String password1 = binding.etPassword.getText().toString();
                String password2 = binding.etConfirmPassword.getText().toString();
                if (TextUtils.isEmpty(password1)) {
                    ToastUtil.toastShortMessage("请输入密码");
                    return;
                }

                if (password1.length() < 6 || password1.length() > 20) {
                    ToastUtil.toastShortMessage("密码为6-20位字符");
                    return;
                }

                if (TextUtils.isEmpty(password2)) {
                    ToastUtil.toastShortMessage("请再次输入密码");
                    return;
                }

                if (!password2.equals(password1)) {
                    ToastUtil.toastShortMessage("两次密码输入不一致");
                    return;
                }

                resetPassword(password1);

                break;

            case R.id.flHidePwdLayout1:
                // Each tap flips the flag, swaps the eye icon and switches that field's input type
                // between hidden and visible password, leaving the other field unchanged.
                if(password1Visible){//  密码可显示
                    password1Visible = false;
                    binding.ivHidePwd1.setImageResource(R.drawable.pwd_close);
                    binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {

                    password1Visible = true;
                    binding.ivHidePwd1.setImageResource(R.drawable.pwd_open);
                    binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            case R.id.flHidePwdLayout2:
                if(password2Visible){//  密码可显示
                    password2Visible = false;
                    binding.ivHidePwd2.setImageResource(R.drawable.pwd_close);
                    binding.etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {

                    password2Visible = true;
                    binding.ivHidePwd2.setImageResource(R.drawable.pwd_open);
                    binding.etConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 重置密码
     */
    public final void resetPassword(String password) {
        // Sends the stored phone, ticket, randstr and SMS code together with the MD5 hex of the
        // new password; hideLoading is called in both callbacks.
        EasyHttp.post(BaseNetWorkAllApi.APP_zhaohui_pass)
                .params("loginname", phone)
                .params("ticket", ticket)
                .params("randstr", randStr)
                .params("code", code)
                .params("password", Md5Utils.md5Hex(password))
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                             @Override
                             public void onSuccess(String response) {
                                 hideLoading();
                                 try {
                                     JSONObject object = new JSONObject(response);
                                     // This local code shadows the code field, so inside the
                                     // callback it means the response code, not the SMS code.
                                     String code = object.getString("code");
                                     String msg = object.getString("msg");

                                     if (code.equals("0")) {
                                         finish();
                                     }
                                     ToastUtils.showToastSafely(msg);
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }

                             @Override
                             public void onError(ApiException e) {
                                 hideLoading();
                                 // A network failure shows a fixed failure toast, while a JSON
                                 // parse failure below is only logged.
                                 ToastUtils.showToastSafely("重置失败");
                             }
                         }
                );
    }

    /**
     * Called from both watchers after every edit. It only swaps the button background and never
     * disables clicks, so the submit validation still runs on every tap.
     */
    public final void updateSubmitButton() {
        if (password1Filled && password2Filled) {
            binding.tvLogin.setBackgroundResource(R.drawable.login_bt_select_shape);
        } else {
            binding.tvLogin.setBackgroundResource(R.drawable.login_bt_unselect_shape);
        }
    }
}
