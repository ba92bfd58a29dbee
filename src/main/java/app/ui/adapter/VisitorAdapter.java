/*
 * Binds one row of a visitor list. Each item carries a nested user record, and nothing is drawn
 * when that record is null. visitType, fixed at construction, chooses the medal that styles the
 * nickname ("1" uses gustMedal, anything else uses medal) and which id a profile tap opens. A row
 * shows the chat button when the user is already beckoned; otherwise it shows the hi or heart
 * button according to the public showHiButton flag. A heart tap posts the beckoning-gift request
 * and marks the item as beckoned. Hi, voice playback and the success animation are handed to the
 * VisitorCallback set through setListener.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.bean.VisitorBean;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.model.HttpParams;
import com.ygxchj.dzpp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ContextImageLoader;
import chat.ui.MedalUtil;
import chat.ui.ToastUtils;

/**
 * 访客适配器
 */
public class VisitorAdapter extends BaseRecyclerAdapter<VisitorBean.DataBean.ListBean> {
    /**
     * Used to load images, start the profile and chat activities and open chats.
     */
    private Context context;
    /**
     * "1" or "2" select the profile-navigation branch; any other value makes a tap on someone
     * else's row do nothing.
     */
    private String visitType;
    private int userId;
    /**
     * Read on every bind, so a change takes effect only when rows are rebound. It matters only for
     * users who have not been beckoned.
     */
    public boolean showHiButton;

    public VisitorAdapter(List<VisitorBean.DataBean.ListBean> data, Context context, int userId, String visitType) {
        super(data);
        this.context = context;
        this.userId = userId;
        this.visitType = visitType;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_visitor_layout;
    }

