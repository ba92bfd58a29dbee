/*
 * Serves one card page per VideoWallBean to a ViewPager. instantiateItem inflates the card, fills
 * it and adds its root to the container, then returns that same root as the page's key object.
 * isViewFromObject matches by identity, and destroyItem removes that root. The list is held by
 * reference, so getCount follows the owner's changes.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.torteren.secondmoveliveproject.bean.VideoWallBean;

import java.util.List;

import chat.ui.ImageLoader;
import databinding.ItemVideoCardBinding;

/**
 * The video wall's cards, one page each: the person's picture (under the video the host plays in
 * videoContainer), nickname, age and voice-signature button. Each page's view carries its
 * VideoWallHolder as its tag; a tap on the card or on the voice button goes to the listener.
 */
public class VideoWallAdapter extends PagerAdapter {
    public interface VideoWallListener {
        void onItemClick(VideoWallBean bean);

        void onVoiceClick(VideoWallBean bean, ImageView iv_voice);
    }

    public static class VideoWallHolder {
        public int position;
        public FrameLayout videoContainer;
    }

    private final List<VideoWallBean> videos;
    public VideoWallListener listener;

    public VideoWallAdapter(List<VideoWallBean> videos) {
        this.videos = videos;
    }

    public VideoWallBean getItem(int position) {
        return videos.get(position);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ItemVideoCardBinding binding = ItemVideoCardBinding.inflate(LayoutInflater.from(container.getContext()), container, false);
        VideoWallBean bean = videos.get(position);
        VideoWallHolder holder = new VideoWallHolder();
        holder.position = position;
        holder.videoContainer = binding.flVideo;
        binding.getRoot().setTag(holder);
        ImageLoader.load(bean.getPic(), binding.ivCover);
        binding.tvNick.setText(bean.getNick());
        // An age of 0 leaves the text empty instead of showing "0", and 25 shows "25".
        binding.tvAge.setText(bean.getAge() == 0 ? "" : String.valueOf(bean.getAge()));
        // The bean is captured when the page is created, so a tap reports that entry even if the
        // list later changes. With no listener set, the tap is dropped.
        binding.getRoot().setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(bean);
        });
        binding.ivVoice.setOnClickListener(v -> {
            if (listener != null) listener.onVoiceClick(bean, binding.ivVoice);
        });
        // The pager expects instantiateItem to attach the view itself, and the returned root is
        // the object that destroyItem later receives.
        container.addView(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
