/*
 * Fetches and lists the users linked to the current user, whose id is sent as beiUserId. Each row
 * shows intimacy, medal and VIP styling, and a tap opens a profile. initView needs bindViews to
 * have assigned the views. It builds an inline BaseRecyclerAdapter over dataList, loads the list,
 * and wires pull-to-refresh and a tap on the state layout to reload. requestGuardList replaces
 * dataList when a successful response is non-empty; otherwise it hides the list and shows the
 * empty view.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.RecyclerHolder;
import com.torteren.secondmoveliveproject.bean.GuardBean;
import com.torteren.secondmoveliveproject.utils.StateLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.ygxchj.dzpp.R;

import databinding.FragmentIntimacyBinding;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ContextImageLoader;
import chat.ui.MedalUtil;
import chat.ui.ToastUtils;

/**
 * 甜心守护
 */
public class IntimacyFragment extends BaseFragment {

    private FragmentIntimacyBinding binding;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // TODO: Rename and change types of parameters
    private String param1;
    private String param2;
    private BaseRecyclerAdapter<GuardBean.DataBean> adapter;
    /**
     * Shared with the adapter; onBind and the row click listener both index into it by position.
     */
    private List<GuardBean.DataBean> dataList = new ArrayList<>();
    private  StateLayout stateLayout;

    public IntimacyFragment() {
        // Required empty public constructor
    }


    @Override
    public void initView() {
        // 列表初始化
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseRecyclerAdapter<GuardBean.DataBean>(getActivity(), dataList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_intimacy_layout;
            }

            @Override
            public void onBind(RecyclerHolder holder, int position) {
                // The row reads its data by adapter position from dataList, so the list must not
                // change between a notify and the bind.
                GuardBean.DataBean info = dataList.get(position);
                ImageView headImage = holder.getImageView(R.id.head_image_fujin);
                ContextImageLoader.loadAvatar(getActivity(), info.getPic(), headImage);
                TextView tvName = holder.getTextView(R.id.tv_name_fj);
                // The remark (bgbeizhu) is shown when it is non-empty; otherwise the nickname.
                tvName.setText(!TextUtils.isEmpty(info.bgbeizhu)? info.bgbeizhu : info.getNick());
                ImageView iv_Sex = holder.getImageView(R.id.iv_Sex);
                // Sex "1" and "2" pick their own icons and any other string picks the default; a
                // null sex leaves the ImageView unchanged.
                if (info.getSex() != null) {
                    if (info.getSex().equals("1")) {
                        //男
                        iv_Sex.setImageResource(R.drawable.man_icon);
                    } else if (info.getSex().equals("2")) {
                        //女
                        iv_Sex.setImageResource(R.drawable.girl_icon);
                    } else {
                        iv_Sex.setImageResource(R.drawable.sex_icon_moren);
                    }
                }
                // The online label is shown for status 0 or 1 and hidden for every other value.
                if (info.onlinestatus == 0 || info.onlinestatus == 1) {
                    holder.getTextView(R.id.tvOnlineStatus).setVisibility(View.VISIBLE);
                }else {
                    holder.getTextView(R.id.tvOnlineStatus).setVisibility(View.GONE);
                }
                holder.getTextView(R.id.tvQmd).setText(info.getIntimacy());
                ContextImageLoader.loadImage(getActivity(), info.getMedal(), holder.getImageView(R.id.ivGz));

                // The same isVip value styles both the name text and the VIP icon.
                MedalUtil.setVipName(info.getIsVip(), tvName);
                MedalUtil.setVipIcon(info.getIsVip(), holder.getImageView(R.id.ivVip));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getUserId must be a decimal integer string; it is compared with the
                        // logged-in user's id to open the user's own profile.
                        if (Integer.parseInt(dataList.get(position).getUserId()) == userManager.getUserId()) {
                            //点击自己
                            startActivity(new Intent(getActivity(), PersonalDetailsActivity.class)
                                    .putExtra("isSelfOrOther", "self"));
                        } else {
                            //点击别人
                            if (userManager.getSex().equals(dataList.get(position).getSex())) {
                                //同性之间无法交流
                                ToastUtils.showToastSafely("同性之间,禁止交流");
                            } else {
                                // Reached only when the two sex strings differ, for example "1"
                                // against "2"; equal strings show the toast instead.
                                startActivity(new Intent(getActivity(), PersonalDetailsActivity.class)
                                        .putExtra("userid", dataList.get(position).getUserId() + "")
                                        .putExtra("isSelfOrOther", "other"));
                            }
                        }

                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load starts before the refresh listener is set; the request is asynchronous.
        requestGuardList();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                // The request runs asynchronously, so the next line executes without waiting for
                // the response.
                requestGuardList();
                refreshLayout.finishRefresh();
            }
        });

        //状态页事件
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries the same request.
                requestGuardList();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_intimacy;
    }

    @Override
    public void bindViews(View view) {
        // initView uses these views directly, so they must be assigned before it runs.
        binding = FragmentIntimacyBinding.bind(view);
        recyclerView = binding.recyclerView;
        refreshLayout = binding.refreshLayout;
        stateLayout = (StateLayout)view.findViewById(R.id.state_layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The arguments are stored, but nothing else in this class reads them.
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private void requestGuardList() {

        EasyHttp.post(BaseNetWorkAllApi.APP_IntimacyGuardList)
                .params("beiUserId", userManager.getUserId()+"")
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        try {
                            JSONObject object = new JSONObject(t);
                            // optInt returns 0 when "code" is missing, so a response without a
                            // code is treated as success.
                            int result = object.optInt("code");
                            if (result == 0) {
                                //成功
                                GuardBean guardBean = new Gson().fromJson(t, GuardBean.class);
                                List<GuardBean.DataBean> arr = guardBean.getData();
                                // Null data and an empty list are handled the same way: both take
                                // the empty-view branch.
                                if (arr!=null&&arr.size()>0){
                                    if (stateLayout != null) stateLayout.setVisibility(View.GONE);
                                    if(refreshLayout!=null)refreshLayout.setVisibility(View.VISIBLE);
                                    dataList.clear();
                                    dataList.addAll(arr);
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // The old rows stay in dataList but are hidden along with the
                                    // list.
                                    refreshLayout.setVisibility(View.GONE);
                                    if (stateLayout != null) {
                                        stateLayout.setVisibility(View.VISIBLE);
                                        stateLayout.showEmpty();
                                    }
                                }


                            } else {
                                //没数据
                                refreshLayout.setVisibility(View.GONE);
                                if (stateLayout != null) {
                                    stateLayout.setVisibility(View.VISIBLE);
                                    stateLayout.showEmpty();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed; the views stay as they were.
                            e.printStackTrace();
                        }

                    }

                    // A network failure changes nothing on screen.
                    @Override
                    public void onError(ApiException e) {


                    }
                });
    }
}
