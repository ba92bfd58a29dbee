package chat.ui;

import android.graphics.Color;
import android.widget.TextView;

/** Marks VIP users: a VIP's nickname shows in the VIP colour. */
public class MedalUtil {
    public static void setVipName(String isVip, TextView nick) {
        nick.setTextColor("1".equals(isVip) ? Color.parseColor("#FF5A1F") : Color.parseColor("#333333"));
    }
}
