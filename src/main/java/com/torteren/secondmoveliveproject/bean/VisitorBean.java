/*
 * Describes a page of visits three levels deep. The outer object carries code, msg and a DataBean,
 * whose list holds one ListBean per visit, and each ListBean nests the visitor's UserBean.
 * ListBean keeps the visit's medals, sign and isBeckoning beside userid, while UserBean repeats
 * the visitor's profile with its own id. isBeckoning is the only field with a setter.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/** A page of visits: who came to see the user, each with the visitor's record. */
public class VisitorBean {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * Has no default, so it stays null when the answer carries no list; check it before
         * iterating.
         */
        public List<ListBean> list;

        public static class ListBean {
            public UserBean user;
            public String gustMedal, medal, sign;
            public int isBeckoning, userid;

            public UserBean getUser() { return user; }
            public String getGustMedal() { return gustMedal; }
            public String getMedal() { return medal; }
            public String getSign() { return sign; }
            public int getIsBeckoning() { return isBeckoning; }
            /**
             * The only setter in these classes, so this state can be changed in place without
             * refetching the page.
             */
            public void setIsBeckoning(int isBeckoning) { this.isBeckoning = isBeckoning; }
            public int getUserid() { return userid; }

            public static class UserBean {
                public String pic, nick, zhiyename, voiceSignature, shengao, address, tengxuncode;
                public int voiceSignatureSeconds, age, sex, status, onlinestatus, id;
                /**
                 * Reuses MinePersonalBean.VipMap and defaults to null, so check it before reading
                 * isVip.
                 */
                public MinePersonalBean.VipMap vipMap;

                public String getPic() { return pic; }
                public String getNick() { return nick; }
                public MinePersonalBean.VipMap getVipMap() { return vipMap; }
                public String getZhiyename() { return zhiyename; }
                public String getVoiceSignature() { return voiceSignature; }
                public int getVoiceSignatureSeconds() { return voiceSignatureSeconds; }
                public int getAge() { return age; }
                public String getShengao() { return shengao; }
                public String getAddress() { return address; }
                public int getSex() { return sex; }
                public int getStatus() { return status; }
                public int getOnlinestatus() { return onlinestatus; }
                public int getId() { return id; }
                public String getTengxuncode() { return tengxuncode; }
            }
        }
    }
}
