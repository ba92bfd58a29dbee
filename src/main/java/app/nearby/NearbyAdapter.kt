/*
 * Lists nearby people in a RecyclerView, binding each DataBean's avatar, nickname, address and
 * online flag into an ItemNearbyBinding row. The constructor's type fixes, for every row, whether
 * the action button stays visible and whether the badge shows. Taps are forwarded to the optional
 * listener with the item at the bound position: a row tap goes to onItemLongClick and an
 * action-button tap goes to onItemClick.
 */
package app.nearby

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import ta.ItemNearbyBinding

/**
 * type picks the per-row button layout: 1 leaves btnAction as inflated, 5 shows ivBadge, and any
 * other value hides btnAction.
 */
class NearbyAdapter(
    val type: Int,
    var items: ArrayList<NearbyPeopleBean.DataBean> = arrayListOf()
) :
    RecyclerView.Adapter<NearbyAdapter.NearbyViewHolder>() {

    interface ItemActionListener {
        fun onItemLongClick(data: NearbyPeopleBean.DataBean)
        fun onItemClick(data: NearbyPeopleBean.DataBean)
    }

    /**
     * Null until a caller sets it; taps are then dropped silently.
     */
    var listener: ItemActionListener? = null

    /**
     * item 数量
     */
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 设置 item 数据布局
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val binding = ItemNearbyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return NearbyViewHolder(binding)
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: NearbyViewHolder, position: Int) {
        val binding = holder.binding
        ImageLoader.loadImage(items[position].usericon, binding.ivAvatar)
        binding.tvNickname.text = items[position].usernick.toString()
        // A null address shows the fixed placeholder text instead of an empty field.
        val address = items[position].address ?: "暂无"
        binding.tvAddress.text = address

        // 在线状态显示
        binding.ivOnlineStatus.visibility =
            if (items[position].onlinestatus == 0 || items[position].onlinestatus == 1) View.VISIBLE else View.GONE
        // 默认徽章不显示
        binding.ivBadge.visibility = View.GONE
        // 按钮逻辑
        when (type) {
            // Type 1 leaves btnAction at whatever visibility the inflated layout gave it.
            1 -> {
                // 不改变按钮状态
            }

            4 -> {
                binding.btnAction.visibility = View.GONE
            }

            // Type 5 shows the badge that was reset to GONE above, and like type 1 it leaves
            // btnAction untouched.
            5 -> {
                binding.ivBadge.visibility = View.VISIBLE
            }

            else -> {
                // Types 4 and any unlisted value hide the action button. Because type is fixed per
                // adapter, a recycled row never needs it shown again.
                binding.btnAction.visibility = View.GONE
            }
        }

        // 点击事件
        binding.root.setOnClickListener {
            // A plain tap on the row reports through onItemLongClick, with the row's current position.
            listener?.onItemLongClick(items[holder.bindingAdapterPosition])
        }
        binding.btnAction.setOnClickListener {
            // Only the action button reports through onItemClick.
            listener?.onItemClick(items[holder.bindingAdapterPosition])
        }
    }

    /**
     * Keeps the generated binding so onBindViewHolder reaches the row's views directly.
     */
    inner class NearbyViewHolder(val binding: ItemNearbyBinding) :
        RecyclerView.ViewHolder(binding.root)
}
