// Stand-in for the conversation kit's shared state: the online status the server gave for each
// user (by IM id), which the conversation rows show.
package com.tencent.qcloud.tuikit.timcommon;

import java.util.HashMap;
import java.util.Map;

public class QYCommon {
    public static final Map<String, UserOnlineBean.DataBean> infoMap = new HashMap<>();
}
