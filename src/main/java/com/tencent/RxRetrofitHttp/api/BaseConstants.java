package com.tencent.RxRetrofitHttp.api;

/** Fixed names the app shares with the system. */
public class BaseConstants {
    /** The authority of the app's FileProvider, for photos taken with the camera. */
    public static final String APP_FileProvider = "com.ygxchj.dzpp.fileprovider";
    /** Where downloaded gift effects are kept. */
    public static final String Save_gift_path = "/sdcard/Android/data/com.ygxchj.dzpp/files/gift/";
    /** The app's id at WeChat (for sharing and paying), as the WeChat open platform gives it. */
    public static final String APP_WXAPPID = System.getProperty("dzpp.wxappid", "");
}
