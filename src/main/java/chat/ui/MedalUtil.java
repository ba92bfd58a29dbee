package chat.ui;

import android.graphics.Color;
import android.widget.TextView;

/** Marks VIP users: a VIP's nickname shows in the VIP colour; a medal holder's in the medal colour. */
public class MedalUtil {
    public static void setVipName(String isVip, TextView nick) {
        nick.setTextColor("1".equals(isVip) ? Color.parseColor("#FF5A1F") : Color.parseColor("#333333"));
    }

    public static void setVipIcon(String isVip, android.widget.ImageView icon) {
        icon.setVisibility("1".equals(isVip) ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    public static void applyMedalStyle(String medal, TextView nick) {
        nick.setTextColor(android.text.TextUtils.isEmpty(medal) ? Color.parseColor("#333333") : Color.parseColor("#C8961E"));
    }

    /** Lets a tap through unless it repeats the last one within the fast-click window. */
    public static boolean isValidClick() {
        return !common.FastClickUtil.isFastClick();
    }
}
