/*
 * Feeds a wall of video rows, storing each row's URL in its holder and tagging the row view with
 * its position. Taps on the hi and video areas are looked up by position and passed to a
 * VideoWallActionListener as the VideoWallBean itself. replaceVideos and appendVideos copy entries
 * into the adapter's own list and send the matching notify calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.bean.VideoWallBean;
import com.ygxchj.dzpp.R;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoWallViewHolder> {

    public interface VideoWallActionListener {
        void onVideoClick(VideoWallBean video);

        void onHiClick(VideoWallBean video);
    }

    public class VideoWallViewHolder extends RecyclerView.ViewHolder {
        public PlayerView playerView;
        /**
         * Set from the bean on each bind, so it tracks the row the holder currently shows.
         */
        public String videoUrl;
        public LinearLayout hiLayout;
        public LinearLayout videoLayout;

        public VideoWallViewHolder(View root) {
            super(root);
            playerView = root.findViewById(R.id.video_view);
            hiLayout = root.findViewById(R.id.ll_hi);
            videoLayout = root.findViewById(R.id.ll_video);
        }
    }

    /**
     * Both dispatchers drop the tap when no listener is set, and otherwise hand over the bean at
     * the position captured at bind time.
     */
    private void dispatchHi(int position, View v) {
        if (listener != null)
            listener.onHiClick(videos.get(position));
    }

    private void dispatchVideo(int position, View v) {
        if (listener != null)
            listener.onVideoClick(videos.get(position));
    }

    public Context context;
    public List<VideoWallBean> videos;
    public VideoWallActionListener listener;

    public VideoListAdapter(Context context) {
        this.videos = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public VideoWallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_tt, parent, false);
        return new VideoWallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoWallViewHolder holder, int position) {
        holder.videoUrl = videos.get(position).getVideo();
        // Tags the row view with its position, readable later through getTag.
        holder.itemView.setTag(position);

        holder.hiLayout.setOnClickListener(v -> dispatchHi(position, v));
        holder.videoLayout.setOnClickListener(v -> dispatchVideo(position, v));
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list don't
     * reach it, then redraws every row.
     */
    public void replaceVideos(List<VideoWallBean> videoWallBeans) {
        videos.clear();
        videos.addAll(videoWallBeans);
        notifyDataSetChanged();
    }

    /**
     * The inserted range starts at the old size: with 10 rows and 5 new ones, rows 10 to 14 are
     * announced.
     */
    public void appendVideos(List<VideoWallBean> videoWallBeans) {
        int lastPos = videos.size();
        videos.addAll(videoWallBeans);
        notifyItemRangeInserted(lastPos, videoWallBeans.size());
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public VideoWallBean getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
