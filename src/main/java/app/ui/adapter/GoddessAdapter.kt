/*
 * Shows each GoddessExcellenceBean.DataBean as a row with a round avatar and a nickname, and a tap
 * on the row opens PersonalDetailsActivity for that entry. setDataList only swaps the list
 * reference and sends no notify call, so the caller has to refresh the adapter after it.
 */
package app.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.bean.GoddessExcellenceBean
import databinding.ItemGoddessBinding

/** The quality women in a grid: each one's avatar and nickname; a tap opens her profile. */
class GoddessAdapter : RecyclerView.Adapter<GoddessAdapter.Holder>() {
    private var dataList: List<GoddessExcellenceBean.DataBean> = emptyList()

    class Holder(val binding: ItemGoddessBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The list is held as passed, not copied. getItemCount and onBindViewHolder read it at the
     * next layout pass or notify call.
     */
    fun setDataList(list: List<GoddessExcellenceBean.DataBean>) {
        dataList = list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemGoddessBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val goddess = dataList[position]
        ImageLoader.loadAvatar(goddess.pic, holder.binding.avatar)
        holder.binding.nick.text = goddess.nick
        holder.itemView.setOnClickListener {
            // The extras mark the profile as another user's and pass the id as text, so an id of
            // 42 is sent as "42".
            it.context.startActivity(Intent(it.context, PersonalDetailsActivity::class.java)
                .putExtra("isSelfOrOther", "other").putExtra("userid", goddess.id.toString()))
        }
    }

    override fun getItemCount() = dataList.size
}
