/*
 * Computes the MD5 digest of a string and renders it as lowercase hexadecimal.
 */
package chat.ui;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /**
     * 返回字符串 MD5 的小写十六进制形式，失败返回 null
     */
    public static String md5Hex(String msg) {
        // Each signed byte is shifted into 0..255 and padded to two hex digits, so the result is
        // always 32 characters: -1 becomes 255 and then ff, and 10 becomes 0a. The input bytes use
        // the platform default charset.
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(msg.getBytes());
            byte[] digests = digest.digest();

            for (int i = 0; i < digests.length; i++) {
                int r = digests[i];
                if (r < 0) {
                    r += 256;
                }
                if (r < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(r));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
