/*
 * Binds a list of feed posts into RecyclerView rows, each showing the author's avatar, frame and
 * medal images, gender icon, tag badge, text, counts and an image grid. onBindViewHolder reads one
 * entry of dataList per row. It wires click handlers that open detail or profile screens or start
 * a chat, and it passes more, like and share taps to the ActionListener the host sets.
 * HeartClickListener posts a request for the row's author and, on success, marks every post by
 * that author before rebinding all rows. ImageGridAdapter is nested in each row and reads image
 * URLs back through the owning adapter's dataList, using the row index it was built with.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity;
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.base.BaseRecyclerAdapter;
import com.torteren.secondmoveliveproject.base.RecyclerHolder;
import com.torteren.secondmoveliveproject.bean.DyNamicListDataBean;
import com.tencent.RxRetrofitHttp.EasyHttp;
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi;
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack;
import com.tencent.RxRetrofitHttp.exception.ApiException;
import com.tencent.RxRetrofitHttp.request.PostRequest;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil;
import com.ygxchj.dzpp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import chat.ui.ContextImageLoader;
import chat.ui.ImageLoader;
import chat.ui.MedalUtil;

/**
 * dataList, context and listener are public and shared with the nested listeners and grid adapter.
 * These read them at bind or click time rather than keeping their own copy of the row.
 */
public class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.DynamicViewHolder> {
    /**
     * Every row view is looked up once, when the holder is created, by id from
     * recy_hotitem_dongtai. An id missing from that layout leaves its field null, and binding then
     * fails when it uses that field.
     */
    public static class DynamicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout headerLayout;
        public ImageFilterView avatarImage;
        public TextView nicknameText;
        public TextView messageText;
        public RecyclerView imageRecycler;
        public final TextView chatText;
        public final RelativeLayout heartLayout;
        public final ImageView heartGifImage;
        public final RelativeLayout chatLayout;
        public RelativeLayout moreLayout;
        public final LinearLayout shareLayout;
        public LinearLayout likeLayout;
        public LinearLayout commentLayout;
        public ImageView headFrameImage;
        public ImageView guiZuImage;
        public ImageView likeIcon;
        public TextView likeCountText;
        public TextView commentCountText;
        public TextView shareCountText;
        public ImageView sexImage;
        public LinearLayout recommendLayout;
        public ImageView recommendIcon;
        public TextView recommendText;
        public LinearLayout circleLayout;
        public TextView circleNameText;
        public TextView timeText;

