package com.torteren.secondmoveliveproject.bean;

import java.util.ArrayList;
import java.util.List;

/** A page of the quality women shown above the feed. */
public class GoddessExcellenceBean {
    private int code;
    private String msg;
    private List<DataBean> data = new ArrayList<>();

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    /** One woman: who she is and how she looks. */
    public static class DataBean {
        public long id;
        public String nick, pic;
    }
}
