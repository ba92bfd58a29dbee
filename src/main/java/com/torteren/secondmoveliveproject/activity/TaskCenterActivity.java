/*
 * Shows the user's task center: a horizontal sign-in reward calendar, a novice task list and a
 * daily task list, each filled from its own server request. initView wires the lists, the sign
 * button and the sign-in observer, while onResume loads the task lists each time the page becomes
 * visible. A task row either opens the page for its jumpType, signs in, or claims a finished
 * reward; each of these ends by reloading the affected data from the server instead of editing
 * rows locally. The sign button stays disabled until the sign-in record says today is not yet
 * signed.
 */
package com.torteren.secondmoveliveproject.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.dongtai.ReleaseDynamicNewActivity;
import com.torteren.secondmoveliveproject.activity.home.WebViewActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.RealPersonAuthActivity;
import com.torteren.secondmoveliveproject.activity.mine.RechargeActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.ReallyAuthActivity;
import com.torteren.secondmoveliveproject.base.BaseActivity;
import com.torteren.secondmoveliveproject.bean.MineRenWuDataBean;
import com.torteren.secondmoveliveproject.bean.SignBean;
import com.torteren.secondmoveliveproject.bean.SignInResultBean;
import com.torteren.secondmoveliveproject.bean.WrapperBean;
import com.torteren.secondmoveliveproject.dialog.BaseDialog;
import com.torteren.secondmoveliveproject.dialog.SignInRewardDialog;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.GetRequest;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.ygxchj.dzpp.R;

import app.ui.adapter.SignInRewardAdapter;
import app.ui.adapter.TaskListAdapter;

import chat.ui.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import viewmodel.SignInViewModel;

import org.json.JSONObject;

import databinding.TaskCenterBinding;

/**
 * 任务中心页面
 * 功能说明：
 * 1. 显示新手任务和每日任务列表
 * 2. 每日签到功能，显示签到奖励日历
 * 3. 根据任务完成和领取状态处理点击
 * 4. 点击任务跳转到相应功能页面
 * 5. 支持领取任务奖励
 */
@Route(path = "/mine/task_center")
public class TaskCenterActivity extends BaseActivity {

    // ==================== 数据绑定对象 ====================
    public TaskCenterBinding binding;

    // ==================== 适配器 ====================
    public TaskListAdapter noviceAdapter;      // 新手任务列表适配器
    public TaskListAdapter dailyAdapter;       // 每日任务列表适配器
    /**
     * Holds the sign-in calendar rows and the current day marker; both are replaced as a whole on
     * every loadSignRecord response.
     */
    public SignInRewardAdapter signAdapter;    // 签到奖励日历适配器

    // ==================== ViewModel ====================
    public SignInViewModel viewModel;

    /**
     * initData builds the binding from the first child of the content frame, so this layout must
     * already be the activity's content when initData runs.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    public void initData() {
        // 使用ViewBinding绑定布局
        binding = TaskCenterBinding.bind(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        // Runs after the binding exists, so status bar handling can use the bound views.
        initStatusBar();

        binding.backView.setOnClickListener(this::onBackClick);
    }

    /**
     * Order matters: adapters and click ids are set before any data arrives, the sign button is
     * disabled before loadSignRecord can enable it, and the ViewModel observer is registered last
     * so that sign-in results reach onSignInResult.
     */
    @Override
    public void initView() {
        // 初始化新手任务列表
        binding.rvNoviceTask.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        binding.rvDailyTask.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        noviceAdapter = new TaskListAdapter();
        binding.rvNoviceTask.setAdapter(noviceAdapter);
        // Only taps on the tv_itemOnclick child are delivered to the listener; the handlers check
        // this id again before acting.
        noviceAdapter.addChildClickViewIds(R.id.tv_itemOnclick);
        noviceAdapter.setOnItemChildClickListener(this::onNoviceItemClick);

        dailyAdapter = new TaskListAdapter();
        binding.rvDailyTask.setAdapter(dailyAdapter);
        dailyAdapter.addChildClickViewIds(R.id.tv_itemOnclick);
        dailyAdapter.setOnItemChildClickListener(this::onDailyItemClick);

        // 初始化规则按钮
        if (TextUtils.equals(AppSettings.getHideRuleFlag(), "1")) {
            // When the hide flag is "1" the rule view is hidden and gets no click listener, so the
            // rule text is never requested.
            binding.ruleView.setVisibility(View.GONE);
        } else {
            binding.ruleView.setVisibility(View.VISIBLE);
            binding.ruleView.setOnClickListener(this::onRuleClick);
        }

        // Keeps the button unusable until loadSignRecord confirms that today has not been signed.
        binding.tvSignIn.setEnabled(false);
        binding.tvSignIn.setOnClickListener(this::onSignClick);

        // Starts empty; loadSignRecord fills it asynchronously.
        signAdapter = new SignInRewardAdapter(new ArrayList<>());
        binding.rvSignReward.setAdapter(signAdapter);
        binding.rvSignReward.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The sign record loads here only once; the task lists are not loaded here because
        // onResume loads them right after creation.
        loadSignRecord();

        // 初始化ViewModel
        observeViewModel();
    }

