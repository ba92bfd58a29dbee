/*
 * Binds a list of posts to timeline-style rows. Each row shows a day and month taken from the
 * creation time, the message, like/comment/share counts, a like icon, and one media block picked
 * by imageType. onBindViewHolder reaches every view through the holder's static accessors and
 * reads fields straight from items by position. Image posts get a nested DynamicImageAdapter that
 * reads back into this adapter's items and context; voice posts show a duration; video posts show
 * a cover and open VideoActivity. Like, share and more taps go to a DynamicActionListener by
 * position, while taps on the row or the message open DynamicDetailsActivity.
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

import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity;
import com.torteren.secondmoveliveproject.activity.VideoActivity;
import com.torteren.secondmoveliveproject.bean.DyNamicListDataBean;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import chat.ui.DateUtils;
import chat.ui.ImageLoader;

public class DynamicTimelineAdapter extends RecyclerView.Adapter<DynamicTimelineAdapter.DynamicViewHolder> {
    /**
     * Used to inflate rows, start activities and read dimensions; DynamicImageAdapter also reads
     * it through this field.
     */
    public Context context;
    /**
     * Rows are read from this list by adapter position on every bind and click; setItems swaps the
     * reference, and DynamicImageAdapter reads the same list.
     */
    public List<DyNamicListDataBean.DataBean> items;
    /**
     * Read on each bind: true shows the more button and false removes it with GONE, so a change
     * shows only after rows are rebound.
     */
    public boolean moreVisible;

    public DynamicTimelineAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Starts VideoActivity with the first entry of the row's image list as video_url, so a video
     * post keeps its video URL at index 0; the view argument is not used.
     */
    private void openVideo(int position, View v) {
        context.startActivity(new Intent(context, VideoActivity.class).putExtra("video_url",
                items.get(position).getImageList().get(0)));
    }

    /**
     * Receives like, share and more taps; it is called with no null check, so it must be set
     * before any of those buttons can be tapped.
     */
    public DynamicActionListener listener;

    public void setListener(DynamicActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks carry only the adapter position; the implementer looks the post up in items
     * itself.
     */
    public interface DynamicActionListener {
        void onShare(int position);

        void onLike(int position);

        void onMore(int position);
    }

    /**
     * Forwards a tap on the more button to the listener with the position captured at bind time.
     */
    private void onMoreClick(int position, View v) {
        listener.onMore(position);
    }

    @Override
    public void onBindViewHolder(@NonNull DynamicViewHolder holder, int position) {
        // The first row hides bottomLine and the last row hides topLine; a list of one row hides
        // both.
        if (position == 0) {
            holder.getBottomLine(holder).setVisibility(View.INVISIBLE);
        } else {
            holder.getBottomLine(holder).setVisibility(View.VISIBLE);
        }
        if (position == items.size() - 1) {
            holder.getTopLine(holder).setVisibility(View.INVISIBLE);
        } else {
            holder.getTopLine(holder).setVisibility(View.VISIBLE);
        }
        holder.getMoreButton(holder).setVisibility(moreVisible ? View.VISIBLE : View.GONE);
        int imagesize = items.get(position).getImageList().size();
        String time = items.get(position).getFabuTime();
        holder.getTimeText(holder).setText(items.get(position).getFabuTime());
        // createtime must match the pattern yyyy-MM-dd HH:mm:ss; the day label keeps its two-digit
        // form from dd, while the month below is trimmed.
        Date date = DateUtils.parseDate(items.get(position).getCreatetime(), "yyyy-MM-dd HH:mm:ss");
        holder.getDayText(holder).setText(DateUtils.formatTime(date.getTime(), "dd"));
        String monStr = DateUtils.formatTime(date.getTime(), "MM");
        // Drops a leading zero so a month string of 07 shows as 7月, while 11 shows as 11月.
        if (monStr.startsWith("0")) {
            holder.getMonthText(holder).setText(monStr.substring(1)+"月");
        } else {
            holder.getMonthText(holder).setText(monStr+"月");
        }
        // Appending an empty string turns each value into text, so a null message shows as the
        // word null.
        holder.getMessageText(holder).setText(items.get(position).getMessage() + "");
        holder.getLikeCount(holder).setText(items.get(position).getGivenum() + "");
        holder.getCommentCount(holder).setText(items.get(position).getCommentnum() + "");
        holder.getShareCount(holder).setText(items.get(position).getZhuanfa() + "");
        // Only a dzstate of 1 counts as liked; any other value shows the unliked icon.
        if (items.get(position).getDzstate() == 1) {
            holder.getLikeIcon(holder).setImageResource(R.drawable.ic_circle_like);
        } else {
            holder.getLikeIcon(holder).setImageResource(R.drawable.ic_circle_no_like); //取消小红心
        }
        // With no media entries the whole block is hidden. Otherwise all three sub-blocks are
        // hidden first, so only the one matching imageType is shown again; an unknown imageType
        // leaves the block visible but empty.
        if (imagesize == 0) {
            holder.getImageLayout(holder).setVisibility(View.GONE);
        } else {
            holder.getImageLayout(holder).setVisibility(View.VISIBLE);
            holder.getImageList(holder).setVisibility(View.GONE);
            holder.getVoiceLayout(holder).setVisibility(View.GONE);
            holder.getVideoLayout(holder).setVisibility(View.GONE);
            // Image posts with three or more images use a 3-column grid, with the block at
            // MATCH_PARENT width and WRAP_CONTENT height. One or two images use 2
            // columns and a fixed dp_150 height. For example, 4 images give a 3-column grid of two
            // rows.
            if (TextUtils.equals(items.get(position).imageType, "1")) {
                if (imagesize >= 3) {
                    ViewGroup.LayoutParams layoutParams = holder.getImageLayout(holder).getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.getImageList(holder).setLayoutManager(new GridLayoutManager(context, 3));
                } else {
                    ViewGroup.LayoutParams layoutParams = holder.getImageLayout(holder).getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_150);
                    holder.getImageList(holder).setLayoutManager(new GridLayoutManager(context, 2));
                }
                holder.getImageList(holder).setVisibility(View.VISIBLE);
                // A new nested adapter is made on every bind; it gets this adapter and the row
                // position, so it reads URLs and opens details from items.
                holder.getImageList(holder).setAdapter(new DynamicImageAdapter(this, context, items.get(position).getImageList(), position));
            } else if (TextUtils.equals(items.get(position).imageType, "3")) {
                holder.getVoiceLayout(holder).setVisibility(View.VISIBLE);
                holder.getVoiceTime(holder).setText(items.get(position).seconds + "s");
            } else if (TextUtils.equals(items.get(position).imageType, "2")) {
                holder.getVideoLayout(holder).setVisibility(View.VISIBLE);
                String url = items.get(position).getImageList().get(0) + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast";
                if (!TextUtils.isEmpty(items.get(position).videoCover)) {
                    url = items.get(position).videoCover;
                }
                //获取视频缩略图
                ImageLoader.load(url, holder.getVideoCover(holder));
            }
            // This click handler is set for every post with media, whatever its type, and opens
            // the first list entry as a video.
            holder.getVideoLayout(holder).setOnClickListener(v -> openVideo(position, v));
        }

        // The message text and the whole row open the same details screen. The extras are the post
        // id as a string plus its medal, toushi and getIsBeckoning values, all read at the
        // position captured in this bind.
        holder.getMessageText(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, DynamicDetailsActivity.class).putExtra("dongtaiId", "" + items.get(position).getId()).putExtra("guizu", items.get(position).getMedal()).putExtra("toushi", items.get(position).getToushi()).putExtra("isBreaking", items.get(position).getIsBeckoning()));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, DynamicDetailsActivity.class).putExtra("dongtaiId", "" + items.get(position).getId()).putExtra("guizu", items.get(position).getMedal()).putExtra("toushi", items.get(position).getToushi()).putExtra("isBreaking", items.get(position).getIsBeckoning()));
            }
        });

        // The like and share areas only report the position; the adapter changes no counts or
        // icons itself.
        holder.getLikeLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLike(position);
            }
        });

        holder.getShareLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onShare(position);
            }
        });

        holder.getMoreButton(holder).setOnClickListener(v -> onMoreClick(position, v));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Uses the position as the id, so an id follows the slot rather than the post when items
     * shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives every row its own type, so RecyclerView reuses
     * a holder only for the same position and creates a new one for each new position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Replaces the list reference without any notify call, so callers must notify themselves; the
     * passed list becomes shared with DynamicImageAdapter.
     */
    public void setItems(List<DyNamicListDataBean.DataBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DynamicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; the row is inflated against parent for its layout params but not
        // attached, since RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.recy_hotitem_dongtai_dark_bg, parent, false);
        return new DynamicViewHolder(view);
    }

    /**
     * Looks up every view of the row once when the holder is created; binding only rewrites their
     * content and visibility.
     */
    public class DynamicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout likeLayout;
        public final LinearLayout shareLayout;
        public LinearLayout commentLayout;

        public LinearLayout imageLayout;
        public RecyclerView imageList;

        public View topLine;
        public View bottomLine;

        public TextView messageText;
        public TextView likeCount;
        public TextView commentCount;
        public TextView shareCount;
        public ImageView likeIcon;
        public ImageView moreButton;

        public TextView monthText;
        public TextView dayText;
        public TextView timeText;

        // 语音
        public LinearLayout voiceLayout;
        public TextView voiceTime;

        // 视频
        public RelativeLayout videoLayout;
        public ImageFilterView videoCover;


        public DynamicViewHolder(@NonNull View itemView) {
            super(itemView);
            likeLayout = itemView.findViewById(R.id.ll_dianZan);
            likeIcon = itemView.findViewById(R.id.iv_isDianZan);
            shareCount = itemView.findViewById(R.id.tv_shareNum);
            commentCount = itemView.findViewById(R.id.tv_pinglunNum);
            likeCount = itemView.findViewById(R.id.tv_dianZan);
            commentLayout = itemView.findViewById(R.id.ll_pinglun);
            imageLayout = itemView.findViewById(R.id.ll_image_layout);
            messageText = itemView.findViewById(R.id.message_item);
            imageList = itemView.findViewById(R.id.recyc_image_view);
            shareLayout = itemView.findViewById(R.id.ll_shareFX);
            monthText = itemView.findViewById(R.id.tv_month);
            dayText = itemView.findViewById(R.id.tv_day);
            timeText = itemView.findViewById(R.id.tv_time);
            // v_line is held as topLine and v_line1 as bottomLine; the bind code hides them at the
            // list's ends.
            topLine = itemView.findViewById(R.id.v_line);
            bottomLine = itemView.findViewById(R.id.v_line1);
            moreButton = itemView.findViewById(R.id.iv_more);
            voiceLayout = itemView.findViewById(R.id.ll_voice);
            voiceTime = itemView.findViewById(R.id.tv_voice_time);

            videoLayout = itemView.findViewById(R.id.rl_video);
            videoCover = itemView.findViewById(R.id.iv_video_cover);
        }

        /**
         * Static getters take the holder as an argument and return its field; each is null if the
         * inflated layout has no view with that id.
         */
        public static View getBottomLine(DynamicViewHolder holder) {
            return holder.bottomLine;
        }

        public static View getTopLine(DynamicViewHolder holder) {
            return holder.topLine;
        }

        public static ImageView getLikeIcon(DynamicViewHolder holder) {
            return holder.likeIcon;
        }

        public static LinearLayout getImageLayout(DynamicViewHolder holder) {
            return holder.imageLayout;
        }

        public static RecyclerView getImageList(DynamicViewHolder holder) {
            return holder.imageList;
        }

        public static LinearLayout getVoiceLayout(DynamicViewHolder holder) {
            return holder.voiceLayout;
        }

        public static RelativeLayout getVideoLayout(DynamicViewHolder holder) {
            return holder.videoLayout;
        }

        public static TextView getVoiceTime(DynamicViewHolder holder) {
            return holder.voiceTime;
        }

        public static ImageFilterView getVideoCover(DynamicViewHolder holder) {
            return holder.videoCover;
        }

        public static LinearLayout getLikeLayout(DynamicViewHolder holder) {
            return holder.likeLayout;
        }

        public static LinearLayout getShareLayout(DynamicViewHolder holder) {
            return holder.shareLayout;
        }

        public static ImageView getMoreButton(DynamicViewHolder holder) {
            return holder.moreButton;
        }

        public static TextView getTimeText(DynamicViewHolder holder) {
            return holder.timeText;
        }

        public static TextView getDayText(DynamicViewHolder holder) {
            return holder.dayText;
        }

        public static TextView getMonthText(DynamicViewHolder holder) {
            return holder.monthText;
        }

        public static TextView getMessageText(DynamicViewHolder holder) {
            return holder.messageText;
        }

        public static TextView getLikeCount(DynamicViewHolder holder) {
            return holder.likeCount;
        }

        public static TextView getCommentCount(DynamicViewHolder holder) {
            return holder.commentCount;
        }

        public static TextView getShareCount(DynamicViewHolder holder) {
            return holder.shareCount;
        }
    }
}
