/*
 * Models the user's own profile: the outer class wraps one DataBean, read and replaced through
 * getData and setData. DataBean keeps account flags, balances, counters and profile text. Many
 * numeric values, such as diamonds, jinbi, fansnum and onlinestatus, are Strings that code must
 * parse. VipMap is Serializable and reused by other profile beans; Group holds a group's id.
 * LoginUserBean's user extends DataBean, so fields added here appear on it too.
 */
package com.torteren.secondmoveliveproject.bean;

/** The user's own profile as the server sends it (APP_getMessage), and as the app caches it. */
public class MinePersonalBean {
    /**
     * Null until set, so getData can return null; check it before reading the profile.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole profile at once; the old DataBean is dropped, not merged.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Fields are public and only id and sex have setters, so every other field changes by direct
     * assignment.
     */
    public static class DataBean {
        /**
         * id is a long, as in GetOtherUserDataBean and VideoWallBean, while MyTeamDataBean and
         * VisitorBean use int ids.
         */
        public long id;
        public int sex;
        public int states;
        public int status;
        public int isReal;
        public int iswanshan;
        public int isguizu;
        public int nobleid;
        public int issendimg;
        /**
         * isdisturb and the int fields after it, through wxPayState, have no getters, so code
         * reads them directly.
         */
        public int isdisturb;
        public int pushFlag, isDisplayRobRoom;
        public int freetime;
        public int videostate;
        public int oneChatstate;
        public int isConstraintRealByTanPu;
        public int isLookMobile;
        public int intimacyLook;
        public int wxPayState;
        /**
         * The contact numbers are strings and have no getters either.
         */
        public String mobileNum, wechatNum;
        public String tengxuncode, usercode, loginname, nick, pic, birthday, definition, video;
        /**
         * diamonds, jinbi and charmvalue are balances held as strings; parse them, handling null,
         * before comparing or adding.
         */
        public String address, xingxiang, mysign, charmvalue, code, createtime, diamonds, jinbi;
        public String dongtai, dongtaiall, endonlinetime, fansnum, fansnumall, giftfunction, guanzhu;
        /**
         * onlinestatus is a String here but an int in GetOtherUserDataBean and GuardBean, so
         * compare it as text.
         */
        public String invitationcode, messagealert, mi, nearfunction, onlinestatus, shipinstate, shipinzb;
        public String yinpinzb, teenagers, lat, lon, biaoqianname, nianshouru, shengao, zhiyename, tizhong;
        public String medal, guizutime, headWear, roomcollectnum, minimgmoney;
        public VipMap vipMap;
        /** The user's society (a circle joined as a group chat, isJoinSociety 2) and today's matches. */
        public String societyId, societyName, societyHeads, corneaNum;
        /**
         * societyId is a String even though DataBean's own id is a long.
         */
        public int isJoinSociety;
        /** 1 once the car or the education certification has been submitted. */
        public int carAuth, eduAuth;
        /**
         * Defaults to null, so read group.id only after a null check.
         */
        public Group group;
        /** The article titles the home page shows in turn. */
        public String[] articleTitle;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public int getSex() { return sex; }
        public void setSex(int sex) { this.sex = sex; }
        public int getStates() { return states; }
        public int getStatus() { return status; }
        public int getIsReal() { return isReal; }
        public int getIswanshan() { return iswanshan; }
        public int getIsguizu() { return isguizu; }
        public int getNobleid() { return nobleid; }
        public int getIssendimg() { return issendimg; }
        public String getTengxuncode() { return tengxuncode; }
        public String getUsercode() { return usercode; }
        public String getLoginname() { return loginname; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getBirthday() { return birthday; }
        public String getAddress() { return address; }
        public String getXingxiang() { return xingxiang; }
        public String getMysign() { return mysign; }
        public String getCharmvalue() { return charmvalue; }
        public String getCode() { return code; }
        public String getCreatetime() { return createtime; }
        public String getDiamonds() { return diamonds; }
        public String getJinbi() { return jinbi; }
        public String getDongtai() { return dongtai; }
        public String getDongtaiall() { return dongtaiall; }
        public String getEndonlinetime() { return endonlinetime; }
        public String getFansnum() { return fansnum; }
        public String getFansnumall() { return fansnumall; }
        public String getGiftfunction() { return giftfunction; }
        public String getGuanzhu() { return guanzhu; }
        public String getInvitationcode() { return invitationcode; }
        public String getMessagealert() { return messagealert; }
        public String getMi() { return mi; }
        public String getNearfunction() { return nearfunction; }
        public String getOnlinestatus() { return onlinestatus; }
        public String getShipinstate() { return shipinstate; }
        public String getShipinzb() { return shipinzb; }
        public String getYinpinzb() { return yinpinzb; }
        public String getTeenagers() { return teenagers; }
        public String getLat() { return lat; }
        public String getLon() { return lon; }
        public String getBiaoqianname() { return biaoqianname; }
        public String getNianshouru() { return nianshouru; }
        public String getShengao() { return shengao; }
        public String getZhiyename() { return zhiyename; }
        public String getTizhong() { return tizhong; }
        public String getMedal() { return medal; }
        public String getGuizutime() { return guizutime; }
        public String getHeadWear() { return headWear; }
        public String getRoomcollectnum() { return roomcollectnum; }
        public String getMinimgmoney() { return minimgmoney; }
        public VipMap getVipMap() { return vipMap; }
    }

    /**
     * Serializable so that beans referencing it, such as GetOtherUserDataBean.DataBean, stay
     * serializable; isVip is a String, so compare it with equals.
     */
    public static class VipMap implements java.io.Serializable {
        public String isVip;

        public String getIsVip() {
            return isVip;
        }
    }

    public static class Group {
        public String id;
    }
}
