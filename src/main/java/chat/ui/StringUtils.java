/*
 * Removes trailing zeros after a decimal point and then any bare trailing point, so "100.00"
 * becomes "100" and "1.50" becomes "1.5".
 */
package chat.ui;

public class StringUtils {
    public static String trimTrailingZeros(String str) {
        // 只对有小数点的数值字符串进行处理
        if(str.indexOf(".") > 0) {
            // 正则表达式：去除末尾的0
            str = str.replaceAll("0+?$", "");
            // 正则表达式：如果最后是小数点，也去掉
            str = str.replaceAll("[.]$", "");
        }
        return str;
    }
}
