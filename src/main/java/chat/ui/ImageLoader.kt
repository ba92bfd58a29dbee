package chat.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ygxchj.dzpp.R

/** Loads pictures from their URLs into image views. */
object ImageLoader {
    @JvmStatic
    fun load(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /** A picture; the last argument is the caller's tag and changes nothing here. */
    @JvmStatic
    @JvmOverloads
    fun loadImage(url: String?, imageView: ImageView, tag: String? = null) = load(url, imageView)

    /** A picture with corners rounded by radius dp. */
    @JvmStatic
    fun loadRoundedImage(url: String?, imageView: ImageView, radius: Int) {
        val px = (radius * imageView.resources.displayMetrics.density).toInt()
        Glide.with(imageView).load(url).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(px)).into(imageView)
    }

    /** A picture from a file on the device. */
    @JvmStatic
    fun loadLocalImage(path: String, imageView: ImageView) {
        Glide.with(imageView).load(java.io.File(path)).into(imageView)
    }

    /** A round avatar; the plain placeholder while it loads, when there is none or it fails. */
    @JvmStatic
    fun loadAvatar(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).circleCrop().placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(imageView)
    }

    /** The first frame of a video as its cover. */
    @JvmStatic
    fun loadVideoCover(videoUrl: String?, imageView: ImageView) {
        Glide.with(imageView).asBitmap().load(videoUrl).frame(0).into(imageView)
    }

    /** A video's cover picture; the last argument is the caller's tag and changes nothing here. */
    @JvmStatic
    fun loadCover(url: String?, imageView: ImageView, tag: String?) {
        Glide.with(imageView).load(url).centerCrop().into(imageView)
    }
}
