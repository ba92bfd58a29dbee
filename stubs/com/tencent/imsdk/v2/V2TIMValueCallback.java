// Stand-in for Tencent IM's result callback (the IM SDK needs native libraries that do not load on
// a JVM).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
