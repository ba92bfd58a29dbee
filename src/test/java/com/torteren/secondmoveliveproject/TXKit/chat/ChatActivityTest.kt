/*
 * Opens ChatActivity through startChat from a plain host activity. It checks that the title shows
 * the partner's name, that an empty send adds nothing, and that typed text is added to messages
 * and clears the input. The sent text must also put that conversation first in the IM conversation
 * list, with the text as its last message. A second ChatActivity built from the same intent must
 * load the same message again.
 */
package com.torteren.secondmoveliveproject.TXKit.chat

import androidx.appcompat.app.AppCompatActivity
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    @Test
    fun sentTextShowsInTheChatAndTopsTheConversationList() {
        testsupport.Server.use()
        testsupport.Server.login("13800000002")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ChatActivity.startChat(host, "u777", "晚风")
        val intent = shadowOf(host).nextStartedActivity
        val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        assertEquals("晚风", chat.binding.titleBar.tvTitle.text.toString())
        chat.binding.tvSend.performClick()
        // Sending with an empty input adds no message.
        assertEquals(0, chat.messages.size)
        chat.binding.etInput.setText("你好")
        chat.binding.tvSend.performClick()
        assertEquals("你好", chat.messages[0].text)
        assertEquals("", chat.binding.etInput.text.toString())

        var first: String? = null
        // The result is checked right after the call returns, so the test relies on onSuccess
        // having run synchronously. Otherwise first stays null and the check fails.
        V2TIMManager.getConversationManager().getConversationList(0, 50, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(t: V2TIMConversationResult) {
                first = t.conversationList[0].userID + ":" + t.conversationList[0].lastMessage.text
            }

            override fun onError(code: Int, desc: String?) {}
        })
        assertEquals("u777:你好", first)
        val again = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
        assertEquals(listOf("你好"), again.messages.map { it.text })
    }
}
