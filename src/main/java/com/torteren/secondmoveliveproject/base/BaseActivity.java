package com.torteren.secondmoveliveproject.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.mj.activity.LoginNewActivity;

/**
 * Base of the app's screens: sets the layout that getLayoutId names, then runs initData and
 * initView; shows and hides a loading dialog; styles the status bar; asks for the picture
 * permissions; and ends the session.
 */
public class BaseActivity extends AppCompatActivity {
    private ProgressDialog loadingDialog;

    public int getLayoutId() {
        return 0;
    }

    public void initData() {
    }

    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initData();
            initView();
        }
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
            toLogin(activity);
        }
    }

    /** Ends the session and opens the login screen in place of every screen. */
    public static void toLogin(Activity activity) {
        UserSession.clear();
        activity.startActivity(new Intent(activity, LoginNewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
