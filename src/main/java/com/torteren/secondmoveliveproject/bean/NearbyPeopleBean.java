package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of people to meet: each one's look, where they are and their video price. */
public class NearbyPeopleBean {
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One person: online status 0/1 online, isReal 2 verified, status 1 real-name, isBeckoning 1
     * when the viewer already sent a heart; texcode their IM id; their voice introduction.
     */
    public static class DataBean {
        public int userid, onlinestatus, isReal, status, usersex, isBeckoning, goddessLevel;
        public String usericon, usernick, address, videoPrice, texcode, age, shengao, zhiyename, qianming, medal, definition, xingxiang;
        public String voiceSignature, voiceSignatureSeconds;
        public VipMap vipMap = new VipMap();

        public int getUserid() { return userid; }
        public String getTexcode() { return texcode; }
        public int getOnlinestatus() { return onlinestatus; }
        public int getIsReal() { return isReal; }
        public int getStatus() { return status; }
        public int getUsersex() { return usersex; }
        public int getIsBeckoning() { return isBeckoning; }
        public String getUsericon() { return usericon; }
        public String getUsernick() { return usernick; }
        public String getAddress() { return address; }
        public String getAge() { return age; }
        public String getShengao() { return shengao; }
        public String getZhiyename() { return zhiyename; }
        public String getQianming() { return qianming; }
        public String getMedal() { return medal; }
        public String getVoiceSignature() { return voiceSignature; }
        public String getVoiceSignatureSeconds() { return voiceSignatureSeconds; }
        public VipMap getVipMap() { return vipMap; }

        /** Whether the person is a VIP ("1"). */
        public static class VipMap {
            public String isVip = "0";

            public String getIsVip() { return isVip; }
        }
    }
}
