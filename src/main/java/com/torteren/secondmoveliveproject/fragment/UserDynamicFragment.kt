/*
 * Shows one user's posts as a paged list with like, pin, chat and gift actions. The fragment reads
 * a "userId" string and an optional serialized user record from its arguments. loadDynamics fills
 * dynamicList, which the adapter displays and which the like and pin handlers index by position.
 * Chat and gift buttons are hidden on the viewer's own profile or when the user query callback
 * says so. Gift selection and gift results arrive through ChatViewModel LiveData observers
 * registered in initView.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseSetupFragment
import com.torteren.secondmoveliveproject.bean.DyNamicListDataBean
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.dialog.GiftDialog
import com.torteren.secondmoveliveproject.dialog.ListSelectDialog
import com.torteren.secondmoveliveproject.utils.StateLayout
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import im.TencentUserQuery
import app.ui.adapter.DynamicTimelineAdapter
import viewmodel.ChatViewModel
import viewmodel.OtherUserViewModel
import org.json.JSONException
import org.json.JSONObject
import chat.ui.ChatGuard
import chat.ui.RechargeDialog
import chat.ui.ToastUtils
import databinding.FragmentUserDynamicBinding

class UserDynamicFragment : BaseSetupFragment() {

    private lateinit var binding: FragmentUserDynamicBinding
    /**
     * Single backing list for the feed. The adapter receives this same instance through setItems,
     * and the like, pin and more handlers read it by adapter position, so every position must
     * index this list.
     */
    private val dynamicList = ArrayList<DyNamicListDataBean.DataBean>()
    private lateinit var dynamicAdapter: DynamicTimelineAdapter
    /**
     * Profile owner id taken from the "userId" argument. It stays null if the argument is absent
     * and is sent as text in the page request.
     */
    private var userId: String? = null
    /**
     * True only when userId equals the logged-in user's id compared as strings. It controls the
     * more menu and the hiding of the chat and gift buttons.
     */
    private var isSelf: Boolean = false
    /**
     * Never assigned in this class. Every use is null-safe, so its calls are skipped while it is
     * null.
     */
    var refreshLayout: SmartRefreshLayout? = null
    /**
     * One-based page index. refreshData resets it to 1 and loadNextPage increments it;
     * loadDynamics replaces the list on page 1 and appends on later pages.
     */
    private var pageNo = 1
    private var userData: GetOtherUserDataBean.DataBean? = null
    private lateinit var chatViewModel: ChatViewModel
    /**
     * Set only from a successful gift-select event and read with !! by the gift dialog and the
     * confirm handler.
     */
    private var selectedGift: IMGifsListDataBean.DataBean.GiftListBean? = null
    private lateinit var otherUserViewModel: OtherUserViewModel
    /**
     * Sends the pin state for the post at position. On code 0 the whole list reloads from page 1,
     * and the server's msg is toasted whatever the code. A reply missing code or msg lands in the
     * JSONException catch, which only prints the stack trace.
     */
    private fun setTop(position : Int , isTop: Int) {
        val params = HttpParams()
        params.put("id", "${dynamicList[position].id}")
        params.put("isTop", isTop.toString())
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_DYNAMIC_TOP)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    hideLoading()
                    try {
                        val jsonObject = JSONObject(t)
                        if (jsonObject.getInt("code") == 0) {
                            refreshData()
                        }
                        ToastUtils.showToastSafely(jsonObject.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                // On an error only the loading indicator is cleared; no message is shown.
                override fun onError(e: ApiException) {
                    hideLoading()
                }
            })
    }
    private fun loadDynamics() {
        val params = HttpParams()
        params.put("userid", "$userId")
        params.put("pageno", "$pageNo")
        EasyHttp.post(BaseNetWorkAllApi.APP_getTdongtai)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    hideLoading()
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()
                    "===$t"
                    try {
                        val jsonObject = JSONObject(t)
                        if (jsonObject.getInt("code") == 0) {
                            val listBean = Gson().fromJson(t, DyNamicListDataBean::class.java)
                            val beans = listBean.data
                            // Page-one trace: with the chat button shown and 7 posts returned,
                            // only the first 3 are kept and L(false) is called. With the button
                            // hidden, all 7 are kept and L(true) is called, since 7 is not below
                            // 5. On every page, fewer than 5 posts leads to L(false).
                            if (pageNo == 1) {
                                dynamicList.clear()
                                // isShown also requires the button's ancestors to be visible and
                                // attached, so the branch depends on the current layout state and
                                // not only on visibility.
                                if (binding.chatButton.isShown) {
                                    if (beans.isNotEmpty() && beans.size > 3) {
                                        dynamicList.addAll(beans.subList(0, 3))
                                        refreshLayout?.setEnableLoadMore(false)
                                    } else {
                                        dynamicList.addAll(beans)
                                        if (beans.size < 5) {
                                            refreshLayout?.setEnableLoadMore(false)
                                        } else {
                                            refreshLayout?.setEnableLoadMore(true)
                                        }
                                    }
                                } else {
                                    dynamicList.addAll(beans)
                                    if (beans.size < 5) {
                                        refreshLayout?.setEnableLoadMore(false)
                                    } else {
                                        refreshLayout?.setEnableLoadMore(true)
                                    }
                                }
                            } else {
                                // Later pages are appended after the existing items and are never
                                // trimmed to 3.
                                if (beans.size < 5) {
                                    refreshLayout?.setEnableLoadMore(false)
                                } else {
                                    refreshLayout?.setEnableLoadMore(true)
                                }
                                dynamicList.addAll(beans)
                            }
                            // After each merge the adapter gets the same list instance and is
                            // fully redrawn, then the empty state is rechecked.
                            dynamicAdapter.setItems(dynamicList)
                            dynamicAdapter.notifyDataSetChanged()
                            updateEmptyState()
                        } else {
                            // A non-zero code leaves the list untouched and toasts the server msg.
                            refreshLayout?.setEnableLoadMore(false)
                            ToastUtils.showToastSafely(jsonObject.getString("msg"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // On failure the list keeps its previous items and the state layout switches to
                // its error view.
                override fun onError(e: ApiException) {
                    hideLoading()
                    refreshLayout?.finishLoadMore()
                    refreshLayout?.finishRefresh()

                    if (binding.stateContainer.stateLayout != null) {
                        binding.stateContainer.stateLayout.showError()
                    }
                }
            })
    }

    /**
     * Reads the arguments and registers the LiveData observers with this fragment as lifecycle
     * owner.
     */
    override fun initView() {
        chatViewModel = ChatViewModel()
        otherUserViewModel = OtherUserViewModel()
        // 获取传递过来的参数
        arguments?.getString("userId")?.let {
            userId = it
            // The logged-in id is converted to text so it can be compared with the argument
            // string. A match sets isSelf and hides chat and gift.
            if (TextUtils.equals(UserInfoHelper.getUserInfo(requireActivity()).data.id.toString(), it)) {
                isSelf = true
                binding.chatButton.visibility = View.GONE
                binding.giftButton.visibility = View.GONE
            }
        }
        // The cast throws if "data" holds another type. When the record is present it also
        // triggers loadUserInfo, which may override the button visibility set just above.
        arguments?.getSerializable("data")?.let { dataObj ->
            userData = dataObj as GetOtherUserDataBean.DataBean
            loadUserInfo()
        }
        // 点击事件监听
        binding.chatButton.setOnClickListener {
           onChatClick(it)
        }
        binding.giftButton.setOnClickListener { chatViewModel.loadGiftSelect() }
        // 监听礼物数据
        chatViewModel.giftSelectLiveData.observe(this) { giftListBean ->
            if (giftListBean.status == 0 && giftListBean.data != null) {
                selectedGift = giftListBean.data
                showGiftDialog()
            }
        }
        // 监听赠送结果
        chatViewModel.chatResultLiveData.observe(this) { chatResult ->
            if (chatResult.status == 0) {
                otherUserViewModel.loadUserData(userId!!)
            } else if (chatResult.status == 1002) {
                val balanceDialog = RechargeDialog(requireActivity())
                balanceDialog.setListener(object :RechargeDialog.BalanceDialogListener{
                    override fun onDismiss() {
                    }
                })
                balanceDialog.dialog.show()
            } else {
                if (!TextUtils.isEmpty(chatResult.msg)) ToastUtils.showToastSafely(chatResult.msg)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        binding = FragmentUserDynamicBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Builds the adapter and layout manager, then requests the first page. moreVisible reads
     * isSelf, so its value depends on initView having set it before this runs.
     */
    override fun initData() {
        dynamicAdapter = DynamicTimelineAdapter(requireContext())
        dynamicAdapter.moreVisible = isSelf
        binding.recyclerView.adapter = dynamicAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        // 设置动态点击事件监听器
        dynamicAdapter.setListener(object : DynamicTimelineAdapter.DynamicActionListener {
            override fun onShare(position: Int) {
            }

            // Sends type "2" when dzstate is 1 and "1" for any other value. Local state changes
            // only after the server confirms.
            override fun onLike(position: Int) {
                if (dynamicList[position].dzstate == 1) {
                    sendLike(position, "2")
                } else {
                    sendLike(position, "1")
                }
            }

            // Offers a single option chosen by the current isTop. With isTop 1 it offers "置顶",
            // which sends 2; any other value offers "取消置顶", which sends 1.
            override fun onMore(position: Int) {
                val listSelectDialog = ListSelectDialog(requireActivity())
                val listItem = arrayListOf<String>()
                if (dynamicList[position].isTop == 1) {
                    listItem.add("置顶")
                } else {
                    listItem.add("取消置顶")
                }
                listSelectDialog.setItems(listItem)
                listSelectDialog.binding.tvTitle.text = "更多设置"
                listSelectDialog.listener = object : ListSelectDialog.ItemSelectListener {
                    override fun onItemSelected(item: String) {
                        if (item.equals("置顶")) {
                            setTop(position, 2)
                        } else {
                            setTop(position, 1)
                        }
                        listSelectDialog.dialog.dismiss()
                    }
                }
                listSelectDialog.dialog.show()
            }
        })
        loadDynamics()
    }

    /**
     * A pull only switches the state layout to loading; no request is made from here.
     */
    override fun setupRefreshListener() {
        binding.stateContainer.stateLayout.setRefreshListener(object : StateLayout.StateRefreshListener {
            override fun onRefresh() {
                binding.stateContainer.stateLayout.showLoading()
            }

            override fun onLoadMore() {}

        })
    }
    /**
     * Restarts at page 1 so that loadDynamics clears and refills the list.
     */
    fun refreshData() {
        pageNo = 1
        loadDynamics()
    }
    /**
     * loadDynamics is asynchronous, so the updateEmptyState call after it sees the list as it was
     * before the new page arrives.
     */
    fun loadNextPage() {
        pageNo++
        loadDynamics()
        updateEmptyState()
    }
    /**
     * Does nothing when no user record was passed. For the viewer's own record both buttons are
     * hidden directly; otherwise TencentUserQuery is queried with tengxuncode and its callback
     * sets visibility.
     */
    private fun loadUserInfo() {
        userData?.let { data ->
            if (data.id == UserInfoHelper.getUserInfo(requireActivity()).data.id) {
                binding.chatButton.visibility = View.GONE
                binding.giftButton.visibility = View.GONE
            } else {
                TencentUserQuery.queryUser(
                    { shouldShow ->
                        updateVisibility(shouldShow) // 在回调中更新 UI
                    },
                    data.tengxuncode.toString()
                )
            }
        }
    }

    /**
     * A true result hides both buttons. When it is false, they are hidden only on the viewer's own
     * profile and shown for everyone else.
     */
    private fun updateVisibility(shouldShow: Boolean) {
        if (shouldShow) {
            binding.chatButton.visibility = View.GONE
            binding.giftButton.visibility = View.GONE
        } else if (isSelf) {
            // 自己的资料 → 隐藏
            binding.chatButton.visibility = View.GONE
            binding.giftButton.visibility = View.GONE
        } else {
            // 其他用户 → 显示
            binding.chatButton.visibility = View.VISIBLE
            binding.giftButton.visibility = View.VISIBLE
        }
    }
    /**
     * Checks run in order. Equal sex values stop with a toast, then ChatGuard may redirect and
     * stop, and only then does the chat open with tengxuncode as target. The title is bgbeizhu
     * when it is non-empty, otherwise nick. Needs userData, which comes only from the "data"
     * argument; without it the tap does nothing.
     */
    private fun onChatClick(view: View) {
        if (userData == null) return
        // 性别相同，不能聊天
        if (UserInfoHelper.getUserInfo(requireActivity()).data.sex == userData!!.sex) {
            ToastUtils.showToastSafely("同性之间,禁止交流")
            return
        }

        if (ChatGuard.checkRealNameAndRedirect(requireActivity())) return

        ChatActivity.startChat(requireActivity(), "${userData!!.tengxuncode}", if (!TextUtils.isEmpty(userData!!.bgbeizhu)) userData!!.bgbeizhu else "${userData!!.nick}")
    }

    /**
     * A new dialog is built for each selection, and its confirm button sends the currently
     * selected gift.
     */
    private fun showGiftDialog() {
        val giftDialog = GiftDialog(requireActivity(), selectedGift!!)
        giftDialog.getDialog().show()

        giftDialog.getBinding().confirmButton.setOnClickListener {
            onGiftConfirmClick(giftDialog, it)
        }
    }
    /**
     * Sends the gift from the logged-in user to userData's id (else the userId argument) and closes the dialog at once. The
     * outcome comes back through chatResultLiveData.
     */
    private fun onGiftConfirmClick(giftDialog: GiftDialog, view: View) {
        chatViewModel.sendGift(userData?.id?.toString() ?: "$userId", UserInfoHelper.getUserInfo(requireActivity()).data.id, selectedGift!!.id)
        giftDialog.getDialog().dismiss()

    }
    /**
     * Uses the adapter's item count: zero shows the state layout's empty view, and any other count
     * hides the state layout.
     */
    private fun updateEmptyState() {
        if (dynamicAdapter.itemCount == 0) {
            if (binding.stateContainer.stateLayout != null) {
                binding.stateContainer.stateLayout.visibility = View.VISIBLE
                binding.stateContainer.stateLayout.showEmpty()
            }
        } else {

            if (binding.stateContainer.stateLayout != null) {
                binding.stateContainer.stateLayout.visibility = View.GONE
            }
        }
    }

    /**
     * position is the list position and likeNum is the type string sent to the server.
     */
    private fun sendLike(position: Int, likeNum: String) {
        val params = HttpParams()
        params.put("dongtaiId", "${dynamicList[position].id}")
        params.put("type", "${likeNum}")
        showLoading()
        EasyHttp.post(BaseNetWorkAllApi.APP_updateDongtaiLike)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String?) {
                    hideLoading()
                    "==$t"
                    try {
                        val jsonObject = JSONObject(t)
                        if (jsonObject.getInt("code") == 0) {
                            Gson()
                            // Flips local state only on code 0. Example: dzstate 1 with givenum 10
                            // becomes dzstate 2 with givenum 9, and the next like returns it to 1
                            // with 10.
                            if (dynamicList[position].dzstate == 1) {
                                dynamicList[position].dzstate = 2
                                dynamicList[position].givenum = dynamicList[position].givenum - 1
                            } else {
                                dynamicList[position].dzstate = 1
                                dynamicList[position].givenum = dynamicList[position].givenum + 1
                            }
                            dynamicAdapter.notifyDataSetChanged()
                        }
                        // The server msg is toasted on every parsed reply, whether it succeeded or
                        // not.
                        ToastUtils.showToastSafely(jsonObject.getString("msg"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // A failed request leaves dzstate and givenum unchanged.
                override fun onError(e: ApiException) {
                    hideLoading()
                    "==${e.message}"
                }
            })
    }
}
