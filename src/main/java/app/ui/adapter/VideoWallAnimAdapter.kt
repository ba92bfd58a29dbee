/*
 * Binds VideoWallBean rows that show an online marker and two buttons, passes taps on those
 * buttons to a VideoWallActionListener, and keeps the primary button pulsing. Rows are added with
 * addItems, which appends, or with replaceItems, which swaps the whole list, and both redraw every
 * row. listener may stay null, in which case button taps do nothing.
 */
package app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import databinding.ItemVideoWallBinding

class VideoWallAnimAdapter(
    val context: Context,
    var items: ArrayList<VideoWallBean> = arrayListOf()
) : RecyclerView.Adapter<VideoWallAnimAdapter.VideoWallViewHolder>() {

    interface VideoWallActionListener {
        fun onPrimaryAction(bean: VideoWallBean)
        fun onSecondaryAction(bean: VideoWallBean)
    }

    var listener: VideoWallActionListener? = null

    @SuppressLint("NotifyDataSetChanged")
    fun addItems(list: ArrayList<VideoWallBean>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Scales the view between 80% and 90% of its size around its own centre, taking 500 ms each
     * way and reversing forever. fillAfter keeps the last scale applied. A null view is ignored.
     */
    fun startPulseAnimation(view: View?) {
        //呼吸灯缩放动画
        val animation: Animation = ScaleAnimation(
            0.8f,
            0.9f,
            0.8f,
            0.9f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 500
            fillAfter = true
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }
        val set = AnimationSet(true)
        set.addAnimation(animation)
        view?.startAnimation(set)
    }

    inner class VideoWallViewHolder(
        val binding: ItemVideoWallBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): VideoWallViewHolder {
        val binding = ItemVideoWallBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VideoWallViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: VideoWallViewHolder, position: Int) {

        // Only an onlinestatus of 1 shows the marker; 0 or any other value hides it.
        holder.binding.viewOnline.visibility =
            if (items[position].onlinestatus == 1) View.VISIBLE else View.GONE
        holder.binding.root.tag = position
        // Runs on every bind, so a recycled row's button gets a freshly started pulse.
        startPulseAnimation(holder.binding.btnPrimary)
        holder.binding.btnSecondary.setOnClickListener {
            listener?.onSecondaryAction(items[position])
        }

        holder.binding.btnPrimary.setOnClickListener {
            listener?.onPrimaryAction(items[position])
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(list: ArrayList<VideoWallBean>) {
        // The adapter keeps the passed list itself rather than a copy, so any later change the
        // caller makes to that list shows up on the next redraw.
        items = list
        notifyDataSetChanged()
    }
}
