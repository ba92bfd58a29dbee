/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, splits
 * dash-separated dates into integers and builds today's date string from Calendar. Each call
 * creates its own formatter, so no formatter is shared between threads.
 */
package chat.ui;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    /**
     * 将毫秒时间戳按指定格式转成字符串，出错返回空串
     */
    public static String formatTime(long millis, String pattern) {
        // The pattern is compiled before the try, so an invalid pattern throws
        // IllegalArgumentException to the caller; only errors from format become an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 按指定格式，解析本地化的日期/时间字符串，
     * 返回一个 java.util.Date 对象；出错返回 null
     *
     * @param dateStr       待解析的字符串
     * @param pattern 解析／格式化模式，如 "yyyy年M月d日" 或 "yyyyMMdd HH:mm:ss"
     * @return 解析后的 Date，失败时 null
     */
    public static Date parseDate(String dateStr, String pattern) {
        // A null or unparseable string is caught and gives null. The formatter is lenient by
        // default, so out-of-range fields such as month 13 roll over into the next year instead of
        // failing.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        try {
            return sdf.parse(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * 把 "yyyy-M-d" 这样的字符串拆分成 [yyyy,M,d] 三个整数
     */
    public static List<Integer> parseYmdParts(String date){
        // Parts with leading zeros such as 03 parse to 3. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException and non-digit parts throw NumberFormatException; neither
        // is caught.
        String[] s= date.split("-");

        List<Integer> res = new ArrayList<>();
        res.add(Integer.parseInt(s[0]));
        res.add(Integer.parseInt(s[1]));
        res.add(Integer.parseInt(s[2]));
        return res;
    }

    /**
     * 获取今天的日期（格式：yyyy-MM-d，月份补零）
     */
    public static String getTodayString(){
        // Calendar months are zero-based, hence the +1. Only the month is padded, so month 3 and
        // day 7 give a string ending in -03-7.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month= cal.get(Calendar.MONTH)+1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month>9?month:"0"+month) +"-" + day;
    }

    /**
     * 获取当前年份
     */
    public static int getCurrentYear(){
        return Calendar.getInstance().get(Calendar.YEAR);
    }
}
