/*
 * Collects a new user's profile (nickname, gender, birthday, type, optional avatar and invite
 * code) and submits it to the server. Nickname, birthday, avatar path and "edited" flags are kept
 * in separate male and female slots, and the gender field decides which slot every setter and
 * getter touches, so switching gender swaps the form contents. Submitting may first compress and
 * upload the avatar, then posts the profile. A success updates the local user record and cached
 * profile and requests the pay config, which leads to either the main screen or a pay screen. The
 * static *For helpers only forward to instance members so the anonymous callbacks can reach them.
 */
package com.torteren.secondmoveliveproject.activity.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.bean.login.LauncherPayConfigBean;
import com.torteren.secondmoveliveproject.dialog.ConfirmDialog;
import com.torteren.secondmoveliveproject.dialog.DatePickerDialog;
import com.torteren.secondmoveliveproject.dialog.ListSelectDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseConstants;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.GetRequest;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import picker.MediaMimeType;
import picker.MediaPicker;

import capture.CaptureConfig;

import viewmodel.ConfigViewModel;
import viewmodel.MatchViewModel;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ContextImageLoader;
import chat.ui.DateUtils;
import chat.ui.GlideImageLoader;
import chat.ui.ToastUtils;

import databinding.PerfecttheinformationBinding;

import config.AppConfig;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DatabaseHelper;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import launcher.MainLauncher;
import callback.InitCallback;
import upload.CloudUploader;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import install.Install;
import listener.ChannelResultListener;
import model.ChannelResult;

/**
 * description： 完善信息
 */
public class PerfecttheinformationActivity extends BaseActivity {

