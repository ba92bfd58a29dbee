/*
 * Binds one row of the home-screen nearby-people list for each DataBean. It fills in the profile
 * fields, the tag style, the level badge, the VIP mark and the voice signature, then picks which
 * action button the row shows. The constructor reads the stored local user into selfInfo, and that
 * record's sex value decides whether rows offer the heart button or the hi button. Both buttons
 * post the beckoning-gift request; on success the row switches to the chat button and the host
 * callback stops any playback and plays the returned animation address. Voice taps and animation
 * playback go to the NearbyPeopleCallback from setListener, which must be set before such taps
 * arrive.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean.DataBean;
import com.torteren.secondmoveliveproject.view.CircleProgressImageView;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import level.LevelBadgeView;
import chat.ui.ChatGuard;
import chat.ui.ContextImageLoader;
import chat.ui.RechargeDialog;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import common.FastClickUtil;

/**
 * 首页附近的人适配器
 */
public class NearbyPeopleAdapter extends BaseRecyclerAdapter<DataBean> {
    /**
     * Must be an Activity context. It is cast to Activity for the recharge dialog and to
     * FragmentActivity for ChatGuard, and it is also used to load images, read resources and start
     * activities.
     */
    private Context context;
    /**
     * Reassigned on every bindItem call, so these fields only ever hold the age and height views
     * of the most recently bound row.
     */
    TextView ageView, heightView;
    /**
     * The viewer's own id; a row whose userid equals it opens the profile page in "self" mode
     * instead of "other".
     */
    private int userId;
    /**
     * Stays null when the constructor finds no stored user; bindItem then treats the viewer as not
     * "2" and shows the heart button.
     */
    UserDataBean selfInfo;
    private NearbyPeopleCallback listener;
    /**
     * Implemented by the host screen, which owns audio and animation playback; the adapter only
     * forwards taps and server results to it.
     */
    public interface NearbyPeopleCallback {
        public void playVoice(int position, ImageView playImg, String url);
        public void playSvga(String url);
        public void stopPlayback();
    }

    /**
     * 添加从外部点击事件监听器的方法
     */
    public void setListener(NearbyPeopleCallback listener) {
        this.listener = listener;
    }

