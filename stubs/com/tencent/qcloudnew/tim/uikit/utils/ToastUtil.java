// Stand-in for the IM UI kit's ToastUtil (Tencent's TUIKit is not served): short and long toasts
// through the application context.
package com.tencent.qcloudnew.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;

public class ToastUtil {
    public static void toastShortMessage(String message) {
        Toast.makeText(ContextProvider.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void toastLongMessage(String message) {
        Toast.makeText(ContextProvider.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }
}
