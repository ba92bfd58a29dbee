/*
 * Wraps the server's code with a list of guards, one DataBean each, giving the guard's identity,
 * look, online status and intimacy.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/** The users who guard someone: those who gave them gifts, with their intimacy. */
public class GuardBean {
    public int code;
    /**
     * Has no default, so it is null until set; check it before iterating.
     */
    public List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String userId;
        public String nick;
        public String bgbeizhu;
        public String pic;
        public String sex;
        public int onlinestatus;
        /**
         * intimacy, sex and isVip are strings here, so parse them or compare them as text.
         */
        public String intimacy;
        public String medal;
        public String isVip;

        public String getUserId() { return userId; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getSex() { return sex; }
        public String getIntimacy() { return intimacy; }
        public String getMedal() { return medal; }
        public String getIsVip() { return isVip; }
    }
}
