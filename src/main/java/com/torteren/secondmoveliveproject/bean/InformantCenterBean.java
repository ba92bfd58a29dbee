package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/** The user's reports: each with its type, time, review state (1 pending, 2 handled, 3 rejected), text, pictures and contact. */
public class InformantCenterBean {
    public int code;
    public List<DataBean> data;

    public static class DataBean {
        public String feedbacktypeText;
        public String createtime;
        public String stateText;
        public int state;
        public String message;
        public String img;
        public String contact;
    }
}
