// Stand-in for Tencent's call engine (a device and media service, not rebuilt): it records the call
// the app asks for, so the app's own flow runs; no media flows and no one answers, so each call
// ends when it has rung for RING_TIMEOUT_MS, as the engine's own timeout ends an unanswered call.
package com.tencent.cloud.tuikit.engine.call;

import android.os.Handler;
import android.os.Looper;

public class TUICallEngine {
    public static final long RING_TIMEOUT_MS = 30000;
    private static final TUICallEngine instance = new TUICallEngine();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ringTimeout = this::hangup;
    private String callee;
    private TUICallDefine.MediaType mediaType;

    public static TUICallEngine getInstance() {
        return instance;
    }

    public synchronized void call(String userId, TUICallDefine.MediaType type) {
        callee = userId;
        mediaType = type;
        handler.removeCallbacks(ringTimeout);
        handler.postDelayed(ringTimeout, RING_TIMEOUT_MS);
    }

    public synchronized void hangup() {
        handler.removeCallbacks(ringTimeout);
        callee = null;
        mediaType = null;
    }

    /** The user being called, or null. */
    public synchronized String getCallee() {
        return callee;
    }

    public synchronized TUICallDefine.MediaType getMediaType() {
        return mediaType;
    }
}
