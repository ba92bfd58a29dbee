/*
 * Shows a list of strings in which the row at selectedIndex carries the highlighted background and
 * every other row carries the normal one. A tap stores the tapped position and redraws every row,
 * so the previous highlight is cleared by the rebind rather than by tracking the old row.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ygxchj.dzpp.R
import databinding.ItemSelectableBinding

class SelectableTextAdapter(
    val items: ArrayList<String>
) : RecyclerView.Adapter<SelectableTextAdapter.SelectableViewHolder>() {

    /**
     * Starts at 0, so the first item is highlighted before any tap. A caller may set it, but
     * nothing redraws the rows until the adapter is notified.
     */
    var selectedIndex = 0

    inner class SelectableViewHolder(
        val binding: ItemSelectableBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SelectableViewHolder {

        val binding = ItemSelectableBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return SelectableViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: SelectableViewHolder,
        position: Int
    ) {

        holder.binding.tvText.text = items[position]

        // 选中效果
        if (selectedIndex == position) {

            holder.binding.tvText.setBackgroundResource(
                R.drawable.shape_btn_dom
            )

        } else {

            holder.binding.tvText.setBackgroundResource(
                R.drawable.shape_btn_sm_normal
            )
        }

        // 点击切换
        holder.binding.tvText.setOnClickListener {

            selectedIndex = position

            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
