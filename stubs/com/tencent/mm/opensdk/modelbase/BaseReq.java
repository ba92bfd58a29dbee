// Stand-in for the WeChat open SDK's request base (its served build does not load under the JVM
// the tests use): a request to hand to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
