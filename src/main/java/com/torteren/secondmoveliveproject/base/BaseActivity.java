package com.torteren.secondmoveliveproject.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.mj.activity.LoginNewActivity;
import com.torteren.secondmoveliveproject.activity.MainActivity;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;

import java.util.List;

/**
 * Base of the screens built from a layout: finds the logged-in user, sets the layout that
 * getLayoutId names, then runs initData and initView.
 */
public class BaseActivity extends BaseActivityNew {
    /** The logged-in user as stored on the device (null when logged out). */
    public UserDataBean currentUser;

    public int getLayoutId() {
        return 0;
    }

    /** Events a screen subscribes to under one handler. */
    public void onMessageEvent(Object event) {
    }

    public void initData() {
    }

    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<UserDataBean> users = KeyValueCache.getInstance(this, "USER_DATA_BEAN").getStore()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        currentUser = users.isEmpty() ? null : users.get(0);
        int layout = getLayoutId();
        if (layout != 0) {
            setContentView(layout);
            initData();
            initView();
        }
    }

    /** Opens the main screen over the given one. */
    public static void launch(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** Ends the session and opens the login screen in place of every screen. */
    public static void toLogin(Activity activity) {
        UserSession.clear();
        activity.startActivity(new Intent(activity, LoginNewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
