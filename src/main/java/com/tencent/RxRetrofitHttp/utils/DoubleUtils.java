package com.tencent.RxRetrofitHttp.utils;

/** Tells a second tap that came too soon after the last accepted one. */
public class DoubleUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
