package com.by.im.ui

import android.os.Bundle
import call.CallManager
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine
import com.torteren.secondmoveliveproject.base.TitleActivity

/** The 视频匹配 room the user joined by grabbing a match: a video call with the man waiting in it, ended when she leaves. */
class SingleRoomActivity : TitleActivity("视频匹配") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (CallManager.getInstance().roomData as? Map<*, *>)?.get("callerCode")?.let {
            TUICallEngine.getInstance().call(it.toString(), TUICallDefine.MediaType.Video)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TUICallEngine.getInstance().hangup()
    }
}
