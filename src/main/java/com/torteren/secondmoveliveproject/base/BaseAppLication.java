package com.torteren.secondmoveliveproject.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;

import com.tencent.cloud.tuikit.engine.common.ContextProvider;
import com.tencent.qcloud.tuicore.TUICore;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;

/**
 * The application: keeps itself, a main-thread Handler and the main thread's id for the helpers
 * that post toasts and look up resources from anywhere.
 */
public class BaseAppLication extends Application {
    private static BaseAppLication instance;
    private static Handler handler;
    private static long mainThreadId;
    private static java.lang.ref.WeakReference<android.app.Activity> topActivity = new java.lang.ref.WeakReference<>(null);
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
        TUICore.registerPage("GroupChatActivity", ChatActivity.class);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(android.app.Activity activity, android.os.Bundle state) { topActivity = new java.lang.ref.WeakReference<>(activity); }
            @Override public void onActivityStarted(android.app.Activity activity) { }
            @Override public void onActivityResumed(android.app.Activity activity) { topActivity = new java.lang.ref.WeakReference<>(activity); }
            @Override public void onActivityPaused(android.app.Activity activity) { }
            @Override public void onActivityStopped(android.app.Activity activity) { }
            @Override public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle state) { }
            @Override public void onActivityDestroyed(android.app.Activity activity) { }
        });
    }

    /** The screen in front (the last one created or resumed). */
    public static android.app.Activity getTopActivity() {
        return topActivity.get();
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
