package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemCircleEquityBinding

/** The rights a circle guard VIP brings: an icon and a name each. */
class CircleEquityAdapter(private val context: Context) : RecyclerView.Adapter<CircleEquityAdapter.Holder>() {
    class Item(val title: String, val icon: Int)

    class Holder(val binding: ItemCircleEquityBinding) : RecyclerView.ViewHolder(binding.root)

    val items = ArrayList<Item>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemCircleEquityBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.ivIcon.setImageResource(items[position].icon)
        holder.binding.tvTitle.text = items[position].title
    }
}
