/*
 * Binds GoddessServiceRuleBean.RulesDTO rules into rows that show an icon, a label, a category, a
 * score and a service count. The row's styling depends only on type. A type of 1 selects the
 * increase icon, label, score colour and background. Every other value, including 0 or an unknown
 * one, selects the decrease set.
 */
package app.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torteren.secondmoveliveproject.bean.GoddessServiceRuleBean
import com.ygxchj.dzpp.R
import databinding.ItemServiceRuleBinding

class ServiceRuleAdapter(
    val items: ArrayList<GoddessServiceRuleBean.RulesDTO>
) : RecyclerView.Adapter<ServiceRuleAdapter.ServiceRuleViewHolder>() {

    inner class ServiceRuleViewHolder(
        val binding: ItemServiceRuleBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ServiceRuleViewHolder {
        return ServiceRuleViewHolder(
            ItemServiceRuleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: ServiceRuleViewHolder,
        position: Int
    ) {
        val binding = holder.binding

        // Both branches set the icon, label, score colour and score background, so a recycled row
        // never keeps the other type's look.
        if (items[position].type == 1) {
            binding.ivIcon.setImageResource(R.drawable.ic_gsr_increase)
            binding.tvLabel.text = "加分"
            binding.tvScore.setTextColor(Color.parseColor("#8C58E4"))
            binding.tvScore.setBackgroundResource(R.drawable.shape_gsr_increase_bg)
        } else {
            binding.ivIcon.setImageResource(R.drawable.ic_gsr_decrease)
            binding.tvLabel.text = "减分"
            binding.tvScore.setTextColor(Color.parseColor("#F957A2"))
            binding.tvScore.setBackgroundResource(R.drawable.shape_gsr_decrease_bg)
        }
        binding.tvCategory.text = items[position].category.toString()
        // The rule's index field is what fills the score badge.
        binding.tvScore.text = items[position].index.toString()
        binding.tvServiceNum.text = items[position].serviceNum.toString()
    }
}
