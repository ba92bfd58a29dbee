/*
 * Binds each FunctionInfo in items to one ItemLevelFunctionBinding row and shows only its name.
 * The list is held by reference, so once the owner changes it and notifies the adapter, the row
 * count and rows follow those changes.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.LevelDetailBean
import databinding.ItemLevelFunctionBinding

/** Lists the functions that a level opens, one name a row. */
class LevelDetailAdapter(val items: ArrayList<LevelDetailBean.FunctionInfo>) :
    RecyclerView.Adapter<LevelDetailAdapter.FunctionViewHolder>() {

    inner class FunctionViewHolder(val binding: ItemLevelFunctionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FunctionViewHolder(ItemLevelFunctionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FunctionViewHolder, position: Int) {
        holder.binding.tvName.text = items[position].name
    }
}