    public ImageView mIvImg;
    public EditText mEtName;
    public ImageView mIvMan;
    public ImageView mIvWoman;
    public LinearLayout mLlMan;
    public LinearLayout mLlBirth;
    public TextView mTvBirth;
    public TextView mTvType;
    /**
     * 1 is the "我/男" choice and 2 the "TA/女" choice, as set by selectMale and selectFemale; it is
     * also sent as "sex" on submit.
     */
    public int gender =  1;
    /**
     * Same value as the literal 17 passed to forResult in pickAvatar and checked in
     * onActivityResult; the three must stay equal.
     */
    public final int REQUEST_SELECT = 17;
    public List<String> mSelected = new ArrayList<>();
    /**
     * certificatePath is filled at submit time from the current gender's avatar path and read back
     * through getAvatarPathFor inside the compression callback.
     */
    public String certificatePath, maleAvatarPath, femaleAvatarPath;
    public String type;
    public EditText mEtInput;
    public TextView mTvOutput;
    public RelativeLayout mRlInput;
    public LinearLayout mLlOutInput;
    public RelativeLayout mRlBottom;
    public PerfecttheinformationBinding activity_perfecttheinformationBinding;
    public MatchViewModel completeViewModel;
    public ConfigViewModel configViewModel;
    public LauncherPayConfigBean launcherPayConfigBean;
    /**
     * Starts empty and is replaced only by the invite code found in the Install channel data.
     */
    public String inviteCode = "";
    public String maleName;
    public String femaleName;
    /**
     * Makes the "gender can't be changed" toast appear only on the first female selection for this
     * activity instance.
     */
    public boolean isClickFemale = false;
    /**
     * True while code, not the user, is writing the nickname field, so the TextWatcher can tell a
     * programmatic change from typing.
     */
    public boolean isModifyEdit = false;
    public long firstTime = 0;
    public String maleBirth;
    public String femaleBirth;
    /**
     * These flags record whether the user typed the nickname or picked the birthday for each
     * gender; they pick the dark colour black_32 over the grey black45.
     */
    public boolean isMaleNameEdit = false;
    public boolean isFemaleNameEdit = false;
    public boolean isMaleBirthEdit = false;
    public boolean isFemaleBirthEdit = false;
    /**
     * Holds the most recently built date picker; a new one is built on every birthday tap.
     */
    public Dialog datePickerDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_perfecttheinformation;
    }

    @Override
    public void initData() {
        // The binding is attached to the first child of the content view, so this must run after
        // the layout from getLayoutId has been set as the content view.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        activity_perfecttheinformationBinding = PerfecttheinformationBinding.bind(((ViewGroup) view).getChildAt(0));
        //头像
        mIvImg = activity_perfecttheinformationBinding.ivImg;
        //昵称
        mEtName = activity_perfecttheinformationBinding.etName;
        //我 男 头像
        mIvMan = activity_perfecttheinformationBinding.ivMan;
        //TA 女 头像
        mIvWoman = activity_perfecttheinformationBinding.ivWoman;
        //我 男 包
        mLlMan = activity_perfecttheinformationBinding.llMan;
        //TA 女 包
        mLlBirth = activity_perfecttheinformationBinding.llWoman;
        //生日
        mTvBirth = activity_perfecttheinformationBinding.tvBirth;
        //类型
        mTvType = activity_perfecttheinformationBinding.tvType;
        //邀请码 填写框 con
        mEtInput = activity_perfecttheinformationBinding.etInput;
        //邀请码 更改后
        mTvOutput = activity_perfecttheinformationBinding.tvOutput;
        //邀请码 con
        mRlInput = activity_perfecttheinformationBinding.rlInput;
        //生日 邀请码 联动 包
        mLlOutInput = activity_perfecttheinformationBinding.llOutInput;
        mRlBottom = activity_perfecttheinformationBinding.rlBottom;
        // Each click handler is a private method that forwards to a public action method further
        // down.
        mIvImg.setOnClickListener(this::onAvatarClick);
        activity_perfecttheinformationBinding.llMan.setOnClickListener(this::onMaleClick);
        activity_perfecttheinformationBinding.llWoman.setOnClickListener(this::onFemaleClick);
        activity_perfecttheinformationBinding.tvBirth.setOnClickListener(this::onBirthdayClick);
        activity_perfecttheinformationBinding.tvType.setOnClickListener(this::onTypeClick);
        activity_perfecttheinformationBinding.btnSubmit.setOnClickListener(this::onSubmitClick);
        activity_perfecttheinformationBinding.btnExit.setOnClickListener(this::onExitClick);
        activity_perfecttheinformationBinding.btnRefresh.setOnClickListener(this::onRefreshClick);

        PerfecttheinformationBinding perfecttheinformationBinding = activity_perfecttheinformationBinding;
        //修改昵称
        perfecttheinformationBinding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A change made under isModifyEdit (random nickname or gender switch) is drawn
                // grey and marked not edited; a typed change is drawn dark and marked edited.
                // Either way the text is stored in the slot of the gender current at that moment,
                // so gender must be updated before the field is rewritten on a switch.
                if (isUpdatingNicknameFor(PerfecttheinformationActivity.this)) {
                    perfecttheinformationBinding.etName.setTextColor(getResources().getColor(R.color.black45));
                    setNicknameEditedFor(PerfecttheinformationActivity.this, false);
                } else {
                    perfecttheinformationBinding.etName.setTextColor(getResources().getColor(R.color.black_32));
                    setNicknameEditedFor(PerfecttheinformationActivity.this, true);
                }
                setNicknameFor(PerfecttheinformationActivity.this, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setImmersiveStatusBar(true);
        // 接受邀个码
        Install.setDebug(true);
        Install.init(this);
        Install.getInstall(new ChannelResultListener() {
            @Override
            public void onResult(@NonNull ChannelResult result) {
                String channel = result.getChannel();
                String data = result.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject json = new JSONObject(data);
                        inviteCode = json.optString("inviteCode");
                        if (!TextUtils.isEmpty(inviteCode)) {
                            mEtInput.setText(inviteCode);
                            mTvOutput.setText(inviteCode);
                            mEtInput.setVisibility(View.GONE);
                            mTvOutput.setVisibility(View.VISIBLE);
                        }
                        String inviteUid = "inviteUid" + inviteCode;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String s = "getInstall : = " + result.toString();
            }
        });
    }

    @Override
    public void initView() {
        type = getIntent().getStringExtra("type");

        updateButtonStates();
        // selectMale sets gender to 1 and fills the form from the male slots; with no male
        // nickname stored yet, its refreshNickname also requests a random one.
        selectMale();
        // View models are created after the form is ready, because the definitions result writes
        // straight into mTvType.
        initViewModels();
        requestRandomNickname();
    }

    /**
     * The gender is copied into sex when the call starts. The reply is always stored in that
     * gender's slot as not edited, but it is shown only if the gender is still the same. Example:
     * request sent for 1, user taps female before the reply, so maleName is filled and the female
     * field is left alone.
     */
    public final void requestRandomNickname() {
        int sex = gender;
        showLoading("加载中...");
        GetRequest getRequest = EasyHttp.get(BaseNetWorkAllApi.GET_RAND_NICK)
                .params("sex", sex + "")
                .timeStamp(true);
        getRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.getString("code");
                    json.getString("msg");
                    // The code is read as a string, so a numeric 0 in the JSON also matches "0". A
                    // missing "msg" throws JSONException and the reply is ignored.
                    if (code.equals("0")){
                        String name = json.getString("data");
                        saveNicknameForGender(sex,name,  false);
                        if (getGenderFor(PerfecttheinformationActivity.this) == sex){
                            // The flag is set around setText so the TextWatcher keeps the random
                            // name marked as not edited.
                            setUpdatingNicknameFor(PerfecttheinformationActivity.this, true);
                            mEtName.setText("" + name);
                            mEtName.setSelection(mEtName.length());
                            setUpdatingNicknameFor(PerfecttheinformationActivity.this,false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(ApiException e) {
                // On failure the nickname field and slots are left unchanged.
                dismissLoading();
               e.getMessage();
            }
        });
    }

    public void refreshRandomNickname() {
        requestRandomNickname();
    }

    public void pickAvatar() {
        // Above API 33 the system photo picker is used and its result arrives in
        // pickMediaLauncher. Otherwise the gallery opens only when checkPermission returns true,
        // limited to one image, and the result arrives in onActivityResult with code 17.
        if (Build.VERSION.SDK_INT > 33) {
           pickMediaLauncher.launch(new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
        } else {
            if (checkPermission()) {
                MediaPicker.from(this).choose(MediaMimeType.ofImage(), false).countable(true).capture(false).
                        theme(R.style.Matisse_Dracula).
                        captureStrategy(new CaptureConfig(true, BaseConstants.APP_FileProvider)).
                        maxSelectable(1).
                        restrictOrientation(1).
                        thumbnailScale(0.85f).
                        imageEngine(new GlideImageLoader()).
                        showSingleMediaType(true).
                        originalEnable(true).
                        maxOriginalSize(1).autoHideToolbarOnSingleTap(true).forResult(REQUEST_SELECT);
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. A null uri means nothing was picked, and the current avatar is
     * kept.
     */
    public final ActivityResultLauncher<PickVisualMediaRequest> pickMediaLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
        if (uri != null) {
            // The path can be null when the provider has no DATA column; onSubmit then sees an
            // empty avatar path and submits the default avatar.
            String imagePath = getImagePath(PerfecttheinformationActivity.this, uri);
            new StringBuilder().append("选中的图片 URI: ").append(uri.toString());
            if (gender == 1) {
                maleAvatarPath = imagePath;
            } else {
                femaleAvatarPath = imagePath;
            }
            if (gender == 1) {
                ContextImageLoader.load(PerfecttheinformationActivity.this, maleAvatarPath, mIvImg);
            } else {
                ContextImageLoader.load(PerfecttheinformationActivity.this, femaleAvatarPath, mIvImg);
            }
        }
    });

    /**
     * A content URI is resolved through the MediaStore DATA column and a file URI through its
     * path; any other scheme, a missing column, an empty cursor or a query exception gives null.
     * The cursor is closed in finally on every path.
     */
    public final String getImagePath(Context context, Uri uri) {
        String path = null;
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index >= 0) {
                        path = cursor.getString(column_index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }
    /**
     * The definitions request starts at once and its result sets a random type. The pay-config and
     * launch observers stay idle until a successful submit calls requestPayConfig. Observing with
     * this activity ties their delivery to its lifecycle.
     */
    public final void initViewModels() {
        completeViewModel = new MatchViewModel();
        completeViewModel.getDefinitionResult().observe(this, this::handleDefinitionResult);
        completeViewModel.requestDefinitions();
        configViewModel = new ConfigViewModel();
        configViewModel.getPayConfigResult().observe(this, this::handlePayConfigResult);
        configViewModel.getLaunchResult().observe(this, this::handleSubmitResult);
    }

    public final boolean isBirthdayEdited() {
        return gender == 1 ? isMaleBirthEdit : isFemaleBirthEdit;
    }

    public final boolean isNicknameEdited() {
        return gender == 1 ? isMaleNameEdit : isFemaleNameEdit;
    }


    //我-男
    public void selectMale() {
        mEtInput.setHint("请输入邀请码(非必填)");
        setBirthday(mTvBirth.getText().toString());
        gender = 1;
        updateButtonStates();
        mIvMan.setSelected(true);
        mIvWoman.setSelected(false);
        // Without a picked avatar for this gender, the bundled male head image is shown.
        if (TextUtils.isEmpty(maleAvatarPath)) {
            ContextImageLoader.load(this,R.mipmap.ic_head_man,mIvImg);
        } else {
            ContextImageLoader.load(this,maleAvatarPath,mIvImg);
        }
        refreshBirthday();
        refreshNickname();
    }

    //TA-女
    public  void selectFemale() {
        mEtInput.setHint("请输入邀请码");
        setBirthday(mTvBirth.getText().toString());
        gender = 2;
        updateButtonStates();
        mIvWoman.setSelected(true);
        mIvMan.setSelected(false);
        if (TextUtils.isEmpty(femaleAvatarPath)) {
            ContextImageLoader.load(this, R.mipmap.ic_head_girl, mIvImg);
        } else {
            ContextImageLoader.load(this,femaleAvatarPath,mIvImg);
        }
        // Shown once only, the first time female is selected.
        if (!isClickFemale){
            isClickFemale = true;
            ToastUtils.showToastSafely("选择性别后不可修改，请谨慎选择");
        }
        refreshBirthday();
        refreshNickname();
    }
    /**
     * The image goes to CloudUploader under the "image/" prefix. A success passes the returned URL
     * to submitProfile. A failure shows a toast and dismisses loading without submitting.
     */
    public final void uploadImage(String imagePath) {
        CloudUploader instance = CloudUploader.Companion.getInstance();
        instance.upload("image/", imagePath, new CloudUploader.UploadCallback() {
            @Override
            public void success(@NonNull String imgUrl) {
                System.out.println("-----> " + imgUrl);
                submitProfileWithImage(PerfecttheinformationActivity.this, imgUrl);
            }

            @Override
            public void progress(int progress) {
                System.out.println("-----> " + progress);
            }

            @Override
            public void failure() {
                System.out.println("-----> " + "failure");
                ToastUtils.showToastSafely("上传失败");
                PerfecttheinformationActivity.this.dismissLoading();
            }
        });
    }

    //退出dialog 点击退出
    public void showExitDialog() {
        new ConfirmDialog(PerfecttheinformationActivity.this).show(() -> {
            // Runs only when the ConfirmDialog is confirmed; cancelling leaves the screen as it
            // is.
            exitActivity();
        });
    }

    private void exitActivity() {
        // Logs out through the inherited logout with true before closing, so leaving this screen
        // does not keep the half-registered session.
        logout(PerfecttheinformationActivity.this, true);
        finish();
    }

    /**
     * The four setters below write to the slot of the current gender, so callers must change
     * gender before or after them in the intended order.
     */
    public final void setBirthday(String value) {
        if (gender == 1) {
            maleBirth = value;
        } else {
            femaleBirth = value;
        }
    }

    public final void setBirthdayEdited(boolean edited) {
        if (gender == 1) {
            isMaleBirthEdit = edited;
        } else {
            isFemaleBirthEdit = edited;
        }
    }

    public final void setNickname(String name) {
        if (gender == 1) {
            maleName = name;
        } else {
            femaleName = name;
        }
    }

    public final void setNicknameEdited(boolean edited) {
        if (gender == 1) {
            isMaleNameEdit = edited;
        } else {
            isFemaleNameEdit = edited;
        }
    }

    /**
     * 更新按钮状态（选中和可用）
     */
    public final void updateButtonStates() {
        // The outer row stays visible and enabled in both branches; only the invite container's
        // enabled state differs: enabled for female, disabled for male.
        if (gender == 2) {
            mLlOutInput.setVisibility(View.VISIBLE);
            mRlInput.setEnabled(true);
            mLlOutInput.setEnabled(true);
        } else {
            mLlOutInput.setVisibility(View.VISIBLE);
            mRlInput.setEnabled(false);
            mLlOutInput.setEnabled(true);
        }
    }

    /**
     * 生日选择
     */
    public final void showBirthdayPicker(List<Integer> birth) {
        // birth holds year, month and day as returned by DateUtils.parseYmdParts; month and day are
        // passed as indices from 0. Example: 1994-01-01 gives 1994, 0 and 0. The maximum is set to
        // today's year, month and day.
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(this);
        builder.setOnDateSelectListener(new DatePickerDialog.DateSelectListener() {
            //底部选择器滚动选中时间回调
            @SuppressLint("SetTextI18n")
            @Override
            public void onDateSelected(int[] date) {
                // Month and day are padded to two digits. Example: {1994, 3, 7} becomes
                // "1994-03-07", and {1994, 11, 12} stays "1994-11-12".
                String tiem = date[0] + "-" + (date[1] > 9 ? date[1] : "0" + date[1]) + "-" + (date[2] > 9 ? date[2] : "0" + date[2]);
                mTvBirth.setText(tiem);
                mTvBirth.setTextColor(getResources().getColor(R.color.black_32));
                // The picked date goes into the current gender's slot and is marked edited, so
                // refreshBirthday draws it dark later.
                setBirthdayFor(PerfecttheinformationActivity.this, tiem);
                setBirthdayEditedFor(PerfecttheinformationActivity.this, true);
            }

            @Override
            public void onCancel() {
            }
        }).setSelectedYear(birth.get(0)).
                setSelectedMonth(birth.get(1) - 1).
                setSelectedDay(birth.get(2) - 1);
        // 设置允许 选中的时间段范围
        builder.setMaxYear(DateUtils.getCurrentYear());
        builder.setMaxMonth(DateUtils.parseYmdParts(DateUtils.getTodayString()).get(1));
        builder.setMaxDay(DateUtils.parseYmdParts(DateUtils.getTodayString()).get(2));
        datePickerDialog = builder.build();
        datePickerDialog.show();
    }

    //类型选择
    public void showTypePicker() {
        // Options come from the shared BaseAppLication.typeList. A selection replaces the type
        // text and closes the dialog.
        ListSelectDialog dialog = new ListSelectDialog(PerfecttheinformationActivity.this);
        dialog.getBinding().tvTitle.setText("选择类型");
        dialog.setItems(BaseAppLication.typeList);
        dialog.setListener(new ListSelectDialog.ItemSelectListener() {
            @Override
            public void onItemSelected(@NonNull String cityName) {
                mTvType.setText(cityName);
                dialog.getDialog().dismiss();
            }
        });
        dialog.getDialog().show();
    }
    //- 生日 /
    private void onBirthdayClick(View view) {
        onBirthdayPick();
    }
    public void onBirthdayPick() {
        String birthday = mTvBirth.getText().toString();
        // An empty birthday opens the picker at 1994-01-01, the same default refreshBirthday
        // shows.
        if (TextUtils.isEmpty(birthday)) {
            showBirthdayPicker(DateUtils.parseYmdParts("1994-01-01"));
        } else {
            showBirthdayPicker(DateUtils.parseYmdParts(birthday));
        }
    }

    //- 提交 /
    private void onSubmitClick(View view) {
        onSubmit();
    }
    public void onSubmit() {
        // Checks run in order (nickname, gender, birthday) and stop at the first failure with a
        // toast.
        if (TextUtils.isEmpty(mEtName.getText().toString())) {
            ToastUtil.toastLongMessage("请输入昵称");
            return;
        }
        if (gender == 0) {
            ToastUtil.toastLongMessage("请选择性别");
            return;
        }
        String birthday = mTvBirth.getText().toString();
        if (TextUtils.isEmpty(birthday)) {
            ToastUtil.toastLongMessage("请选择生日");
            return;
        }
        // certificatePath must be set here, before the uploader callback, because getAvatarPathFor
        // reads it there.
        if (gender == 1) {
            certificatePath = maleAvatarPath;
        } else {
            certificatePath = femaleAvatarPath;
        }
        // With no avatar, the upload is skipped and submitProfile("") sends the default avatar URL
        // for the gender.
        if (TextUtils.isEmpty(certificatePath)) {
            showLoading();
            submitProfile("");
        } else {
            showLoading();
            // The uploader is initialised first. The avatar is then compressed and the compressed
            // file uploaded; if compression fails, the original file is uploaded instead.
            CloudUploader.Companion.getInstance().init(new InitCallback(){
                @Override
                public void initSucess() {
                    super.initSucess();
                    Luban.with(PerfecttheinformationActivity.this).load(new File(getAvatarPathFor(PerfecttheinformationActivity.this))).ignoreBy(500).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            Log.e("zq", "开始压缩");
                        }
                        @Override
                        public void onSuccess(int index, File file) {
                            Log.e("zq", "压缩成功，压缩后图片位置:" + file.getPath() + "压缩后图片大小:" + file.length() / 1024 + "KB");
                            uploadAvatarFor(PerfecttheinformationActivity.this, file.getAbsolutePath());


                        }

                        @Override
                        public void onError(int index, Throwable e) {
                            dismissLoading();
                            Log.e("zq", "压缩失败,原图上传");
                            uploadAvatarFor(PerfecttheinformationActivity.this, getAvatarPathFor(PerfecttheinformationActivity.this));


                        }
                    }).launch();
                }

                @Override
                public void initFail() {
                    // If initialisation fails, loading is dismissed and nothing is submitted.
                    super.initFail();
                    dismissLoading();

                }
            });

        }
    }


    //- 头像 / - 头像
    private void onAvatarClick(View view) {
        pickAvatar();
    }

    //- 我  男  /
    private void onMaleClick(View view) {
        selectMale();
    }

    //- TA 女 /
    private void onFemaleClick(View view) {
        selectFemale();
    }

    //- 类型 /
    private void onTypeClick(View view) {
        this.showTypePicker();
    }

    //- 退出 //
    private void onExitClick(View view) {
        this.showExitDialog();
    }

    //- 换名字 /
    private void onRefreshClick(View view) {
        this.refreshRandomNickname();
    }
    private void handleSubmitResult(WrapperBean wb) {
        // A launch code of 0 opens the main screen. 1002 opens LauncherPayActivity with the config
        // saved in handlePayConfigResult, which is always set before requestLaunch is called. Any
        // other code shows the server message and stays here.
        if (wb.code == 0){
            MainLauncher.start(this);
           finish();
        } else if (wb.code == 1002){
            startActivity(new Intent(this, LauncherPayActivity.class).putExtra("pay_data", launcherPayConfigBean));
            finish();
        } else {
            ToastUtils.showToastSafely(wb.msg);
        }
    }

    private void handleDefinitionResult(WrapperBean<ArrayList<String>> result) {
        //随机显示一个类型
        if (!BaseAppLication.typeList.isEmpty()) {
            int randomIndex = new Random().nextInt(BaseAppLication.typeList.size());
            if (randomIndex >= BaseAppLication.typeList.size()) {
                mTvType.setText(BaseAppLication.typeList.get(0));
            } else {
                mTvType.setText(BaseAppLication.typeList.get(randomIndex));
            }
        }
    }

    private void handlePayConfigResult(WrapperBean<LauncherPayConfigBean> wb) {
        // frontPay of 1 keeps the config and asks for the launch result. Any other value goes
        // straight to the main screen.
        if (wb.code == 0) {
            LauncherPayConfigBean config = wb.data;
            if (config.frontPay == 1) {
                launcherPayConfigBean = config;
                configViewModel.requestLaunch();
            } else {
                MainLauncher.start(this);
                finish();
            }
        } else {
            ToastUtils.showToastSafely(wb.msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled gallery returns null data. Each returned path overwrites the current
        // gender's avatar, so the last one wins; maxSelectable(1) keeps it to one. An empty list
        // keeps the previous path.
        if (requestCode == REQUEST_SELECT) {
            if (data == null) {
                return;
            }
            mSelected = MediaPicker.obtainPathResult(data);
            for (String path : mSelected) {
                if (gender == 1) {
                    maleAvatarPath = path;
                    continue;
                }
                femaleAvatarPath = path;
            }
            if (gender == 1) {
                ContextImageLoader.load(this, maleAvatarPath, mIvImg);
            } else {
                ContextImageLoader.load(this, femaleAvatarPath, mIvImg);
            }
        }
    }

    //屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on ACTION_DOWN, so back never closes this screen; leaving goes
        // through submit or the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MinePersonalBean mMinePersonalBean = UserInfoHelper.getUserInfo(this);
        // For a cached user whose sex is 2, the type and birthday are refilled from the profile,
        // with 2000-10-10 when it has no birthday. This runs on every resume, including the return
        // from the image picker.
        if (mMinePersonalBean.getData() != null && mMinePersonalBean.getData().getSex() == 2) {
            if (!TextUtils.isEmpty(mMinePersonalBean.getData().definition)) {
                mTvType.setText(mMinePersonalBean.getData().definition);
            }
            mTvBirth.setText(TextUtils.isEmpty(mMinePersonalBean.getData().getBirthday()) ? "2000-10-10" : mMinePersonalBean.getData().getBirthday());
        }
    }

    /**
     * 按当前性别刷新生日显示
     */
    public final void refreshBirthday() {
        String birth = getBirthday();
        boolean edited = isBirthdayEdited();
        // An empty slot shows 1994-01-01 in grey. This text is what selectMale or selectFemale
        // later save into the old slot via setBirthday.
        mTvBirth.setText(TextUtils.isEmpty(birth) ? "1994-01-01" : birth);
        mTvBirth.setTextColor(getResources().getColor(edited ? R.color.black_32 : R.color.black45));
    }
    /**
     * 按当前性别刷新昵称显示，没有昵称时请求随机昵称
     */
    public final void refreshNickname() {
        // Writing under isModifyEdit makes the TextWatcher reset the edited flag to false.
        // setNicknameEdited then puts back the flag read beforehand, so a typed name stays marked
        // edited. An empty slot triggers a new random-nickname request instead.
        String name = getNickname();
        if (!TextUtils.isEmpty(name)) {
            boolean edited = isNicknameEdited();
            isModifyEdit = true;
            mEtName.setText(name);
            mEtName.setSelection(mEtName.length());
            mEtName.setTextColor(getResources().getColor(edited ? R.color.black_32 : R.color.black45));
            isModifyEdit = false;
            setNicknameEdited(edited);
        } else {
            requestRandomNickname();
        }
    }

    /**
     * Unlike the setters above, the gender is explicit here. The third argument, isMan, becomes
     * that gender's edited flag.
     */
    public final void saveNicknameForGender(int sex, String nickname, boolean isMan) {
        if (sex == 1) {
            maleName = nickname;
            isMaleNameEdit = isMan;
        }else {
            femaleName = nickname;
            isFemaleNameEdit = isMan;
        }
    }

    public final String getNickname() {
        return gender == 1 ? maleName : femaleName;
    }
    public final String getBirthday() {
        return gender == 1 ? maleBirth : femaleBirth;
    }

    public final void submitProfile(String imgUrl) {
        HttpParams params = new HttpParams();
        // An empty URL means no avatar was uploaded, so the configured default avatar for the
        // gender is sent.
        if (TextUtils.isEmpty(imgUrl)) {
            if (gender == 2) {
                params.put("ossImage", AppConfig.defaultFemaleAvatar);
            } else {
                params.put("ossImage", AppConfig.defaultMaleAvatar);
            }
        } else {
            params.put("ossImage", imgUrl);
        }
        params.put("shengri", mTvBirth.getText().toString());
        params.put("nicheng", mEtName.getText().toString());
        params.put("yaoqingma", mEtInput.getText().toString());
        params.put("sex", gender + "");
        params.put("comeFrom", "" + AppConfig.comeFrom);
        params.put("definition", mTvType.getText().toString());

        params.put("appName", "com.ygxchj.dzpp");
        // ANDROID_ID is sent both as the equipmentId parameter and as a header.
        String user_key = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        params.put("equipmentId", user_key);
        String url = BaseNetWorkAllApi.APP_completeMaterial;
        MinePersonalBean mMinePersonalBean = UserInfoHelper.getUserInfo(this);

        // A cached profile with sex 2 switches the request to the second complete-material
        // endpoint.
        if (mMinePersonalBean.getData() != null && mMinePersonalBean.getData().getSex() == 2) {
            url = BaseNetWorkAllApi.APP_COMPLETEMATERIAL_TWO;
        }
        PostRequest request = EasyHttp.post(url)
                .params(params)
                .headers("equipmentId", user_key)
                .accessToken(true)
                .timeStamp(true);
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Loading is dismissed before the reply is read, so it is gone whether the code is
                // 0 or not.
                dismissLoading();
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("msg");
                    if (code == 0) {
                        // The active local user record (States equal to 1) gets the chosen sex,
                        // and its id is copied into the cached profile. With no such record, only
                        // the cached sex changes.
                        SQLiteOpenHelper helper = new DatabaseHelper(PerfecttheinformationActivity.this, "USER_DATA_BEAN");
                        UserDataBeanDao pm = new KeyValueCache(helper.getWritableDatabase()).newSession().getUserDataBeanDao();
                        List<UserDataBean> userDataList = pm.queryBuilder().where(
                                UserDataBeanDao.Properties.States.eq(1)
                        ).list();
                        if (userDataList != null && !userDataList.isEmpty()) {
                            userDataList.get(0).setSex("" + getGenderFor(PerfecttheinformationActivity.this));
                            pm.update(userDataList.get(0));
                        }
                        MinePersonalBean mMinePersonalBean = UserInfoHelper.getUserInfo(PerfecttheinformationActivity.this);
                        // getData() is used without a null check here, so a successful submit
                        // assumes the cached profile has data.
                        mMinePersonalBean.getData().setSex(getGenderFor(PerfecttheinformationActivity.this));
                        if (userDataList != null && !userDataList.isEmpty()) {
                            mMinePersonalBean.getData().setId(userDataList.get(0).getId());
                        }
                        UserInfoHelper.saveUserInfo(PerfecttheinformationActivity.this, mMinePersonalBean);
                        // This starts the pay-config request whose result reaches
                        // handlePayConfigResult and decides the next screen.
                        getConfigViewModelFor(PerfecttheinformationActivity.this).requestPayConfig();
                        // Records under the user's usercode that registration was completed.
                        SharedPreferencesUtils.saveBoolean(PerfecttheinformationActivity.this,
                                mMinePersonalBean.getData().getUsercode() + "isRegisterIdentification", true);

                    } else {
                        ToastUtils.showToastSafely(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                // On a network error, loading is dismissed and no message is shown; the form stays
                // filled for another try.
                dismissLoading();
            }
        });
    }


    /**
     * The static helpers below only read, write or forward to the given activity's members; the
     * two setters that return a value return the value just assigned.
     */
    public static String getInviteCodeFor(PerfecttheinformationActivity self) {
        return self.inviteCode;
    }
    public static String setInviteCodeFor(PerfecttheinformationActivity self, String it) {
        return self.inviteCode = it;
    }
    public static int getGenderFor(PerfecttheinformationActivity self) {
        return self.gender;
    }
    public static ConfigViewModel getConfigViewModelFor(PerfecttheinformationActivity self) {
        return self.configViewModel;
    }
    public static void setBirthdayFor(PerfecttheinformationActivity self, String birthday) {
        self.setBirthday(birthday);
    }

    public static void setBirthdayEditedFor(PerfecttheinformationActivity self, boolean edited) {
        self.setBirthdayEdited(edited);
    }
    public static boolean isUpdatingNicknameFor(PerfecttheinformationActivity self) {
        return self.isModifyEdit;
    }

    public static boolean setUpdatingNicknameFor(PerfecttheinformationActivity self, boolean updating) {
        return self.isModifyEdit = updating;
    }

    public static void saveNicknameFor(PerfecttheinformationActivity self, int tGender, String text, boolean isMan) {
        self.saveNicknameForGender(tGender, text, isMan);
    }

    public static void setNicknameEditedFor(PerfecttheinformationActivity self, boolean edited) {
        self.setNicknameEdited(edited);
    }

    public static void setNicknameFor(PerfecttheinformationActivity self, String text) {
        self.setNickname(text);
    }

    public static void uploadAvatarFor(PerfecttheinformationActivity self, String absolutePath) {
        self.uploadImage(absolutePath);
    }

    public static String getAvatarPathFor(PerfecttheinformationActivity self) {
        return self.certificatePath;
    }

    public static void submitProfileWithImage(PerfecttheinformationActivity self, String imgUrl) {
        self.submitProfile(imgUrl);
    }
}
