/*
 * Builds a one-tap greeting dialog: it loads target users and a message group, shows the group's
 * text, image and voice as separate cards, and sends one invite covering every listed user.
 * Construction wires three view-model observers, the click handlers and both lists, then starts
 * the user and group loads. The observers fill userAdapter and call showGroupContent, which is the
 * only place selectedGroup is set, so selectedGroup always matches what rvContent shows. The
 * group-event subscriptions route through showGroupContent too. Sending needs a non-empty user
 * list and a selected group.
 */
package com.mj.dialog

import adapter.ContentListAdapter
import adapter.UserListAdapter
import org.greenrobot.eventbus.EventBus
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiGroupActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.dialog.DialogFactory
import com.torteren.secondmoveliveproject.event.RefreshOneKeyHiEvent
import com.torteren.secondmoveliveproject.utils.helper.GroupHelper
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import databinding.OneKeyHiBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import chat.ui.ToastUtils
import viewmodel.OneKeyHiViewModel

class OneKeyHiDialog(context: FragmentActivity) {

    val activity: FragmentActivity = context
    val binding: OneKeyHiBinding = OneKeyHiBinding.inflate(context.layoutInflater)
    val dialog = DialogFactory.createDialog(binding.root)
    private val viewModel = OneKeyHiViewModel()

    lateinit var adapter: ContentListAdapter
    lateinit var userAdapter: UserListAdapter
    private var selectedGroup: OneKeyHiGroupBean? = null

    init {
        // q(this) here is paired with t(this) in onDismiss, so the two calls bracket the dialog's
        // lifetime.
        EventBus.getDefault().register(this)
        dialog.setOnDismissListener(::onDismiss)

        // observeForever observers run regardless of any lifecycle. Users are appended rather than
        // replaced, so each successful load adds to the grid. An empty or null list only shows a
        // toast and leaves the grid unchanged.
        viewModel.userList.observeForever(FunctionObserver { response ->
            if (response.code == 0) {
                if (response.data.isNullOrEmpty()) {
                    ToastUtils.showToastSafely("暂无可打招呼用户")
                } else {
                    userAdapter.items.addAll(response.data)
                    userAdapter.notifyDataSetChanged()
                }
            } else {
                ToastUtils.showToastSafely(response.msg)
            }
        })

        // On failure the send button, disabled in submitGroupInvite, is re-enabled so the user can
        // retry; on success the dialog closes. The server message is shown either way.
        viewModel.inviteResult.observeForever(FunctionObserver { response ->
            if (response.code == 0) {
                dialog.dismiss()
            } else {
                binding.btnSend.isEnabled = true
            }
            ToastUtils.showToastSafely(response.msg)
        })

        // A saved group whose id is still in the server list is shown as saved. If its id is gone,
        // the saved group is cleared and the first server group is shown, or nothing if the list
        // is empty. Example: saved id 7 and server ids [3, 5] clear 7 and show group 3. A non-zero
        // code falls back to the saved group, which may be null.
        viewModel.groupList.observeForever(FunctionObserver { response ->
            if (response.code == 0) {
                val savedGroup = GroupHelper.getSavedGroup()
                if (savedGroup == null) {
                    if (response.data.isNotEmpty()) {
                        showGroupContent(response.data[0])
                    }
                } else {
                    val id = GroupHelper.getSavedGroup().id
                    val count = response.data.filter { it.id == id }
                    if (count.isNotEmpty()) {
                        showGroupContent(GroupHelper.getSavedGroup())
                    } else {
                        // The saved group no longer exists on the server
                        GroupHelper.clearGroup(id)
                        if (response.data.isNullOrEmpty()) {
                            showGroupContent(null)
                        } else {
                            showGroupContent(response.data[0])
                        }
                    }
                }
            } else {
                showGroupContent(GroupHelper.getSavedGroup())
            }
        })

        binding.btnClose.setOnClickListener(::dismissDialog)
        binding.btnGroup.setOnClickListener(::openGroupActivity)
        binding.btnSend.setOnClickListener(::submitGroupInvite)

        // The adapters are created before the loads start because the observers above write into
        // userAdapter and adapter.
        initRecyclerViews()
        viewModel.loadUsers()

        if (selectedGroup == null) {
            viewModel.loadGroups()
        }
    }

