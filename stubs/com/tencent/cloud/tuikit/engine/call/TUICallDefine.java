// Stand-in for Tencent's call engine definitions: the kinds of call.
package com.tencent.cloud.tuikit.engine.call;

public class TUICallDefine {
    public enum MediaType {
        Audio, Video
    }
}
