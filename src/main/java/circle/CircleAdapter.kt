/*
 * Shows a list of circles in a RecyclerView, one row per circle with its picture and name, and
 * hands a tapped circle to the listener. The list is kept as given and read by position on each
 * bind.
 */
package circle

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import databinding.ItemCircleBinding

/** Circles to choose from: each one's head picture and name; a tap reports the circle. */
class CircleAdapter(private val circles: List<CircleBean>, private val listener: OnCircleClickListener) :
    RecyclerView.Adapter<CircleAdapter.Holder>() {
    interface OnCircleClickListener {
        fun onCircleClick(circle: CircleBean)
    }

    class Holder(val binding: ItemCircleBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val circle = circles[position]
        ImageLoader.load(circle.groupHeads, holder.binding.ivHead)
        holder.binding.tvName.text = circle.minGroupName
        /**
         * The lambda captures the circle bound here, not the position, so a recycled row reports
         * whatever circle it shows now.
         */
        holder.itemView.setOnClickListener { listener.onCircleClick(circle) }
    }

    override fun getItemCount() = circles.size
}
