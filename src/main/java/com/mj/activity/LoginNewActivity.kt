/*
 * Runs a phone login screen where a user signs in with either an SMS code or a password, and can
 * ask for a code to be sent. Click handlers check the phone number and the chosen credential. In
 * code mode a login posts directly; in password mode, or when a code is requested,
 * ConfigViewModel.checkPhone runs first and the phoneCheckData observer picks the next step. That
 * observer reads the shared passwordMode flag when the answer arrives, so the tab selected at that
 * moment decides whether doLogin or sendLoginCode runs. Both posts go through EasyHttp, read code
 * and msg from the JSON reply, and hand a successful login reply to UserInfoHelper.
 */
package com.mj.activity

import config.ConfigManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity
import com.torteren.secondmoveliveproject.activity.login.RegisterActivity
import com.torteren.secondmoveliveproject.activity.login.ResetPasswordActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.dialog.PrivacyDialog
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.ygxchj.dzpp.R
import databinding.LoginNewBinding
import org.json.JSONException
import org.json.JSONObject
import chat.ui.CodeCountdownTimer
import chat.ui.Md5Utils
import chat.ui.ToastUtils
import viewmodel.ConfigViewModel

/**
 * Registers the screen with ARouter under this path, so other code can open it by path string as
 * well as by class.
 */
@Route(path = "/mj/login/login")
class LoginNewActivity : BaseActivityNew() {