    @Override
    public void bindItem(RowHolder holder, VisitorBean.DataBean.ListBean t, int position) {
        // With a null user the whole body is skipped, so a recycled row keeps whatever the
        // previous item drew.
        VisitorBean.DataBean.ListBean.UserBean user = t.getUser();

        if (user != null) {
            RoundedImageView image_upImg = holder.getView(R.id.head_image_fujin);
            TextView tv_name = holder.getView(R.id.tv_name_fj);

            // 按勋章设置昵称样式
            if ("1".equals(visitType)) {
                // 取 gustMedal
                MedalUtil.applyMedalStyle(t.getGustMedal(), tv_name);
            } else {
                // 取 medal
                MedalUtil.applyMedalStyle(t.getMedal(), tv_name);
            }

            if (t.getUser() != null) {

                if (t.getUser().getPic() != null) {
                    ContextImageLoader.loadImage(context, "" + t.getUser().getPic(), image_upImg);
                }
                tv_name.setText("" + t.getUser().getNick());
            }

            RelativeLayout rlHeart = holder.getView(R.id.rlHeart);
            ImageView iv_heart = holder.getView(R.id.ivHeartGif);

            // isBeckoning == 1 hides both heart and hi and shows only chat.
            if (t.getIsBeckoning() == 1) {
                holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                holder.getView(R.id.ll_hi).setVisibility(View.GONE);
                holder.getView(R.id.tvChat).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tvChat).setVisibility(View.GONE);
                // 是否显示嗨按钮
                if (showHiButton) {
                    holder.getView(R.id.ll_hi).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.rlHeart).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_hi).setVisibility(View.GONE);
                }
            }

            // The constant-first comparison still works when isVip is null; only "1" shows the
            // badge.
            if ("1".equals(user.getVipMap().getIsVip())) {
                holder.getView(R.id.ivVip).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.ivVip).setVisibility(View.GONE);
            }
            String Job = user.getZhiyename();
            //信息
            TextView tv_Xinxi_age = holder.getView(R.id.tv_Xinxi_age);
            TextView tv_Xinxi_ziye = holder.getView(R.id.tv_Xinxi_ziye);
            TextView tv_Xinxi_shouru = holder.getView(R.id.tv_Xinxi_shouru);
            TextView tvOnlineStatus = holder.getView(R.id.tvOnlineStatus);
            TextView tvAge = holder.getView(R.id.tvAge);
            TextView tvHeight = holder.getView(R.id.tvHeight);
            TextView tvAddress = holder.getView(R.id.tvAddress);

            RelativeLayout rlVoiceSign = holder.getView(R.id.rlVoiceSign);
            TextView tvVoiceTime = holder.getView(R.id.tvVoiceTime);
            TextView tvQianMing = holder.getView(R.id.tv_qianming);
            ImageView ivVip = holder.getView(R.id.ivVip);

            // Priority order: any non-null voice URL shows the voice block with its seconds, such
            // as "12s". Otherwise a non-empty text sign is shown. Otherwise the voice block is
            // made INVISIBLE, so it still takes up its space while the sign text is removed.
            if (user.getVoiceSignature() != null) {
                rlVoiceSign.setVisibility(View.VISIBLE);
                tvQianMing.setVisibility(View.GONE);
                tvVoiceTime.setText(user.getVoiceSignatureSeconds() + "s");
            } else if (t.getSign() != null && !t.getSign().equals("")) {
                rlVoiceSign.setVisibility(View.GONE);
                tvQianMing.setVisibility(View.VISIBLE);
                tvQianMing.setText(t.getSign());
            } else {
                rlVoiceSign.setVisibility(View.INVISIBLE);
                tvQianMing.setVisibility(View.GONE);
            }
            rlVoiceSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.playVoice(position, holder.getView(R.id.playImg), "");
                }
            });


            // A non-empty job is written with a separator prefix, so "教师" becomes "| 教师"; an
            // empty one clears the view.
            if (t.getUser().getZhiyename() == null || t.getUser().getZhiyename().equals("")) {
                tv_Xinxi_ziye.setText("");
            } else {
                tv_Xinxi_ziye.setText("| " + t.getUser().getZhiyename());
            }

            if (TextUtils.isEmpty("" + t.getUser().getAge())) {
                tvAge.setText("| 未知");
            } else {
                tvAge.setText("| " + t.getUser().getAge() + "岁");
            }
            // An empty height shows "| 未知"; otherwise the raw value follows the separator, such as
            // "| 170".
            if (TextUtils.isEmpty(t.getUser().getShengao())) {
                tvHeight.setText("| 未知");
            } else {
                tvHeight.setText("| " + t.getUser().getShengao());
            }
            // An empty address shows "未知" with no separator.
            if (TextUtils.isEmpty(t.getUser().getAddress())) {
                tvAddress.setText("未知");
            } else {
                tvAddress.setText(t.getUser().getAddress());
            }
            tv_Xinxi_age.setText("" + t.getUser().getAge());
            ImageView iv_Sex = holder.getView(R.id.iv_Sex);
            ImageView iv_shimingRZ = holder.getView(R.id.iv_shimingRZ);
            // Sex 1 uses the blue age colour and the male verification icon, and 2 the pink colour
            // and the female icon. Other values use the default sex icon and pink colour, and
            // leave the verification icon unchanged.
            if (t.getUser().getSex() == 1) {
                iv_Sex.setImageResource(R.drawable.man_icon);
                iv_shimingRZ.setImageResource(R.drawable.zhenren_smrz_icon_man);
                tv_Xinxi_age.setTextColor(Color.parseColor("#01C1FF"));
            } else if (t.getUser().getSex() == 2) {
                iv_Sex.setImageResource(R.drawable.girl_icon);
                iv_shimingRZ.setImageResource(R.drawable.zhenren_smrz_icon_women);
                tv_Xinxi_age.setTextColor(Color.parseColor("#FF28AC"));
            } else {
                iv_Sex.setImageResource(R.drawable.sex_icon_moren);
                tv_Xinxi_age.setTextColor(Color.parseColor("#FF28AC"));
            }
            // A status of 1 shows the real-name verification icon.
            if (user.getStatus() == 1) {
                holder.getView(R.id.iv_shimingRZ).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.iv_shimingRZ).setVisibility(View.GONE);
            }
            // 0 and 1 both show the "● 在线" label and 2 hides it. Any other value leaves the view
            // as it was.
            int onlinestatus = user.getOnlinestatus();
            //显示用户在线状态
            switch (onlinestatus) {
                case 0:
                case 1:
                    tvOnlineStatus.setVisibility(View.VISIBLE);
                    tvOnlineStatus.setText("● 在线");
                    break;
                case 2:
                    tvOnlineStatus.setVisibility(View.GONE);

                    break;
                default:
                    break;
            }

            // 即刻心动
            holder.getView(R.id.rlHeart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries the nested user's id, not the item's own userid field.
                    HttpParams params = new HttpParams();
                    params.put("userid", "" + t.getUser().getId());
                    EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                            .params(params)
                            .execute(new SimpleCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // Success needs both code 0 and a non-empty data field;
                                        // anything else shows the server's msg through ToastUtils.
                                        if (jsonObject.optInt("code") == 0 && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                            // The buttons switch straight to chat.
                                            // setIsBeckoning(1) also updates the item and the rows
                                            // rebind, so a recycled holder shows its own item.
                                            holder.getView(R.id.ll_hi).setVisibility(View.GONE);
                                            holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                                            holder.getView(R.id.tvChat).setVisibility(View.VISIBLE);
                                            JSONObject dataObject = jsonObject.optJSONObject("data");
                                            String svgaaddress = dataObject.optString("svgaaddress");
                                            // 更新数据源
                                            t.setIsBeckoning(1);
                                            notifyDataSetChanged();
                                            listener.playSvga(svgaaddress);
                                        } else {
                                            ToastUtils.showToastSafely(jsonObject.optString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                // Network failures change nothing and show nothing.
                                @Override
                                public void onError(ApiException e) {

                                }
                            });
                }
            });
            // 嗨
            holder.getView(R.id.ll_hi).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The hi action itself belongs to the host, which gets the user record and the
                    // row position.
                    listener.sendHi(user, position);
                }
            });
            // 播放语音
            rlVoiceSign.setOnClickListener(new View.OnClickListener() {
                // Voice tap: sends the user's voice URL and the row's ivVoice image to the host
                // for playback.
                @Override
                public void onClick(View v) {
                    listener.playVoice(position, holder.getView(R.id.ivVoice), t.getUser().getVoiceSignature());
                }
            });
            // 聊天
            holder.getView(R.id.tvChat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat is keyed by the user's tengxuncode, using the nickname as the title.
                    ChatActivity.startChat(context, "" + t.getUser().getTengxuncode(), t.getUser().getNick());
                }
            });
            // 个人主页
            holder.getView(R.id.ll_fujinItem).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Your own row opens the self profile. For type "1" the nested user's id is
                    // passed, and for type "2" the item's userid is passed.
                    if (t.getUser().getId() == userId) {
                        context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                    } else {
                        if (visitType.equals("1")) {
                            context.startActivity(new Intent(context, PersonalDetailsActivity.class)
                                    .putExtra("userid", "" + t.getUser().getId()).putExtra("isSelfOrOther", "other"));
                        } else if (visitType.equals("2")) {
                            context.startActivity(new Intent(context, PersonalDetailsActivity.class)
                                    .putExtra("userid", "" + t.getUserid()).putExtra("isSelfOrOther", "other"));
                        }
                    }
                }
            });
        }

    }

    /**
     * Must be set before any voice, hi or heart-success event, since every one of those paths
     * calls it directly.
     */
    private VisitorCallback listener;

    public void setListener(VisitorCallback listener) {
        this.listener = listener;
    }

    /**
     * Host callbacks; unlike the nearby-people adapter, this interface has no stop-playback step.
     */
    public interface VisitorCallback {
        public void playVoice(int position, ImageView playImg, String voiceSignature);

        public void sendHi(VisitorBean.DataBean.ListBean.UserBean user, int position);

        public void playSvga(String url);
    }
}
