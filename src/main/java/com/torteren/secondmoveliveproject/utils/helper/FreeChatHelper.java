package com.torteren.secondmoveliveproject.utils.helper;

import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;

/** Whether the user still has free chats (chat coupons) to spend on chats and calls. */
public class FreeChatHelper {
    public static boolean isFreeChat() {
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(BaseAppLication.getContext()).getData();
        return data != null && data.freetime > 0;
    }

    public static boolean isFreeVideoEnabled() {
        return isFreeChat();
    }

    public static boolean isFreeVoiceEnabled() {
        return isFreeChat();
    }
}