    /**
     * Starts false, so code login is the initial mode; only switchLoginMode changes it, and
     * onLoginClick, doLogin and the phone-check observer all branch on it.
     */
    private var passwordMode: Boolean = false
    /**
     * Tracks whether the password field currently shows plain text, which onTogglePasswordClick
     * flips.
     */
    private var passwordVisible: Boolean = false
    /**
     * Holds the resend countdown; a new timer is created for each send the server accepts.
     */
    private var countDownTimer: CodeCountdownTimer? = null
    /**
     * Assigned in onCreate before any listener is attached, so every handler can read the views.
     */
    lateinit var binding: LoginNewBinding
    /**
     * Created in observeViewModel, which onCreate runs before setupClickListeners, so no handler
     * can reach checkPhone while this is still unassigned.
     */
    private lateinit var configVM: ConfigViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Observers are attached before any click can call checkPhone, so no phone-check result
        // arrives unobserved.
        observeViewModel()
        setupClickListeners()
        // The running app begins here: its config (match and message settings) loads once.
        ConfigManager.init(this, true)
    }

    private fun setupClickListeners() {
        binding.tabCodeLogin.setOnClickListener { this.onPhoneTabClick(it) }
        binding.tabPasswordLogin.setOnClickListener { this.onPasswordTabClick(it) }
        binding.btnLogin.setOnClickListener { this.onLoginClick(it) }
        binding.tvUserAgreement.setOnClickListener { this.onUserAgreementClick(it) }
        binding.tvPrivacyAgreement.setOnClickListener { this.onPrivacyClick(it) }
        binding.tvSendCode.setOnClickListener { this.onSendCodeClick(it) }
        binding.ivPasswordToggle.setOnClickListener { this.onTogglePasswordClick(it) }
        binding.tvRegister.setOnClickListener { startActivity(Intent(this, RegisterActivity::class.java)) }
        binding.tvForgetPassword.setOnClickListener { this.onForgetPasswordClick(it) }
    }

    /** A new password is set with the phone and the SMS code sent to it. */
    fun onForgetPasswordClick(view: View?) {
        val phone = binding.etPhone.getText().toString().trim()
        val code = binding.etCode.getText().toString().trim()
        if (phone.length < 11 || code.isEmpty()) {
            ToastUtils.showToastSafely("请输入手机号并获取验证码")
            return
        }
        // The literal strings "ticket" and "randstr" are passed along with the phone and code, as
        // in the two posts below.
        startActivity(Intent(this, ResetPasswordActivity::class.java).putExtra("phone", phone).putExtra("code", code)
            .putExtra("ticket", "ticket").putExtra("randstr", "randstr"))
    }

    private fun observeViewModel() {
        configVM = ConfigViewModel()
        val liveData = configVM.phoneCheckData()
        // The observer is bound to this activity's lifecycle, so results are delivered only while
        // the screen is active.
        liveData.observe(this) { bean ->
            if (bean.code == 0) {
                // check passed: log in with the password, or send the sms code
                if (passwordMode) {
                    doLogin()
                } else {
                    dismissLoading()
                    sendLoginCode()
                }
            } else {
                dismissLoading()
                ToastUtils.showToastSafely(bean.msg)
            }
        }

        val codeLiveData = configVM.configData()
        codeLiveData.observe(this) { bean ->
            if (bean.code == 0) {
                // On a successful config reply, onConfigLoaded runs and then loadConfig is called
                // on the same view model.
                onConfigLoaded()
                configVM.loadConfig()
            } else {
                dismissLoading()
                ToastUtils.showToastSafely(bean.msg)
            }
        }
    }

    fun onPhoneTabClick(view: View?) {
        switchLoginMode(false)
    }

    fun onPasswordTabClick(view: View?) {
        switchLoginMode(true)
    }

    /**
     * Validates input, then starts the flow for the current mode; with the agreement box unchecked
     * it only opens the privacy dialog.
     */
    fun onLoginClick(view: View?) {
        val phone = binding.etPhone.getText().toString().trim()
        // Only the length is checked, not the characters, so any string of 11 or more characters
        // passes; for example, "1380000000" (10 characters) is rejected.
        if (TextUtils.isEmpty(phone) || phone.length < 11) {
            ToastUtils.showToastSafely("请输入正确的手机号")
            return
        }

        if (!passwordMode) {
            // Trimming with it <= ' ' strips control characters as well as spaces from both ends.
            val code = binding.etCode.getText().toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.toastShortMessage("请输入验证码")
                return
            }
        } else {
            val password = binding.etPassword.getText().toString()
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToastSafely("请输入密码")
                return
            }
        }

        // The password path waits for the phone check, and its observer calls doLogin; the code
        // path logs in at once, with the code itself as the proof.
        if (binding.cbAgreement.isChecked()) {
            if (passwordMode) {
                showLoading()
                configVM.checkPhone(this, phone, "")
            } else {
                showLoading()
                doLogin()
            }
        } else {
            PrivacyDialog(this).showDialog(object : PrivacyDialog.PrivacyDialogListener {
                override fun onAgree() {
                    // Agreeing only ticks the box; the user has to tap login again for the request
                    // to be sent.
                    binding.cbAgreement.setChecked(true)
                }

                override fun onOpenUserAgreement() {
                    val intent = Intent(this@LoginNewActivity, WebViewActivity::class.java)
                    intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT)
                    intent.putExtra("title", "用户协议")
                    startActivity(intent)
                }

                override fun onOpenPrivacy() {
                    val intent = Intent(this@LoginNewActivity, WebViewActivity::class.java)
                    intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT)
                    intent.putExtra("title", "隐私协议")
                    startActivity(intent)
                }
            })
        }
    }

    fun onUserAgreementClick(view: View?) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", BaseNetWorkAllApi.HTML_USER_AGREEMENT)
        intent.putExtra("title", "用户协议")
        startActivity(intent)
    }

    fun onPrivacyClick(view: View?) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", BaseNetWorkAllApi.HTML_PRIVACY_AGREEMENT)
        intent.putExtra("title", "隐私协议")
        startActivity(intent)
    }

    /**
     * Unlike onLoginClick, only emptiness is checked here, and the untrimmed text is sent to
     * checkPhone; loading is not shown before the check.
     */
    fun onSendCodeClick(view: View?) {
        val phone = binding.etPhone.getText().toString().trim()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toastShortMessage("请输入手机号码")
            return
        }
        configVM.checkPhone(this, binding.etPhone.getText().toString(), "")
    }

    /**
     * Switches the input type between the hidden and visible password variations and swaps the eye
     * icon to match.
     */
    fun onTogglePasswordClick(view: View?) {
        if (passwordVisible) {
            passwordVisible = false
            binding.ivPasswordToggle.setImageResource(R.drawable.pwd_close)
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        } else {
            passwordVisible = true
            binding.ivPasswordToggle.setImageResource(R.drawable.pwd_open)
            binding.etPassword.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
        }
    }

    /**
     * Reached only from the phone-check observer in code mode, after that observer has closed its
     * loading view.
     */
    private fun sendLoginCode() {
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_SEND_LOGIN_CODE)
            .params("loginname", binding.etPhone.getText().toString().trim { it <= ' ' })
            .params("ticket", "ticket")
            .params("randstr", "randstr")
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                // The loading view is closed before parsing, so a malformed reply leaves no
                // spinner and only a printed stack trace.
                override fun onSuccess(t: String?) {
                    dismissLoading()
                    try {
                        val jsonObject = JSONObject(t)
                        val code = jsonObject.getString("code")
                        val msg = jsonObject.getString("msg")
                        // Here code is compared as text ("0"), while doLogin reads it with getInt
                        // and compares it with 0.
                        if (code == "0") {
                            // 60000 ms in steps of 1000 ms gives 60 ticks, all tied to the
                            // send-code text view.
                            countDownTimer = CodeCountdownTimer(this@LoginNewActivity, 60000, 1000, binding.tvSendCode)
                            countDownTimer!!.start()
                        }
                        // The server message is shown whether the send succeeded or not.
                        ToastUtils.showToastSafely(msg)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(e: ApiException) {
                    dismissLoading()
                    StringBuilder().append(e.message).append("==")
                }
            })
    }

    /**
     * Called from two places: directly from onLoginClick in code mode, and from the phone-check
     * observer in password mode.
     */
    private fun doLogin() {
        showLoadingDialog("登录中")
        var md5Password = ""
        if (passwordMode) {
            // Only the MD5 hex of the password is sent; in code mode this stays empty and is never
            // sent.
            md5Password = Md5Utils.md5Hex(binding.etPassword.getText().toString())
        }

        // loginType "1" goes with a password field and "2" with a code field, so the parameter
        // name itself changes with the mode.
        EasyHttp.post(BaseNetWorkAllApi.APP_login)
            .params("loginname", binding.etPhone.getText().toString().trim { it <= ' ' })
            .params("loginType", if (passwordMode) "1" else "2")
            .params(if (passwordMode) "password" else "code", if (passwordMode) md5Password else binding.etCode.getText().toString().trim { it <= ' ' })
            .params("ticket", "ticket")
            .params("randstr", "randstr")
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                override fun onSuccess(t: String?) {
                    dismissLoading()
                    StringBuilder().append(t).append("==")
                    try {
                        val jsonObject = JSONObject(t)
                        val code = jsonObject.getInt("code")
                        val msg = jsonObject.getString("msg")
                        // The whole raw reply string, not the parsed object, is passed to
                        // UserInfoHelper.handleLoginSuccess.
                        if (code == 0) {
                            UserInfoHelper.handleLoginSuccess(
                                this@LoginNewActivity,
                                t
                            )
                        } else {
                            ToastUtils.showToastSafely(msg)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // Network or API errors only close the loading view; no message is shown.
                override fun onError(e: ApiException) {
                    dismissLoading()
                }
            })
    }

    /**
     * The flag is set before the views are restyled, and the two branches mirror each other: the
     * chosen tab turns bold with its indicator and background, the other is cleared, and only the
     * matching input layout stays visible.
     */
    private fun switchLoginMode(isPasswordMode: Boolean) {
        passwordMode = isPasswordMode
        if (isPasswordMode) {
            binding.tvPasswordLoginTab.setTextColor(getResources().getColor(R.color.login_tab_text_select))
            binding.tvPasswordLoginTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            binding.passwordTabIndicator.setVisibility(View.VISIBLE)
            binding.tabPasswordLogin.setBackgroundResource(R.drawable.shape_login_tab_bg_select)
            binding.tvCodeLoginTab.setTextColor(getResources().getColor(R.color.login_tab_text))
            binding.tvCodeLoginTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            binding.codeTabIndicator.setVisibility(View.GONE)
            binding.tabCodeLogin.setBackground(null)
            binding.layoutPasswordInput.setVisibility(View.VISIBLE)
            binding.layoutCodeInput.setVisibility(View.GONE)
        } else {
            binding.tvCodeLoginTab.setTextColor(getResources().getColor(R.color.login_tab_text_select))
            binding.tvCodeLoginTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            binding.codeTabIndicator.setVisibility(View.VISIBLE)
            binding.tabCodeLogin.setBackgroundResource(R.drawable.shape_login_tab_bg_select)
            binding.tvPasswordLoginTab.setTextColor(getResources().getColor(R.color.login_tab_text))
            binding.tvPasswordLoginTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            binding.passwordTabIndicator.setVisibility(View.GONE)
            binding.tabPasswordLogin.setBackground(null)
            binding.layoutPasswordInput.setVisibility(View.GONE)
            binding.layoutCodeInput.setVisibility(View.VISIBLE)
        }
    }
}
