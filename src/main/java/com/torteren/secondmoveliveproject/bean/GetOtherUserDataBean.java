/*
 * Carries another user's profile for display; the outer class has no fields of its own. DataBean
 * holds the person's identity, look, status flags and counters. Its voice signature nests in
 * SignatureDto and its VIP flag in MinePersonalBean.VipMap. Both nested classes implement
 * Serializable, so a DataBean and the objects it references can go through Java serialization
 * whole.
 */
package com.torteren.secondmoveliveproject.bean;

import java.io.Serializable;

/** Another user's profile as the profile screen shows it, and how the viewer stands to them. */
public class GetOtherUserDataBean {
    /**
     * Every field here is a String, a primitive or a Serializable type, which is what lets the
     * whole object serialize.
     */
    public static class DataBean implements Serializable {
        public long id;
        public int sex;
        public int status;
        public int onlinestatus;
        public int isReal;
        public int videostate;
        public int goddessLevel;
        public int isCanVideo;
        public int notDongtaiState;
        public int guanzhuState;
        public int isJoin;
        public int isinvisible;
        public String nick, pic, age, usercode, tengxuncode, biaoqianname, mysign, xingxiang, definition, video;
        /**
         * trendsNum, charmNum and wealthNum are strings, not numbers, so parse them before any
         * arithmetic.
         */
        public String bgbeizhu, noVideoReason, minGroupId, minGroupName, groupHeads, trendsNum, charmNum, wealthNum;
        public MinePersonalBean.VipMap vipMap;
        public SignatureDto signatureDto;

        public long getId() { return id; }
        public int getSex() { return sex; }
        public int getStatus() { return status; }
        public int getOnlinestatus() { return onlinestatus; }
        public int getNotDongtaiState() { return notDongtaiState; }
        public int getGuanzhuState() { return guanzhuState; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getAge() { return age; }
        public String getUsercode() { return usercode; }
        public String getTengxuncode() { return tengxuncode; }
        public String getBiaoqianname() { return biaoqianname; }
        public String getMysign() { return mysign; }
        public String getXingxiang() { return xingxiang; }
        public MinePersonalBean.VipMap getVipMap() { return vipMap; }
        public SignatureDto getSignatureDto() { return signatureDto; }
    }

    /** A voice signature: its clip, length and review state ("2" approved). */
    public static class SignatureDto implements Serializable {
        public String voiceUrl;
        /**
         * status is a String, so compare it with equals, as with "2", not by reference.
         */
        public String status;
        public int seconds;

        public String getVoiceUrl() { return voiceUrl; }
        public String getStatus() { return status; }
        public int getSeconds() { return seconds; }
    }
}
