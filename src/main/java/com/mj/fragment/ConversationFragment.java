/*
 * Drives a message tab built around a conversation list. bindViews binds the layout's views and
 * entry clicks, initData fills the horizontal guard list and the expiry and civility banners from
 * the match config, and initView wires the presenter, a header view and the list listeners into
 * the conversation layout. A long press builds a fresh popup of weighted actions every time.
 * EventBus list-update events collect user IDs whose online state is not yet known and post them
 * to the server, storing the replies in the shared QYCommon.infoMap before redrawing the list.
 * needReload and selectedConversationId carry state between the refresh, event and popup
 * callbacks.
 */
package com.mj.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.message.TerraceListActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.VisitorActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean;
import com.torteren.secondmoveliveproject.bean.GuardBean;
import com.torteren.secondmoveliveproject.dialog.BaseDialog;
import com.torteren.secondmoveliveproject.dialog.DestinyMessageDialog;
import com.torteren.secondmoveliveproject.dialog.DestinyPoolReplyDialog;
import com.torteren.secondmoveliveproject.fragment.SpecialCrowdHomeFragment;
import com.torteren.secondmoveliveproject.utils.helper.MatchConfigHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserStatus;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionEventListener;
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.timcommon.QYCommon;
import com.tencent.qcloud.tuikit.timcommon.UserOnlineBean;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopActionClickListener;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopDialogAdapter;
import com.tencent.qcloud.tuikit.timcommon.component.action.PopMenuAction;
import com.tencent.qcloud.tuikit.timcommon.component.dialog.TUIKitDialog;
import com.tencent.qcloud.tuikit.timcommon.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuikit.tuichat.util.ChatMessageParser;
import com.tencent.qcloud.tuikit.tuiconversation.MessageListUpdataEvent;
import com.tencent.qcloud.tuikit.tuiconversation.TUIConversationService;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.widget.ConversationLayout;
import com.tencent.qcloud.tuikit.tuiconversation.commonutil.ConversationUtils;
import com.tencent.qcloud.tuikit.tuiconversation.interfaces.ConversationEventListener;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;
import com.ygxchj.dzpp.R;

import app.ui.adapter.GuardListAdapter;

import event.EventBusHelper;

import common.FastClickUtil;

import config.MatchConfig;

import databinding.FragmentMessageThreeBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import manager.DestinyPoolManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import parser.NoticeParser;

import router.ChatRouter;

import chat.ui.MedalUtil;
import chat.ui.ToastUtils;

public class ConversationFragment extends BaseFragment {


    public PopupWindow popupWindow;
    public ListView popMenuList;
    public PopDialogAdapter popAdapter;
    public ConversationLayout conversationLayout;
    public ConversationPresenter presenter;
    private ConversationEventListener conversationEventListener;
    /**
     * Rebuilt on every long press: initPopMenuAction clears it, then showItemPopMenu refills it.
     * The popup's item click indexes this same list by position, so it must match the adapter's
     * data source order.
     */
    public List<PopMenuAction> popMenuActions = new ArrayList<>();
    /**
     * Set to the long-pressed conversation's ID while its popup is open and reset to "" on
     * dismiss. The adapter listener compares it with the first changed item to close a stale
     * popup.
     */
    public String selectedConversationId;
    /**
     * Set by the pull-to-refresh callback so the next list-update event requests online status for
     * every user, not only unknown ones. It is reset after that event is handled.
     */
    public boolean needReload;
    public GuardListAdapter tractAdapter;
    /**
     * Stays null unless the parsed notices contain an item with the civility title. The civility
     * entry is only made visible once it is set.
     */
    public MatchConfig.Notice civilityNotice;
    public BaseDialog clearDialog;

    public FragmentMessageThreeBinding viewBinding;

    public TextView terraceTextView;
    public TextView systemMessageView;
    public TextView clearMessageView;
    public TextView serviceView;
    public ImageView headerImage;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public TextView expireTipView;
    public RelativeLayout rootLayout;


