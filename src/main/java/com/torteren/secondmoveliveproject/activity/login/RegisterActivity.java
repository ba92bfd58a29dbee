/*
 * Registers an account by phone number. The screen shows a server captcha image and requests an
 * SMS code for the entered phone. It then posts the phone, the code, the MD5-hashed password and
 * the invitation code to the register endpoint. A successful registration chains straight into the
 * login request, which reads the same input fields again, stores the returned profile and token
 * locally, signs in to the IM SDK and routes to either the main screen or the profile-completion
 * screen. Each request shows the loading dialog and hides it in both callbacks, and the server's
 * msg is shown as a toast.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.mine.AgreementYSActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMManager;
import com.ygxchj.dzpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import databinding.RegisterBinding;
import launcher.MainLauncher;
import chat.ui.CodeCountdownTimer;
import chat.ui.Md5Utils;
import chat.ui.ToastUtils;

/**
 * 手机号注册页面（获取短信验证码，填写验证码后注册，注册成功后调用登录接口）
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Assigned in initData and read by every click handler and request, so none of them work until
     * initData has run.
     */
    public RegisterBinding binding;

    /**
     * Stays null until an SMS code request succeeds, and is replaced by a new timer on each later
     * success.
     */
    public CodeCountdownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initData() {
        // The binding attaches to the first child of the content frame, so the layout from
        // getLayoutId must already be inflated there; otherwise getChildAt(0) gives null and bind
        // fails.
        ViewGroup parent = findViewById(android.R.id.content);
        View root = parent.getChildAt(0);
        binding = RegisterBinding.bind(root);

        // Builds the two-coloured prompt: a grey lead-in followed by a purple link-style part.
        binding.tvToLogin.setText(Html.fromHtml("<font size='15' color='#999999'>已有账号，</font><font size='15' color='#8886FC'>去登录></font>"));

        // setFlags replaces all existing paint flags instead of adding one, which is why
        // anti-aliasing is turned back on in a separate call right after.
        binding.tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvUserAgreement.getPaint().setAntiAlias(true);

        binding.tvPrivacyAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        binding.tvPrivacyAgreement.getPaint().setAntiAlias(true);
    }

    @Override
    public void initView() {
        // Each listener goes through a small private handler that calls a public method, so those
        // public methods can also be called directly.
        binding.ivCaptcha.setOnClickListener(this::onCaptchaClick);

        binding.ivBack.setOnClickListener(this::onCloseClick);

        binding.tvToLogin.setOnClickListener(this::onBackClick);

        binding.tvUserAgreement.setOnClickListener(this::onUserAgreementClick);

        binding.tvPrivacyAgreement.setOnClickListener(this::onPrivacyAgreementClick);

        binding.tvGetCode.setOnClickListener(this::onGetCodeClick);

        binding.tvRegister.setOnClickListener(this::onRegisterClick);

        // The captcha is fetched as soon as the listeners are set, so an image is showing when the
        // screen opens.
        loadCaptcha();
    }

    /**
     * 加载图形验证码（不使用缓存）
     */
    public final void loadCaptcha() {
        String captchaUrl = BaseNetWorkAllApi.baseUrlIP + BaseNetWorkAllApi.APP_vercode;
        // The URL is the same on every request, so Glide's memory and disk caches are both turned
        // off; otherwise a reload would show the cached image instead of fetching a new one.
        Glide.with(this).load(captchaUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(binding.ivCaptcha);
    }

    private void onCaptchaClick(View view) {
        refreshCaptcha();
    }

    /**
     * A tap on the captcha image lands here and reloads it through the same uncached path.
     */
    public void refreshCaptcha() {
        loadCaptcha();
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void onBackClick(View view) {
        closePage();
    }

    private void onUserAgreementClick(View view) {
        openUserAgreement();
    }

    private void onPrivacyAgreementClick(View view) {
        openPrivacyPolicy();
    }

    private void onGetCodeClick(View view) {
        requestSmsCode();
    }

    private void onRegisterClick(View view) {
        submitRegister();
    }

    /**
     * Used by the go-to-login text; it only finishes this activity, returning to whatever screen
     * launched it.
     */
    public void closePage() {
        finish();
    }

    public void openUserAgreement() {
        // Both agreement links open the same activity and differ only in the "title" extra.
        startActivity(new Intent(this, AgreementYSActivity.class).putExtra("title", "用户协议"));
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent(this, AgreementYSActivity.class).putExtra("title", "隐私协议"));
    }

    public void requestSmsCode() {

        // Only emptiness is checked here; the 11-character length rule is applied only in
        // submitRegister.
        if (TextUtils.isEmpty(binding.etPhone.getText().toString())) {
            ToastUtils.showToastSafely("手机号不可为空");
            return;
        }

        // 以固定值作为 ticket 与 randstr 请求验证码
        sendCode("ticket", "randstr");
    }

    /**
     * Posts the phone number with the given ticket and randstr to the SMS code endpoint. The
     * countdown starts only when the response code is "0", while msg is toasted for any parsed
     * response.
     */
    public final void sendCode(String ticket, String randStr) {
        showLoading();
        EasyHttp.post(BaseNetWorkAllApi.APP_GetCode)
                .params("loginname", binding.etPhone.getText().toString())
                .params("ticket", ticket)
                .params("randstr", randStr)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String msg = object.getString("msg");

                            // getString coerces a numeric code to text, so both a numeric 0 and
                            // the string "0" match here.
                            if (code.equals("0")) {
                                //启动定时器
                                countDownTimer = new CodeCountdownTimer(RegisterActivity.this, 60 * 1000, 1000, binding.tvGetCode);
                                countDownTimer.start();
                            }
                            ToastUtils.showToastSafely(msg);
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
     * Checks run in a fixed order and stop at the first failure with a toast: phone, then
     * password, then the agreement checkbox. The phone emptiness test uses the raw text, but the
     * length test uses the trimmed text, so "   " fails on length. For example, "1380013800" (10
     * characters) stops at the phone check, and password "12345" stops at the 6-character check
     * before the checkbox is read.
     */
    public void submitRegister() {
        //手机号非空判断
        if (TextUtils.isEmpty(binding.etPhone.getText().toString()) || binding.etPhone.getText().toString().trim().length() < 11) {
            ToastUtils.showToastSafely("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(binding.etPassword.getText().toString())) {
            ToastUtils.showToastSafely("请输入密码");
            return;
        }

        if (binding.etPassword.getText().toString().length() < 6) {
            ToastUtils.showToastSafely("请输入不少于6位的密码");
            return;
        }


        if (binding.cbAgreement.isChecked()) {
            register();
        } else {
            ToastUtils.showToastSafely("请先勾选用户和隐私协议");
        }
    }

    public final void register() {
        showLoading("注册中");
        // The password is sent as its MD5 hex string. The invitation code is sent even when it is
        // empty.
        EasyHttp.post(BaseNetWorkAllApi.APP_Register)
                .params("phone", binding.etPhone.getText().toString())
                .params("code", binding.etCode.getText().toString())
                .params("password", Md5Utils.md5Hex(binding.etPassword.getText().toString()))
                .params("invitationcode", binding.etInvitationCode.getText().toString())
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.getString("code");
                            String msg = object.getString("msg");

                            // Login starts from this callback, so it uses whatever the phone and
                            // password fields contain at that moment.
                            if (code.equals("0")) {
                                login();
                            }
                            // The register msg is toasted even on success, right after login() has
                            // been started.
                            ToastUtils.showToastSafely(msg);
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

    public final void login() {
        // Hashes the password the same way register() did, so login sends the same value that
        // registration stored.
        String password = Md5Utils.md5Hex(binding.etPassword.getText().toString());
        showLoading("登录中");
        EasyHttp.post(BaseNetWorkAllApi.APP_login)
                .params("loginname", binding.etPhone.getText().toString())
                .params("password", password)
                .params("loginType", "1")
                .accessToken(true)
                .timeStamp(true)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        hideLoading();
                        try {
                            JSONObject object = new JSONObject(response);
                            // Unlike the SMS and register responses, code is read as an int here;
                            // getInt also accepts a numeric string such as "0".
                            int code = object.getInt("code");
                            String msg = object.getString("msg");
                            if (code == 0) {
                                // The whole response is parsed a second time, with Gson into the
                                // typed bean; the JSONObject above is used only for code and msg.
                                LoginUserBean loginUserBean = new Gson().fromJson(response, LoginUserBean.class);
                                // The profile built below is saved into the key-value store named
                                // "USER_DATA_BEAN".
                                UserDataBeanDao preferenceStore = KeyValueCache.getInstance(RegisterActivity.this.getBaseContext(), "USER_DATA_BEAN").getStore();
                                UserDataBean userDataBean = new UserDataBean();
                                // This value of 1 is overwritten further down by the server's
                                // states value.
                                userDataBean.setStates(1);
                                // Prefixing with "" turns each value into a String; a null field
                                // becomes the text "null" rather than throwing.
                                userDataBean.setToken("" + loginUserBean.getData().getToken());
                                userDataBean.setCharmvalue("" + loginUserBean.getData().getUser().getCharmvalue());
                                userDataBean.setCode("" + loginUserBean.getData().getUser().getCode());
                                userDataBean.setCreatetime("" + loginUserBean.getData().getUser().getCreatetime());
                                userDataBean.setDiamonds("" + loginUserBean.getData().getUser().getDiamonds());
                                userDataBean.setDongtai("" + loginUserBean.getData().getUser().getDongtai());//动态数量
                                userDataBean.setDongtaiall("" + loginUserBean.getData().getUser().getDongtaiall());
                                userDataBean.setEndonlinetime("" + loginUserBean.getData().getUser().getEndonlinetime());
                                userDataBean.setFansnumall("" + loginUserBean.getData().getUser().getFansnumall());
                                userDataBean.setFriendmessage("" + loginUserBean.getData().getUser().getFriendmessage());
                                userDataBean.setGiftfunction("" + loginUserBean.getData().getUser().getGiftfunction());
                                userDataBean.setGuanzhu("" + loginUserBean.getData().getUser().getGuanzhu());
                                userDataBean.setInvitationcode("" + loginUserBean.getData().getUser().getInvitationcode());
                                userDataBean.setJinbi("" + loginUserBean.getData().getUser().getJinbi());//金币
                                userDataBean.setLoginname("" + loginUserBean.getData().getUser().getLoginname());
                                userDataBean.setMessagealert("" + loginUserBean.getData().getUser().getMessagealert());
                                userDataBean.setMi("" + loginUserBean.getData().getUser().getMi());
                                userDataBean.setNearfunction("" + loginUserBean.getData().getUser().getNearfunction());
                                userDataBean.setOnlinestatus("" + loginUserBean.getData().getUser().getOnlinestatus());
                                userDataBean.setPic("" + loginUserBean.getData().getUser().getPic());//头像
                                userDataBean.setSex("" + loginUserBean.getData().getUser().getSex());//性别
                                userDataBean.setShipinstate("" + loginUserBean.getData().getUser().getShipinstate());
                                userDataBean.setShipinzb("" + loginUserBean.getData().getUser().getShipinzb());
                                userDataBean.setStates(loginUserBean.getData().getUser().getStates());
                                userDataBean.setTeenagers("" + loginUserBean.getData().getUser().getTeenagers());
                                userDataBean.setUsercode("" + loginUserBean.getData().getUser().getUsercode());
                                userDataBean.setYinpinzb("" + loginUserBean.getData().getUser().getYinpinzb());
                                // These fields are copied without string conversion, so they keep
                                // the types the bean getters return.
                                userDataBean.setUserId(loginUserBean.getData().getUser().getId());
                                userDataBean.setTengxuncode(loginUserBean.getData().getUser().getTengxuncode());
                                userDataBean.setFansnum(loginUserBean.getData().getUser().getFansnum());
                                userDataBean.setLat("" + loginUserBean.getData().getUser().getLat());
                                userDataBean.setLon("" + loginUserBean.getData().getUser().getLon());
                                userDataBean.setIswanshan(loginUserBean.getData().getUser().getIswanshan());

                                //userDataBean
                                preferenceStore.save(userDataBean);
                                //token
                                SharedPreferencesUtils.saveString(RegisterActivity.this, "token", loginUserBean.getData().getToken());
                                // Signs in to the IM SDK with the user's tengxuncode. No callback
                                // is passed, so the outcome is not observed and navigation goes
                                // ahead regardless.
                                V2TIMManager.getInstance().login(loginUserBean.getData().getUser().getTengxuncode(), "", null);

                                // The main screen opens unless getIswanshan() is 2, or the user
                                // has sex 2 with isReal 0 and isConstraintReal 1. For example,
                                // iswanshan 1, sex 2, isReal 0 and isConstraintReal 1 leads to
                                // PerfecttheinformationActivity, while the same user with isReal 1
                                // leads to the main screen. Both branches finish this activity.
                                LoginUserBean.DataBean.UserBean user = loginUserBean.getData().getUser();
                                // 根据完善资料状态与实名要求决定进入主页或完善资料页
                                if (loginUserBean.getData().getUser().getIswanshan() != 2
                                        && (user.getSex() != 2 || user.isReal != 0 || user.isConstraintReal != 1)) {
                                    MainLauncher.start(RegisterActivity.this);
                                    finish();
                                } else {
                                    startActivity(new Intent(RegisterActivity.this,
                                            PerfecttheinformationActivity.class));
                                    finish();
                                }

                            } else {
                                ToastUtils.showToastSafely(msg);
                            }
                        } catch (JSONException e) {
                            // A malformed response is only logged; loading is already hidden and
                            // the user stays on this screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        hideLoading();
                    }
                });
    }
}
