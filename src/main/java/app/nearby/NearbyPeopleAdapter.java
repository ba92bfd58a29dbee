/*
 * Binds one row per nearby user in a list: avatar, name, badges, voice signature, signature text,
 * up to three profile photos in a nested horizontal list, and either a heart or a chat button.
 * Tapping the heart posts the row's user id. Code 0 swaps the heart for the chat button and passes
 * the returned animation address to the PhotoListener. Code 1002 opens a recharge dialog, and any
 * other code shows the server message as a toast. The first laid-out photo list sets photoWidth,
 * which every later row reuses without waiting for layout. setListener must be called before rows
 * are tapped, because the voice and heart handlers call the listener directly.
 */
package app.nearby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.KeyValueCache;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean;
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBeanDao;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.SetSayHiActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean;
import com.torteren.secondmoveliveproject.view.CircleProgressImageView;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.adapter.BaseRecyclerAdapter;
import chat.ui.ContextImageLoader;
import chat.ui.RechargeDialog;
import common.FastClickUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPeopleAdapter extends BaseRecyclerAdapter<NearbyPeopleBean.DataBean> {
    /**
     * Reassigned on every bind, so each of these fields holds the view of whichever row was bound
     * most recently, not of any particular user.
     */
    public TextView ageText;
    public TextView heightText;
    public Context context;
    /**
     * Zero means no photo list has been measured yet; once layoutPhotos sets it, every row shares
     * the same cell size.
     */
    public int photoWidth = 0;
    /**
     * Three of these gaps are subtracted from the photo list width before it is split into three
     * cells.
     */
    public final int spacing = SizeUtils.dp2px(8.0F);
    public PhotoListener listener;
    /**
     * Stays null when the lookup returns nothing; the heart handler then skips the say-hi check
     * and sends the request directly.
     */
    public UserDataBean currentUser;
    /**
     * Compared with each row's user id to decide whether tapping the row opens the own profile or
     * another user's profile.
     */
    public int selfUserId;

    public void setListener(PhotoListener listener) {
        this.listener = listener;
    }

    public NearbyPeopleAdapter(List<NearbyPeopleBean.DataBean> data, Context context, int selfUserId) {
        super(data);
        this.context = context;
        this.selfUserId = selfUserId;
        // Runs a database query on the constructing thread and keeps only the first element of the
        // result; an empty or null result leaves currentUser unset.
        List<UserDataBean> users = KeyValueCache.getInstance(context, "USER_DATA_BEAN").getStore().queryBuilder().where(UserDataBeanDao.Properties.States.eq(1)).list();
        if (users != null && users.size() > 0) {
            currentUser = users.get(0);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.mj_recy_near_home_layout;
    }

    /**
     * Runs from a post after layout; if the width is still zero or less, it returns without
     * binding, and that list keeps no adapter. Example: width 1000 and spacing 24 give (1000 - 72)
     * / 3 = 309.
     */
    private void layoutPhotos(RecyclerView ryPhoto, List<String> photoUrls) {
        if (ryPhoto.getWidth() <= 0) {
            return;
        }
        photoWidth = (ryPhoto.getWidth() - spacing * 3) / 3;
        bindPhotoAdapter(ryPhoto, photoUrls);
    }

    /**
     * The list height is set to photoWidth, and each cell gets that width with MATCH_PARENT
     * height, so cells are photoWidth square. The height is written only when it differs, which
     * avoids a needless layout request. Each call creates a fresh PhotoAdapter for the row's URLs.
     */
    public final void bindPhotoAdapter(RecyclerView ryPhoto, List<String> photoUrls) {
        ViewGroup.LayoutParams layoutParams = ryPhoto.getLayoutParams();
        if (layoutParams.height != photoWidth) {
            layoutParams.height = photoWidth;
            ryPhoto.setLayoutParams(layoutParams);
        }
        ryPhoto.setAdapter(new PhotoAdapter(photoUrls, photoWidth));
    }

    /**
     * Splits the comma-separated list, trims each part and drops blanks. Example: "a.jpg,
     * ,b.jpg,c.jpg,d.jpg" becomes [a.jpg, b.jpg, c.jpg]. A null or empty value hides the list.
     */
    public final void bindPhotos(RecyclerView ryPhoto, String xingxiang) {
        List<String> photoUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(xingxiang)) {
            String[] split = xingxiang.split(",");
            for (String s : split) {
                String url = s.trim();
                if (!TextUtils.isEmpty(url)) {
                    photoUrls.add(url);
                }
            }
        }

        if (photoUrls.size() > 3) {
            // Copies the first three entries instead of keeping a subList view that is backed by
            // the longer list.
            photoUrls = new ArrayList<>(photoUrls.subList(0, 3));
        }

        if (photoUrls.isEmpty()) {
            // Clears the adapter so a recycled row does not keep showing the previous user's
            // photos while it is hidden.
            ryPhoto.setAdapter(null);
            ryPhoto.setVisibility(android.view.View.GONE);
            return;
        }

        ryPhoto.setVisibility(android.view.View.VISIBLE);
        // Recycled rows keep their layout manager, so it is created only once per list. Turning
        // off the item animator stops adapter swaps from animating.
        if (ryPhoto.getLayoutManager() == null) {
            ryPhoto.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            ryPhoto.setItemAnimator(null);
        }

        if (photoWidth <= 0) {
            // the width is only known after layout, so measure once the view has been laid out
            List<String> finalPhotoUrls = photoUrls;
            ryPhoto.post(() -> layoutPhotos(ryPhoto, finalPhotoUrls));
        } else {
            bindPhotoAdapter(ryPhoto, photoUrls);
        }
    }

    @Override
    public void bindItem(BaseRecyclerAdapter.RowHolder holder, NearbyPeopleBean.DataBean data, int position) {
        RoundedImageView headImage = (RoundedImageView) holder.getView(R.id.head_image_fujin);
        TextView nameText = (TextView) holder.getView(R.id.tv_name_fj);
        ImageView sexIcon = (ImageView) holder.getView(R.id.iv_sexFJ);
        ImageView guizuIcon = (ImageView) holder.getView(R.id.iv_guizu);
        TextView occupationText = (TextView) holder.getView(R.id.tv_Xinxi_ziye);
        ImageView onlineStatus = (ImageView) holder.getView(R.id.tvOnlineStatus);
        final TextView addressText = (TextView) holder.getView(R.id.tvAddress);

        RelativeLayout voiceSignLayout = (RelativeLayout) holder.getView(R.id.rlVoiceSign);
        final TextView voiceLengthText = (TextView) holder.getView(R.id.tvVoiceLength);
        TextView signatureText = (TextView) holder.getView(R.id.tv_qianming);


        RelativeLayout heartLayout = (RelativeLayout) holder.getView(R.id.rlHeart);
        LinearLayout recommendLayout = (LinearLayout) holder.getView(R.id.ll_recommend);
        ImageView recommendIcon = (ImageView) holder.getView(R.id.iv_reommend);
        TextView recommendText = (TextView) holder.getView(R.id.tv_recommend);

        ImageView chatButton = (ImageView) holder.getView(R.id.tvChat);

        // Only the exact string "1" shows the VIP badge; any other value hides it.
        if (data.getVipMap().getIsVip().equals("1")) {
            holder.getView(R.id.ivVip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ivVip).setVisibility(View.GONE);
        }
        // A value of 1 shows the chat button in place of the heart, and any other value shows the
        // heart. The chat icon depends on FreeChatHelper.isFreeChat().
        if (data.getIsBeckoning() == 1) {
            heartLayout.setVisibility(View.GONE);
            chatButton.setVisibility(View.VISIBLE);
            if (com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper.isFreeChat()) {
                chatButton.setImageResource(R.drawable.ic_free_private_chat);
            } else {
                chatButton.setImageResource(R.drawable.ic_private_chat);
            }
        } else {
            chatButton.setVisibility(View.GONE);
            heartLayout.setVisibility(View.VISIBLE);
        }

        holder.getView(R.id.rlHeart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that FastClickUtil reports as too quick, so a double tap sends one
                // request.
                if (FastClickUtil.isFastClick()) {
                    return;
                }

                // A user type of "2" with no app-wide sayHiText opens SetSayHiActivity instead of
                // posting, so no request is made until that text exists.
                if (currentUser != null
                        && currentUser.getUserType().equals("2")
                        && TextUtils.isEmpty(BaseAppLication.getInstance().sayHiText)) {
                    ActivityUtils.startActivity(new Intent(context, SetSayHiActivity.class));
                    return;
                }

                // Sends the row's user id as a string; error responses produce no visible change.
                EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                        .params("userid", "" + data.getUserid())
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                            }

                            @Override
                            public void onSuccess(String t) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(t);
                                    // The captured views are updated in place and the bean marked
                                    // beckoned, then rows rebind from the beans. onGiftSent is called before playSvga
                                    // receives the returned address.
                                    if (jsonObject.optInt("code") == 0) {
                                        JSONObject dataObject = jsonObject.optJSONObject("data");
                                        holder.getView(R.id.rlHeart).setVisibility(View.GONE);
                                        chatButton.setVisibility(View.VISIBLE);
                                        if (com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper.isFreeChat()) {
                                            chatButton.setImageResource(R.drawable.ic_free_private_chat);
                                        } else {
                                            chatButton.setImageResource(R.drawable.ic_private_chat);
                                        }
                                        data.isBeckoning = 1;
                                        notifyDataSetChanged();
                                        String svgaaddress = dataObject.optString("svgaaddress");
                                        listener.onGiftSent();
                                        listener.playSvga(svgaaddress);
                                    } else if(jsonObject.optInt("code") ==1002){
                                        RechargeDialog dialog = new RechargeDialog((Activity)context);
                                        dialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                            @Override
                                            public void onConfirm() {
                                            }
                                        });
                                        dialog.getDialog().show();
                                    }else{
                                        // Any code other than 0 or 1002 only shows the server's
                                        // msg as a toast.
                                        ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        if (data.getVoiceSignature() == null || data.getVoiceSignature().equals("")) {
            // INVISIBLE keeps the layout's space, so rows with and without a voice signature stay
            // aligned.
            voiceSignLayout.setVisibility(View.INVISIBLE);
        } else {
            voiceSignLayout.setVisibility(View.VISIBLE);
            // This text is overwritten further down in this method by the formatted seconds value.
            voiceLengthText.setText(data.getVoiceSignatureSeconds());
        }
        if (!TextUtils.isEmpty(data.getQianming())) {
            signatureText.setVisibility(View.VISIBLE);
            signatureText.setText(data.getQianming());
        } else {
            signatureText.setVisibility(View.GONE);
        }

        CircleProgressImageView playImage = (CircleProgressImageView) holder.getView(R.id.playImg);
        final ImageView voiceIcon = (ImageView) holder.getView(R.id.ivVoice);
        final ImageView playVoiceIcon = (ImageView) holder.getView(R.id.play_voice);
        voiceSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this row's position and icons so the listener can play the audio and
                // animate the icons of the tapped row.
                listener.playVoice(position, voiceIcon, data.getVoiceSignature(), playVoiceIcon);
            }
        });

        if (TextUtils.isEmpty(data.getAddress())) {
            addressText.setText("");
        } else {
            addressText.setText(data.getAddress());
        }
        // An empty length shows "0" with no suffix; otherwise a suffix is added, so "12" shows as
        // "12s".
        if (TextUtils.isEmpty(data.getVoiceSignatureSeconds())) {
            voiceLengthText.setText("0");
        } else {
            voiceLengthText.setText(data.getVoiceSignatureSeconds() + "s");
        }

        ageText = (TextView) holder.getView(R.id.tvAge);
        heightText = (TextView) holder.getView(R.id.tvHeight);
        ContextImageLoader.loadImage(context, data.getUsericon() + "", headImage);

        nameText.setText(data.getUsernick());
        LinearLayout realPersonLayout = (LinearLayout) holder.getView(R.id.ll_real_person);   //真人
        // 1 and 2 pick the two sex icons; any other value, including 0, shows the default icon.
        if (data.getUsersex() == 1) {
            sexIcon.setImageResource(R.drawable.man_icon);
        } else if (data.getUsersex() == 2) {
            sexIcon.setImageResource(R.drawable.girl_icon);
        } else {
            sexIcon.setImageResource(R.drawable.sex_icon_moren);
        }
        // Only a value of 2 shows the real-person badge.
        if (data.getIsReal() == 2) {
            realPersonLayout.setVisibility(View.VISIBLE);
        } else {
            realPersonLayout.setVisibility(View.GONE);
        }

        if (data.getStatus() == 1) {
            holder.getView(R.id.ll_real_name).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.ll_real_name).setVisibility(View.GONE);
        }

        // Values 0 and 1 both show the online indicator; every other value hides it.
        if (data.getOnlinestatus() == 0) {
            onlineStatus.setVisibility(View.VISIBLE);
        } else if (data.getOnlinestatus() == 1) {
            onlineStatus.setVisibility(View.VISIBLE);
        } else {
            onlineStatus.setVisibility(View.GONE);
        }

        ContextImageLoader.load(context, data.getMedal() + "", guizuIcon);
        // Concatenating with an empty string never gives empty text, so the else branch always
        // runs; an age of 25 shows as 25岁.
        if (TextUtils.isEmpty(data.getAge() + "")) {
            ageText.setText("");
        } else {
            ageText.setText(data.getAge() + "岁");
        }

        if (TextUtils.isEmpty(data.getShengao())) {
            heightText.setText("");
        } else {
            heightText.setText(data.getShengao() + "");
        }
        if (data.getZhiyename() != null && !data.getZhiyename().equals("")) {
            occupationText.setText(data.getZhiyename() + "");
        } else {
            occupationText.setText("");
        }
        RecyclerView ryPhoto = (RecyclerView) holder.getView(R.id.ry_photo);

        // Photos come from the row's xingxiang field, which is read directly rather than through a
        // getter.
        bindPhotos(ryPhoto, data.xingxiang);
        holder.getView(R.id.ll_fujinItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // The own profile opens with no user id extra; other profiles get the id as a
                // string along with the "other" flag.
                if (data.getUserid() == selfUserId) {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));
                } else {
                    context.startActivity(new Intent(context, PersonalDetailsActivity.class).putExtra("userid", "" + data.getUserid()).putExtra("isSelfOrOther", "other"));
                }

            }
        });

        chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                // Opens a chat keyed by the row's texcode converted to a string, with the nickname
                // passed as the title argument.
                ChatActivity.startChat(
                        context,
                        "" + data.getTexcode(),
                        data.getUsernick()
                );
            }
        });
    }

    /**
     * Declared as an inner class so that bindItem can reach the outer adapter's context for image
     * loading.
     */
    public class PhotoAdapter extends BaseRecyclerAdapter<String> {
        public final int itemWidth;

        public PhotoAdapter(List<String> photoUrls, int itemWidth) {
            super(photoUrls);
            this.itemWidth = itemWidth;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.mj_recy_near_home_photo_item;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Fixes each cell's width at creation time; the height fills the parent list, whose
            // height bindPhotoAdapter has already set to the same value.
            RowHolder holder = super.onCreateViewHolder(parent, viewType);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setLayoutParams(layoutParams);
            return holder;
        }

        @Override
        public void bindItem(RowHolder holder, String item, int position) {
            // The item layout's root view must itself be an ImageView, or this cast throws.
            ImageView imageView = (ImageView) holder.itemView;
            ContextImageLoader.loadImage(NearbyPeopleAdapter.this.context, item, imageView);
        }
    }

    /**
     * Implemented by the host screen, which handles voice playback, the gift animation and the
     * post-gift action that the adapter cannot do itself.
     */
    public interface PhotoListener {
        void playVoice(int position, ImageView voiceImg, String url, ImageView playVoiceIcon);

        void playSvga(String svgaaddress);

        void onGiftSent();
    }
}