    /**
     * Persists a group chosen elsewhere so the next group load prefers it, then displays it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(bean: OneKeyHiGroupBean) {
        GroupHelper.saveGroup(bean)
        showGroupContent(bean)
    }

    /**
     * Shows whatever GroupHelper currently holds; null empties the content list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: RefreshOneKeyHiEvent) {
        showGroupContent(GroupHelper.getSavedGroup())
    }

    private fun onDismiss(dialogInterface: DialogInterface) {
        EventBus.getDefault().unregister(this)
    }

    private fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    private fun openGroupActivity(view: View) {
        activity.startActivity(Intent(activity, OneKeyHiGroupActivity::class.java))
    }

    private fun submitGroupInvite(view: View) {
        if (userAdapter.items.isEmpty()) {
            ToastUtils.showToastSafely("暂无可搭讪用户")
            return
        }

        if (selectedGroup == null) {
            ToastUtils.showToastSafely("请选择搭讪组合")
            return
        }

        // Stays disabled until inviteResult reports failure, which blocks repeat submits while a
        // request is pending.
        binding.btnSend.isEnabled = false

        val params = HashMap<String, Any>()
        params["userId"] = UserInfoHelper.getUserInfo(BaseAppLication.getInstance()).data.id
        params["myTengxuncode"] = UserInfoHelper.getUserInfo(BaseAppLication.getInstance()).data.tengxuncode
        params["groupsId"] = selectedGroup!!.id

        // Joins every user's tengxuncode with commas: codes a and b build "a,b," and the trim
        // leaves "a,b". The empty-list check above guarantees there is a comma to drop.
        var codes = ""
        userAdapter.items.forEach {
            codes += it.tengxuncode + ","
        }
        // Drop the trailing comma
        codes = codes.substring(0, codes.length - 1)
        params["tengxuncodes"] = codes

        viewModel.submitInvite(params)
    }

    private fun initRecyclerViews() {
        userAdapter = UserListAdapter()
        binding.rvUsers.adapter = userAdapter
        binding.rvUsers.layoutManager = GridLayoutManager(activity, 5)

        adapter = ContentListAdapter()
        binding.rvContent.adapter = adapter
        binding.rvContent.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        adapter.setOnAddListener(object : ContentListAdapter.OnAddListener {
            override fun onAdd() {
                activity.startActivity(Intent(activity, OneKeyHiEditActivity::class.java))
            }
        })
    }

    /**
     * Replaces the content list with up to three single-field beans, one for each non-empty txt,
     * image (which carries imageShoot) and voice, in that order. For example, a group with text
     * and voice but no image yields two cards.
     */
    private fun showGroupContent(group: OneKeyHiGroupBean?) {
        selectedGroup = group
        adapter.items.clear()

        if (group == null) {
            adapter.notifyDataSetChanged()
            return
        }

        if (!TextUtils.isEmpty(group.txt)) {
            val text = OneKeyHiGroupBean()
            text.txt = group.txt
            adapter.items.add(text)
        }
        if (!TextUtils.isEmpty(group.image)) {
            val image = OneKeyHiGroupBean()
            image.image = group.image
            image.imageShoot = group.imageShoot
            adapter.items.add(image)
        }
        if (!TextUtils.isEmpty(group.voice)) {
            val voice = OneKeyHiGroupBean()
            voice.voice = group.voice
            adapter.items.add(voice)
        }
        adapter.notifyDataSetChanged()
    }

    /** Observer that forwards every value to the given function. */
    class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            function(value)
        }

        /**
         * Equality and hash follow the wrapped function, so two observers wrapping the same
         * function object compare equal.
         */
        override fun equals(other: Any?): Boolean {
            return other is FunctionObserver<*> && function == other.function
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
