/*
 * Shows alert dialogs and short toasts for an activity and keeps at most one of its toasts alive:
 * each new toast cancels the stored one before replacing it. The current toast and dialog live in
 * static fields shared by all callers.
 */
package chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class MessageHelper {


    public static Dialog currentDialog = null;

    public static Toast currentToast = null;

    public static Toast getCurrentToast() {
        return currentToast;
    }

    public static Toast setCurrentToast(Toast aToast) {
        currentToast = aToast;
        return currentToast;
    }

    /**
     * The reference is cleared after dismissing, so a repeated call does nothing.
     */
    public static final void dismissCurrentDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }

    public static final void showAlertDialog(Context context, String message, String title) {
        if (message == null) {
            return;
        }

        // Commas become line breaks, so "a,b" shows on two lines. A null message returns before
        // any dialog is built.
        message = message.replace(",", "\n");
        AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setNegativeButton("\u77e5\u9053\u4e86", null).create();
        alertDialog.show();
    }

    public static final void showToast(Activity activity, String message) {
        showToastWithLevel(activity, message, null);
    }

    public static final void showToastWithLevel(Activity activity, String message, String level) {
        // Only level "e" is logged; "w", null and any other value skip logging but still show the
        // toast.
        if (!"w".equals(level)) {
            if ("e".equals(level)) {
                Log.e("sdkDemo", message);
            }
        }
        // The toast work runs on the UI thread, so this can be called from a background thread
        // while the activity exists.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MessageHelper.getCurrentToast() != null) {
                    MessageHelper.getCurrentToast().cancel();
                    MessageHelper.setCurrentToast(null);
                }
                MessageHelper.setCurrentToast(Toast.makeText(activity, message, Toast.LENGTH_SHORT));
                MessageHelper.getCurrentToast().show();
            }
        });
    }
}
