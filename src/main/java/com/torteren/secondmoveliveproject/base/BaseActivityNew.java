package com.torteren.secondmoveliveproject.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;

/**
 * Base of the app's screens: shows and hides a loading dialog with a text; styles the status bar;
 * asks for the picture and sound permissions; and ends the session.
 */
public class BaseActivityNew extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    public void showLoading() {
        showLoading("加载中...");
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void dismissLoading() {
        hideLoading();
    }

    /** Dark status-bar text on a light bar when dark is true. */
    public void setStatusBarMode(boolean dark) {
        WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(dark);
    }

    /** The app's light status bar: dark text. */
    public void initStatusBar() {
        setStatusBarMode(true);
    }

    /** Keeps a toolbar below the status bar when the content lies under it. */
    public void initToolbar(View toolbar) {
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, (view, insets) -> {
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
            return insets;
        });
    }

    /** Gives a placeholder view the status bar's height, for content laid under the bar. */
    public void fitStatusBar(View placeholder) {
        ViewCompat.setOnApplyWindowInsetsListener(placeholder, (view, insets) -> {
            view.getLayoutParams().height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            view.requestLayout();
            return insets;
        });
    }

    /** Lays the content under a transparent status bar. */
    public void setImmersiveStatusBar(boolean dark) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setStatusBarMode(dark);
    }

    /** Whether the app may read pictures and use the camera; asks for what it lacks. */
    public boolean checkPermission() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1);
                return false;
            }
        }
        return true;
    }

    /** Whether the app may record sound; asks for it when not. */
    public boolean hasRecordPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
        return false;
    }

    /** Ends the session; with toLogin the login screen opens in place of every screen. */
    public void logout(Activity activity, boolean toLogin) {
        UserSession.clear();
        if (toLogin) {
            BaseActivity.toLogin(activity);
        }
    }

    /** The logged-in user's cached profile. */
    public MinePersonalBean.DataBean userInfo() {
        return UserInfoHelper.getUserInfo(this).getData();
    }

    public void showLoadingDialog(String message) {
        showLoading(message);
    }

    /** The app config has come: the wait is over. */
    public void onConfigLoaded() {
        dismissLoading();
    }
}
