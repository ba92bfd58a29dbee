package chat.ui;

import java.io.File;

/** Files the app keeps, such as downloaded gift effects. */
public class FileUtils {
    /** Deletes a file; whether it is gone. */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** The name at the end of a path or URL. */
    public static String getFileName(String url) {
        return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
    }
}
