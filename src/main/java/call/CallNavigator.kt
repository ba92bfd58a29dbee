/*
 * Places outgoing calls through the TUICallEngine singleton. Every entry point ignores context and
 * userId and calls chatId, with video for startVideoCall and audio for startAudioCall and
 * startVoiceCall.
 */
package call

import android.content.Context
import chat.ui.ToastUtils
import com.tencent.cloud.tuikit.engine.call.TUICallDefine
import com.tencent.cloud.tuikit.engine.call.TUICallEngine

/** Starts video and voice calls to a user (by IM id) through the call engine. */
object CallNavigator {
    @JvmField
    val navigator = this

    @JvmStatic
    fun startVideoCall(context: Context, userId: String, chatId: String) = call(chatId, TUICallDefine.MediaType.Video)

    @JvmStatic
    fun startAudioCall(context: Context, userId: String, chatId: String) = call(chatId, TUICallDefine.MediaType.Audio)

    @JvmStatic
    fun startVoiceCall(context: Context, userId: String, chatId: String) = call(chatId, TUICallDefine.MediaType.Audio)

    private fun call(chatId: String, type: TUICallDefine.MediaType) {
        // The calling toast follows right after this engine call. No result of the call is checked
        // here.
        TUICallEngine.getInstance().call(chatId, type)
        ToastUtils.showToastSafely("正在呼叫…")
    }
}
