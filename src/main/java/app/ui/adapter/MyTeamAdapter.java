/*
 * Binds team member rows: avatar, nickname with VIP styling, medal, gender icon and age colour,
 * signature, real-name badge and an optional voice signature. Voice playback is handed to a
 * VoicePlayListener with the row's progress view and voice path. Tapping a row opens
 * PersonalDetailsActivity, as the user's own profile when the member's id equals the userId stored
 * in shared preferences.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.bean.MyTeamDataBean;
import com.torteren.secondmoveliveproject.view.CircleProgressImageView;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.ygxchj.dzpp.R;

import java.util.List;

import chat.ui.ContextImageLoader;
import chat.ui.MedalUtil;

public class MyTeamAdapter extends BaseListAdapter<MyTeamDataBean.DataDTO> {
    public Context context;
    /**
     * Set through setListener; the play button calls it with no null check, so it must be set
     * before rows can be tapped.
     */
    public VoicePlayListener listener;

    public MyTeamAdapter(List<MyTeamDataBean.DataDTO> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.recy_mystamview_item;
    }

    public void setListener(VoicePlayListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBind(BaseListAdapter.ItemHolder holder, MyTeamDataBean.DataDTO data, int position) {
        ImageView img_heard = (ImageView) holder.getView(R.id.image_heard);
        // Appending an empty string passes a null pic as the text null instead of a null argument.
        ContextImageLoader.loadAvatar(context,data.getPic() + "",img_heard);

        // 性别图标
        ImageView iv_sex = (ImageView) holder.getView(R.id.iv_sexFJ);
        // 佩戴勋章
        ImageView iv_medal = (ImageView) holder.getView(R.id.iv_guizu);

        TextView tv_text_account = (TextView) holder.getView(R.id.tv_text_account);
        TextView tv_Xinxi_age = (TextView) holder.getView(R.id.tv_Xinxi_age);
        tv_text_account.setText(data.getNick() + "");

        // 语音签名时长
        TextView tvVoiceLength = (TextView) holder.getView(R.id.tvVoiceLength);

        // 签名
        TextView tv_CreatTime = (TextView) holder.getView(R.id.tv_CreatTime);

        ContextImageLoader.loadMedal(context, data.getMedal() + "", iv_medal);

        // getIsVip drives both the nickname styling and the ivVip icon through MedalUtil.
        MedalUtil.setVipName(data.getIsVip(), tv_text_account);
        MedalUtil.setVipIcon(data.getIsVip(), (ImageView) holder.getView(R.id.ivVip));
        // Sex 1 gets the man icon and #01C1FF age colour; 2 and any other value get the woman icon
        // and #FF28AC.
        if (data.getSex() == 1) {//男
            iv_sex.setImageResource(R.drawable.icon_user_man);
            tv_Xinxi_age.setTextColor(Color.parseColor("#01C1FF"));
        } else if (data.getSex() == 2) {//女
            iv_sex.setImageResource(R.drawable.icon_user_wowen);
            tv_Xinxi_age.setTextColor(Color.parseColor("#FF28AC"));
        } else {
            iv_sex.setImageResource(R.drawable.icon_user_wowen);
            tv_Xinxi_age.setTextColor(Color.parseColor("#FF28AC"));
        }

        // The signature is written when non-empty; otherwise the view is cleared.
        if (data.getSign() != null && !"".equals(data.getSign())) {
            tv_CreatTime.setText(data.getSign());
        } else {
            tv_CreatTime.setText("");
        }
        // A null isReal leaves the badge as it was; 2 shows it, and any other value hides it.
        if (data.getIsReal() != null) {
            if (data.getIsReal() == 2) {
                holder.getView(R.id.llIsReal).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.llIsReal).setVisibility(View.GONE);
            }
        }

        // Passes the play view cast to CircleProgressImageView, so the listener can draw progress
        // on it, along with the raw voice path and the row position.
        holder.getView(R.id.playImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVoicePlay(position,(CircleProgressImageView) holder.getView(R.id.playImg),data.getVoiceSignature());
            }
        });

        Glide.with(context).load(data.getMedal()).into((ImageView) holder.getView(R.id.iv_guizu));
        // The voice block shows only for a non-empty voice signature, with its length in seconds
        // followed by an apostrophe, e.g. 12 shows 12'.
        if (data.getVoiceSignature() != null && !"".equals(data.getVoiceSignature())) {
            holder.getView(R.id.rlVoiceSign).setVisibility(View.VISIBLE);
            tvVoiceLength.setText(data.getVoiceSignatureSeconds() + "'");
        } else {
            holder.getView(R.id.rlVoiceSign).setVisibility(View.GONE);
        }

        // Read once per bind, with 0 as the default when no userId is stored.
        int userId = SharedPreferencesUtils.getInt(context, "userId", 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the member's user id with the stored userId; the other-user branch sends
                // it as the userid extra, and the self branch sends no id.
                if (data.getUserId() == userId) {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                } else {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("userid", data.getUserId() + "").putExtra("isSelfOrOther", "other"));
                }
            }
        });
    }

    /**
     * Receives the play tap; the adapter itself only forwards it.
     */
    public interface VoicePlayListener{
        void onVoicePlay(int position, CircleProgressImageView playIc, String voicePath);
    }
}
