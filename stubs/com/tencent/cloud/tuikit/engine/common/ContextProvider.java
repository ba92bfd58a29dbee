// Stand-in for the call engine's ContextProvider (Tencent's TUICallEngine is not served): it only
// hands back the application context that the app gave it at start.
package com.tencent.cloud.tuikit.engine.common;

import android.content.Context;

public class ContextProvider {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