    @Override
    public void initData() {
        // Runs after bindViews, which has already assigned recyclerView and expireTipView, so
        // these views are non-null here.
        tractAdapter = new GuardListAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(tractAdapter);
        // userInfo comes from BaseFragment and is passed to the adapter before any data is shown.
        tractAdapter.setCurrentUser(userInfo);

        loadGuardList();

        MatchConfig config = MatchConfigHelper.getConfig();
        // A missing config counts as 0 seconds, which hides the tip below.
        long expire = config != null ? config.getMessageExpireSeconds() : 0L;
        long remainSeconds = expire;
        if (remainSeconds > 0L) {
            // Rounds seconds up to whole hours. For example, 7200 gives (7200+3599)/3600 = 2, 3601
            // gives 7200/3600 = 2, and 1 gives 3600/3600 = 1.
            long hours = (remainSeconds + 3599) / 3600;  // 向上取整小时
            expireTipView.setVisibility(View.VISIBLE);
            expireTipView.setText("— 超过" + hours + "小时的无效消息将自动清除 —");
        } else {
            expireTipView.setVisibility(View.GONE);
        }

        String notice = config != null ? config.getNotices() : null;
        // With no notices string the method ends here, so the civility entry is never shown.
        if (notice == null) return;
        // Every match is assigned, so if several notices share the title, the last one wins.
        for (MatchConfig.Notice item : NoticeParser.parse(notice)) {
            if (TextUtils.equals(item.getTitle(), "网络文明公约")) {
                civilityNotice = item;
            }
        }

        if (civilityNotice != null) {
            viewBinding.civilityEntry.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initView() {

        // All conversation setup happens in initConversation. onResume can call it again to
        // rebuild the list.
        initConversation();
    }


    /**
     * Starts each popup from the hide action alone, so repeated long presses do not accumulate
     * entries.
     */
    public final void initPopMenuAction() {
        PopMenuAction pinAction = new PopMenuAction();
        pinAction.setActionName(getResources().getString(R.string.not_display));
        // Weight 800 is above the delete action's 700, so after the descending sort this action
        // comes first.
        pinAction.setWeight(800);
        pinAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo conversationInfo = (ConversationInfo) data;
                // A folded group item is collapsed via hideFoldedItem. An ordinary conversation is
                // marked hidden instead.
                if (conversationInfo.isMarkFold()) {
                    conversationLayout.hideFoldedItem(true);
                } else {
                    conversationLayout.markConversationHidden(conversationInfo);
                }
            }
        });
        List<PopMenuAction> conversationPopActions = new ArrayList<>();
        conversationPopActions.add(pinAction);

