package com.torteren.secondmoveliveproject.utils.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean;

/** The one-tap greeting combination the user chose last, kept on the device. */
public class GroupHelper {
    private static final String KEY = "one_key_hi_group";

    public static OneKeyHiGroupBean getSavedGroup() {
        String json = SharedPreferencesUtils.getString(BaseAppLication.getContext(), KEY, "");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, OneKeyHiGroupBean.class);
    }

    public static void saveGroup(OneKeyHiGroupBean group) {
        SharedPreferencesUtils.saveString(BaseAppLication.getContext(), KEY, new Gson().toJson(group));
    }

    /** Forgets the saved combination if it is the one with this id. */
    public static void clearGroup(int id) {
        OneKeyHiGroupBean saved = getSavedGroup();
        if (saved != null && saved.getId() == id) {
            SharedPreferencesUtils.saveString(BaseAppLication.getContext(), KEY, "");
        }
    }
}
