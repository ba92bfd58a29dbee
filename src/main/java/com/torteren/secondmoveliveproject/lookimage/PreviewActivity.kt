/*
 * Reads its setup from the intent extras PreviewBuilder writes, then pages through the pictures
 * with a ViewPager2. Each page is a bare ImageView that closes on tap and saves on long press. A
 * page callback keeps the numbered indicator current, and finish picks the exit fade from the same
 * extras.
 */
package com.torteren.secondmoveliveproject.lookimage

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import chat.ui.ImageLoader
import chat.ui.ImageSaver
import chat.ui.ToastUtils
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import databinding.ActivityPreviewBinding

/** Pictures full screen, one a page; a tap closes, a long press saves the picture to the gallery. */
class PreviewActivity : AppCompatActivity() {
    lateinit var binding: ActivityPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The images extra must be an ArrayList of ImageViewInfo, or this cast throws.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = intent.getSerializableExtra("images") as ArrayList<ImageViewInfo>
        val numbered = intent.getBooleanExtra("number", false)
        // With fling off, the user cannot swipe; the pager stays on the starting picture.
        binding.pager.isUserInputEnabled = intent.getBooleanExtra("fling", true)
        binding.pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                // ViewPager2 requires its pages to fill it, hence both dimensions match the
                // parent.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                setOnClickListener { finish() }
                setOnLongClickListener {
                    // Only a bitmap-backed drawable can be saved; anything else, or an image not
                    // yet loaded, reports failure.
                    val bitmap = ((it as ImageView).drawable as? BitmapDrawable)?.bitmap
                    ToastUtils.showToastSafely(if (bitmap != null && ImageSaver.saveBitmap(context, bitmap)) "已保存到相册" else "保存失败")
                    true
                }
            }) {}

            override fun getItemCount() = images.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                ImageLoader.load(images[position].getUrl(), holder.itemView as ImageView)
            }
        }
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions count from 0: the second of five reads "2/5". Without the Number
                // indicator the text is cleared.
                binding.tvIndicator.text = if (numbered) "${position + 1}/${images.size}" else ""
            }
        })
        // Jumps to the starting picture without a scroll animation.
        binding.pager.setCurrentItem(intent.getIntExtra("current", 0), false)
    }

    override fun finish() {
        super.finish()
        // No enter animation on the way back; fades out unless animation was turned off.
        overridePendingTransition(0, if (intent.getBooleanExtra("animation", true)) android.R.anim.fade_out else 0)
    }
}
