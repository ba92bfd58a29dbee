package common;

/** Lets one action through at most every 500 ms, dropping the repeats of a quick double tap. */
public class FastClickUtil {
    private static long lastClickTime;

    /** True when the last action let through was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) return true;
        lastClickTime = now;
        return false;
    }
}
