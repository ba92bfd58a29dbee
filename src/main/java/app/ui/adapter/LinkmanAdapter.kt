/*
 * Lists contacts with an avatar, nickname, intimacy value and two flag icons, and hands a tapped
 * contact to the optional listener. The items list is read on every bind and every tap, so it must
 * stay in step with the change notifications the caller sends.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.ui.ImageLoader
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import databinding.LinkmanItemBinding

class LinkmanAdapter(
    val items: ArrayList<LinkmanBean> = arrayListOf()
) : RecyclerView.Adapter<LinkmanAdapter.LinkmanViewHolder>() {

    // 联系人点击监听器
    var listener: OnLinkmanClickListener? = null
    interface OnLinkmanClickListener {
        fun onLinkmanClick(linkman: LinkmanBean)
    }

    inner class LinkmanViewHolder(val binding: LinkmanItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkmanViewHolder {
        val binding = LinkmanItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return LinkmanViewHolder(binding)
    }

    override fun onBindViewHolder(holder: LinkmanViewHolder, position: Int) {
        val binding = holder.binding
        val url = items[position].pic
        ImageLoader.loadAvatar(url, binding.ivAvatar)
        // Each flag icon shows only when ismoney or onlinestatus equals exactly 1. Any other value
        // hides it with GONE, so the row gives up that space.
        binding.ivMoney.visibility = if (items[position].ismoney == 1) View.VISIBLE else View.GONE
        // If nick or qinmidu is null, Kotlin's toString yields the text "null" rather than an
        // empty label.
        binding.tvNick.text = items[position].nick.toString()
        binding.tvIntimacy.text = items[position].qinmidu.toString()
        binding.ivOnline.visibility = if (items[position].onlinestatus == 1) View.VISIBLE else View.GONE

        holder.binding.root.setOnClickListener {
            // The tap reads items at the position captured during this bind and passes that bean
            // on. Without a listener, nothing happens.
            listener?.let {
                val linkman = items[position]
                it.onLinkmanClick(linkman)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
