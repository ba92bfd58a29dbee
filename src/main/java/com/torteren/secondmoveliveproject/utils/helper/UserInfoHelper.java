/*
 * getUserInfo reads the profile JSON saved under one preferences key and, when that is empty,
 * falls back to the stored user row marked with state 1. handleLoginSuccess writes all three
 * places in one go, replacing the stored row, then the token and ID preferences, then the profile,
 * and then routes the user on. saveUserInfo with null clears the cached profile, so later reads
 * fall back to the stored row.
 */
package com.torteren.secondmoveliveproject.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.imsdk.v2.V2TIMManager;
import com.google.gson.JsonParser;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.activity.login.PerfecttheinformationActivity;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.bean.login.LoginUserBean;

import java.util.List;

import launcher.MainLauncher;

/** The logged-in user's profile: cached on the device, and set up from a login answer. */
public class UserInfoHelper {
    private static final String KEY = "user_info";
    private static final Gson gson = new Gson();

    /** The cached profile; without one, the stored user's data (or none when logged out). */
    public static MinePersonalBean getUserInfo(Context context) {
        // The cached profile wins whenever it is present.
        String json = SharedPreferencesUtils.getString(context, KEY, "");
        if (!TextUtils.isEmpty(json)) {
            return gson.fromJson(json, MinePersonalBean.class);
        }
        // With no cached profile and no stored user, the bean comes back with no data, which
        // callers such as FreeChatHelper check for.
        MinePersonalBean bean = new MinePersonalBean();
        List<UserDataBean> users = KeyValueCache.getInstance(context, "USER_DATA_BEAN").getStore()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        if (!users.isEmpty()) {
            // Copies the row into the profile type through JSON, so only fields with matching
            // names carry over.
            bean.setData(gson.fromJson(gson.toJson(users.get(0)), MinePersonalBean.DataBean.class));
        }
        return bean;
    }

    /** The page the app shares, where new users come to it. */
    public static String getShareUrl() {
        return BaseNetWorkAllApi.baseUrlIP + "html/share.html";
    }

    public static void saveUserInfo(Context context, MinePersonalBean bean) {
        // Null saves an empty string, which makes getUserInfo fall back to the stored row.
        SharedPreferencesUtils.saveString(context, KEY, bean == null ? "" : gson.toJson(bean));
    }

    /**
     * Keeps the session of a login answer (token, stored user, profile), then opens the main
     * screen, or the profile form while the profile is not complete.
     */
    public static void handleLoginSuccess(Activity activity, String json) {
        LoginUserBean login = gson.fromJson(json, LoginUserBean.class);
        LoginUserBean.DataBean.UserBean user = login.getData().getUser();
        // The same answer is read twice: once typed for its fields, and once raw so the whole user
        // object maps onto the stored row.
        JsonObject userJson = JsonParser.parseString(json).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user");
        UserDataBean row = gson.fromJson(userJson, UserDataBean.class);
        row.setUserId(user.getId());
        // State 1 is the mark getUserInfo looks for.
        row.setStates(1);
        row.setToken(login.getData().getToken());
        UserDataBeanDao store = KeyValueCache.getInstance(activity, "USER_DATA_BEAN").getStore();
        // Cleared first, so the store holds only this user.
        store.clear();
        store.save(row);
        SharedPreferencesUtils.saveString(activity, "token", login.getData().getToken());
        SharedPreferencesUtils.saveInt(activity, "userId", (int) user.getId());
        MinePersonalBean profile = new MinePersonalBean();
        profile.setData(user);
        saveUserInfo(activity, profile);
        // Logs into chat under the user's tengxuncode without waiting for the result.
        V2TIMManager.getInstance().login(user.getTengxuncode(), "", null);
        // The profile form opens when iswanshan is 2, or when sex is 2 with isReal 0 and
        // isConstraintReal 1; for example sex 2, isReal 0, isConstraintReal 0 still goes to the
        // main screen.
        if (user.getIswanshan() != 2 && (user.getSex() != 2 || user.isReal != 0 || user.isConstraintReal != 1)) {
            MainLauncher.start(activity);
        } else {
            activity.startActivity(new Intent(activity, PerfecttheinformationActivity.class));
        }
        // Closes the calling screen whichever way the user was sent.
        activity.finish();
    }
}
