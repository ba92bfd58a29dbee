/*
 * Shows long toasts through the application context and accepts requests from any thread.
 * showToastSafely shows the toast at once on the main thread and otherwise posts it to the
 * application's main Handler. Main-thread detection compares the calling thread id with the id the
 * application recorded.
 */
package chat.ui;

import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

public class ToastUtils {

    public static void showToastDirect(String message) {
        showToast(message);
    }

    public static Handler getMainHandler() {
        return BaseAppLication.getHandler();
    }

    public static long getMainThreadId() {
        return BaseAppLication.getMainThreadId();
    }

    public static boolean isOnMainThread() {
        return Process.myTid() == getMainThreadId();
    }

    public static boolean postToMainThread(Runnable r) {
        return getMainHandler().post(r);
    }

    public static void showToast(String msg) {
        Toast.makeText(BaseAppLication.getContext(), msg, Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Null or empty messages are dropped only here; showToast itself shows whatever it receives.
     */
    public static void showToastSafely(final String message) {
        if (TextUtils.isEmpty(message)){
            return;
        }
        if (isOnMainThread()) {
            showToast(message);
        } else {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastDirect(message);
                }
            });
        }
    }

}
