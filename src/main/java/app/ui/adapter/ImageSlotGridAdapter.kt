/*
 * Shows a grid of image strings in which a null or blank entry is drawn as an add tile instead of
 * an image. A tap on an image reports its position through ImageGridListener.onItemClick, and a
 * tap on an add tile calls onAddClick. With no listener set, both taps do nothing. Each holder
 * sizes its square cell once, when it is created, not on every bind.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import databinding.ItemImageGridBinding

/**
 * 宫格adapter
 */
class ImageSlotGridAdapter(
    val items: ArrayList<String> = arrayListOf()
) : RecyclerView.Adapter<ImageSlotGridAdapter.ImageGridViewHolder>() {

    interface ImageGridListener {

        fun onItemClick(position: Int)

        fun onAddClick()
    }

    inner class ImageGridViewHolder(
        val binding: ItemImageGridBinding
    ) : RecyclerView.ViewHolder(binding.root){
        init {
            val screenWidth = ScreenUtils.getScreenWidth()
            val space = SizeUtils.dp2px(50f)

            // This is integer division: with a screen width of 1081 and 50 dp at 150 px, each side
            // becomes 931 / 3 = 310.
            val width = (screenWidth - space) / 3
            binding.apply {

                viewSquare.layoutParams.width = width
                viewSquare.layoutParams.height = width
            }
        }
    }

    var listener : ImageGridListener?=null

    override fun onBindViewHolder(
        holder: ImageGridViewHolder,
        position: Int
    ) {

        val binding = holder.binding

        // A blank entry hides the image frame and the image and shows only the add layout, so an
        // empty string in the list produces an add slot.
        if (items[position].isNullOrBlank()) {

            binding.apply {

                flImage.visibility = View.GONE

                img.visibility = View.GONE

                layoutAdd.visibility = View.VISIBLE
            }

        } else {

            ImageLoader.load(
                items[position],
                binding.img
            )

            binding.apply {

                flImage.visibility = View.VISIBLE

                img.visibility = View.VISIBLE

                layoutAdd.visibility = View.GONE
            }
        }

        // 点击事件
        binding.flImage.setOnClickListener {
            listener?.onItemClick(position)
        }

        binding.layoutAdd.setOnClickListener {
            // The check is repeated at tap time, so onAddClick fires only while the entry at that
            // position is still null or blank.
            if (items[position].isNullOrBlank())
                listener?.onAddClick()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageGridViewHolder {
        return ImageGridViewHolder(
            ItemImageGridBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        )
    }
}
