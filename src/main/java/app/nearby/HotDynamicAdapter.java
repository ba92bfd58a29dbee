/*
 * Binds a list of feed posts into RecyclerView rows that show the poster's avatar, badges and
 * counts, plus one content section chosen by imageType: an image grid from the nested
 * ImageGridAdapter, a voice duration, or a video cover. Every bind step and every click handler
 * reads dataList by the adapter position, so dataList and context are the state they share. Taps
 * either start activities (details, video, chat, certification) or go to the ActionListener and
 * OnItemClickListener callbacks. The greet button posts to the server and updates the row's icon
 * itself. Callers should set the list and the action listener before the rows can be tapped.
 */
package app.nearby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.activity.VideoActivity;
import com.torteren.secondmoveliveproject.activity.mine.CertificationAuditActivity;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.RecyclerHolder;
import com.torteren.secondmoveliveproject.bean.HotDynamicBean;
import com.torteren.secondmoveliveproject.utils.helper.FreeChatHelper;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chat.ui.ContextImageLoader;
import chat.ui.ImageLoader;
import chat.ui.MedalUtil;
import chat.ui.RechargeDialog;

/**
 * 热门动态列表适配器
 * 用于显示热门动态数据，支持图片/视频/语音等多种类型
 */
public class HotDynamicAdapter extends RecyclerView.Adapter<HotDynamicAdapter.DynamicViewHolder> {
    /**
     * Shared by every bind, click and nested grid adapter through an index. It starts empty, so
     * getItemCount is 0 until setDataList is called.
     */
    public List<HotDynamicBean.DataBean> dataList = new ArrayList<>();
    /**
     * Used to inflate rows, load images and start activities. The greeting's recharge branch also
     * casts it to Activity, so it must be an Activity for that path.
     */
    public Context context;
    /**
     * Fired only by taps on the circle layout. No setter exists, so it is assigned as a public
     * field; while it is null those taps do nothing.
     */
    public OnItemClickListener itemClickListener;
    /**
     * Dereferenced with no null check by the avatar, like and greeting-success handlers, so
     * setActionListener must be called before those can fire.
     */
    public ActionListener actionListener;