        popMenuActions.clear();
        popMenuActions.addAll(conversationPopActions);
    }


    /**
     * Returns a new pin action on every call. showItemPopMenu appends it after sorting, so it is
     * always the last entry.
     */
    public final PopMenuAction createTopAction() {
        PopMenuAction deleteAction = new PopMenuAction();
        deleteAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                ConversationInfo conversationInfo = (ConversationInfo) data;
                // The result callbacks only forward to the IUIKitCallback defaults. The list
                // update is left to the presenter and layout.
                presenter.setConversationTop(conversationInfo, new IUIKitCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        super.onSuccess(data);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, Void errorData) {
                        super.onError(errorCode, errorMessage, errorData);
                    }

                    @Override
                    public void onError(String module, int errCode, String errMsg) {
                        super.onError(module, errCode, errMsg);

                    }
                });
            }
        });
        // This label is the one the first rename loop in showItemPopMenu swaps to "取消置顶" for
        // pinned conversations.
        deleteAction.setActionName("置顶聊天");
        deleteAction.setWeight(700);
        return deleteAction;
    }

    /**
     * Appends to popMenuActions rather than returning the action, so it must run after
     * initPopMenuAction has cleared the list.
     */
    public final void addDeleteAction() {
        PopMenuAction deleteAction = new PopMenuAction();
        deleteAction.setActionClickListener(new PopActionClickListener() {
            @Override
            public void onActionClick(int position, Object data) {
                // Deletion happens only after confirmation. The dialog can be cancelled by back or
                // an outside tap and is 75% of the screen width.
                new TUIKitDialog(getContext())
                        .builder()
                        .setCancelable(true)
                        .setCancelOutside(true)
                        .setTitle(getContext().getString(R.string.conversation_delete_tips))
                        .setDialogWidth(0.75f)
                        .setPositiveButton(getContext().getString(R.string.sure),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // data is the ConversationInfo that showItemPopMenu passes
                                        // to onActionClick, captured by this listener.
                                        conversationLayout.deleteConversation((ConversationInfo) data);
                                    }
                                })
                        .setNegativeButton(getContext().getString(R.string.cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                })
                        .show();
            }
        });
        deleteAction.setActionName(getResources().getString(R.string.chat_delete));
        deleteAction.setWeight(700);

        popMenuActions.add(deleteAction);
    }

    /**
     * Called from both setUserVisibleHint and onResume whenever the fragment becomes visible.
     */
    public final void refreshOnVisible() {

    }


    public void loadDestinyPool() {
        // A repeated tap within FastClickUtil's window returns without sending a request.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        PostRequest request = EasyHttp.post(BaseNetWorkAllApi.APP_DESTINY_POOL_CATCH)
                .params("type", "" + SharedPreferencesUtils.getInt(requireContext(), "sp_sm_type", 0));
        request.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // The loading state is cleared on both success and error, before the body is
                // inspected.
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The manager is notified before the dialog opens, and only when the
                        // server code is 0.
                        DestinyPoolManager.getInstance().notifyCaught();

                        Object dataObj = jsonObject.opt("data");
                        Gson gson = new Gson();//1.Gson是可以帮我们将json字符串转换成java对象的类
                        // Only the "data" member is parsed into DestinyPoolBean, not the whole
                        // response.
                        DestinyPoolBean bean = gson.fromJson(dataObj.toString(), DestinyPoolBean.class);
                        showDestinyPool(bean);

                    } else if (code == 1008) {
                        // Code 1008 sends the user to VipNewActivity instead of showing a toast.
                        startActivity(new Intent(requireActivity(), VipNewActivity.class));
                    } else {
                        // Any other code shows the server's "msg" text.
                        ToastUtils.showToastSafely(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                hideLoading();
            }
        });
    }

    /**
     * The dialog is shown first, then its reply button is wired to open the reply flow for the
     * same bean.
     */
    public final void showDestinyPool(DestinyPoolBean bean) {
        DestinyMessageDialog destinyMessageDialog = new DestinyMessageDialog((BaseActivity) requireActivity(), bean);
        destinyMessageDialog.getDialog().show();
        destinyMessageDialog.getBinding().replyButton.setOnClickListener(v -> openDestinyPoolDetail(bean, destinyMessageDialog, v));
    }

    private void openDestinyPoolDetail(DestinyPoolBean bean, DestinyMessageDialog destinyMessageDialog, View v) {
        // The reply dialog opens only when MedalUtil.isValidClick() is true. The message dialog is
        // dismissed in both cases.
        if (MedalUtil.isValidClick())
            new DestinyPoolReplyDialog((BaseActivity) requireActivity(), bean).getDialog().show();
        destinyMessageDialog.getDialog().dismiss();
    }


    /** The users who guard this one (APP_IntimacyGuardList), into the horizontal guard list. */
    public final void loadGuardList() {
        EasyHttp.post(BaseNetWorkAllApi.APP_IntimacyGuardList)
                .params("beiUserId", userInfo.getUserId() + "")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        GuardBean bean = new Gson().fromJson(result, GuardBean.class);
                        if (bean.code == 0 && bean.getData() != null) {
                            tractAdapter.getGuards().clear();
                            tractAdapter.getGuards().addAll(bean.getData());
                            tractAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

    /**
     * ids is a JSON array string built by onMessageEvent, for example ["u1","u2"]. The request is
     * sent without an access token.
     */
    public final void loadOnlineStatus(String ids) {
        HttpParams params = new HttpParams();
        params.put("ids", ids);
        EasyHttp.post(BaseNetWorkAllApi.getUserOnLine)
                .accessToken(false)
                .params(params)

                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);


                            int code = jsonObject.getInt("code");
                            if (code == 0) {

                                Gson gson = new Gson();
                                // The full response is parsed a second time, this time as
                                // UserOnlineBean, after the code check.
                                UserOnlineBean bean = gson.fromJson(result, UserOnlineBean.class);
                                if (bean.getData() != null) {
                                    //保存用户在线状态
                                    for (UserOnlineBean.DataBean dataBean : bean.getData()) {
                                        // Entries are keyed by tengxuncode. onMessageEvent later
                                        // skips IDs already present in this shared map.
                                        QYCommon.infoMap.put(dataBean.tengxuncode, dataBean);
                                    }
                                    //刷新列表
                                    conversationLayout.getConversationList().getAdapter().notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }

    /**
     * Hides the preview first, so it only reappears when the administrator conversation is found
     * with a parseable last message.
     */
    public void loadSystemMessage(TextView systemMessages) {
        systemMessages.setVisibility(View.GONE);
        // Only the first 50 conversations from sequence 0 are searched. An administrator
        // conversation beyond them leaves the preview hidden.
        V2TIMManager.getConversationManager().getConversationList(0, 50, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                if (v2TIMConversationResult == null || v2TIMConversationResult.getConversationList() == null) {
                    return;
                }
                List<V2TIMConversation> list = v2TIMConversationResult.getConversationList();

                for (V2TIMConversation item : list) {
                    if (!"administrator".equals(item.getUserID())) {
                        continue;
                    }
                    V2TIMMessage message = item.getLastMessage();
                    // Returning here ends the whole search, since only one administrator
                    // conversation is expected.
                    if (message == null) return;
                    TUIMessageBean uiBean = ChatMessageParser.parseMessage(message);
                    if (uiBean == null) {
                        return;
                    }
                    systemMessages.setText(uiBean.onGetDisplayString());
                    systemMessages.setVisibility(View.VISIBLE);
                    // Stops after the first administrator match.
                    return;
                }

            }

            @Override
            public void onError(int code, String desc) {
                Log.e("SystemMessage", "获取系统推送消息失败：" + code + " " + desc);
            }
        });
    }

    public void openVisitorOrVip() {

        // VisitorActivity opens when VIP state is "1" or visitor state is "2". Every other
        // combination, including nulls, opens VipNewActivity.
        if ("1".equals(userInfo.getVipState()) || TextUtils.equals(userInfo.getVisitorState(), "2")) {
            startActivity(new Intent(getActivity(), VisitorActivity.class));
        } else {
            startActivity(new Intent(getActivity(), VipNewActivity.class));
        }

    }

    /**
     * Can run more than once, from initView and from onResume, and builds a new presenter each
     * time.
     */
    @SuppressLint("MissingInflatedId")
    public final void initConversation() {

        //会话列表界面 实例化对象
        presenter = new ConversationPresenter();//聊天最近联系人会话 P层

        presenter.setConversationListener();


        // The presenter is configured before it is handed to the layout, and setPresenter comes
        // before initDefault so the default setup sees it.
        presenter.setShowType(1);


        conversationLayout.setPresenter(presenter);

        conversationLayout.initDefault();
        // The parent is passed only for layout params and the view is not attached. The adapter
        // receives it as its search header view.
        View searchHeader = LayoutInflater.from(requireContext()).inflate(R.layout.mj_msg_header_view, conversationLayout.getConversationList(), false);

        conversationLayout.getConversationList().getAdapter().setSearchView(searchHeader);
        searchHeader.findViewById(R.id.tv_service_btn).setOnClickListener(v -> onServiceButtonClick(v));
        searchHeader.findViewById(R.id.tv_system_messages_btn).setOnClickListener(v -> onSystemMessagesButtonClick(v));
        searchHeader.findViewById(R.id.ll_tract).setOnClickListener(v -> onTractClick(v));
        // The tract row keeps its click handler but starts hidden.
        searchHeader.findViewById(R.id.ll_tract).setVisibility(View.GONE);
        searchHeader.findViewById(R.id.rl_clearMessage).setOnClickListener(v -> onClearMessageClick(v));

        TextView systemMessages = searchHeader.findViewById(R.id.tv_system_messages);
        // The preview TextView is captured by the listener below, so later administrator changes
        // refresh the same header view.
        loadSystemMessage(systemMessages);

        // Only the conversation-changed and last-message callbacks act. The others just log, and
        // the query methods return fixed values. The listener of an earlier build is removed first.
        TUIConversationService.getInstance().getConversationEventListenerList().remove(conversationEventListener);
        conversationEventListener = new ConversationEventListener() {
            @Override
            public void onNewConversation(List<ConversationInfo> conversationInfo) {
                System.out.println("----------------> onNewConversation");
            }

            @Override
            public void onFriendRemarkChanged(String conversationId, String remark) {
                System.out.println("----------------> onFriendRemarkChanged");
            }

            @Override
            public void onConversationChanged(List<ConversationInfo> conversationList) {
                System.out.println("----------------> onConversationChanged");
                if (conversationList == null || conversationList.isEmpty()) {
                    return;
                }
                for (ConversationInfo item : conversationList) {
                    if (item == null) continue;
                    String id = item.getConversationId();
                    if (id == null) continue;

                    // Both the prefixed and plain administrator IDs are checked, since either form
                    // can arrive here. The first match triggers one reload.
                    if ("c2c_administrator".equals(id) || "administrator".equals(id)) {
                        loadSystemMessage(systemMessages);
                        break;
                    }
                }
            }

            @Override
            public void onConversationDeleted(List<String> conversationIdList) {
                System.out.println("----------------> onConversationDeleted");
            }

            @Override
            public boolean isTopConversation(String conversationId) {
                return false;
            }

            @Override
            public void setConversationTop(String conversationId, boolean isTop, IUIKitCallback<Void> callBack) {

            }

            @Override
            public void onReceiveMessage(String conversationId, boolean isForward) {
                System.out.println("----------------> onReceiveMessage");
            }

            @Override
            public void updateTotalUnreadMessageCount(long totalUnreadCount) {

            }

            @Override
            public long getUnreadTotal() {
                return 0;
            }

            @Override
            public void clearConversationMessage(String conversationId, boolean isForward) {

            }

            @Override
            public void clearFoldMarkAndDeleteConversation(String conversationId) {

            }

            @Override
            public void onMessageSendForHideConversation(String conversationId) {
                System.out.println("----------------> onMessageSendForHideConversation");
            }

            @Override
            public void onUserStatusChanged(List<V2TIMUserStatus> userStatusList) {
                System.out.println("----------------> onUserStatusChanged");
            }

            @Override
            public void refreshUserStatusFragmentUI() {
                System.out.println("----------------> refreshUserStatusFragmentUI");
            }

            @Override
            public void onSyncServerFinish() {
                System.out.println("----------------> onSyncServerFinish");
            }

            @Override
            public void onConversationLastMessageBeanChanged(String conversationId, TUIMessageBean messageBean) {
                // Null IDs or beans are ignored before the administrator ID check.
                if (conversationId == null) return;
                if (messageBean == null) return;

                if ("c2c_administrator".equals(conversationId) || "administrator".equals(conversationId)) {
                    loadSystemMessage(systemMessages);
                }
            }

        };
        TUIConversationService.getInstance().addConversationEventListener(conversationEventListener);

        //会话列表布局的配置
        conversationLayout.getConversationList().setOnConversationAdapterListener(
                new OnConversationAdapterListener() {
                    @Override
                    public void onItemClick(View view, int position, ConversationInfo item) {
                        // Folded group rows open nothing on click.
                        if (!item.isMarkFold()) {

                            //点击聊天列表跳转到聊天界面
                            if ("administrator".equals(item.getId())) {
                                // Administrator, group and one-to-one chats each open through a
                                // different route. One-to-one chats use the show name, or the
                                // title if the show name is empty.
                                ChatRouter.openAdministratorChat(requireActivity(), item);
                            } else if (item.isGroup()) {
                                TUIConversationUtils.startChatActivity(item);
                            } else {
                                ChatActivity.start(requireActivity(), item.getId() + "", TextUtils.isEmpty(item.getShowName()) ? item.getTitle() + "" : item.getShowName() + "");
                            }
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, ConversationInfo item) {
                        showItemPopMenu(view, item);
                    }

                    @Override
                    public void onConversationChanged(List<ConversationInfo> dataSource) {
                        if (dataSource == null || dataSource.isEmpty()) {
                            return;
                        }
                        // Only the first changed item is checked against the conversation whose
                        // popup is open. A match closes the popup so it cannot act on stale data.
                        ConversationInfo conversation = dataSource.get(0);
                        if (conversation == null) {
                            return;
                        }

                        if (!TextUtils.isEmpty(selectedConversationId)
                                && selectedConversationId.equals(conversation.getConversationId())) {
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                    }
                });

        // Clears any leftover long-press highlight when the list is rebuilt.
        restoreConversationItemBackground();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Set before reloading so the list-update event that follows requests online
                // status for all users again.
                needReload = true;
                conversationLayout.getConversationList().reLoadConversation();
                layout.finishRefresh();
            }
        });
    }

    public void openCustomerService() {

        ChatRouter.openCustomerService(requireActivity());
    }

    public void openSystemMessages() {

        ChatRouter.openSystemMessages(requireActivity());
    }

    public void openTerraceList() {
        startActivity(new Intent(getActivity(), TerraceListActivity.class));
    }


    /**
     * Menu order is built as: the list cleared, then, for non-folded items, delete plus extension
     * actions sorted by weight descending, then the pin action always last. A folded item gets
     * only the pin action.
     */
    public final void showItemPopMenu(View view, ConversationInfo conversationInfo) {
        initPopMenuAction();
        if (!conversationInfo.isMarkFold()) {
            addDeleteAction();
            List<PopMenuAction> extendActions = addMoreConversationAction(conversationInfo);
            popMenuActions.addAll(extendActions);

            Collections.sort(popMenuActions, new Comparator<PopMenuAction>() {
                @Override
                public int compare(PopMenuAction action1, PopMenuAction action2) {
                    // Weight subtraction sorts high to low. For example, 800 minus 700 is
                    // positive, so the 800 action moves ahead of the 700 one.
                    return action2.getWeight() - action1.getWeight();
                }
            });

        }
        popMenuActions.add(createTopAction());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // init popup window
        View pop = inflater.inflate(R.layout.conversation_pop_menu_layout, null);

        popMenuList = pop.findViewById(R.id.pop_menu_list);
        popMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes popMenuActions directly, which works because the adapter below
                // is given this same list.
                PopMenuAction action = popMenuActions.get(position);
                if (action.getActionClickListener() != null) {
                    action.getActionClickListener().onActionClick(position, conversationInfo);
                }
                // Dismissing here also triggers the dismiss listener, which resets the highlight
                // and selectedConversationId.
                popupWindow.dismiss();
                restoreConversationItemBackground();
            }
        });
        for (int i = 0; i < popMenuActions.size(); i++) {
            PopMenuAction action = popMenuActions.get(i);
            // Relabels the pin action to match the conversation's current pin state. A fresh
            // action always starts as "置顶聊天".
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals("置顶聊天")) {
                    action.setActionName("取消置顶");
                }
            } else {
                if (action.getActionName().equals("取消置顶")) {
                    action.setActionName("置顶聊天");
                }
            }
        }

        // Applies the same swap to the chat_top and quit_chat_top resource labels, in case any
        // action uses those strings.
        for (int i = 0; i < popMenuActions.size(); i++) {
            PopMenuAction action = popMenuActions.get(i);
            if (conversationInfo.isTop()) {
                if (action.getActionName().equals(getResources().getString(R.string.chat_top))) {
                    action.setActionName(getResources().getString(R.string.quit_chat_top));
                }
            } else {
                if (action.getActionName().equals(getResources().getString(R.string.quit_chat_top))) {
                    action.setActionName(getResources().getString(R.string.chat_top));
                }
            }
        }

        popAdapter = new PopDialogAdapter();
        popMenuList.setAdapter(popAdapter);
        popAdapter.setDataSource(popMenuActions);

        popupWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touchable setting below can dismiss the
        // popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        // The width is measured from the adapter's content so each label fits on one line.
        int listUnspecifiedWidth = ConversationUtils.getListUnspecifiedWidth(popAdapter, popMenuList);
        popupWindow.setWidth(listUnspecifiedWidth);
        selectedConversationId = conversationInfo.getConversationId();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreConversationItemBackground();
                selectedConversationId = "";
            }
        });

        // The popup is anchored at the item's horizontal middle, a third of its height above its
        // bottom edge.
        int xOff = view.getWidth() / 2;
        int yOff = -view.getHeight() / 3;

        final int popWindowHeight = ScreenUtil.dip2px(45) * 3;

        // Flips the popup above the item when it would pass the layout's bottom. For example, with
        // height 210, y 1500, yOff -70 and a 405 px popup: -70+405+1500+210 = 2045. If that is
        // greater than a bottom of 1900, yOff becomes -475.
        if (yOff + popWindowHeight + view.getY() + view.getHeight() > conversationLayout.getBottom()) {

            yOff = yOff - popWindowHeight;
        }
        popupWindow.showAsDropDown(view, xOff, yOff, Gravity.TOP | Gravity.START);

    }

    /**
     * Asks TUICore for extensions registered under the classic conversation pop-menu ID, passing
     * the context and the conversation.
     */
    public List<PopMenuAction> addMoreConversationAction(ConversationInfo conversationInfo) {
        List<PopMenuAction> extendActions = new ArrayList<>();
        Map<String, Object> param = new HashMap<>();
        param.put("context", getContext());
        param.put("keyConversationInfo", conversationInfo);
        List<TUIExtensionInfo> extensionList = TUICore.getExtensionList("ConversationPopMenuExtensionClassicID", param);
        for (TUIExtensionInfo extension : extensionList) {
            String text = extension.getText();
            // Extensions without text are skipped, so they never appear in the menu.
            if (text == null || TextUtils.isEmpty(text)) {
                continue;
            }
            PopMenuAction action = new PopMenuAction();
            action.setActionClickListener(new PopActionClickListener() {
                @Override
                public void onActionClick(int position, Object data) {
                    TUIExtensionEventListener listener = extension.getExtensionListener();
                    if (listener != null) {
                        // The extension's listener is called with a null parameter map, not the
                        // clicked conversation.
                        listener.onClicked(null);
                    }
                }
            });
            action.setWeight(extension.getWeight());
            action.setActionName(text);
            extendActions.add(action);
        }
        return extendActions;
    }

    /**
     * Acts only when the adapter reports a click highlight. It resets the flag and redraws just
     * the adapter's current position.
     */
    public void restoreConversationItemBackground() {
        if (conversationLayout.getConversationList().getAdapter() != null
                && conversationLayout.getConversationList().getAdapter().isClick()) {
            conversationLayout.getConversationList().getAdapter().setClick(false);
            conversationLayout.getConversationList()
                    .getAdapter()
                    .notifyItemChanged(conversationLayout.getConversationList().getAdapter().getCurrentPosition());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshOnVisible();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids registering twice, which EventBus would reject with an
        // exception.
        if (!EventBusHelper.getInstance().isRegistered(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_mj_message_three_cs;
    }

    @Override
    public void bindViews(View view) {
        // Must run before initData and initView, since both use the views assigned here.
        viewBinding = FragmentMessageThreeBinding.bind(view);
        conversationLayout = viewBinding.conversationLayout;
        rootLayout = viewBinding.rootLayout;
        terraceTextView = viewBinding.terraceText;
        systemMessageView = viewBinding.systemMessageText;
        clearMessageView = viewBinding.clearMessageText;
        serviceView = viewBinding.serviceText;
        headerImage = viewBinding.headerImage;
        recyclerView = viewBinding.tractList;
        refreshLayout = viewBinding.refreshLayout;
        expireTipView = viewBinding.expireTip;
        viewBinding.systemMessageEntry.setOnClickListener(v -> onRootClick(v));
        viewBinding.terraceEntry.setOnClickListener(v -> onTerraceClick(v));
        viewBinding.serviceEntry.setOnClickListener(v -> onServiceLinkClick(v));
        viewBinding.visitorEntry.setOnClickListener(v -> onVisitorClick(v));
        viewBinding.clearMessageEntry.setOnClickListener(v -> onClearClick(v));
        // The civility entry only becomes visible once initData has found civilityNotice.
        viewBinding.civilityEntry.setOnClickListener(v -> onCivilityClick(v));
    }

    public void showClearDialog() {

        buildClearDialog();

    }

    /**
     * Builds a new dialog on each call. It cannot be cancelled by back, so only the close icon or
     * confirm button dismisses it.
     */
    public final void buildClearDialog() {
        clearDialog = new BaseDialog(getActivity(), R.style.MyDialog);
        clearDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        clearDialog.setContentView(R.layout.activity_clearmessage_dialog);
        clearDialog.setCancelable(false);
        clearDialog.findViewById(R.id.iv_closeIcon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
            }
        });
        TextView title = clearDialog.findViewById(R.id.tv_content);
        title.setText("确认清空未读消息吗？");
        clearDialog.findViewById(R.id.tv_queren).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearDialog.dismiss();
                // Confirm dismisses the dialog, shows the "清理中" loading state on the UI thread,
                // marks every conversation read and reloads the list.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("清理中");
                        V2TIMManager.getConversationManager().cleanConversationUnreadMessageCount("", 0, 0, new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoading();
                                conversationLayout.getConversationList().reLoadConversation();
                            }

                            @Override
                            public void onError(int code, String desc) {
                                hideLoading();
                            }
                        });
                    }
                });
            }
        });

        clearDialog.show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageListUpdataEvent event) {
        // Only events of type 0 with non-empty data are handled. Everything else returns before
        // any request is made.
        if (event.data == null || event.data.isEmpty() || event.type != 0)
            return;
        List<String> ids = new ArrayList<>();
        for (ConversationInfo info : event.data) {
            // The administrator conversation is never sent for an online-status lookup.
            if (TextUtils.equals(info.getId(), "administrator")) continue;
            if (needReload) {
                ids.add(info.getId());
            } else {
                // Without a forced reload, IDs already cached in QYCommon.infoMap are skipped
                // unless the event asks for a refresh.
                if (QYCommon.infoMap.containsKey(info.getId()) && event.refresh == false) {
                    continue;
                } else {
                    ids.add(info.getId());
                }
            }
        }
        // Reset even when nothing is requested, so a forced reload applies only to the first event
        // after a pull-to-refresh.
        needReload = false;
        if (ids.isEmpty()) return;
        // Gson serializes the list as a JSON array string, for example ["u1","u2"], which
        // loadOnlineStatus sends as "ids".
        loadOnlineStatus(new Gson().toJson(ids));
    }

    /**
     * Every event is an Object, so this subscriber receives all posted events. Its body does
     * nothing with them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.getInstance().unregister(this);
        TUIConversationService.getInstance().getConversationEventListenerList().remove(conversationEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            // The static flag on SpecialCrowdHomeFragment requests a rebuild. It is cleared first
            // so the rebuild happens once. The presenter check skips this before initView has run.
            if (SpecialCrowdHomeFragment.messageEntered) {
                SpecialCrowdHomeFragment.messageEntered = false;
                initConversation();
            }
        }
        refreshOnVisible();
    }


    private void onServiceButtonClick(View v) {
        openCustomerService();
    }

    private void onSystemMessagesButtonClick(View v) {
        openSystemMessages();
    }

    private void onTractClick(View v) {
        openVisitorOrVip();
    }

    private void onClearMessageClick(View v) {
        showClearDialog();
    }

    private void onRootClick(View v) {
        openSystemMessages();
    }

    private void onTerraceClick(View v) {
        openTerraceList();
    }

    private void onServiceLinkClick(View v) {
        openCustomerService();
    }

    private void onVisitorClick(View v) {
        openVisitorOrVip();
    }

    private void onClearClick(View v) {
        showClearDialog();
    }

    private void onCivilityClick(View v) {
        String link = civilityNotice.getUrl();
        String title = civilityNotice.getTitle();
        // An empty link leaves the click without effect. Otherwise the notice's URL and title go
        // to WebViewActivity as the "url" and "title" extras.
        if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(requireContext(), WebViewActivity.class);
            intent.putExtra("url", link);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }
}
