/*
 * Shows a grid of user images in which position 0 is always an add tile. Later positions show the
 * loaded picture and a review-status badge. Taps go to the optional listener: the add tile calls
 * onAddClick, other tiles call onPreviewClick, and the delete button calls onDeleteClick with the
 * item and its position. The adapter only reads images, so adding, removing and notifying are up
 * to the listener's owner.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.CustomImageBean
import com.ygxchj.dzpp.R
import databinding.ImageGridItemBinding

class ImageGridAdapter(
    val activity: Activity,
    val images: ArrayList<CustomImageBean> = arrayListOf()
) : RecyclerView.Adapter<ImageGridAdapter.ImageGridViewHolder>() {

    // 图片点击监听器
    var listener: OnImageActionListener? = null

    /**
     * These are the callbacks the host implements. Each one is skipped while listener is null.
     */
    interface OnImageActionListener {
        fun onAddClick()
        fun onDeleteClick(image: CustomImageBean, position: Int)
        fun onPreviewClick(image: CustomImageBean)
    }

    inner class ImageGridViewHolder(val binding: ImageGridItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageGridViewHolder {
        val binding = ImageGridItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return ImageGridViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ImageGridViewHolder, position: Int) {
        val binding = holder.binding

        // Index 0 is drawn as the add tile whatever element sits there, and its url and state are
        // never read in this branch. images therefore needs an entry at index 0 for the first real
        // picture to appear at position 1.
        if (position == 0) {
            // 加号项
            binding.ivImg.setImageResource(R.drawable.haoyou_dongtai_addimage)
            binding.tvStatus.visibility = View.GONE
        } else {
            ImageLoader.load(images[position].url, binding.ivImg)
            // A state of 0 shows a green pending badge and 2 shows a red rejected badge. Any other
            // value sets the badge to GONE, which also clears a badge left over in a recycled
            // holder.
            if (images[position].state==0){
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text="审核中"
                binding.tvStatus.setBackgroundResource(R.drawable.shape_image_status_green)
            }else if (images[position].state==2){
                binding.tvStatus.visibility = View.VISIBLE
                binding.tvStatus.text="驳回"
                binding.tvStatus.setBackgroundResource(R.drawable.shape_image_status_red)
            }else{
                binding.tvStatus.visibility = View.GONE
            }
        }

        // 删除按钮点击事件
        binding.ivDelete.setOnClickListener {
            // The delete button is wired on every row, including the add tile. A tap there passes
            // position 0 and the element stored at index 0. The row's current position is read at
            // the tap.
            listener?.let {
                val current = holder.bindingAdapterPosition
                val image = images[current]
                it.onDeleteClick(image, current)
            }
        }


        // 图片点击事件
        holder.binding.root.setOnClickListener {
            if (holder.bindingAdapterPosition == 0) {
                // 加号项点击
                listener?.onAddClick()
            } else {
                // 图片项点击
                listener?.let {
                    val image = images[holder.bindingAdapterPosition]
                    it.onPreviewClick(image)
                }
            }
        }

    }

    override fun getItemCount(): Int = images.size

}
