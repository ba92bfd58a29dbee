// Stand-in for Tencent IM's user status; the stand-in reports none (online status comes from the server).
package com.tencent.imsdk.v2;

public class V2TIMUserStatus {
}