    /**
     * 订阅ViewModel数据变化
     */
    public final void observeViewModel() {
        viewModel = new SignInViewModel();

        // Tying the observer to this activity's lifecycle means results are delivered only while
        // the page is active.
        viewModel.getSignInResult().observe(this, this::onSignInResult);
    }

    /**
     * 处理签到结果
     */
    private void onSignInResult(WrapperBean<SignInResultBean> result) {
        // Sign-in from the daily check_in row shows no loading indicator, so this call only has an
        // effect after the sign button path.
        hideLoading();
        // A code other than 0 shows the server message and leaves the lists and button unchanged.
        if (result.code == 0) {
            // 签到成功，显示奖励弹窗
            SignInResultBean data = result.data;
            // The dialog gets the server's result object directly and is shown without waiting for
            // anything else.
            SignInRewardDialog dialog = new SignInRewardDialog(this, data);
            dialog.getDialog().show();
            // 刷新数据
            loadUserTasks();
            // Both reloads run after the dialog appears: the task list can now show the sign-in
            // task as done, and the sign record switches the button to its signed state.
            loadSignRecord();
        } else {
            ToastUtils.showToastSafely(result.msg);
        }
    }

    /**
     * 返回按钮点击事件
     */
    private void onBackClick(View view) {
        finish();
    }
    /**
     * 任务规则点击
     */
    private void onRuleClick(View view) {
        // The rule text is fetched on every tap; nothing is cached between taps.
        loadTaskRule();

    }

    /**
     * 新手任务列表项点击事件
     */
    private void onNoviceItemClick(BaseQuickAdapter<?, ?> baseModuleAdapter, View view, int i) {
        // The row is read from the adapter's current items, so the position must still match the
        // list the adapter was last given.
        if (view.getId() == R.id.tv_itemOnclick) {
            MineRenWuDataBean.TaskItemBean itemBean = noviceAdapter.getData().get(i);

            // 状态检测：未完成
            if (itemBean.getIsCompleted() == 0) {
                // 根据jumpType跳转到对应功能页面
                switch (itemBean.getJumpType()) {
                    // Only h5 rows pass jumpUrl and the task name to the web page; the other cases
                    // ignore jumpUrl.
                    case "h5":
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", itemBean.getJumpUrl());
                        intent.putExtra("title", itemBean.getTaskName());
                        startActivity(intent);
                        break;
                    // message and home both reopen MainActivity with a "task" extra naming the tab
                    // and then close this page; every other case keeps this page on the back
                    // stack.
                    case "message":
                        startActivity(new Intent(TaskCenterActivity.this, MainActivity.class).putExtra("task", "chat"));
                        finish();
                        break;
                    case "home":
                        startActivity(new Intent(TaskCenterActivity.this, MainActivity.class).putExtra("task", "home"));
                        finish();
                        break;
                    // A jumpType with no matching case does nothing, and so does a row that is
                    // completed and already received.
                    case "vip":
                        startActivity(new Intent(TaskCenterActivity.this, VipNewActivity.class));
                        break;
                    case "real_auth":
                        startActivity(new Intent(TaskCenterActivity.this, RealPersonAuthActivity.class));
                        break;
                    case "identity_auth":
                        startActivity(new Intent(TaskCenterActivity.this, ReallyAuthActivity.class));
                        break;
                    case "recharge":
                        startActivity(new Intent(TaskCenterActivity.this, RechargeActivity.class));
                        break;
                    case "profile":
                        startActivity(new Intent(TaskCenterActivity.this, EditDataActivity.class));
                        break;
                    case "dynamic":
                        startActivity(new Intent(TaskCenterActivity.this, ReleaseDynamicNewActivity.class));
                        break;
                }
            } else if (itemBean.getIsCompleted() == 1
                    && itemBean.getIsReceived() == 0) {
                // 已完成待领取，调用领取接口
                claimTask(itemBean.getRecordId());
            }
        }
    }