        public DynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            headFrameImage = itemView.findViewById(R.id.iv_headFram);
            guiZuImage = itemView.findViewById(R.id.iv_GuiZU_image);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_moreOnclick);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.ll_dianZan);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_isDianZan);
            shareCountText = (TextView) itemView.findViewById(R.id.tv_shareNum);
            commentCountText = (TextView) itemView.findViewById(R.id.tv_pinglunNum);
            likeCountText = (TextView) itemView.findViewById(R.id.tv_dianZan);
            commentLayout = (LinearLayout) itemView.findViewById(R.id.ll_pinglun);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.linyout_hread);
            avatarImage = (ImageFilterView) itemView.findViewById(R.id.image_heard);
            nicknameText = (TextView) itemView.findViewById(R.id.nickname);
            messageText = (TextView) itemView.findViewById(R.id.message_item);
            imageRecycler = (RecyclerView) itemView.findViewById(R.id.recyc_image_view);
            chatText = (TextView) itemView.findViewById(R.id.tvChat);
            heartLayout = (RelativeLayout) itemView.findViewById(R.id.rlHeart);
            heartGifImage = (ImageView) itemView.findViewById(R.id.ivHeartGif);
            chatLayout = (RelativeLayout) itemView.findViewById(R.id.rl_chatLL);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.ll_shareFX);
            sexImage = (ImageView) itemView.findViewById(R.id.sex_image);
            recommendLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend);
            recommendText = (TextView) itemView.findViewById(R.id.tv_recommend);
            recommendIcon = (ImageView) itemView.findViewById(R.id.iv_reommend);
            circleLayout = (LinearLayout) itemView.findViewById(R.id.ll_circle);
            circleNameText = (TextView) itemView.findViewById(R.id.tv_circle_name);
            timeText = (TextView) itemView.findViewById(R.id.creationtime);
        }
    }

    public Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called. setData replaces this
     * reference with the caller's list instead of copying into it.
     */
    public List<DyNamicListDataBean.DataBean> dataList = new ArrayList<>();

    public DynamicListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type. RecyclerView then
        // only hands a pooled holder back to the same position, and onCreateViewHolder runs at
        // least once for each position shown.
        return position;
    }

    @Override
    @NonNull
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent supplies the row's layout params while RecyclerView
        // itself attaches the view.
        View View = LayoutInflater.from(context)
                .inflate(R.layout.recy_hotitem_dongtai, parent, false);
        return new DynamicViewHolder(View);
    }

    @Override
    public void onBindViewHolder(@NonNull final DynamicViewHolder holder, final int position) {
        // Read again on every bind. It is 0 when no id has been stored, and it decides below
        // whether a row counts as the viewer's own post.
        final int userId = SharedPreferencesUtils.getInt(context, "userId", 0);
        holder.nicknameText.setText("" + dataList.get(position).getNick());
        // Read before any view is filled. A null image list throws here, and the row is left
        // unbound.
        final int imageListSize = dataList.get(position).getImageList().size();
        ImageLoader.load(dataList.get(position).getPic(), holder.avatarImage);
        holder.sexImage.setVisibility(View.VISIBLE);
        // Sex 1 shows the man icon and 2 the girl icon. Any other value, such as 0, hides the
        // icon; the visibility was reset to VISIBLE just above so an earlier hide does not stick.
        if (dataList.get(position).getSex() == 1) {
            holder.sexImage.setImageResource(R.drawable.man_icon);
        } else if (dataList.get(position).getSex() == 2) {
            holder.sexImage.setImageResource(R.drawable.girl_icon);
        } else {
            holder.sexImage.setVisibility(View.GONE);
        }
        // applyTagStyle sets this text again and also hides the whole badge when definition is
        // null or empty.
        holder.recommendText.setText("" + dataList.get(position).definition);

        applyTagStyle(holder.recommendLayout, holder.recommendIcon, holder.recommendText, dataList.get(position).definition);

        MedalUtil.applyMedalStyle(dataList.get(position).getMedal(), holder.nicknameText);

        holder.timeText.setText("" + dataList.get(position).getFabuTime());
        holder.messageText.setText("" + dataList.get(position).getMessage());
        // String concatenation hands setText plain text, so a numeric count shows as digits and is
        // not taken as a string resource id. A null value would show as the word null.
        holder.likeCountText.setText("" + dataList.get(position).getGivenum());
        holder.commentCountText.setText("" + dataList.get(position).getCommentnum());
        holder.shareCountText.setText("" + dataList.get(position).getZhuanfa());
        // The frame appears only for a non-null, non-empty toushi value. Both branches set
        // visibility, so rebinding after the data changes never leaves the previous state behind.
        if (dataList.get(position)
                .getToushi() != null && !dataList.get(position)
                .getToushi()
                .equals("")) {
            holder.headFrameImage.setVisibility(View.VISIBLE);
            ContextImageLoader.loadImage(context,
                    "" + dataList.get(position).getToushi(),
                    holder.headFrameImage);
        } else {
            holder.headFrameImage.setVisibility(View.GONE);
        }
        // The same medal value already passed to MedalUtil decides this image. An empty or null
        // medal hides guiZuImage.
        if (dataList.get(position).getMedal() != null && !dataList.get(position)
                .getMedal()
                .equals("")) {
            holder.guiZuImage.setVisibility(View.VISIBLE);
            ContextImageLoader.loadImage(context,
                    "" + dataList.get(position).getMedal(),
                    holder.guiZuImage);
        } else {
            holder.guiZuImage.setVisibility(View.GONE);
        }


        // Only dzstate 1 gives the red icon. Any other value, including 0 or unknown codes, shows
        // the grey one.
        if (dataList.get(position).getDzstate() == 1) {
            holder.likeIcon.setImageResource(R.drawable.guanzhu_icon_red);
        } else {
            holder.likeIcon.setImageResource(R.drawable.guanzhu_icon_huise);
        }

        Glide.with(context)
                .asGif()
                .load(R.drawable.heart_gif)
                .into(holder.heartGifImage);


        //    判断用户是否已接受心动邀请
        if (dataList.get(position).getIsBeckoning() == 1) {
            //已经接受心动邀请，并且进行文字聊天
            holder.heartLayout.setVisibility(View.GONE);

            //显示文字聊天入口
            holder.chatText.setVisibility(View.VISIBLE);

        } else {
            //未接受心动邀请，显示心动按钮
            holder.heartLayout.setVisibility(View.VISIBLE);

            //未进行文字聊天
            holder.chatText.setVisibility(View.GONE);
        }
        // A new HeartClickListener is made on every bind and keeps this position and holder. Its
        // network callback can then switch this row's views without rebinding first. Rows with
        // isBeckoning 1 hide the heart button, so only the others can reach it.
        holder.heartLayout.setOnClickListener(new HeartClickListener(this, position, holder));

        holder.chatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a chat keyed by the post's getTengxuncode value, titled with the nickname.
                // Both are read from dataList at tap time.
                ChatActivity.startChat(context,
                        "" + dataList.get(position).getTengxuncode(),
                        dataList.get(position).getNick());
            }
        });

        // Column count comes from the image count. With 0 images the grid is hidden, 1 or 2 images
        // give a 2-column grid, and 3 or more give 3 columns, so 5 images fill two rows of 3 and
        // 2.
        if (imageListSize == 0) {
            holder.imageRecycler.setVisibility(View.GONE);
        } else {
            holder.imageRecycler.setVisibility(View.VISIBLE);
            if (imageListSize >= 3) {
                holder.imageRecycler.setLayoutManager(new GridLayoutManager(context, 3));
            } else {
                holder.imageRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            }
            // Each bind builds a fresh grid adapter holding this row's image list and its row
            // index. It uses the index later to reach back into dataList.
            holder.imageRecycler
                    .setAdapter(new ImageGridAdapter(this,
                            context,
                            dataList.get(position).getImageList(),
                            position));

        }


        // When the author's getUserid() equals the stored userId, the row shows the more button and
        // hides the chat area. Every other row gets the reverse.
        if (dataList.get(position).getUserid() == userId) {
            holder.moreLayout.setVisibility(View.VISIBLE);
            holder.chatLayout.setVisibility(View.GONE);
        } else {
            holder.moreLayout.setVisibility(View.GONE);
            holder.chatLayout.setVisibility(View.VISIBLE);
        }
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls listener directly, so setListener must have been called before a row
                // button is tapped.
                listener.onMoreClick(position);//点击更多
            }
        });
        holder.messageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen. The post id goes as a string, while isBreaking carries
                // the int getIsBeckoning value; the row click and the image click send the same
                // extras.
                context.startActivity(new Intent(context,
                        DynamicDetailsActivity.class).putExtra("dongtaiId",
                        "" + dataList.get(position).getId()).putExtra("guizu",
                        dataList.get(position).getMedal()).putExtra("toushi",
                        dataList.get(position).getToushi()).putExtra("isBreaking",
                        dataList.get(position).getIsBeckoning()));
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        DynamicDetailsActivity.class).putExtra("dongtaiId",
                        "" + dataList.get(position).getId()).putExtra("guizu",
                        dataList.get(position).getMedal()).putExtra("toushi",
                        dataList.get(position).getToushi()).putExtra("isBreaking",
                        dataList.get(position).getIsBeckoning()));
            }
        });

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer's own post opens the profile screen in self mode with no user id.
                // Otherwise the author's getUserid value is passed as a string with mode other.
                if (dataList.get(position).getUserid() == userId) {
                    context.startActivity(new Intent(context,
                            PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self"));

                } else {
                    context.startActivity(new Intent(context,
                            PersonalDetailsActivity.class).putExtra("userid",
                            "" + dataList.get(position).getUserid()).putExtra("isSelfOrOther",
                            "other"));

                }
            }
        });

        holder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position is passed. The host decides how to update dzstate and the
                // count, and it must notify the adapter itself.
                listener.onLikeClick(position);//点赞
            }
        });

        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(position);
            }
        });
    }

    /**
     * Built once per bind for one row. position indexes owner.dataList, and holder is the row
     * whose heart and chat views change on success.
     */
    public class HeartClickListener implements View.OnClickListener {

        private final int position;
        private final DynamicViewHolder holder;
        private final DynamicListAdapter owner;


        public HeartClickListener(DynamicListAdapter dynamicListAdapter, int position, DynamicViewHolder holder) {
            this.owner = dynamicListAdapter;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {

            PostRequest post = EasyHttp.post(
                    BaseNetWorkAllApi.APP_beckoningGift);
            // Only the author's userid is sent. The response body is parsed as JSON: code 0 means
            // success, and any other code shows the msg field in a toast.
            post.params("userid", "" + owner.dataList.get(position).getUserid()).execute(new SimpleCallBack<String>() {
                @Override
                public void onError(ApiException e) {

                }

                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            //发送成功，直接把当前位置的心跳变成聊天
                            holder.heartLayout.setVisibility(View.GONE);
                            // These direct view changes update the tapped row at once, before the
                            // full rebind further down.
                            holder.chatText.setVisibility(View.VISIBLE);

                            //把同一用户的所有动态标记为已心动
                            int userid = owner.dataList.get(position).getUserid();
                            // Every post by the same author is marked, not just the tapped one. If
                            // rows 0, 3 and 7 share one userid, tapping the heart on row 3 sets
                            // isBeckoning to 1 on all three, so rows 0 and 7 also show the chat
                            // entry.
                            for (int i = 0; i < owner.dataList.size(); i++) {
                                if (userid == owner.dataList.get(i).getUserid()) {
                                    owner.dataList.get(i).setIsBeckoning(1);

                                }
                            }
                            // A full rebind is needed because the loop above may have changed rows
                            // other than the tapped one.
                            owner.notifyDataSetChanged();
                            ToastUtil.toastShortMessage("心动成功");
                        } else {
                            ToastUtil.toastShortMessage(jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON only prints the trace. No toast appears
                        // and the views stay as they were.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Does not notify RecyclerView. The caller has to trigger a refresh after swapping the list.
     */
    public void setData(List<DyNamicListDataBean.DataBean> data) {
        this.dataList = data;
    }

    /**
     * Two positions meet here. The field is the parent row index, fixed at construction; the
     * onBind parameter is the image index within that row's image list.
     */
    class ImageGridAdapter extends BaseRecyclerAdapter {
        private final DynamicListAdapter owner;

        public ImageGridAdapter(DynamicListAdapter dynamicListAdapter, Context context, List list, int position) {
            super(context, list);
            this.owner = dynamicListAdapter;
            this.position = position;
        }

        private final int position;

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.image_look_show_item;
        }

        @Override
        public void onBind(RecyclerHolder holder, int position) {

            ImageFilterView circleImage = (ImageFilterView) holder.getView(R.id.circle_image);

            // The URL is read through the owner's current dataList rather than the list given to
            // the constructor. It therefore follows whatever list the owner holds at bind time.
            ContextImageLoader.loadGridImage(owner.context,
                    owner.dataList.get(this.position).getImageList().get(position),
                    circleImage);
            // Each image gets its own listener, which reaches the row's data through the grid
            // adapter's stored row index.
            holder.getView(R.id.circle_image).setOnClickListener(new ImageClickListener(this));

        }

        public class ImageClickListener implements View.OnClickListener {

            private final ImageGridAdapter gridAdapter;

            public ImageClickListener(ImageGridAdapter imageGridAdapter) {

                this.gridAdapter = imageGridAdapter;
            }

            @Override
            public void onClick(View v) {

                // Tapping any image opens the same post detail screen as tapping the row, with
                // identical extras. The image index is not passed.
                gridAdapter.owner.context.startActivity(new Intent(gridAdapter.owner.context,
                        DynamicDetailsActivity.class).putExtra("dongtaiId",
                        "" + gridAdapter.owner.dataList.get(gridAdapter.position).getId()).putExtra(
                        "guizu",
                        gridAdapter.owner.dataList.get(gridAdapter.position).getMedal()).putExtra(
                        "toushi",
                        gridAdapter.owner.dataList.get(gridAdapter.position).getToushi()).putExtra(
                        "isBreaking",
                        gridAdapter.owner.dataList.get(gridAdapter.position).getIsBeckoning()));
            }
        }
    }

    //条目内按钮点击回调
    public interface ActionListener {
        void onMoreClick(int position);

        void onLikeClick(int position);

        void onShareClick(int position);
    }

    /**
     * Null until setListener is called. The more, like and share handlers use it without a check.
     */
    public DynamicListAdapter.ActionListener listener;

    public void setListener(DynamicListAdapter.ActionListener listener) {
        this.listener = listener;
    }


    /**
     * A null or empty label hides the whole badge and returns early. This also keeps null out of
     * the string switch below, which would throw on it.
     */
    public final void applyTagStyle(LinearLayout layout, ImageView icon, TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            layout.setVisibility(View.GONE);
            return;
        }

        textView.setText(text);
        layout.setVisibility(View.VISIBLE);

        // Each of the four known labels picks its own icon, background and text color. Any other
        // non-empty label falls back to the first style, so an unknown tag still shows its text.
        switch (text) {
            case "小众搭子":
                applyStyle(layout, icon, textView,
                        R.drawable.ic_tag1,
                        R.drawable.dynamic_shape_text_tag_bg,
                        R.color.tag_1);
                break;
            case "玩搭子":
                applyStyle(layout, icon, textView,
                        R.drawable.ic_tag2,
                        R.drawable.dynamic_shape_text_tag_bg2,
                        R.color.tag_2);
                break;
            case "饭搭子":
                applyStyle(layout, icon, textView,
                        R.drawable.ic_tag3,
                        R.drawable.dynamic_shape_text_tag_bg3,
                        R.color.tag_3);
                break;
            case "聊搭子":
                applyStyle(layout, icon, textView,
                        R.drawable.ic_tag4,
                        R.drawable.dynamic_shape_text_tag_bg4,
                        R.color.tag_4);
                break;
            default:
                applyStyle(layout, icon, textView,
                        R.drawable.ic_tag1,
                        R.drawable.dynamic_shape_text_tag_bg,
                        R.color.tag_1);
                break;
        }
    }

    /**
     * color is a color resource id, not a color value. It is resolved through the adapter's
     * context before being applied to the text.
     */
    private void applyStyle(LinearLayout layout, ImageView icon, TextView textView,
                            int iconRes, int layoutBg, int color) {
        icon.setImageResource(iconRes);
        layout.setBackgroundResource(layoutBg);
        textView.setTextColor(context.getResources().getColor(color));
    }

}
