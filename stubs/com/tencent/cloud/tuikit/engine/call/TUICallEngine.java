// Stand-in for Tencent's call engine (a device and media service, not rebuilt): it records the call
// the app asks for, so the app's own flow runs; no media flows and no one answers.
package com.tencent.cloud.tuikit.engine.call;

public class TUICallEngine {
    private static final TUICallEngine instance = new TUICallEngine();
    private String callee;
    private TUICallDefine.MediaType mediaType;

    public static TUICallEngine getInstance() {
        return instance;
    }

    public synchronized void call(String userId, TUICallDefine.MediaType type) {
        callee = userId;
        mediaType = type;
    }

    public synchronized void hangup() {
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