    /**
     * 每日任务列表项点击事件
     */
    private void onDailyItemClick(BaseQuickAdapter<?, ?> baseModuleAdapter, View view, int i) {
        // Mirrors the novice handler, with one extra case, check_in, that signs in instead of
        // opening a page.
        if (view.getId() == R.id.tv_itemOnclick) {
            MineRenWuDataBean.TaskItemBean itemBean = dailyAdapter.getData().get(i);


            // 状态检测：未完成
            if (itemBean.getIsCompleted() == 0) {
                // 根据jumpType跳转到对应功能页面

                switch (itemBean.getJumpType()) {

                    case "h5":
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("url", itemBean.getJumpUrl());
                        intent.putExtra("title", itemBean.getTaskName());
                        startActivity(intent);
                        break;
                    case "message":
                        startActivity(new Intent(TaskCenterActivity.this, MainActivity.class).putExtra("task", "chat"));
                        finish();
                        break;
                    case "home":
                        startActivity(new Intent(TaskCenterActivity.this, MainActivity.class).putExtra("task", "home"));
                        finish();
                        break;
                    case "vip":
                        startActivity(new Intent(TaskCenterActivity.this, VipNewActivity.class));
                        break;
                    // Uses the same ViewModel call as the sign button, so the result also goes
                    // through onSignInResult.
                    case "check_in":
                        // 每日签到任务：调用签到接口
                        viewModel.signIn();
                        break;
                    case "real_auth":
                        startActivity(new Intent(TaskCenterActivity.this, RealPersonAuthActivity.class));
                        break;
                    case "identity_auth":
                        startActivity(new Intent(TaskCenterActivity.this, ReallyAuthActivity.class));
                        break;
                    case "recharge":
                        startActivity(new Intent(TaskCenterActivity.this, RechargeActivity.class));
                        break;
                    case "dynamic":
                        startActivity(new Intent(TaskCenterActivity.this, ReleaseDynamicNewActivity.class));
                        break;
                      case "profile":
                        startActivity(new Intent(TaskCenterActivity.this, EditDataActivity.class));
                        break;
                }
            } else if (itemBean.getIsCompleted() == 1
                    && itemBean.getIsReceived() == 0) {
                // 已完成待领取，调用领取接口
                claimTask(itemBean.getRecordId());
            }
        }
    }


    /**
     * 签到按钮点击
     */
    private void onSignClick(View view) {
        // The button is enabled only by loadSignRecord after it reads todaySigned other than "1".
        viewModel.signIn();
    }

