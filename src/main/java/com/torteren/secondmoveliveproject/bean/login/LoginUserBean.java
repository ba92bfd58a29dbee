package com.torteren.secondmoveliveproject.bean.login;

import com.torteren.secondmoveliveproject.bean.MinePersonalBean;

/** The login answer: the session token and the user. */
public class LoginUserBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        /** The user as the login answer has it. */
        public static class UserBean extends MinePersonalBean.DataBean {
            public int isConstraintReal;
            public String friendmessage;

            public String getFriendmessage() {
                return friendmessage;
            }
        }
    }
}
