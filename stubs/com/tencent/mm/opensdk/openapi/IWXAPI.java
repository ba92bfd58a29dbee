// Stand-in for the WeChat open SDK's API (WeChat cannot be had here).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when WeChat cannot take it. */
    boolean sendReq(BaseReq request);
}