    /**
     * 加载用户任务列表
     */
    public final void loadUserTasks() {
        // The indicator is hidden in both onSuccess and onError, so every request ends with it
        // closed.
        showLoading("加载中...");
        // type "0" is sent as the only filter; the response carries the novice and daily lists
        // together under data.
        PostRequest taskRequest = EasyHttp.post(BaseNetWorkAllApi.APP_GET_USER_TASKS)
                .params("type", "0")
                .accessToken(true)
                .timeStamp(true);

        taskRequest.execute(new SimpleCallBack<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // The code field is read first so that an error response only shows its msg
                    // and is not passed to Gson.
                    if (code == 0) {
                        Gson gson = new Gson();
                        MineRenWuDataBean dataBean = gson.fromJson(s, MineRenWuDataBean.class);
                        MineRenWuDataBean.DataBean data = dataBean.getData();
                        List<MineRenWuDataBean.TaskItemBean> noviceTask = data.getNoviceTask();
                        List<MineRenWuDataBean.TaskItemBean> dailyTask = data.getDailyTask();
                        // A null or empty list hides the whole section without clearing the
                        // adapter. For example, if novice tasks come back as [] after earlier
                        // data, noviceTaskLayout becomes GONE while the old rows stay in the
                        // adapter.
                        if (noviceTask != null && noviceTask.size() > 0) {
                            noviceAdapter.setNewInstance(new ArrayList<>(noviceTask));
                            noviceAdapter.notifyDataSetChanged();
                            binding.noviceTaskLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.noviceTaskLayout.setVisibility(View.GONE);
                        }
                        // The daily section is handled on its own, so one section can be hidden
                        // while the other is shown.
                        if (dailyTask != null && dailyTask.size() > 0) {
                            dailyAdapter.setNewInstance(new ArrayList<>(dailyTask));
                            dailyAdapter.notifyDataSetChanged();
                            binding.dailyTaskLayout.setVisibility(View.VISIBLE);
                        } else {
                            binding.dailyTaskLayout.setVisibility(View.GONE);
                        }

                    } else {
                        // A parse failure anywhere in this block is caught below and only printed,
                        // so the page keeps its previous lists.
                        ToastUtils.showToastSafely("" + jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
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
     * 页面恢复时刷新数据
     */
    @Override
    public void onResume() {
        // Runs on first display and on every return from a task page, so progress made elsewhere
        // shows up here.
        super.onResume();
        // 刷新任务完成状态
        loadUserTasks();
    }


    /**
     * 领取任务奖励
     */
    public final void claimTask(int recordId) {
        // recordId comes from the tapped row and identifies the completed record being claimed,
        // not the task type.
        showLoading("加载中...");
        GetRequest myinfo = EasyHttp.get(BaseNetWorkAllApi.CLAIM_THE_TASK)
                .params("recordId", String.valueOf(recordId))
                .accessToken(true)
                .timeStamp(true);

        myinfo.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        // The claimed row is not changed locally; the whole task list is refetched
                        // so that isReceived and any other changes come from the server.
                        loadUserTasks();
                    } else {
                        // On failure the list is left as it is, so the row still looks claimable
                        // and can be tapped again.
                        ToastUtils.showToastSafely(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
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
     * 加载任务规则
     */
    public final void loadTaskRule() {
        // Shares the loading indicator with the other requests.
        showLoading("加载中...");

        // The rule text is read from the system config under key task_rule.
        GetRequest taskRequest = EasyHttp.get(BaseNetWorkAllApi.GET_SYSTEM_CONFIG)
                .params("key", "task_rule")
                .accessToken(true)
                .timeStamp(true);
        taskRequest.execute(new SimpleCallBack<String>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(String s) {
                hideLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {

                        // data is shown as plain text in the dialog, without further parsing.
                        String data = jsonObject.getString("data");

                        showRuleDialog(data);

                    } else {
                        ToastUtils.showToastSafely("" + jsonObject.getString("msg"));

                    }
                } catch (Exception e) {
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
     * 显示规则弹窗
     */
    public final void showRuleDialog(String data) {
        // Each call creates a new dialog; tapping the rule view repeatedly while requests are in
        // flight can stack several dialogs.
        final BaseDialog dialog = new BaseDialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rule_layout);
        // Back and outside taps do not close it; the only way out is tv_btn.
        dialog.setCancelable(false);
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        tv_dialog_title.setText("任务规则");
        TextView tv_dialog_content = dialog.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(data);
        TextView tv_btn = dialog.findViewById(R.id.tv_btn);

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is the button's only action.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads the sign-in calendar and today's status; it shows no loading indicator and is called
     * from initView and after each successful sign-in.
     */
    public final void loadSignRecord() {
        PostRequest taskRequest = EasyHttp.post(BaseNetWorkAllApi.APP_SIGN_RECORD)
                .accessToken(true)
                .timeStamp(true);
        taskRequest.execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // data is read before code is checked, so these fields are taken even from an
                    // error response; one without data reads them as empty.
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) data = new JSONObject();
                    String node = data.optString("node");
                    String todaySigned = data.optString("todaySigned");
                    if (code == 0) {
                        Gson gson = new Gson();
                        SignBean dataBean = gson.fromJson(s, SignBean.class);
                        // onDay is set before the rows are replaced, so the redraw below uses the
                        // new day marker.
                        signAdapter.setOnDay(dataBean.getData().getOnDay());
                        // Clears the list the adapter currently holds, then hands it a new copy of
                        // the server list.
                        signAdapter.getItems().clear();
                        signAdapter.setItems(new ArrayList<>(dataBean.getData().getList()));
                        signAdapter.notifyDataSetChanged();
                        // todaySigned is compared as a string; a missing field gives "" from
                        // optString and falls into the not-signed branch, enabling the button.
                        if (TextUtils.equals(todaySigned, "1")) {
                            //根据信息改变UI
                            binding.tvSignIn.setBackgroundResource(R.drawable.shape_sign_in_finish);
                            binding.tvSignIn.setText("已签到");
                            binding.tvSignIn.setTextColor(getResources().getColor(R.color.white45));
                            // Disabling the button after today's sign-in stops a second sign-in
                            // from the button, although the daily check_in row can still call
                            // signIn.
                            binding.tvSignIn.setEnabled(false);

                        } else {
                            //根据信息改变UI
                            binding.tvSignIn.setBackgroundResource(R.drawable.shape_black_3a);
                            binding.tvSignIn.setText("立即签到");
                            binding.tvSignIn.setTextColor(getResources().getColor(R.color.white));
                            // This is the only place that enables the sign button.
                            binding.tvSignIn.setEnabled(true);

                        }

                    } else {
                        // On an error code the calendar and button keep their previous state,
                        // which after initView means the button stays disabled.
                        ToastUtils.showToastSafely("" + jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network failure leaves the button as it was, disabled on first load.
            @Override
            public void onError(ApiException e) {
            }
        });
    }


}