    /**
     * Opens the USER_DATA_BEAN database once per adapter instance, so constructing the adapter
     * does database work on the calling thread.
     */
    public NearbyPeopleAdapter(List<DataBean> data, Context context, int userId) {
        super(data);
        this.context = context;
        this.userId = userId;
        List<UserDataBean> userDataBeans = KeyValueCache.getInstance(context, "USER_DATA_BEAN").getStore()
                .queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        if (userDataBeans != null && userDataBeans.size() > 0) {
            selfInfo = userDataBeans.get(0);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.recy_near_home_layout;
    }

    /**
     * Views are recycled, so each field below is set in both its shown and hidden states;
     * otherwise a row could keep badges or buttons from an earlier bean.
     */
    @Override
    public void bindItem(RowHolder holder, DataBean t, int position) {
        final DataBean bean = t;
        RoundedImageView image_upimg = holder.getView(R.id.head_image_fujin);
        TextView tv_name = holder.getView(R.id.tv_name_fj);
        ImageView iv_sex = holder.getView(R.id.iv_sexFJ);
        ImageView iv_level = holder.getView(R.id.iv_guizu);
        TextView tv_Xinxi_ziye = holder.getView(R.id.tv_Xinxi_ziye);
        ImageView iv_websocket = holder.getView(R.id.tvOnlineStatus);
        TextView tvAddress = holder.getView(R.id.tvAddress);

        RelativeLayout rlVoiceSign = holder.getView(R.id.rlVoiceSign);
        TextView tv_voice = holder.getView(R.id.tvVoiceLength);
        TextView tvSignature = holder.getView(R.id.tv_qianming);
        ImageView iv_heart = holder.getView(R.id.ivHeartGif);
        LottieAnimationView animation_view = holder.getView(R.id.animation_view);
        TextView tv_heart = holder.getView(R.id.tv_heart);

        LinearLayout ll_hi = holder.getView(R.id.ll_hi);
        RelativeLayout rlHeart = holder.getView(R.id.rlHeart);

        LinearLayout morenLL = holder.getView(R.id.ll_recommend);
        TextView tvMorenTag = holder.getView(R.id.tv_recommend);
        ImageView ivMorenTalentScore = holder.getView(R.id.iv_reommend);
        ImageView ivJunyanliLevel = holder.getView(R.id.iv_level);
        // Hides the whole tag container when definition is empty; otherwise it colours the tag by
        // its label.
        setTagStyle(morenLL, ivMorenTalentScore, tvMorenTag, bean.definition);
        LevelBadgeView.setLevel(ivJunyanliLevel, bean.goddessLevel);
        // The VIP badge shows only when isVip is exactly the string "1"; any other value hides it.
        if (bean.getVipMap().getIsVip().equals("1")) {
            holder.getView(R.id.ivVip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ivVip).setVisibility(View.GONE);
        }

        // Baseline button choice: a viewer whose stored sex is "2" gets the hi button; any other
        // value, or no stored user, gets the heart button.
        if (selfInfo != null && selfInfo.getSex().equals("2")) {
            rlHeart.setVisibility(View.GONE);
            ll_hi.setVisibility(View.VISIBLE);
        } else {
            rlHeart.setVisibility(View.VISIBLE);
            ll_hi.setVisibility(View.GONE);
        }

        // The heart animation is reloaded from assets and restarted on every bind, so a recycled
        // row always shows it running.
        animation_view.setImageAssetsFolder("heart/images/");//这一行的作用是获取assets目录下的图片文件夹
        animation_view.setAnimation("heart/xinDong_btn.json");//这一行的作用是获取assets目录下的里面图片的配置文件
        animation_view.setSpeed(1);
        animation_view.loop(true);
        animation_view.playAnimation();
        // A user already beckoned (isBeckoning == 1) overrides the choice above: both heart and hi
        // are hidden and only the chat button remains. For example, a viewer of sex "2" looking at
        // a beckoned user sees chat, not hi.
        if (bean.getIsBeckoning() == 1) {
            holder.getView(R.id.rlHeart).setVisibility(View.GONE);
            ll_hi.setVisibility(View.GONE);
            holder.getView(R.id.tvChat).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.tvChat).setVisibility(View.GONE);
            if (selfInfo != null && selfInfo.getSex().equals("2")) {
                rlHeart.setVisibility(View.GONE);
                ll_hi.setVisibility(View.VISIBLE);
            } else {
                rlHeart.setVisibility(View.VISIBLE);
                ll_hi.setVisibility(View.GONE);
            }
        }

        // The hi tap goes through sendBeckoning, which checks ChatGuard before posting.
        ll_hi.setOnClickListener(v -> {
            sendBeckoning(bean, holder, ll_hi, v);
        });

        holder.getView(R.id.rlHeart).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Drops taps that FastClickUtil reports as too quick, so double taps do not post
                // the gift request twice.
                if (FastClickUtil.isFastClick())
                    return;
                // The target's numeric id is sent as a string parameter named userid.
                EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                        .params("userid", "" + bean.getUserid())
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject jsonObject = new JSONObject(s);
                                    // Code 0 means the gift was sent. The row switches from heart
                                    // to chat right away and the bean is marked beckoned, so rows
                                    // rebind from the beans. Current playback is
                                    // stopped before the returned animation address is played.
                                    if (jsonObject.optInt("code") == 0) {
                                        holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                                        holder.getView(R.id.tvChat).setVisibility(View.VISIBLE);
                                        bean.isBeckoning = 1;
                                        notifyDataSetChanged();
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        String svgaaddress = dataObject.optString("svgaaddress");
                                        listener.stopPlayback();
                                        listener.playSvga(svgaaddress);
                                    } else if (jsonObject.optInt("code") == 1002) {
                                        RechargeDialog dialog = new RechargeDialog((Activity) context);
                                        dialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                            @Override
                                            public void onConfirm() {

                                            }
                                        });
                                        dialog.getDialog().show();
                                    } else {
                                        // Any other code shows the server's msg text as a short
                                        // toast.
                                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Network failures leave the row unchanged and show nothing to the
                            // user.
                            @Override
                            public void onError(ApiException e) {

                            }
                        });
            }
        });

        // A null or empty voice URL hides the voice block. The seconds text set here is
        // overwritten further down by the formatted value.
        if (bean.getVoiceSignature() == null || bean.getVoiceSignature().equals("")) {
            rlVoiceSign.setVisibility(View.GONE);
        } else {
            rlVoiceSign.setVisibility(View.VISIBLE);
            tv_voice.setText("" + bean.getVoiceSignatureSeconds());
        }

        if (!TextUtils.isEmpty(bean.getQianming())) {
            tvSignature.setVisibility(View.VISIBLE);
            tvSignature.setText(bean.getQianming());
        } else {
            tvSignature.setVisibility(View.GONE);
        }

        // 播放语音
        CircleProgressImageView playImg = holder.getView(R.id.playImg);
        ImageView ivVoice = holder.getView(R.id.ivVoice);
        // Passes the row position, the ivVoice image and the voice URL so the host can play the
        // clip and update that row's icon.
        rlVoiceSign.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                listener.playVoice(position, ivVoice, bean.getVoiceSignature());
            }
        });
        if (TextUtils.isEmpty(bean.getAddress())) {
            tvAddress.setText("");
        } else {
            tvAddress.setText(bean.getAddress());
        }
        // Formats the duration: "15" becomes "15s", and an empty value shows "0" without a unit.
        if (TextUtils.isEmpty(bean.getVoiceSignatureSeconds())) {
            tv_voice.setText("0");
        } else {
            tv_voice.setText(bean.getVoiceSignatureSeconds() + "s");
        }

        ageView = holder.getView(R.id.tvAge);
        heightView = holder.getView(R.id.tvHeight);

        ContextImageLoader.loadImage(context, "" + bean.getUsericon(), image_upimg);
        tv_name.setText(bean.getUsernick());

        ImageView ll_real_person = holder.getView(R.id.ll_real_person);
        // Sex 1 uses the man icon, 2 the woman icon, and any other value the default icon.
        if (bean.getUsersex() == 1) {
            iv_sex.setImageResource(R.drawable.ic_article_man);
        } else if (bean.getUsersex() == 2) {
            iv_sex.setImageResource(R.drawable.ic_article_woman);
        } else {
            iv_sex.setImageResource(R.drawable.sex_icon_moren);
        }
        // An isReal value of 2 shows the real-person badge; a status of 1 separately shows the
        // real-name badge.
        if (bean.getIsReal() == 2) {
            ll_real_person.setVisibility(View.VISIBLE);
        } else {
            ll_real_person.setVisibility(View.GONE);
        }
        if (bean.getStatus() == 1) {
            holder.getView(R.id.ll_real_name).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_real_name).setVisibility(View.GONE);
        }
        // Online status 0 and 1 both show the indicator; any other value hides it.
        if (bean.getOnlinestatus() == 0) {
            iv_websocket.setVisibility(View.VISIBLE);
        } else if (bean.getOnlinestatus() == 1) {
            iv_websocket.setVisibility(View.VISIBLE);
        } else {
            iv_websocket.setVisibility(View.GONE);
        }
        ContextImageLoader.loadImage(context, "" + bean.getMedal(), iv_level);

        String strAge = "" + bean.getAge();
        if (TextUtils.isEmpty(strAge)) {
            ageView.setText("");
        } else {
            ageView.setText(bean.getAge() + "岁");
        }

        if (TextUtils.isEmpty(bean.getShengao())) {
            heightView.setText("");
        } else {
            heightView.setText("" + bean.getShengao());
        }

        if (bean.getZhiyename() == null || bean.getZhiyename().equals("")) {
            tv_Xinxi_ziye.setText("");
        } else {
            tv_Xinxi_ziye.setText("" + bean.getZhiyename());
        }

        holder.getView(R.id.ll_fujinItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own row opens the profile without a userid extra; any other row
                // passes the target's id with "other".
                if (bean.getUserid() == userId) {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                } else {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class)
                            .putExtra("userid", "" + bean.getUserid()).putExtra("isSelfOrOther", "other"));
                }
            }
        });
        holder.getView(R.id.tvChat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat keyed by the texcode value, using the nickname as the title.
                ChatActivity.startChat(context, "" + bean.getTexcode(), bean.getUsernick());
            }
        });
    }

    /**
     * 小众搭子，玩搭子，饭搭子，聊搭子
     */
    public final void setTagStyle(LinearLayout ll, ImageView iv, TextView tv, String string) {
        // Maps the label to a style index and then applies that icon, background and text colour.
        // For example, "聊搭子" gives index 1 and the tag4 set. An unrecognised non-empty label gets
        // index -1, which is styled the same as "小众搭子" (index 3).
        if (TextUtils.isEmpty(string)) {
            ll.setVisibility(View.GONE);
            return;
        } else {
            tv.setText(string);
            ll.setVisibility(View.VISIBLE);
        }
        int status;
        switch (string) {
            case "玩搭子":
                status = 0;
                break;
            case "聊搭子":
                status = 1;
                break;
            case "饭搭子":
                status = 2;
                break;
            case "小众搭子":
                status = 3;
                break;
            default:
                status = -1;
        }

        switch (status) {
            case 0:
                iv.setImageResource(R.drawable.ic_tag2);
                ll.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg2);
                tv.setTextColor(context.getResources().getColor(R.color.tag_2));
                break;
            case 1:
                iv.setImageResource(R.drawable.ic_tag4);
                ll.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg4);
                tv.setTextColor(context.getResources().getColor(R.color.tag_4));
                break;
            case 2:
                iv.setImageResource(R.drawable.ic_tag3);
                ll.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg3);
                tv.setTextColor(context.getResources().getColor(R.color.tag_3));
                break;
            case 3:
                iv.setImageResource(R.drawable.ic_tag1);
                ll.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg);
                tv.setTextColor(context.getResources().getColor(R.color.tag_1));
                break;
            default:
                iv.setImageResource(R.drawable.ic_tag1);
                ll.setBackgroundResource(R.drawable.dynamic_shape_text_tag_bg);
                tv.setTextColor(context.getResources().getColor(R.color.tag_1));
                break;
        }

    }

    /**
     * The hi-button path. If ChatGuard.checkOneChatState returns false, nothing is sent. There is
     * no 1002 recharge branch here, so that code only shows a toast. On success it also hides
     * ll_hi, because this button is shown instead of the heart.
     */
    private void sendBeckoning(DataBean bean, RowHolder holder, LinearLayout ll_hi, View v) {
        if (!ChatGuard.checkOneChatState((FragmentActivity) context))
            return;
        EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                .params("userid", "" + bean.getUserid())
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 0) {
                                holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                                holder.getView(R.id.tvChat).setVisibility(View.VISIBLE);
                                ll_hi.setVisibility(View.GONE);
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                String svgaaddress = dataObject.optString("svgaaddress");
                                listener.stopPlayback();
                                listener.playSvga(svgaaddress);
                            } else {
                                ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
    }
}
