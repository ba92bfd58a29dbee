package com.torteren.secondmoveliveproject.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;

/**
 * The application: keeps itself, a main-thread Handler and the main thread's id for the helpers
 * that post toasts and look up resources from anywhere.
 */
public class BaseAppLication extends Application {
    private static BaseAppLication instance;
    private static Handler handler;
    private static long mainThreadId;
    /** The types a user can say they are looking for, as the server last gave them. */
    public static ArrayList<String> typeList = new ArrayList<>();
    /** The user's own greeting, once set. */
    public String sayHiText;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        mainThreadId = Process.myTid();
        ContextProvider.setApplicationContext(this);
    }

    public static BaseAppLication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static long getMainThreadId() {
        return mainThreadId;
    }
}