    /**
     * Only stores the context; dataList keeps its empty initial list.
     */
    public HotDynamicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter, so the caller must
     * trigger a notify call for rows to change.
     */
    public void setDataList(List<HotDynamicBean.DataBean> dataList) {
        this.dataList = dataList;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    @NonNull
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. viewType is always 0
        // because getItemViewType returns 0.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.mj_recy_hotitem_dongtai_new, parent, false);
        return new DynamicViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, final int position) {
        // Read up front to pick the content section below. getImageList must not be null, or this
        // throws before anything is bound.
        int imageCount = dataList.get(position).getImageList().size();
        
        // 加载用户头像
        ImageLoader.INSTANCE.load(dataList.get(position).getPic(), 
                DynamicViewHolder.getAvatarImage(holder));
        
        // 显示性别图标
        DynamicViewHolder.getSexIcon(holder).setVisibility(View.VISIBLE);
        DynamicViewHolder.getAgeText(holder).setText(dataList.get(position).age);
        
        // 设置性别图标
        if (dataList.get(position).getSex() == 1) {
            // Sex 1 and 2 each get a drawable. Any other value clears the drawable so a recycled
            // row does not keep the previous poster's icon.
            DynamicViewHolder.getSexIcon(holder).setImageResource(R.drawable.mj_main_icon_baise);
        } else if (dataList.get(position).getSex() == 2) {
            DynamicViewHolder.getSexIcon(holder).setImageResource(R.drawable.mj_gair_icon_baise);
        } else {
            DynamicViewHolder.getSexIcon(holder).setImageDrawable(null);
        }
        
        // 问候状态处理
        int beckoning = dataList.get(position).getIsBeckoning();
        // Only the value 1 shows a chat icon, the free or private variant depending on
        // FreeChatHelper.isFreeChat(). Every other value shows the greeting icon. The same value
        // later decides what the button's tap does.
        if (beckoning == 1) {
            // 已问候状态
            if (FreeChatHelper.isFreeChat()) {
                holder.chatButton.setImageResource(R.drawable.ic_dynamic_free_chat_btn_icon);
            } else {
                holder.chatButton.setImageResource(R.drawable.ic_dynamic_private_chat_btn_icon);
            }
        } else {
            // 可点击问候状态
            holder.chatButton.setImageResource(R.drawable.ic_dynamic_greetings_btn_icon);
        }
        
        // 显示用户信息
        DynamicViewHolder.getNicknameText(holder).setText(dataList.get(position).getNick());
        // String concatenation turns each value into text. A null object reference would show as
        // the word null.
        DynamicViewHolder.getTimeText(holder).setText("" + dataList.get(position).getFabuTime());
        DynamicViewHolder.getMessageText(holder).setText("" + dataList.get(position).getMessage());
        DynamicViewHolder.getLikeCountText(holder).setText("" + dataList.get(position).getGivenum());
        DynamicViewHolder.getCommentCountText(holder).setText("" + dataList.get(position).getCommentnum());
        
        // 处理头像框
        if (dataList.get(position).getToushi() == null 
                || dataList.get(position).getToushi().equals("")) {
            // The frame is hidden when toushi is null or exactly empty. Otherwise it is shown and
            // ContextImageLoader loads the frame image into the view.
            DynamicViewHolder.getAvatarFrame(holder).setVisibility(View.GONE);
        } else {
            DynamicViewHolder.getAvatarFrame(holder).setVisibility(View.VISIBLE);
            ContextImageLoader.loadImage(context, "" + dataList.get(position).getToushi(), 
                    DynamicViewHolder.getAvatarFrame(holder));
        }
        
        // 处理勋章
        Log.e("===getMedal==", dataList.get(position).getMedal() + "===");
        // The medal check trims first, so a whitespace-only medal counts as empty. The else branch
        // sets VISIBLE explicitly so a row recycled from a hidden state shows it again.
        if (dataList.get(position).getMedal() == null 
                || dataList.get(position).getMedal().trim().equals("")) {
            DynamicViewHolder.getMedalImage(holder).setVisibility(View.GONE);
        } else {
            DynamicViewHolder.getMedalImage(holder).setVisibility(View.VISIBLE);
            ContextImageLoader.loadImage(context, "" + dataList.get(position).getMedal(), 
                    DynamicViewHolder.getMedalImage(holder));
        }
        
        // 显示VIP标识
        MedalUtil.setVipName("" + dataList.get(position).getIsVip(), 
                DynamicViewHolder.getNicknameText(holder));
        // MedalUtil styles the nickname for every row from isVip as a string. The separate VIP
        // icon appears only when isVip is 1 and AppConfig.hideVip is false.
        if (dataList.get(position).getIsVip() == 1 && !AppConfig.hideVip) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        
        // 点赞状态处理
        if (dataList.get(position).getDzstate() == 1) {
            // A dzstate of 1 gives the filled icon and orange count text. Any other value gives
            // the normal icon and grey text.
            DynamicViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_new);
            DynamicViewHolder.getLikeCountText(holder).setTextColor(Color.parseColor("#F89748"));
        } else {
            DynamicViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_normal_new);
            DynamicViewHolder.getLikeCountText(holder).setTextColor(Color.parseColor("#666666"));
        }
        
        // 实名认证状态
        if (dataList.get(position).getStatus() == 1) {
            // The real-name icon shows only when status is 1.
            DynamicViewHolder.getRealNameIcon(holder).setVisibility(View.VISIBLE);
        } else {
            DynamicViewHolder.getRealNameIcon(holder).setVisibility(View.GONE);
        }
        
        // 个人认证状态
        if (dataList.get(position).isReal == 2) {
            // The personal verification icon shows only when isReal is 2.
            DynamicViewHolder.getPersonalVerifiedIcon(holder).setVisibility(View.VISIBLE);
        } else {
            DynamicViewHolder.getPersonalVerifiedIcon(holder).setVisibility(View.GONE);
        }
        
        // 在线状态
        if (dataList.get(position).onlinestatus == 0) {
            // The online text is visible when onlinestatus is 0 or 1 and hidden for every other
            // value.
            DynamicViewHolder.getOnlineStatusText(holder).setVisibility(View.VISIBLE);
        } else if (dataList.get(position).onlinestatus == 1) {
            DynamicViewHolder.getOnlineStatusText(holder).setVisibility(View.VISIBLE);
        } else {
            DynamicViewHolder.getOnlineStatusText(holder).setVisibility(View.GONE);
        }

        // 地址小圈和城市小圈显示
        if (TextUtils.isEmpty(dataList.get(position).getLon())) {
            // Whether the circle shows depends on getLon. The label text is built from getLat with
            // the 小圈： prefix.
            holder.circleLayout.setVisibility(View.GONE);
        } else {
            holder.circleLayout.setVisibility(View.VISIBLE);
            holder.circleNameText.setText("小圈：" + dataList.get(position).getLat());
        }
        
        // The location shows the post's city, and hides when there is none.
        if (TextUtils.isEmpty(dataList.get(position).getCity())) {
            holder.locationText.setVisibility(View.GONE);
        } else {
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationText.setText(dataList.get(position).getCity());
        }
        
        if (TextUtils.isEmpty(dataList.get(position).getCity()) 
                && TextUtils.isEmpty(dataList.get(position).getLon())) {
            // The city-circle container is hidden only when both city and lon are empty. For
            // example, a post with a city but no lon keeps the container visible and hides just
            // the circle.
            holder.cityCircleLayout.setVisibility(View.GONE);
        } else {
            holder.cityCircleLayout.setVisibility(View.VISIBLE);
        }
        
        // 点击小圈回调
        holder.circleLayout.setOnClickListener(view -> dispatchItemClick(position, view));
        
        // 隐藏所有扩展区域
        DynamicViewHolder.getImageRecycler(holder).setVisibility(View.GONE);
        // All three content sections are reset to GONE before the branch, so a recycled row never
        // shows the previous post's section.
        DynamicViewHolder.getCommentLayout(holder).setVisibility(View.GONE);
        DynamicViewHolder.getVideoLayout(holder).setVisibility(View.GONE);
        
        // 根据内容类型显示不同的UI
        if (imageCount != 0) {
            // imageType 1 is images, 3 is voice and 2 is video. Any other type with images leaves
            // all three sections hidden.
            if (dataList.get(position).imageType == 1) {
                // 图片模式
                DynamicViewHolder.getImageRecycler(holder).setVisibility(View.VISIBLE);
                // Three or more images and exactly two images both use a 3-column grid, while one
                // image uses a vertical linear list. For example, 2 images fill two cells of one
                // grid row.
                if (imageCount >= 3) {
                    DynamicViewHolder.getImageRecycler(holder)
                            .setLayoutManager(new GridLayoutManager(context, 3));
                } else if (imageCount == 1) {
                    DynamicViewHolder.getImageRecycler(holder)
                            .setLayoutManager(new LinearLayoutManager(context));
                } else {
                    DynamicViewHolder.getImageRecycler(holder)
                            .setLayoutManager(new GridLayoutManager(context, 3));
                }
                
                // The same width is passed as imageWidth, and each grid cell is imageWidth / 3
                // with integer division. For example, 901 gives 300-pixel cells.
                int layoutWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(140.0F);
                // A new layout manager and grid adapter are built on every bind, so the grid
                // always reflects the current image list at this position.
                ImageGridAdapter imgAdapter = new ImageGridAdapter(context, 
                        dataList.get(position).getImageList(), imageCount, layoutWidth, position);
                DynamicViewHolder.getImageRecycler(holder).setAdapter(imgAdapter);
            } else if (dataList.get(position).imageType == 3) {
                // 语音模式
                DynamicViewHolder.getCommentLayout(holder).setVisibility(View.VISIBLE);
                // getCommentLayout returns voiceLayout and getVideoDurationText returns
                // voiceTimeText, so this branch shows the voice row. For example, seconds 15
                // displays 15s.
                DynamicViewHolder.getVideoDurationText(holder)
                        .setText(dataList.get(position).seconds + "s");
            } else if (dataList.get(position).imageType == 2) {
                // 视频模式
                DynamicViewHolder.getVideoLayout(holder).setVisibility(View.VISIBLE);
                // The first list entry gets a snapshot query string appended. That URL is used as
                // the cover only when videoCover is empty.
                String imgUrl = dataList.get(position).getImageList().get(0) 
                        + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast";
                ImageLoader.INSTANCE.loadCover(!TextUtils.isEmpty(dataList.get(position).videoCover) 
                        ? dataList.get(position).videoCover : imgUrl, 
                        DynamicViewHolder.getVideoCoverImage(holder), "");
            }
        } else {
            // Reached when the image list is empty, so every content section stays hidden.
            DynamicViewHolder.getImageRecycler(holder).setVisibility(View.GONE);
        }

        // 头像点击回调
        DynamicViewHolder.getAvatarImage(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An avatar tap is forwarded as onCommentClick with this row's position.
                actionListener.onCommentClick(position);
            }
        });

        // 内容点击打开详情
        DynamicViewHolder.getMessageText(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Message taps and whole-row taps both go through startDetailsActivity, which
                // opens only posts with type 1.
                startDetailsActivity(position);
            }
        });
        
        // 整个Item点击打开详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetailsActivity(position);
            }
        });
        
        // 视频播放
        DynamicViewHolder.getVideoLayout(holder).setOnClickListener(view -> playVideo(position, view));
        
        // 点赞点击
        DynamicViewHolder.getLikeLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter changes no like state here. The payload bind with "refresh" later
                // re-reads the count and icon from dataList.
                actionListener.onLikeClick(position);
            }
        });
        
        // Copied at bind time. The success handler only swaps the icon, so taps keep following
        // this bound value until the row is bound again.
        final int finalBeckoning = beckoning;
        // 私聊/问候点击
        holder.chatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 1 opens chat using String.valueOf of the tencent code as the id and the
                // nick as the title. Otherwise the greet flow runs.
                if (finalBeckoning == 1) {
                    // 已问候，跳转聊天
                    ChatActivity.startChat(context, String.valueOf(dataList.get(position).getTengxuncode()), 
                            dataList.get(position).getNick());
                } else {
                    // 可以问候
                    boolean isNotFemale = UserInfoHelper.getUserInfo(HotDynamicAdapter.this.context).getData().getSex() != 2;
                    // Any value other than 2 posts the greeting. Value 2 opens
                    // CertificationAuditActivity instead.
                    if (isNotFemale) {
                        // 男性可以发起问候
                        String beckoned = String.valueOf(dataList.get(position).getUserid());
                        // String.valueOf yields text for any id, so an empty string here can only
                        // come from the id's own string form.
                        if (!TextUtils.isEmpty(beckoned)) {
                            EasyHttp.post(BaseNetWorkAllApi.APP_beckoningGift)
                                    .params("userid", beckoned)
                                    .execute(new SimpleCallBack<String>() {
                                        // Network failures are swallowed, so the icon stays as the
                                        // greeting icon and nothing is shown to the user.
                                        @Override
                                        public void onError(ApiException e) {
                                        }

                                        @Override
                                        public void onSuccess(String s) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                // Code 0 swaps in the same chat icon the bind would
                                                // choose for value 1, then notifies the listener.
                                                if (jsonObject.optInt("code") == 0) {
                                                    if (FreeChatHelper.isFreeChat()) {
                                                        holder.chatButton.setImageResource(R.drawable.ic_dynamic_free_chat_btn_icon);
                                                    } else {
                                                        holder.chatButton.setImageResource(R.drawable.ic_dynamic_private_chat_btn_icon);
                                                    }

                                                    // optJSONObject returns null when data is absent,
                                                    // and the next line dereferences it without a check.
                                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                                    dataObject.optString("svgaaddress");
                                                    // Runs only after a code-0 response whose data
                                                    // object was present.
                                                    actionListener.onFollowSuccess();
                                                } else if (jsonObject.optInt("code") == 1002) {
                                                    // Code 1002 shows a recharge dialog whose confirm
                                                    // action does nothing. The cast requires an Activity
                                                    // context.
                                                    RechargeDialog rechargeDialog = new RechargeDialog((Activity) context);
                                                    rechargeDialog.setListener(new RechargeDialog.BalanceDialogListener() {
                                                    });
                                                    rechargeDialog.getDialog().show();
                                                } else {
                                                    // Any other code shows the server's msg as a short
                                                    // toast.
                                                    ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                // A malformed response is only printed, and the row
                                                // stays unchanged.
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    } else {
                        // 女性跳转认证申请界面
                        context.startActivity(new Intent(context, CertificationAuditActivity.class));
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder,
            int position, @NonNull List<Object> payloads) {
        // The default implementation of this overload runs the full two-argument bind first. The
        // "refresh" branch then re-applies the counts and like icon.
        super.onBindViewHolder(holder, position, payloads);
        // Payload lists are matched by equals, so only the exact string "refresh" triggers this.
        // The like count's text colour is not changed here.
        if(payloads.contains("refresh")){
            DynamicViewHolder.getLikeCountText(holder).setText(""+dataList.get(position).getGivenum());
            DynamicViewHolder.getCommentCountText(holder).setText(""+dataList.get(position).getCommentnum());
            if (dataList.get(position).getDzstate() == 1) {
                DynamicViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_new);
            } else {
                DynamicViewHolder.getLikeIcon(holder).setImageResource(R.drawable.ic_like_normal_new);
            }
        }
    }


    /**
     * Passes the bean at the bound position, not the index, to the listener.
     */
    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(dataList.get(position));
        }
    }
    
    /**
     * 获取列表项类型
     */
    @Override
    public int getItemViewType(int position) {
        // Every row shares the single layout inflated in onCreateViewHolder.
        return 0;
    }
    
    /**
     * 获取列表项ID
     */
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        // Follows whatever list setDataList last stored.
        return dataList.size();
    }

    /**
     * 启动动态详情页面
     */
    public final void startDetailsActivity(int position) {
        // Only type 1 opens details; other types ignore the tap. The id goes as a string extra, so
        // id 42 becomes "42", and the beckoning flag is sent under isBreaking.
        if (dataList.get(position).type == 1) {
            context.startActivity(new Intent(context, DynamicDetailsActivity.class)
                    // 动态id
                    .putExtra("dongtaiId", "" + dataList.get(position).getId())
                    .putExtra("guizu", dataList.get(position).getMedal())
                    .putExtra("toushi", dataList.get(position).getToushi())
                    .putExtra("isBreaking", dataList.get(position).getIsBeckoning()));
        }
    }
    
    /**
     * 播放视频
     * 点击视频播放按钮调用
     */
    private void playVideo(int videoPosition, View view) {
        // Uses the first image-list entry as the video URL. The video layout is
        // visible only for imageType 2 rows that have images.
        context.startActivity(new Intent(context, VideoActivity.class)
                .putExtra("video_url", dataList.get(videoPosition).getImageList().get(0)));
    }

    /**
     * 列表项点击监听器
     */
    public interface OnItemClickListener {
        /**
         * Receives the whole bean for a circle tap.
         */
        void onItemClick(HotDynamicBean.DataBean item);
    }

    /**
     * 动态图片适配器
     * 用于显示动态中的图片网格
     */
    public class ImageGridAdapter extends BaseRecyclerAdapter {

        /**
         * The total image count for the post. A value of 1 switches cells to the fixed
         * single-image size.
         */
        private int imageCount;
        /**
         * The row width that each cell divides by 3.
         */
        private int imageWidth;
        /**
         * The outer row's position. It differs from the onBind parameter, which is the image index
         * inside the grid.
         */
        private int position;

        /**
         * The datas list goes to BaseRecyclerAdapter, while onBind reads images through dataList
         * at the stored position.
         */
        public ImageGridAdapter(Context context, List datas, int imageCount, int imageWidth,
                int position) {
            super(context, datas);
            this.imageCount = imageCount;
            this.imageWidth = imageWidth;
            this.position = position;
        }

        @Override
        public int getLayoutId(int position) {
            // Every cell uses the same layout.
            return R.layout.image_look_show_item;
        }

        @Override
        public void onBind(RecyclerHolder holder, final int position) {
            // The size set below goes on the relative wrapper, so the image fills whatever the
            // wrapper gets.
            RelativeLayout relativeLayout = (RelativeLayout) holder.getView(R.id.rl_img_layout);
            ImageFilterView imageFilterView = (ImageFilterView) holder.getView(R.id.circle_image);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            
            // A single image gets fixed SizeUtils.dp2px(160) height and SizeUtils.dp2px(120) width. Otherwise each
            // cell is a square of imageWidth / 3.
            if (imageCount == 1) {
                layoutParams.height = SizeUtils.dp2px(160.0F);
                layoutParams.width = SizeUtils.dp2px(120.0F);
                relativeLayout.setLayoutParams(layoutParams);
            } else {
                layoutParams.height = imageWidth / 3;
                layoutParams.width = imageWidth / 3;
                relativeLayout.setLayoutParams(layoutParams);
            }
            
            // The image is fetched from the outer list by row position and image index, so it
            // stays tied to the outer dataList.
            ContextImageLoader.loadGridImage(HotDynamicAdapter.this.context,
                    dataList.get(this.position).getImageList().get(position), imageFilterView);
            holder.getView(R.id.circle_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any image tap opens the details for the whole row, using the stored row
                    // position, not the image index.
                    startDetailsActivity(ImageGridAdapter.this.position);
                }
            });
        }
    }

    /**
     * Looks up every row view once, so binds reuse these references instead of searching the view
     * tree.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        public TextView onlineStatusText;
        public ImageView realNameIcon;
        public ImageView personalVerifiedIcon;
        public ImageView avatarFrame;
        public ImageView medalImage;
        public LinearLayout likeLayout;
        public ImageView likeIcon;
        public TextView commentCountText;
        public TextView likeCountText;
        public LinearLayout commentLayout;
        public LinearLayout headerLayout;
        public ImageFilterView avatarImage;
        public TextView nicknameText;
        public TextView messageText;
        public RecyclerView imageRecycler;
        public ImageView vipIcon;
        public ImageView sexIcon;
        public TextView timeText;
        public TextView recommendText;
        public ImageView recommendIcon;
        public LinearLayout recommendLayout;
        public LinearLayout circleLayout;
        public TextView circleNameText;
        public LinearLayout cityCircleLayout;
        public TextView locationText;
        public LinearLayout voiceLayout;
        public TextView voiceTimeText;
        public RelativeLayout videoLayout;
        public ImageFilterView videoCoverImage;
        public TextView ageText;
        public ImageView chatButton;

        /**
         * Fields whose ids are missing from the inflated layout would be null, and binds
         * dereference most of them.
         */
        public DynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            onlineStatusText = itemView.findViewById(R.id.tvOnlineStatus);
            realNameIcon = itemView.findViewById(R.id.iv_real_name);
            personalVerifiedIcon = itemView.findViewById(R.id.iv_real_personal);
            avatarFrame = itemView.findViewById(R.id.iv_headFram);
            medalImage = itemView.findViewById(R.id.iv_GuiZU_image);
            likeLayout = itemView.findViewById(R.id.ll_dianZan);
            likeIcon = itemView.findViewById(R.id.iv_isDianZan);
            commentCountText = itemView.findViewById(R.id.tv_pinglunNum);
            likeCountText = itemView.findViewById(R.id.tv_dianZan);
            commentLayout = itemView.findViewById(R.id.ll_pinglun);
            headerLayout = itemView.findViewById(R.id.linyout_hread);
            avatarImage = itemView.findViewById(R.id.image_heard);
            nicknameText = itemView.findViewById(R.id.nickname);
            messageText = itemView.findViewById(R.id.message_item);
            imageRecycler = itemView.findViewById(R.id.recyc_image_view);
            vipIcon = itemView.findViewById(R.id.ivVip);
            sexIcon = itemView.findViewById(R.id.sex_image);
            timeText = itemView.findViewById(R.id.creationtime);
            recommendText = itemView.findViewById(R.id.tv_recommend);
            recommendIcon = itemView.findViewById(R.id.iv_reommend);
            recommendLayout = itemView.findViewById(R.id.ll_recommend);
            circleLayout = itemView.findViewById(R.id.ll_circle);
            circleNameText = itemView.findViewById(R.id.tv_circle_name);
            cityCircleLayout = itemView.findViewById(R.id.ll_city_circle);
            locationText = itemView.findViewById(R.id.tv_loc);
            voiceLayout = itemView.findViewById(R.id.ll_voice);
            voiceTimeText = itemView.findViewById(R.id.tv_voice_time);
            videoLayout = itemView.findViewById(R.id.rl_video);
            videoCoverImage = itemView.findViewById(R.id.iv_video_cover);
            ageText = itemView.findViewById(R.id.tv_age);
            chatButton = itemView.findViewById(R.id.iv_chat_btn);
        }

        /**
         * The static accessors just return the matching field and let bind code reach views
         * through one style.
         */
        public static ImageFilterView getAvatarImage(DynamicViewHolder holder) {
            return holder.avatarImage;
        }

        public static ImageView getSexIcon(DynamicViewHolder holder) {
            return holder.sexIcon;
        }

        public static TextView getAgeText(DynamicViewHolder holder) {
            return holder.ageText;
        }

        public static TextView getLikeCountText(DynamicViewHolder holder) {
            return holder.likeCountText;
        }

        public static TextView getCommentCountText(DynamicViewHolder holder) {
            return holder.commentCountText;
        }

        public static ImageView getLikeIcon(DynamicViewHolder holder) {
            return holder.likeIcon;
        }

        /**
         * Returns voiceTimeText, the voice duration label, despite its name.
         */
        public static TextView getVideoDurationText(DynamicViewHolder holder) {
            return holder.voiceTimeText;
        }

        public static ImageFilterView getVideoCoverImage(DynamicViewHolder holder) {
            return holder.videoCoverImage;
        }

        public static RecyclerView getImageRecycler(DynamicViewHolder holder) {
            return holder.imageRecycler;
        }

        public static RelativeLayout getVideoLayout(DynamicViewHolder holder) {
            return holder.videoLayout;
        }

        /**
         * Returns voiceLayout, the voice section, not a comment area.
         */
        public static LinearLayout getCommentLayout(DynamicViewHolder holder) {
            return holder.voiceLayout;
        }

        public static LinearLayout getLikeLayout(DynamicViewHolder holder) {
            return holder.likeLayout;
        }

        public static TextView getNicknameText(DynamicViewHolder holder) {
            return holder.nicknameText;
        }

        public static TextView getTimeText(DynamicViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getMessageText(DynamicViewHolder holder) {
            return holder.messageText;
        }

        public static ImageView getAvatarFrame(DynamicViewHolder holder) {
            return holder.avatarFrame;
        }

        public static ImageView getMedalImage(DynamicViewHolder holder) {
            return holder.medalImage;
        }

        public static TextView getOnlineStatusText(DynamicViewHolder holder) {
            return holder.onlineStatusText;
        }

        public static ImageView getRealNameIcon(DynamicViewHolder holder) {
            return holder.realNameIcon;
        }

        public static ImageView getPersonalVerifiedIcon(DynamicViewHolder holder) {
            return holder.personalVerifiedIcon;
        }
    }

    /**
     * Static entry point to the details flow, with the same type-1 rule as startDetailsActivity.
     */
    public static void openDetail(HotDynamicAdapter adapter, int position) {
        adapter.startDetailsActivity(position);
    }

    /**
     * Callbacks the host must supply before avatar, like or greeting taps happen.
     */
    public interface ActionListener {

        /**
         * Fired by avatar taps with the bound position.
         */
        void onCommentClick(int position);

        /**
         * Fired by like-area taps with the bound position; the adapter leaves like state to the
         * listener.
         */
        void onLikeClick(int position);

        /**
         * Fired only after a greeting post returns code 0 with a data object.
         */
        void onFollowSuccess();
    }
}
