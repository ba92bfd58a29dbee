/*
 * Covers the one-tap greeting feature: building a greeting combination step by step on the
 * group-set screen, and the dialog that sends the saved combination to a list of users. Each test
 * starts from a fresh user given two texts through the edit screen and one voice clip through the
 * server API, so every list has a known size. Results are read back from the server's user record
 * (saved groups, invites) and from the dialog's adapters. One test pushes a late LiveData value
 * and another an EventBus post, to check how the screens treat data arriving late or from another
 * screen.
 */
package com.mj.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiGroupActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiGroupSetActivity
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.utils.helper.GroupHelper
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Server
import testsupport.layOut
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class OneKeyHiTest {
    private val server = Server.use()

    /** A new user with two greeting texts added on the edit screen, and a voice clip (the host records none). */
    private fun userWithMaterials(phone: String) {
        // The token read below shows the new user is also the one logged in.
        Server.newUser(phone)
        for (text in listOf("嗨，认识一下？", "周末有空吗")) {
            // A new edit activity for each text, since each one finishes after its add.
            val edit = Robolectric.buildActivity(OneKeyHiEditActivity::class.java).setup().get()
            edit.input.setText(text)
            edit.addButton.performClick()
            waitUntil("added") { edit.isFinishing }
        }
        val token = SharedPreferencesUtils.getString(RuntimeEnvironment.getApplication(), "token", "")
        // The type numbers follow the steps: 1 texts, 2 voice, 3 images, as the list request and
        // the counts below rely on.
        Server.call("APP_ONE_CHAT_ADD", "token" to token, "oneChatType" to "2", "content" to "v.m4a", "seconds" to "5")
    }

    private fun tap(list: RecyclerView, position: Int) {
        // Lays the list out so its children exist; the position counts visible children, which
        // equals the adapter position while the list sits at its top.
        layOut(list)
        list.getChildAt(position).performClick()
    }

    @Test
    fun groupSetStepsThroughTextVoiceAndImageThenSaves() {
        userWithMaterials("13100000001")
        val screen = Robolectric.buildActivity(OneKeyHiGroupSetActivity::class.java).setup()
        val activity = screen.get()
        val text = activity.findViewById<RecyclerView>(com.ygxchj.dzpp.R.id.rv_text)
        // The two texts added in userWithMaterials.
        waitUntil("texts") { text.adapter!!.itemCount == 2 }
        activity.findViewById<View>(com.ygxchj.dzpp.R.id.btn_edit).performClick()
        assertEquals(OneKeyHiEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Next with nothing chosen is refused with the choose-content toast.
        activity.findViewById<View>(com.ygxchj.dzpp.R.id.tv_next).performClick()
        waitUntil("choice asked") { ShadowToast.getTextOfLatestToast() == "请选择内容" }
        // The second text, which the saved group must carry at the end.
        tap(text, 1)
        activity.findViewById<View>(com.ygxchj.dzpp.R.id.tv_next).performClick()
        val voice = activity.findViewById<RecyclerView>(com.ygxchj.dzpp.R.id.rv_voice)
        waitUntil("voices") { voice.adapter!!.itemCount == 1 }
        // The texts' answer, come late to the voice step, leaves the voices as they are.
        val viewModel = OneKeyHiGroupSetActivity::class.java.getDeclaredField("viewModel").apply { isAccessible = true }.get(activity)
        val token = SharedPreferencesUtils.getString(activity, "token", "")
        // Fetches the real text list and pushes it into the view model's LiveData, as though the
        // text request answered after the screen moved to the voice step.
        val texts = com.google.gson.Gson().fromJson<com.torteren.secondmoveliveproject.bean.WrapperBean<List<com.torteren.secondmoveliveproject.bean.onekeyHi.OneChatBean>>>(
            Server.call("APP_ONE_CHAT_LIST", "token" to token, "oneChatType" to "1").toString(),
            object : com.google.gson.reflect.TypeToken<com.torteren.secondmoveliveproject.bean.WrapperBean<List<com.torteren.secondmoveliveproject.bean.onekeyHi.OneChatBean>>>() {}.type)
        @Suppress("UNCHECKED_CAST")
        ((viewModel as viewmodel.OneKeyHiViewModel).getGroupListData() as androidx.lifecycle.MutableLiveData<Any>).value = texts
        assertEquals(1, voice.adapter!!.itemCount)
        // Skipping the voice leaves the group without one and moves to the image step, empty for
        // now.
        activity.findViewById<View>(com.ygxchj.dzpp.R.id.btn_skip).performClick()
        waitUntil("no pictures") { activity.findViewById<View>(com.ygxchj.dzpp.R.id.layout_empty).visibility == View.VISIBLE }
        // A picture added meanwhile shows on return.
        Server.call("APP_ONE_CHAT_ADD", "token" to SharedPreferencesUtils.getString(activity, "token", ""), "oneChatType" to "3", "content" to "img/a.png")
        // Pausing and resuming makes the screen load the image list again, which now holds the
        // picture added on the server.
        screen.pause().resume()
        val image = activity.findViewById<RecyclerView>(com.ygxchj.dzpp.R.id.rv_image)
        waitUntil("the picture") { image.visibility == View.VISIBLE && image.adapter!!.itemCount == 1 }
        // Skip on the last step saves the group and finishes the screen.
        activity.findViewById<View>(com.ygxchj.dzpp.R.id.btn_skip).performClick()
        waitUntil("saved") { activity.isFinishing }
        // The saved group keeps the chosen text and, with the voice skipped, has no voice key.
        val group = server.user("13100000001").oneKeyGroups[0].asJsonObject
        assertEquals("周末有空吗", group["txt"].asString)
        assertFalse(group.has("voice"))
    }

    @Test
    fun dialogSendsTheChosenCombinationToTheListedUsers() {
        userWithMaterials("13100000002")
        // A bare FragmentActivity is enough to host the dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val empty = OneKeyHiDialog(host)
        empty.dialog.show()
        // The test server offers three users to greet.
        waitUntil("users") { empty.userAdapter.items.size == 3 }
        // With no saved combination, send is refused with the choose-combination toast.
        empty.binding.btnSend.performClick()
        waitUntil("no group") { ShadowToast.getTextOfLatestToast() == "请选择搭讪组合" }
        empty.dialog.dismiss()

        val token = SharedPreferencesUtils.getString(host, "token", "")
        // The user's first material is the first text added, so a group of just that id shows one
        // known item.
        val first = server.user("13100000002").oneChats[0].asJsonObject["id"].asString
        Server.call("APP_ONE_KEY_HI_GROUP_SAVE", "token" to token, "ids" to first)
        val dialog = OneKeyHiDialog(host)
        dialog.dialog.show()
        waitUntil("group shown") { dialog.adapter.items.size == 1 && dialog.userAdapter.items.size == 3 }
        assertEquals("嗨，认识一下？", dialog.adapter.items[0].txt)
        dialog.binding.btnGroup.performClick()
        assertEquals(OneKeyHiGroupActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // Sending creates one invite per listed user, then closes the dialog.
        dialog.binding.btnSend.performClick()
        waitUntil("sent") { !dialog.dialog.isShowing }
        assertEquals(3, server.user("13100000002").invites.size())
        // Closing the dialog also takes it off the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(dialog))
    }

    @Test
    fun aCombinationPickedElsewhereIsSavedAndShown() {
        userWithMaterials("13100000003")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = OneKeyHiDialog(host)
        dialog.dialog.show()
        // A combination chosen on another screen arrives as an EventBus post; the asserts right
        // after it need no waiting, so the dialog saves it through GroupHelper and shows it within
        // post() itself.
        EventBus.getDefault().post(OneKeyHiGroupBean().apply { id = 42; txt = "你好" })
        assertEquals(42, GroupHelper.getSavedGroup().id)
        assertEquals("你好", dialog.adapter.items[0].txt)
        dialog.dialog.dismiss()
    }
}
