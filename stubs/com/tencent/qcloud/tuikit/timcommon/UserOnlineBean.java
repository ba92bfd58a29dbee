// Stand-in for the conversation kit's online-status answer: per IM id, 1 when online.
package com.tencent.qcloud.tuikit.timcommon;

import java.util.List;

public class UserOnlineBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String tengxuncode;
        public int onlinestatus;
    }
}
