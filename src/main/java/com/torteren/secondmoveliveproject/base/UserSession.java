/*
 * Reads the user's id and IM code from the profile cached through UserInfoHelper, using the
 * application context, so it works only after BaseAppLication.onCreate has run. clear ends the
 * session: empty token, no profile, no stored users, IM logged out.
 */
package com.torteren.secondmoveliveproject.base;

import com.tencent.imsdk.v2.V2TIMManager;
import android.content.Context;

import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;

/** The login session: the token, the stored user and the cached profile. */
public class UserSession {
    /** The logged-in user's id (0 when logged out). */
    public static long getUserId() {
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(BaseAppLication.getContext()).getData();
        // A missing profile gives 0.
        return data == null ? 0 : data.getId();
    }

    /** The logged-in user's IM id. */
    public static String getTxCode() {
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(BaseAppLication.getContext()).getData();
        // A missing profile gives an empty string.
        return data == null ? "" : data.getTengxuncode();
    }

    public static void clear() {
        Context context = BaseAppLication.getContext();
        SharedPreferencesUtils.saveString(context, "token", "");
        UserInfoHelper.saveUserInfo(context, null);
        KeyValueCache.getInstance(context, "USER_DATA_BEAN").getStore().clear();
        // Logout is requested with no callback, so its outcome is not checked.
        V2TIMManager.getInstance().logout(null);
    }
}
