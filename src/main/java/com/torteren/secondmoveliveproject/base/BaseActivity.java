package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mj.activity.LoginNewActivity;

/**
 * Base of the screens built from a layout: sets the layout that getLayoutId names, then runs
 * initData and initView.
 */
public class BaseActivity extends BaseActivityNew {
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
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            initData();
            initView();
        }
    }

    /** Ends the session and opens the login screen in place of every screen. */
    public static void toLogin(Activity activity) {
        UserSession.clear();
        activity.startActivity(new Intent(activity, LoginNewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
