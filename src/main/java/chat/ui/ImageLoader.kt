package chat.ui

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads pictures from their URLs into image views. */
class ImageLoader {
    companion object {
        fun load(url: String?, imageView: ImageView) {
            Glide.with(imageView).load(url).into(imageView)
        }
    }
}
