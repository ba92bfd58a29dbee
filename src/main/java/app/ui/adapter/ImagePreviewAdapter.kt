/*
 * Shows image paths in a list, and a tap on any row opens a full-screen viewer over all the paths,
 * starting at the tapped one. The viewer list is built from imagePaths when the tap happens, so it
 * reflects the list as it is then.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.lookimage.PreviewBuilder
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo
import databinding.ImageItemBinding

class ImagePreviewAdapter(var activity: Activity,var imagePaths: ArrayList<String>) : RecyclerView.Adapter<ImagePreviewAdapter.ImagePreviewViewHolder>() {
    var selectable: Boolean = false

    fun getData() = imagePaths

    /** Whether the viewer is a VIP. */
    fun setVip(vip: Boolean) {
        selectable = vip
    }

    inner class ImagePreviewViewHolder(val binding: ImageItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ImagePreviewViewHolder, position: Int) {
        val imagePath = imagePaths[position]
        // Load image
        ImageLoader.load(imagePath, holder.binding.ivPhoto)
        // Click listener
        holder.binding.root.setOnClickListener {
            // One ImageViewInfo per path in the same order, so the row position is also the viewer
            // index.
            val list = ArrayList<ImageViewInfo>()
            list.clear()
            for (i in 0 until imagePaths.size) {
                val info = ImageViewInfo()
                info.setUrl(imagePaths[i].toString())
                list.add(info)
            }
            showViewer(position, list)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImagePreviewViewHolder {
        val binding = ImageItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ImagePreviewViewHolder(binding)
    }

    override fun getItemCount(): Int = imagePaths.size
    /**
     * The viewer opens at the given index with a numeric indicator and with the enter animation
     * turned off.
     */
    private fun showViewer(position: Int,list:List<ImageViewInfo>){
        PreviewBuilder.from(activity)
            .setData(list) // 图片集合
            .setAnimationEnabled(true)
            .setEnterAnimationEnabled(false)
            .setCurrentIndex(position)
            .setIndicatorType(PreviewBuilder.IndicatorType.Number) // Indicator 样式
            .start()
    }
}
