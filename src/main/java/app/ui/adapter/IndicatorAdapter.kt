/*
 * Shows one indicator dot per item and highlights the dot at selectedIndex; only the list size is
 * used, never the item contents.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ygxchj.dzpp.R
import databinding.IndicatorItemBinding

class IndicatorAdapter(var items:ArrayList<Any> = ArrayList()) : RecyclerView.Adapter<IndicatorAdapter.IndicatorViewHolder>() {
    //选中
    var selectedIndex = -1

    inner class IndicatorViewHolder(val binding: IndicatorItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: IndicatorViewHolder, position: Int) {
        if(selectedIndex == position){
            holder.binding.indicator.setBackgroundResource(R.drawable.shape_indicator)
        }else{
            holder.binding.indicator.setBackgroundResource(R.drawable.shape_indicator_normal)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorViewHolder {
        val binding = IndicatorItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IndicatorViewHolder(binding)
    }


    override fun getItemCount(): Int = items.size

}
