package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;

/** The sign-in calendar: today's state, the day reached and each day's reward. */
public class SignBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String todaySigned;
        public String alert;
        public String node;
        public int onDay;
        public ArrayList<ListBean> list = new ArrayList<>();

        public int getOnDay() {
            return onDay;
        }

        public ArrayList<ListBean> getList() {
            return list;
        }

        /** One day of the cycle: its number, its reward (1 diamonds, 2 a gift) and whether it is signed. */
        public static class ListBean {
            public int day;
            public int giveType;
            public int giveDiamonds;
            public int isSign;
        }
    }
}
